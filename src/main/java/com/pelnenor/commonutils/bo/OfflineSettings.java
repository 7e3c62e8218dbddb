package com.pelnenor.commonutils.bo;

public class OfflineSettings {
	
	public enum OfflineSettingKey {
		/**
		 * Both keys default to the text "0"; the value is kept as a string and callers parse it.
		 */
		TOTAL_USER_COUNT("0"),
		RESYNC_TIME(String.valueOf(0));
		
		private String defaultValue;
		
		OfflineSettingKey(String defaultValue) {
			this.defaultValue = defaultValue;
		}

		public String getDefaultValue() {
			return defaultValue;
		}
	}
	
	private Long settingId;
	
	private OfflineSettingKey settingKey;
	
	private String settingsValue;

	/**
	 * @return the settingId
	 */
	public Long getSettingId() {
		return settingId;
	}

	/**
	 * @return the settingKey
	 */
	public OfflineSettingKey getSettingKey() {
		return settingKey;
	}

	/**
	 * @return the settingsValue
	 */
	public String getSettingsValue() {
		return settingsValue;
	}

	/**
	 * @param settingId the settingId to set
	 */
	public void setSettingId(Long settingId) {
		this.settingId = settingId;
	}

	/**
	 * @param settingKey the settingKey to set
	 */
	public void setSettingKey(OfflineSettingKey settingKey) {
		this.settingKey = settingKey;
	}

	/**
	 * @param settingsValue the settingsValue to set
	 */
	public void setSettingsValue(String settingsValue) {
		this.settingsValue = settingsValue;
	}

}
