/*
 * Keeps registration settings in a ViewModel so they outlive the owning screen's recreation:
 * server URL, token, public key, a migration flag and the registration type. Only the type is
 * exposed as LiveData, so observers can react when it changes.
 */
package com.pelnenor.registrationutils.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.pelnenor.registrationutils.util.RegistrationType;

import java.security.PublicKey;

public class RegistrationViewModel extends ViewModel {

    /**
     * URL and token start as empty strings rather than null, while mPublicKey stays null until
     * setPublicKey is called.
     */
    private String mServerUrl = "";
    private String mToken = "";
    private MutableLiveData mRegistrationType;
    private PublicKey mPublicKey;
    private boolean isV4MigrationEnabled = false;

    public RegistrationViewModel(){
        mRegistrationType = new MutableLiveData<> ();
        // Seeding CLOUD means getRegistrationType returns a value even before any setter runs.
        mRegistrationType.setValue(RegistrationType.CLOUD);
    }

    public PublicKey getPublicKey(){
        return mPublicKey;
    }

    public RegistrationType getRegistrationType(){
        // The raw MutableLiveData yields Object, so the value is cast back to RegistrationType.
        return (RegistrationType) mRegistrationType.getValue();
    }

    public LiveData getRegistrationTypeLiveData() {
        return mRegistrationType;
    }

    public String getServerUrl(){
        return mServerUrl;
    }

    public String getStrToken(){
        return mToken;
    }

    public boolean isV4MigrationEnabled() {
        return isV4MigrationEnabled;
    }

    public void setPublicKey(PublicKey publicKey){
        mPublicKey = publicKey;
    }

    public void setRegistrationType(RegistrationType type) {
        // LiveData.setValue must run on the main thread and notifies active observers.
        mRegistrationType.setValue(type);
    }

    public void setServerUrl(String url){
        mServerUrl = url;
    }

    public void setStrToken(String token){
        mToken = token;
    }

    public void setV4MigrationEnabled(boolean isEnabled) {
        isV4MigrationEnabled = isEnabled;
    }
}
