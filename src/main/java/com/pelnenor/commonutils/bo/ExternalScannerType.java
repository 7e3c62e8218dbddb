/*
 * Enumerates external scanner kinds, each carrying an action name string; CUSTOM carries an empty
 * string and NONE carries null.
 */
package com.pelnenor.commonutils.bo;

public enum ExternalScannerType {

	HF("HF7000FingerprintScanner"),
	BIOMINI("BiominiScanner"),
	BITEL("BitelScanner"),
	TELPO("TelpoScanner"),
	ARATEC("AratecScanner"),
	MQTT("MQTTScanner"),
	DUMMY("DummyScanner"),
	CUSTOM(""),
	NONE(null);

	public final String actionName;

	ExternalScannerType(String action_name) {
		this.actionName = action_name;
	}
}
