/*
 * Keeps one Eventlog and one EventReport in public static fields, shared JVM-wide and null until
 * assigned.
 */
package com.pelnenor.ncheckcloud.store;

import com.pelnenor.commonutils.bo.EventReport;
import com.pelnenor.commonutils.bo.Eventlog;

public class TempEventStore {

    public static Eventlog lastEventlog;
    public static EventReport eventReport;
}
