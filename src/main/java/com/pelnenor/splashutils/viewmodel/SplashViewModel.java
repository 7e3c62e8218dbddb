/*
 * Holds one public registration URL string inside a lifecycle-scoped ViewModel.
 */
package com.pelnenor.splashutils.viewmodel;

import androidx.lifecycle.ViewModel;

public class SplashViewModel extends ViewModel {

    public String mRegistrationURL;

}
