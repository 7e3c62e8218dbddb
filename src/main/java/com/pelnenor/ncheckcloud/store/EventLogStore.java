/*
 * Holds one shared, mutable list of event log rows that screens fill and read in place.
 */
package com.pelnenor.ncheckcloud.store;

import com.pelnenor.commonutils.bo.view.report.EventlogView;

import java.util.ArrayList;
import java.util.List;

public class EventLogStore {
    public static List<EventlogView> eventLogs = new ArrayList<>();
}
