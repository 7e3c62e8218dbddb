/*
 * Records, for each DeviceUpdateKey category, a last-update Date and a long id, with the Date
 * passed through custom Jackson serializer and deserializer classes. Equality and hashing use only
 * the key. In a HashSet or HashMap, two records with the same key but different dates or ids
 * therefore count as one.
 */
package com.pelnenor.commonutils.bo;

import com.pelnenor.commonutils.util.CustomDateDeserializer;
import com.pelnenor.commonutils.util.CustomDateSerializer;

import java.util.Date;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

public class DeviceUpdate extends BaseTimestampEntity {

        /**
         * Categories that identify a DeviceUpdate; they are the whole basis of its equals and
         * hashCode.
         */
        public enum DeviceUpdateKey {
                DEFAULT_PERIPHERAL_CONFIG, DEVICE, PERSON, EVENTLOGS, SHIFT, ROSTER, ROSTER_ITEM, SETTINGS, RESTRICTED_LOCATIONS, GROUPS, GROUP_MEMBERSHIPS, LICENSE, PASS;
        }

        private Long deviceUpdateId;

        private DeviceUpdateKey deviceUpdateKey;

        @JsonDeserialize(using = CustomDateDeserializer.class)
        @JsonSerialize(using = CustomDateSerializer.class)
        private Date lastUpdate;

        /**
         * Starts at 0 unless the three-argument constructor or setLastUpdateId supplies a value.
         */
        private long lastUpdateId = 0l;

        public DeviceUpdate() {
        }

        public DeviceUpdate(DeviceUpdateKey deviceUpdateKey) {
                this.deviceUpdateKey = deviceUpdateKey;
        }

        public DeviceUpdate(DeviceUpdateKey deviceUpdateKey, Date lastUpdate) {
                this.deviceUpdateKey = deviceUpdateKey;
                this.lastUpdate = lastUpdate;
        }

        public DeviceUpdate(DeviceUpdateKey deviceUpdateKey, Date lastUpdate, long lastUpdateId) {
                this.deviceUpdateKey = deviceUpdateKey;
                this.lastUpdate = lastUpdate;
                this.lastUpdateId = lastUpdateId;
        }

        /**
         * Compares keys by identity, which works because enum constants are singletons. A null
         * argument or an object of another type gives false, and two records whose keys are both
         * null are equal.
         */
        @Override
        public boolean equals(Object o) {
                return o instanceof DeviceUpdate ? ((DeviceUpdate)o)
                .getDeviceUpdateKey() == getDeviceUpdateKey() : false;
        }

        public Long getDeviceUpdateId() {
                return deviceUpdateId;
        }

        public DeviceUpdateKey getDeviceUpdateKey() {
                return deviceUpdateKey;
        }

        public Date getLastUpdate() {
                return lastUpdate;
        }

        public long getLastUpdateId() {
                return lastUpdateId;
        }

        /**
         * Requires a non-null key: with deviceUpdateKey null, this call throws
         * NullPointerException, so the key must be set before the object is stored in a hash-based
         * collection.
         */
        @Override
        public int hashCode() {
                return deviceUpdateKey.hashCode();
        }

        public void setDeviceUpdateId(Long deviceUpdateId) {
                this.deviceUpdateId = deviceUpdateId;
        }

        public void setDeviceUpdateKey(DeviceUpdateKey deviceUpdateKey) {
                this.deviceUpdateKey = deviceUpdateKey;
        }

        public void setLastUpdate(Date lastUpdate) {
                this.lastUpdate = lastUpdate;
        }

        public void setLastUpdateId(long lastUpdateId) {
                this.lastUpdateId = lastUpdateId;
        }
}
