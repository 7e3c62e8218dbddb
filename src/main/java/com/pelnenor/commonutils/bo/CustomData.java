/*
 * Stores custom JSON data of a CustomDataType in two forms, a string and a parsed Jackson tree.
 * Each setter updates the other form, so the two stay in step.
 */
package com.pelnenor.commonutils.bo;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

public class CustomData extends BaseTimestampEntity {

        private static final long serialVersionUID = 1L;

        private Long customDataId;

        private CustomDataType customDataType;

        private String json;

        private JsonNode dataJson;

        public CustomData() {
        }

        public Long getCustomDataId() {
                return customDataId;
        }

        public CustomDataType getCustomDataType() {
                return customDataType;
        }

        public JsonNode getDataJson() {
                return dataJson;
        }

        public String getJson() {
                return json;
        }

        public void setCustomDataId(Long customDataId) {
                this.customDataId = customDataId;
        }

        public void setCustomDataType(CustomDataType customDataType) {
                this.customDataType = customDataType;
        }

        /**
         * Serializes the tree with toString, and a null tree clears the string as well.
         */
        public void setDataJson(JsonNode jsonObject) {
                this.dataJson = jsonObject;
                json = dataJson == null ? null : dataJson.toString();
        }

        /**
         * Parses with a new ObjectMapper on every call. If readTree throws, the stack trace is
         * printed, json keeps the new string and dataJson keeps its previous value.
         */
        public void setJson(String json) {
                this.json = json;
                ObjectMapper parser = new ObjectMapper();
                try {
                        this.dataJson = parser.readTree(json);
                } catch (Exception e) {
                        e.printStackTrace();
                }
        }
}
