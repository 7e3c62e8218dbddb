/*
 * Empty ViewModel with no state or behaviour of its own.
 */
package com.pelnenor.captureutils.viewmodel;

import androidx.lifecycle.ViewModel;

public class ParentViewViewModel extends ViewModel
{
}
