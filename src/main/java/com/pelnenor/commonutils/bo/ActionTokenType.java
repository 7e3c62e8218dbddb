/*
 * Kinds of action token: registration of a device for a user or for a group.
 */
package com.pelnenor.commonutils.bo;

public enum ActionTokenType {
	USER_DEVICE_REGISTRATION, GROUP_DEVICE_REGISTRATION
}
