/*
 * Wraps one external action in one of three forms: an Android Intent, settings copied from an
 * ExternalExecutableConfig, or an error resource id with message parameters. For the config form,
 * getExternalExecutableType parses the URL scheme to choose Bluetooth, MQTT, HTTP API or Intent.
 * getBluetoothAddress, getBrokerUrl and getMQTTTopic then extract the parts each transport needs.
 * The type and topic lookups also store an error resource id and the URL as a parameter when the
 * URL is missing or unusable, so the error fields can change after those calls.
 */
package com.pelnenor.commonutils.bo;

import android.content.Intent;
import android.net.Uri;
import android.util.Pair;

import com.pelnenor.commonutils.R;
import com.pelnenor.commonutils.util.LoggerUtil;

public class ExternalExecutableData {

    private static final String LOG_TAG = "ExternalExecutableData";

    private String mURL;
    private String mText;
    private String mUsername  = "";
    private String mPassWord  = "";

    /**
     * These defaults match ExternalExecutableConfig's; the config constructor keeps them when the
     * config value is null.
     */
    private int mDelaySeconds = -1;
    private int mPublsihQOS   = 0;
    private int mSubscribeQOS = 1;
    private boolean mRetain   = false;

    /**
     * Returned as the uuid by getBluetoothAddress when the URL authority carries no uuid part.
     */
    private static final String DEFAULT_UUID = "00001101-0000-1000-8000-00805F9B34FB";
    private static final String BLUETOOTH_SCHEME = "btspp";
    private static final String MQTT_SCHEME      = "mqtt";
    private static final String HTTP_SCHEME      = "http";
    private static final String HTTPS_SCHEME     = "https";

    public enum ExternalExecutableType {
        INTENT,
        BLUETOOTH,
        MQTT,
        API,
        NONE;
    }
    private Intent mIntent;
    /**
     * -1 means no error has been recorded. The error constructor, or a failed URL lookup, sets it
     * to a string resource id.
     */
    private int mErrorResourceId = -1;
    private String [] mErrParams;

    public ExternalExecutableData(Intent intent) {
        mIntent = intent;
    }

    /**
     * Copies the URL and transport settings, with null config values falling back to the defaults
     * above. mText and mIntent stay null.
     */
    public ExternalExecutableData(ExternalExecutableConfig extExeConfig) {
        this.mURL = extExeConfig.getUrl();

        mUsername  = extExeConfig.getUsername() == null ? "" : extExeConfig.getUsername();
        mPassWord  = extExeConfig.getPassword() == null ? "" : extExeConfig.getPassword();
        mDelaySeconds = extExeConfig.getDelay() == null ? -1 : extExeConfig.getDelay();
        mPublsihQOS   = extExeConfig.getPublsihQOS() == null ? 0 : extExeConfig.getPublsihQOS();
        mSubscribeQOS = extExeConfig.getSubscribeQOS() == null ? 1 : extExeConfig.getSubscribeQOS();
        mRetain = extExeConfig.isRetain();
    }

    public ExternalExecutableData(int resourceId, String [] params) {
        this.mErrorResourceId = resourceId;
        this.mErrParams = params;
    }


    public Pair<String, String> getBluetoothAddress() {
        String address  = null;
        String uuid     = DEFAULT_UUID;
        if(getExternalExecutableType() == ExternalExecutableType.BLUETOOTH && mURL != null) {
            try {
                Uri uri                = Uri.parse(mURL);
                String authorityValue  = uri.getAuthority();
                String [] addressParts = authorityValue.split("@");

                if(addressParts.length == 2) {
                    uuid = addressParts[0];
                    address = addressParts[1];
                } else if (addressParts.length == 1) {
                    address = addressParts[0];
                }

                return new Pair<>(address, uuid);
            } catch (Exception e) {
                LoggerUtil.log(LOG_TAG, "Exception on getBluetoothAddress");
                return null;
            }
        }
        return null;
    }

    public String getBrokerUrl() {
        // Host and port are kept: mqtt://host:1883/topic --> tcp://host:1883
        try {
            Uri uri    = Uri.parse(mURL);
            String url = uri.getHost();

            if(url != null && !url.isEmpty()) {
                 return "tcp://" + url.trim() + (uri.getPort() != -1 ? ":" + uri.getPort() : "");
            }
        } catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "Eroor getting host from url: " + mURL, e);
        }
        return null;
    }

    public int getDelay() {
        return mDelaySeconds;
    }

    public String [] getErrParams() {
        return mErrParams;
    }

    public int getErrorResourceId() {
        return mErrorResourceId;
    }

    /**
     * Method to get the External Executable type
     *
     * @return ExternalExecutable Type
     */
    public ExternalExecutableType getExternalExecutableType() {
        // Starts as NONE, which is what is returned for a null URL, an unparsable one, or an mqtt
        // URL with no path; each of those cases also stores the error resource and the URL.
        ExternalExecutableType type = ExternalExecutableType.NONE;

        if(mURL != null) {
            try {
                Uri uri = Uri.parse(mURL);
                if(uri.getScheme().equals(BLUETOOTH_SCHEME)) {
                    type = ExternalExecutableType.BLUETOOTH;
                } else if(uri.getScheme().toLowerCase().equals(HTTP_SCHEME) || uri.getScheme().toLowerCase().equals(HTTPS_SCHEME)) {
                    type = ExternalExecutableType.API;
                } else if(uri.getScheme().equals(MQTT_SCHEME)) {
                    String topic = uri.getPath();

                    if(topic != null && !topic.isEmpty()) {
                        type = ExternalExecutableType.MQTT;
                    } else {
                        mErrorResourceId = R.string.invalid_external_exe_url;
                        mErrParams = new String[]{ mURL };
                    }
                } else {
                    // Any other scheme, such as a custom app scheme, is treated as an Intent
                    // target.
                    type = ExternalExecutableType.INTENT;
                }
            } catch (Exception e) {
                mErrorResourceId = R.string.invalid_external_exe_url;
                mErrParams = new String[]{ mURL };
                LoggerUtil.log(LOG_TAG, "Exception on getExternalExecutableType: ", e);
            }
        } else {
            mErrorResourceId = R.string.invalid_external_exe_url;
            mErrParams = new String[]{ mURL };
        }
        return type;
    }

    public Intent getIntent() {
        return mIntent;
    }

    public String getMQTTTopic() {
        try {
            Uri uri = Uri.parse(mURL);
            String topic = uri.getPath();

            if(topic != null && !topic.isEmpty()) {
                // The end index is the trimmed length, so trailing spaces are cut. A path of just
                // "/" returns an empty string rather than null.
                topic = topic.substring(1, topic.trim().length());
                return topic;
            }
            mErrorResourceId = R.string.invalid_external_exe_url;
            mErrParams       = new String[]{ mURL };

        } catch (Exception e) {
            mErrorResourceId = R.string.invalid_external_exe_url;
            mErrParams       = new String[]{ mURL };
        }
        return null;
    }

    public String getPassWord() {
        return mPassWord;
    }

    public int getPublsihQOS() {
        return mPublsihQOS;
    }

    public int getSubscribeQOS() {
        return mSubscribeQOS;
    }

    public String getText() {
        return mText;
    }

    public String getURL() {
        return mURL;
    }

    public String getUsername() {
        return mUsername;
    }

    public boolean isRetain() {
        return mRetain;
    }

    /**
     * The only setter in the class; no constructor sets mText.
     */
    public void setText( String mText ) {
        this.mText = mText;
    }
}
