/*
 * Static slots that let one screen leave the last event-log view and report for another screen to
 * read.
 */
package com.pelnenor.commonutils.store;

import com.pelnenor.commonutils.bo.EventReport;
import com.pelnenor.commonutils.bo.view.EventlogView;

public class TempEventStore {
    public static EventlogView lastEventlogView;
    public static EventReport eventReport;
}
