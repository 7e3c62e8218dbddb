/*
 * Mutable bean linking an access location to a physical location under a nullable Long id.
 */
package com.pelnenor.commonutils.bo;

public class AccessLocationMapping {

	private PhysicalLocation accessLocation;
	private Long id;
	private PhysicalLocation physicalLocation;

	public AccessLocationMapping() {
	}

	public PhysicalLocation getAccessLocation() {
		return accessLocation;
	}

	public Long getId() {
		return id;
	}

	public PhysicalLocation getPhysicalLocation() {
		return physicalLocation;
	}

	public void setAccessLocation(PhysicalLocation accessLocation) {
		this.accessLocation = accessLocation;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setPhysicalLocation(PhysicalLocation physicalLocation) {
		this.physicalLocation = physicalLocation;
	}

}
