/*
 * Links a Person to an UnIdentifiedEventLog together with an int score and an int threshold, each
 * set on its own through setters, with no check that ties score to threshold.
 */
package com.pelnenor.commonutils.bo;

public class CloseMatch {
        /**
         * Primitive id, so an unsaved instance reads 0 rather than null.
         */
        private long closeMatchId;
        /**
         * Score and threshold are stored exactly as given; this class never compares them and
         * never checks their range.
         */
        private int score;
        private int threshold;
        private Person person;
        private UnIdentifiedEventLog unIdentifiedEventlog;

        public long getCloseMatchId() {
                return closeMatchId;
        }

        public Person getPerson() {
                return person;
        }

        public int getScore() {
                return score;
        }

        public int getThreshold() {
                return threshold;
        }

        public UnIdentifiedEventLog getUnIdentifiedEventlog() {
                return unIdentifiedEventlog;
        }

        public void setCloseMatchId(long closeMatchId) {
                this.closeMatchId = closeMatchId;
        }

        public void setPerson(Person person) {
                this.person = person;
        }

        public void setScore(int score) {
                this.score = score;
        }

        public void setThreshold(int threshold) {
                this.threshold = threshold;
        }

        public void setUnIdentifiedEventlog(UnIdentifiedEventLog unIdentifiedEventlog) {
                this.unIdentifiedEventlog = unIdentifiedEventlog;
        }
}
