/*
 * Holds one peripheral's code, id, name, type and flags, and defines identity by its peripheral
 * code alone. A new instance starts connected, not blocked, and with its type not editable.
 */
package com.pelnenor.commonutils.bo;

public class Peripheral extends BaseTimestampEntity {

	private boolean blocked = false;

	private boolean connected = true;

	private String peripheralCode;

	private Long peripheralId;

	private String peripheralName;

	private IdDataSubType peripheralType;

	private boolean peripheralTypeEditable = false;

	/**
	 * Two peripherals are equal when the other one has a non-null code equal to this code. Id,
	 * name and flags are ignored, so a hashed set keeps one entry per code.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof Peripheral) {
			Peripheral p = (Peripheral) obj;
			if (p.getPeripheralCode() != null && p.getPeripheralCode().equals(peripheralCode)) {
				return true;
			}
		}
		return false;
	}

	public String getPeripheralCode() {
		return peripheralCode;
	}

	public Long getPeripheralId() {
		return peripheralId;
	}

	public String getPeripheralName() {
		return peripheralName;
	};

	public IdDataSubType getPeripheralType() {
		return peripheralType;
	}

	/**
	 * Returns -1 for a null or empty code and the code's own hash otherwise. Two peripherals that
	 * equals treats as equal therefore share a hash; for example, two with the code "" both hash
	 * to -1.
	 */
	public int hashCode() {
		if (peripheralCode == null || peripheralCode.isEmpty()) {
			return -1;
		}
		return peripheralCode.hashCode();
	}

	public boolean isBlocked() {
		return blocked;
	}

	public boolean isConnected() {
		return connected;
	};

	public boolean isPeripheralTypeEditable() {
		return peripheralTypeEditable;
	}

	public void setBlocked(boolean blocked) {
		this.blocked = blocked;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	public void setPeripheralCode(String peripheralCode) {
		this.peripheralCode = peripheralCode;
	}

	public void setPeripheralId(Long peripheralId) {
		this.peripheralId = peripheralId;
	}

	public void setPeripheralName(String peripheralName) {
		this.peripheralName = peripheralName;
	}

	public void setPeripheralType(IdDataSubType peripheralType) {
		this.peripheralType = peripheralType;
	}

	public void setPeripheralTypeEditable(boolean peripheralTypeEditable) {
		this.peripheralTypeEditable = peripheralTypeEditable;
	}
}
