/*
 * Pairs one peripheral configuration with a set of external executables; both are settable and
 * returned as stored.
 */
package com.pelnenor.commonutils.view;

import com.pelnenor.commonutils.bo.ExternalExecutable;
import com.pelnenor.commonutils.bo.PeripheralConfiguration;

import java.util.Set;

public class PeripheralConfigWithExternalExecutables {

	private PeripheralConfiguration peripheralConfiguration;
	/**
	 * The setter keeps the caller's set reference, so later changes to that set show through the
	 * getter.
	 */
	private Set<ExternalExecutable> externalExecutables;

	public Set<ExternalExecutable> getExternalExecutables() {
		return externalExecutables;
	}

	public PeripheralConfiguration getPeripheralConfiguration() {
		return peripheralConfiguration;
	}

	public void setExternalExecutables(Set<ExternalExecutable> externalExecutables) {
		this.externalExecutables = externalExecutables;
	}

	public void setPeripheralConfiguration(PeripheralConfiguration peripheralConfiguration) {
		this.peripheralConfiguration = peripheralConfiguration;
	}
}
