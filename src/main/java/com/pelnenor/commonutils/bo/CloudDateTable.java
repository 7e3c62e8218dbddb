/*
 * Holds one Date under a Long id; getCloudDate returns the same mutable Date instance that was
 * stored, so a caller's changes to it show here.
 */
package com.pelnenor.commonutils.bo;

import java.util.Date;

public class CloudDateTable {

        private Long cloudDateId;

        private Date cloudDate;

        public Date getCloudDate() {
                return cloudDate;
        }

        public Long getCloudDateId() {
                return cloudDateId;
        }

        public void setCloudDate(Date cloudDate) {
                this.cloudDate = cloudDate;
        }

        public void setCloudDateId(Long cloudDateId) {
                this.cloudDateId = cloudDateId;
        }
}
