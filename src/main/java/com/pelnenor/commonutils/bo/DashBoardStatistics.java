/*
 * Aggregates dashboard figures: nested appointment, device, person and visitor-device statistics
 * objects plus int counts and maxima, all set on their own through setters. The nested
 * VisitorDeviceStatistics is immutable and turns null counts into 0, so nullable Long results can
 * be passed straight in. No total or ratio is computed here; the outer class only holds
 * references.
 */
package com.pelnenor.commonutils.bo;

public class DashBoardStatistics {
        private AppointmentStatistics appointmentStatistics;
        /**
         * Plain int counts, with no check that currentPersons stays within maxPersons.
         */
        private int currentPersons;
        private DeviceStatistics deviceStatistics;
        private int maxAppointments;
        private int maxPersons;
        private PersonStatistics personStatistics;
        private VisitorDeviceStatistics visitorDeviceStatistics;

        /**
         * Returns the stored reference, which is null until setAppointmentStatistics is called;
         * the other nested getters behave the same way.
         */
        public AppointmentStatistics getAppointmentStatistics() {
                return appointmentStatistics;
        }

        public int getCurrentPersons() {
                return currentPersons;
        }

        public DeviceStatistics getDeviceStatistics() {
                return deviceStatistics;
        }

        public int getMaxAppointments() {
                return maxAppointments;
        }

        public int getMaxPersons() {
                return maxPersons;
        }

        public PersonStatistics getPersonStatistics() {
                return personStatistics;
        }

        public VisitorDeviceStatistics getVisitorDeviceStatistics() {
                return visitorDeviceStatistics;
        }

        public void setAppointmentStatistics(AppointmentStatistics appointmentStatistics) {
                this.appointmentStatistics = appointmentStatistics;
        }

        public void setCurrentPersons(int currentPersons) {
                this.currentPersons = currentPersons;
        }

        public void setDeviceStatistics(DeviceStatistics deviceStatistics) {
                this.deviceStatistics = deviceStatistics;
        }

        public void setMaxAppointments(int maxAppointments) {
                this.maxAppointments = maxAppointments;
        }

        public void setMaxPersons(int maxPersons) {
                this.maxPersons = maxPersons;
        }

        public void setPersonStatistics(PersonStatistics personStatistics) {
                this.personStatistics = personStatistics;
        }

        public void setVisitorDeviceStatistics(VisitorDeviceStatistics visitorDeviceStatistics) {
                this.visitorDeviceStatistics = visitorDeviceStatistics;
        }

        /**
         * Immutable device counts: the fields are final and there are no setters, so changing any
         * count needs a new instance.
         */
        public static class VisitorDeviceStatistics {
                private final long attendanceDevices;
                private final long kioskDevices;
                private final long totalDevices;

                /**
                 * Unboxes each Long and maps null to 0, so (null, 3L, null) yields 0, 3 and 0. The
                 * totalDevices value is taken as given and is not checked against the sum of the
                 * others.
                 */
                public VisitorDeviceStatistics(Long attendanceDevices, Long kioskDevices, Long totalDevices) {
                        this.attendanceDevices = attendanceDevices == null ? 0 : attendanceDevices;
                        this.kioskDevices = kioskDevices == null ? 0 : kioskDevices;
                        this.totalDevices = totalDevices == null ? 0 : totalDevices;
                }

                /**
                 * Delegates with three zero Longs, giving every count 0.
                 */
                public VisitorDeviceStatistics() {
                        this(0L, 0L, 0L);
                }

                public long getAttendanceDevices() {
                        return attendanceDevices;
                }

                public long getKioskDevices() {
                        return kioskDevices;
                }

                public long getTotalDevices() {
                        return totalDevices;
                }
        }
}
