/*
 * Keeps peripheral readiness and power-saving UI state across configuration changes. Readiness
 * goes out as a (subtype, ready) pair through one LiveData, while the power-saving flag and
 * last-activity time are plain fields read through getters.
 */
package com.pelnenor.captureutils.common.viewmodel;

import android.util.Pair;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.pelnenor.commonutils.bo.IdDataSubType;

public class PeripheralViewModel extends ViewModel {

    /**
     * Each update replaces the whole pair, so observers see only the latest subtype and its
     * readiness.
     */
    private MutableLiveData<Pair<IdDataSubType, Boolean>> mPeripheralReadyLiveData = new MutableLiveData<>();

    /**
     * Epoch milliseconds stamped by invokePowerSavingMode; 0 means unset after construction or
     * either reset method.
     */
    private long lastActivityTimeOnPowerSavingMode = 0;
    private boolean isPowerSavingUiShowing = false;


    public long getLastActivityTimeOnPowerSavingMode() {
        return lastActivityTimeOnPowerSavingMode;
    }

    public MutableLiveData<Pair<IdDataSubType, Boolean>> getPeripheralLiveData() {
        return mPeripheralReadyLiveData;
    }

    /**
     * Starts a new power-saving period: the UI flag goes false and the timestamp becomes now.
     */
    public void invokePowerSavingMode() {
        isPowerSavingUiShowing = false;
        lastActivityTimeOnPowerSavingMode = System.currentTimeMillis();
    }

    public boolean isPowerSavingModeUIShowing() {
        return isPowerSavingUiShowing;
    }

    public void reset() {
        isPowerSavingUiShowing = false;
        lastActivityTimeOnPowerSavingMode = 0;
    }

    public void resetLastActivityTimeOnPowerSavingMode() {
        lastActivityTimeOnPowerSavingMode = 0;
    }

    /**
     * Uses setValue, so it must be called on the main thread.
     */
    public void setPeripheralLiveData(IdDataSubType idDataSubType, boolean ready) {
        mPeripheralReadyLiveData.setValue(new Pair<>(idDataSubType, ready));
    }

    public void setPowerSavingModeUI(boolean value) {
        isPowerSavingUiShowing = value;
    }

}
