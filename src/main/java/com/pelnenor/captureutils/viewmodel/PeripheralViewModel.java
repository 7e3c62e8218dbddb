/*
 * Holds UI state for peripheral readiness and power-saving mode. Readiness changes are published
 * as (type, ready) pairs on one LiveData. Power saving keeps a flag telling whether its UI is
 * showing, and the time the mode was invoked; reset clears both.
 */
package com.pelnenor.captureutils.viewmodel;

import android.util.Pair;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.pelnenor.commonutils.bo.IdDataSubType;

public class PeripheralViewModel extends ViewModel
{
    private boolean isPowerSavingUiShowing = false;
    /**
     * Holds System.currentTimeMillis() from the last invokePowerSavingMode call, with 0 meaning no
     * time is recorded.
     */
    private long lastActivityTimeOnPowerSavingMode = 0;
    private MutableLiveData<Pair<IdDataSubType, Boolean>> mPeripheralReadyLiveData = new MutableLiveData<>();

    public long getLastActivityTimeOnPowerSavingMode()
    {
        return lastActivityTimeOnPowerSavingMode;
    }

    public MutableLiveData<Pair<IdDataSubType, Boolean>> getPeripheralLiveData()
    {
        return mPeripheralReadyLiveData;
    }

    public void invokePowerSavingMode()
    {
        // Invoking the mode clears the showing flag; setPowerSavingModeUI must set it separately
        // once the UI is shown.
        isPowerSavingUiShowing = false;
        lastActivityTimeOnPowerSavingMode = System.currentTimeMillis();
    }

    public boolean isPowerSavingModeUIShowing()
    {
        return isPowerSavingUiShowing;
    }

    public void reset()
    {
        isPowerSavingUiShowing = false;
        lastActivityTimeOnPowerSavingMode = 0;
    }

    public void resetLastActivityTimeOnPowerSavingMode()
    {
        this.lastActivityTimeOnPowerSavingMode = 0;
    }

    public void setPeripheralLiveData(IdDataSubType idDataType, boolean isReady)
    {
        // setValue requires the main thread, so this must be called from there.
        mPeripheralReadyLiveData.setValue(
            new Pair<IdDataSubType, Boolean>(idDataType, isReady)
        );
    }

    public void setPowerSavingModeUI(boolean powerSavingUiShowing)
    {
        isPowerSavingUiShowing = powerSavingUiShowing;
    }
}
