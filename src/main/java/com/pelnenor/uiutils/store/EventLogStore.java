/*
 * Process-wide mutable list of event log views, replaced wholesale after a successful first-page
 * load.
 */
package com.pelnenor.uiutils.store;

import com.pelnenor.commonutils.bo.view.report.EventlogView;

import java.util.ArrayList;
import java.util.List;

public class EventLogStore {
    public static List<EventlogView> eventLogs = new ArrayList<>();
}
