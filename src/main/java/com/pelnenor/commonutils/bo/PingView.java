/*
 * Bundles the parts of one ping response: per-key sync statistics, device updates, the latest
 * event log entry, the person's current status, service information and a work-hour report. It
 * only passes values through setters and getters, with no checks or defaults, so every field is
 * null until it is set.
 */
package com.pelnenor.commonutils.bo;

import com.pelnenor.commonutils.bo.view.EventlogView;
import com.pelnenor.commonutils.view.ReportView;

import java.util.List;
import java.util.Map;

public class PingView {

    /**
     * Keyed by DeviceUpdate.DeviceUpdateKey, so lookups rely on that key type's equals and
     * hashCode.
     */
    private Map<DeviceUpdate.DeviceUpdateKey, SyncStatisticsView> clientStatistics;
    /**
     * Stored and returned as the same list reference, so changes through either side show in the
     * other.
     */
    private List<DeviceUpdate> deviceUpdates;
    private EventlogView lastEventlog;
    private EventType personCurrentStatus;
    private ServiceInfo serviceInfo;
    private ReportView workHourReport;

    public Map<DeviceUpdate.DeviceUpdateKey, SyncStatisticsView> getClientStatistics() {
        return clientStatistics;
    }

    public List<DeviceUpdate> getDeviceUpdates() {
        return deviceUpdates;
    }

    public EventlogView getLastEventlog() {
        return lastEventlog;
    }

    public EventType getPersonCurrentStatus() {
        return personCurrentStatus;
    }

    public ServiceInfo getServiceInfo() {
        return serviceInfo;
    }

    public ReportView getWorkHourReport() {
        return workHourReport;
    }

    public void setClientStatistics(Map<DeviceUpdate.DeviceUpdateKey, SyncStatisticsView> clientStatistics) {
        this.clientStatistics = clientStatistics;
    }

    public void setDeviceUpdates(List<DeviceUpdate> deviceUpdates) {
        this.deviceUpdates = deviceUpdates;
    }

    public void setLastEventlog(EventlogView lastEventlog) {
        this.lastEventlog = lastEventlog;
    }

    public void setPersonCurrentStatus(EventType personCurrentStatus) {
        this.personCurrentStatus = personCurrentStatus;
    }

    public void setServiceInfo(ServiceInfo serviceInfo) {
        this.serviceInfo = serviceInfo;
    }

    public void setWorkHourReport(ReportView workHourReport) {
        this.workHourReport = workHourReport;
    }

}
