/*
 * Pairs a Long id with one boolean value; the id stays null and the value stays false until their
 * setters run.
 */
package com.pelnenor.commonutils.bo;

public class BooleanTable {

        private Long booleanId;

        private boolean value;

        public Long getBooleanId() {
                return booleanId;
        }

        public boolean isValue() {
                return value;
        }

        public void setBooleanId(Long booleanId) {
                this.booleanId = booleanId;
        }

        public void setValue(boolean value) {
                this.value = value;
        }
}
