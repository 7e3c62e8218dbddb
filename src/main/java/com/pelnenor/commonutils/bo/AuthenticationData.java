/*
 * Holds one authentication record for a person: a BiometricType modality, a string value, two byte
 * arrays and a deleted flag. It connects to SyncEntity through getPrimaryKey and setPrimaryKey,
 * which both read and write dataId. The inherited primary key and dataId are therefore one and the
 * same value.
 */
package com.pelnenor.commonutils.bo;

public class AuthenticationData extends SyncEntity {

        private Long dataId;

        private Long personId;

        private BiometricType modality;

        private String strData;

        private byte[] rawData;

        private byte[] templateData;

        /**
         * Primitive flag that starts false; setting it leaves every other field unchanged.
         */
        private boolean deleted;

        public AuthenticationData() {
        }

        public Long getDataId() {
                return dataId;
        }

        public BiometricType getModality() {
                return modality;
        }

        public Long getPersonId() {
                return personId;
        }

        /**
         * Exposes dataId as the SyncEntity primary key, so setDataId and setPrimaryKey both change
         * what this returns.
         */
        @Override
        public Long getPrimaryKey() {
                return dataId;
        }

        /**
         * Returns the stored array itself, not a copy, so a caller's changes show in this object;
         * the same holds for getTemplateData.
         */
        public byte[] getRawData() {
                return rawData;
        }

        public String getStrData() {
                return strData;
        }

        public byte[] getTemplateData() {
                return templateData;
        }

        public boolean isDeleted() {
                return deleted;
        }

        public void setDataId(Long dataId) {
                this.dataId = dataId;
        }

        public void setDeleted(boolean deleted) {
                this.deleted = deleted;
        }

        public void setModality(BiometricType modality) {
                this.modality = modality;
        }

        public void setPersonId(Long personId) {
                this.personId = personId;
        }

        @Override
        public void setPrimaryKey(Long primaryKey) {
                dataId = primaryKey;
        }

        public void setRawData(byte[] rawData) {
                this.rawData = rawData;
        }

        public void setStrData(String strData) {
                this.strData = strData;
        }

        public void setTemplateData(byte[] templateData) {
                this.templateData = templateData;
        }
}
