/*
 * Declares an empty abstract class that holds no state and defines no methods.
 */
package com.pelnenor.ncheckcloud.ui.fragment;

public abstract class FragmentPlaceholderBase {}
