/*
 * Plan tiers with explicit values 0, 1 and 2 from getValue, independent of the order of the
 * constants.
 */
package com.pelnenor.commonutils.bo;

public enum CustomerPlan {
        TRIAL(0),
        LIGHT(1),
        ENTERPRISE(2);

        private int value;

        private CustomerPlan(int value) {
                this.value = value;
        }

        public int getValue() {
                return value;
        }
}
