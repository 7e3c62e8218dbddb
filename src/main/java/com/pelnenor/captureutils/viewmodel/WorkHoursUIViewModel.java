package com.pelnenor.captureutils.viewmodel;

import androidx.lifecycle.ViewModel;

/**
 * The ViewModel backing the workhours scanning and related UI.
 */
public class WorkHoursUIViewModel extends ViewModel
{
}
