/*
 * Empty abstract class in the viewmodel package, declaring no members.
 */
package com.pelnenor.ncheckcloud.viewmodel;

public abstract class ViewModelSupportD {}
