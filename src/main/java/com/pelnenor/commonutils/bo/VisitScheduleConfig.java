/*
 * Lombok generates getters and setters for this timestamped visit schedule config; the defaults
 * make it public, not kiosk-accessible and auto-scheduled, with zero slot time and occupancy.
 */
package com.pelnenor.commonutils.bo;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class VisitScheduleConfig extends BaseTimestampEntity {

    private Long id;

    private String feedbackViewTemplate;
    private boolean publicAccessible = true;
    private boolean kioskAccessible = false;
    private boolean autoSchedule = true;
    private Integer slotTime = 0;
    private Integer slotOccupancy = 0;
}
