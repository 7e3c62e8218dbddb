/*
 * Public-field bundle of a device, a locale, a person and a list of setting nodes. Gson reads and
 * writes three of these fields under the names deviceInfo, attendant and serviceSettings.
 */
package com.pelnenor.commonutils.bo;

import com.google.gson.annotations.SerializedName;
import com.pelnenor.commonutils.bo.view.PersonView;
import com.pelnenor.commonutils.util.DeviceSettings;

import java.util.List;

public class DeviceData {
        @SerializedName(value = "deviceInfo")
        public Device device;
        public String locale;
        @SerializedName(value = "attendant")
        public PersonView person;
        @SerializedName(value = "serviceSettings")
        public List<DeviceSettings.SettingNode> deviceSettings;
}
