/*
 * Carries the result of cancelling an event log entry: the id of that entry and an EventlogView
 * that the setters fill independently.
 */
package com.pelnenor.commonutils.bo;

import com.pelnenor.commonutils.bo.view.EventlogView;

public class CancelEventResponse {
        /**
         * Primitive long, so it reads 0 rather than null until it is set.
         */
        private long canceledEventlogId;
        private EventlogView lastEventlog;

        public long getCanceledEventlogId() {
                return canceledEventlogId;
        }

        public EventlogView getLastEventlog() {
                return lastEventlog;
        }

        public void setCanceledEventlogId(long canceledEventlogId) {
                this.canceledEventlogId = canceledEventlogId;
        }

        public void setLastEventlog(EventlogView lastEventlog) {
                this.lastEventlog = lastEventlog;
        }
}
