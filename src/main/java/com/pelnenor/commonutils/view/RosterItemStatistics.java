/*
 * Exposes a TaskInstance through a single getter; the constructor takes today's Task and a
 * reference Date.
 */
package com.pelnenor.commonutils.view;

import com.pelnenor.commonutils.bo.Task;

import java.util.Date;

public class RosterItemStatistics {

    private final TaskInstance taskInstance = null;

    public RosterItemStatistics(Task todayTaskInstance, Date referenceTime) {

    }

    public TaskInstance getTaskInstance() {
        return taskInstance;
    }
}
