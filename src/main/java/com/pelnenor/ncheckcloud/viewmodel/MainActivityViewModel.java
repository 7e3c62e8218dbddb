/*
 * Exposes a LiveData for progress-bar visibility and an adapter that serves the last work-hours
 * report and the last event log from DeviceSettings as a DeviceViewModel.PersonWorkHoursSummery.
 */
package com.pelnenor.ncheckcloud.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.pelnenor.commonutils.bo.view.EventlogView;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.view.ReportView;
import com.pelnenor.commonutils.viewmodel.DeviceViewModel;

public class MainActivityViewModel extends ViewModel {

    public final MutableLiveData progressBarVisibleStateLiveData = new MutableLiveData();

    public DeviceViewModel.PersonWorkHoursSummery getPersonWorkHoursSummery() {
        // Each call returns a new anonymous object whose methods read DeviceSettings on every
        // call, so callers get the currently stored values rather than a snapshot.
        return new DeviceViewModel.PersonWorkHoursSummery() {
            @Override
            public ReportView WorkHoursReport() {
                return DeviceSettings.getLastWorkHourReport();
            }

            @Override
            public EventlogView lastEventLog() {
                return DeviceSettings.getLastEventlog();
            }

        };
    }

}
