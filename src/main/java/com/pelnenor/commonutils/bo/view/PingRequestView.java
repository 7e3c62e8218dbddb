/*
 * Pairs a map of sync statistics keyed by DeviceUpdate.DeviceUpdateKey with a collection of
 * DeviceUpdate entries. Both are plain properties that are stored and returned as given.
 */
package com.pelnenor.commonutils.bo.view;

import com.pelnenor.commonutils.bo.DeviceUpdate;
import com.pelnenor.commonutils.bo.SyncStatisticsView;

import java.util.Collection;
import java.util.Map;

public class PingRequestView
{

	/**
	 * Lookups in this map depend on how DeviceUpdateKey implements equals and hashCode.
	 */
	private Map<DeviceUpdate.DeviceUpdateKey, SyncStatisticsView> clientStatistics;
	private Collection<DeviceUpdate> statisticsRequest;

	public Map<DeviceUpdate.DeviceUpdateKey, SyncStatisticsView> getClientStatistics()
	{
		return clientStatistics;
	}

	public Collection<DeviceUpdate> getStatisticsRequest()
	{
		return statisticsRequest;
	}

	public void setClientStatistics(Map<DeviceUpdate.DeviceUpdateKey, SyncStatisticsView> clientStatistics)
	{
		this.clientStatistics = clientStatistics;
	}

	public void setStatisticsRequest(Collection<DeviceUpdate> statisticsRequest)
	{
		this.statisticsRequest = statisticsRequest;
	}

}
