/*
 * Simple XML mapping for an element that carries only an optional SystemId string in the
 * NCheck.Core.Model namespace; strict=false lets other child elements be skipped on read.
 */
package com.pelnenor.registrationutils.version4.bo.internal;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

@Root(name = "NCheckCustomerwiseEntity", strict = false)
@Order(elements = { "SystemId" })
public class NCheckCustomerwiseEntity {

	@Element(required = false)
	@Namespace(reference = "NCheck.Core.Model")
	private String SystemId;

	// Simple XML creates instances reflectively, so this no-argument constructor must stay.
	public NCheckCustomerwiseEntity() {

	}

	public String getSystemId() {
		return SystemId;
	}

	public void setSystemId(String systemId) {
		SystemId = systemId;
	}
}
