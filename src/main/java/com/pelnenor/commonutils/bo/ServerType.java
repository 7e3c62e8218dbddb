/*
 * Three-way server kind, including a None value for no server.
 */
package com.pelnenor.commonutils.bo;

public enum ServerType {
	StandardServer, CloudServer, None
}
