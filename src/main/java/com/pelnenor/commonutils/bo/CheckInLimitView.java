/*
 * Read-only pair of a check-in limit and a count. The two-argument constructor takes the limit
 * first and then the count, the reverse of the field order. The no-argument constructor leaves
 * both at 0.
 */
package com.pelnenor.commonutils.bo;

public class CheckInLimitView {

        private long checkinCount;
        private long checkinLimit;

        public CheckInLimitView() {
        }

        public long getCheckinCount() {
                return checkinCount;
        }

        public long getCheckinLimit() {
                return checkinLimit;
        }

        public CheckInLimitView(long checkinLimit, long checkinCount) {
                this.checkinLimit = checkinLimit;
                this.checkinCount = checkinCount;
        }
}
