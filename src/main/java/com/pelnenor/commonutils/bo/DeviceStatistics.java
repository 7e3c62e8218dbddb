/*
 * Mutable holder of three device counts, each set on its own; totalDevices is stored as given, not
 * computed from groupDevices and personDevices.
 */
package com.pelnenor.commonutils.bo;

public class DeviceStatistics {
        /**
         * Primitive longs, so every count starts at 0 after the no-argument constructor.
         */
        private long groupDevices;
        private long personDevices;
        private long totalDevices;

        public DeviceStatistics() {
        }

        public long getGroupDevices() {
                return groupDevices;
        }

        public long getPersonDevices() {
                return personDevices;
        }

        public long getTotalDevices() {
                return totalDevices;
        }

        public void setGroupDevices(long groupDevices) {
                this.groupDevices = groupDevices;
        }

        public void setPersonDevices(long personDevices) {
                this.personDevices = personDevices;
        }

        public void setTotalDevices(long totalDevices) {
                this.totalDevices = totalDevices;
        }
}
