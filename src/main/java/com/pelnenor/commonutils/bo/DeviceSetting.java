/*
 * Stores one device setting as a SettingsKey paired with a String value, extending
 * BaseTimestampEntity.
 */
package com.pelnenor.commonutils.bo;

public class DeviceSetting extends BaseTimestampEntity {

        /**
         * Long id, null until set.
         */
        private Long deviceSettingsId;

        private SettingsKey settingKey;

        /**
         * Kept as raw text whatever the key is; any conversion to numbers or flags is left to
         * callers.
         */
        private String settingValue;

        public DeviceSetting() {
        }

        public Long getDeviceSettingsId() {
                return deviceSettingsId;
        }

        public SettingsKey getSettingKey() {
                return settingKey;
        }

        public String getSettingValue() {
                return settingValue;
        }

        public void setDeviceSettingsId(Long deviceSettingsId) {
                this.deviceSettingsId = deviceSettingsId;
        }

        public void setSettingKey(SettingsKey settingKey) {
                this.settingKey = settingKey;
        }

        public void setSettingValue(String settingValue) {
                this.settingValue = settingValue;
        }
}
