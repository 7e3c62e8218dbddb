/*
 * Parses a JSON array string into a list of task time periods with one shared Jackson mapper.
 */
package com.pelnenor.commonutils.util;

import com.pelnenor.commonutils.bo.Task;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.fasterxml.jackson.databind.ObjectMapper;

public class TaskUtil {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    static{
        // Set once at class load, so every readValue call parses dates with the same DateUtil
        // format.
        MAPPER.setDateFormat(DateUtil.getYMDHMSSFormat());
    }

    /**
     * Null or unparsable input gives a new empty ArrayList. A successful parse gives a fixed-size
     * Arrays.asList view that callers cannot add to.
     */
    public static List<Task.TimePeriod> getBreakTime(String breaks){
        try {
            if (breaks != null) {
                Task.TimePeriod[] timePeriods = MAPPER.readValue(breaks, Task.TimePeriod[].class);
                return Arrays.asList(timePeriods);
            }
        } catch (IOException e) {
            // Do nothing
        }
        return new ArrayList<>();
    }

}
