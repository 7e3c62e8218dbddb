/*
 * Mutable audit record: the action, the user, a description and before and after strings, under a
 * Long id, with timestamps from BaseTimestampEntity.
 */
package com.pelnenor.commonutils.bo;

public class AuditLog extends BaseTimestampEntity {

	/**
	 * The numbered comments match each constant's ordinal, from ALL at 0 to DELETE_PERSON at 8, so
	 * reordering or inserting constants would shift them.
	 */
	public enum AuditAction {
		// 0 All events
		ALL("All"),

		// 1
		LOGIN("Login"),
		// 2
		LOGOUT("Logout"),
		// 3
		ADD_EVENTLOG("Add event log"),
		// 4
		MODIFY_EVENTLOG("Modify event log"),
		// 5
		DELETE_EVENTLOG("Delete event log"),
		// 6
		ADD_PERSON("Add person"),
		// 7
		MODIFY_PERSON("Modify person"),
		// 8
		DELETE_PERSON("Delete person");

		private String audString;

		AuditAction(String audString) {
			this.audString = audString;
		}

		/**
		 * Returns the label, not the constant name; for example, ADD_PERSON.toString() gives "Add
		 * person", so use name() where the identifier is needed.
		 */
		@Override
		public String toString() {
			return audString;
		}

	};

	private String afterAction;
	private AuditAction auditAction;
	private Long auditLogId;
	private String beforeAction;
	private String description;
	private String username;

	public AuditLog() {
	}

	public String getAfterAction() {
		return afterAction;
	}

	public AuditAction getAuditAction() {
		return auditAction;
	}

	public Long getAuditLogId() {
		return auditLogId;
	}

	public String getBeforeAction() {
		return beforeAction;
	}

	public String getDescription() {
		return description;
	}

	public String getUsername() {
		return username;
	}

	public void setAfterAction(String afterAction) {
		this.afterAction = afterAction;
	}

	public void setAuditAction(AuditAction auditAction) {
		this.auditAction = auditAction;
	}

	public void setAuditLogId(Long auditLogId) {
		this.auditLogId = auditLogId;
	}

	public void setBeforeAction(String beforeAction) {
		this.beforeAction = beforeAction;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setUsername(String username) {
		this.username = username;
	}

}
