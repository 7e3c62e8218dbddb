/*
 * Describes how to reach a database, either remotely by URL with device credentials or locally by
 * dbID. Each of the three constructors fixes remote, cloud, encrypted, dbID and key for the life
 * of the object. Only URL and the device credentials are non-final fields, and the class offers no
 * setters for them.
 */
package com.pelnenor.commonutils.bo;

public class ConnectionParameters {
        private final String dbID;
        private final boolean encrypted;
        private final String key;
        private final boolean remote;
        private String URL;
        private String devicePassword;
        private String deviceUsername;
        private final boolean cloud;

        /**
         * Remote form with a dbID; encrypted is true exactly when key is non-null, so passing key
         * null gives encrypted false.
         */
        public ConnectionParameters(String URL, boolean cloud, String deviceUserName, String devicePassword, String dbID, String key) {
                remote = true;
                this.URL = URL;
                this.dbID = dbID;
                this.deviceUsername = deviceUserName;
                this.devicePassword = devicePassword;
                this.encrypted = key != null;
                this.key = key;
                this.cloud = cloud;
        }

        public String getDbID() {
                return dbID;
        }

        public String getDevicePassword() {
                return devicePassword;
        }

        public String getDeviceUsername() {
                return deviceUsername;
        }

        public String getKey() {
                return key;
        }

        public String getURL() {
                return URL;
        }

        public boolean isCloud() {
                return cloud;
        }

        public boolean isEncrypted() {
                return encrypted;
        }

        public boolean isRemote() {
                return remote;
        }

        /**
         * Remote form without dbID or key, so encrypted is always false and getKey returns null.
         */
        public ConnectionParameters(String URL, boolean cloud, String deviceUserName, String devicePassword) {
                remote = true;
                this.URL = URL;
                this.dbID = null;
                this.deviceUsername = deviceUserName;
                this.devicePassword = devicePassword;
                this.encrypted = false;
                this.key = null;
                this.cloud = cloud;
        }

        /**
         * Local form: remote and cloud are false, and URL and both device fields stay null.
         * Encrypted is again true only when key is non-null.
         */
        public ConnectionParameters(String dbID, String key) {
                remote = false;
                this.dbID = dbID;
                this.encrypted = key != null;
                this.key = key;
                this.cloud = false;
        }
}
