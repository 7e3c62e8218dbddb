/*
 * Android started service that logs on each start request whether a device update is already under
 * way or is beginning, then returns the default start result. The flag lives on the service
 * instance, so it holds only while that instance lives, and binding throws.
 */
package com.pelnenor.ncheckcloud.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.pelnenor.commonutils.util.LoggerUtil;

public class UpdateService extends Service {

    private static final String TAG = "UpdateService";

    public enum UpdateServiceEnum {
        DEVICE_UPDATE
    }

    private static Intent device_update_intent = new Intent(UpdateServiceEnum.DEVICE_UPDATE.name());

    private boolean isUpdating = false;


    public UpdateService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The first start request sets the flag and later requests to the same instance only log.
        if(isUpdating){
            LoggerUtil.log(TAG, "Already updating");
        } else {
            isUpdating = true;
            LoggerUtil.log(TAG, "Update device");
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
