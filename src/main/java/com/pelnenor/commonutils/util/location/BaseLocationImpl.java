/*
 * Base state for location implementations. The constructor fills the message fields from string
 * resources of the given Context. Subclasses share three LiveData channels, two interval constants
 * and a handler bound to the main looper, so work posted to it runs on the UI thread.
 */
package com.pelnenor.commonutils.util.location;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.pelnenor.commonutils.R;

public class BaseLocationImpl {

    /**
     * These messages stay empty strings until the constructor replaces every one of them with its
     * localized resource.
     */
    protected String MESSAGE_SERVICE_DISABLED = "";
    protected String MESSAGE_PERMISSION_DENIED = "";
    protected String MESSAGE_LOW_ACCURACY = "";
    protected String MESSAGE_LOCATION_WARNING = "";
    protected String MESSAGE_SECURITY_ERROR = "";
    protected String MESSAGE_INVALID_ACCOUNT = "";
    protected String MESSAGE_LOCATION_SETTING_CHANGE_UNAVAILABLE = "";
    protected String MESSAGE_UNIDENTIFIED_ERROR = "";
    protected String MESSAGE_PREDEFINED_LOCATION_NOT_DEFINED = "";
    protected String MESSAGE_ROOTED = "";

    /**
     * Raw MutableLiveData, so values of any type can be posted and observers must cast.
     */
    protected MutableLiveData locationUpdateChangedLiveData = new MutableLiveData();
    protected MutableLiveData locationErrorMutableLiveData = new MutableLiveData();
    protected MutableLiveData currentBestLocationLiveData = new MutableLiveData();

    /**
     * Static, so one best location is shared by all instances and subclasses. It is null until
     * something assigns it.
     */
    protected static Location currentBestLocation = null;

    protected static final long FASTEST_INTERVAL = 2000L;
    protected static final long UPDATE_INTERVAL = 30000L;

    protected final Handler handlerSettingBroadCast =
            new Handler(Looper.getMainLooper());


    public BaseLocationImpl(Context context) {
        MESSAGE_SERVICE_DISABLED = context.getString(R.string.location_disabled);
        MESSAGE_PERMISSION_DENIED = context.getString(R.string.location_permission_denied_label);
        MESSAGE_LOCATION_WARNING = context.getString(R.string.location_warnings);
        MESSAGE_INVALID_ACCOUNT = context.getString(R.string.location_invalid_account);
        MESSAGE_LOCATION_SETTING_CHANGE_UNAVAILABLE = context.getString(R.string.location_setting_change_unavailable);
        MESSAGE_UNIDENTIFIED_ERROR = context.getString(R.string.location_common_error);
        MESSAGE_PREDEFINED_LOCATION_NOT_DEFINED = context.getString(R.string.predefined_location_is_not_defined);
        MESSAGE_ROOTED = context.getString(R.string.rooted_device_location_warning);
        MESSAGE_SECURITY_ERROR = context.getString(R.string.security_error);
        MESSAGE_LOW_ACCURACY = context.getString(R.string.low_accuracy);
    }

}
