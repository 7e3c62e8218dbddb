/*
 * Bundles a success flag, a map from GroupPerson to NCheckResponse of EventReport, and a failure
 * count into one mutable value.
 */
package com.pelnenor.ncheckcloud.ui.util;

import com.pelnenor.commonutils.bo.EventReport;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.util.multiface.GroupPerson;

import java.util.HashMap;
import java.util.Map;

public class MultiFaceResultData {

	public boolean success;
	/**
	 * The sole constructor overwrites this initial map with the caller's argument, so the field
	 * holds exactly what was passed in.
	 */
	public Map<GroupPerson, NCheckResponse<EventReport>> reports = new HashMap<GroupPerson, NCheckResponse<EventReport>>();
	public int failCount;
	
	public MultiFaceResultData(boolean success, Map<GroupPerson, NCheckResponse<EventReport>> reports, int failCount) {
		this.success = success;
		this.reports = reports;
		this.failCount = failCount;
	}
}
