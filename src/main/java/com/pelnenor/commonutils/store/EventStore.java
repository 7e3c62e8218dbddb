/*
 * Keeps one EventReport, one EventlogView and one SensorData in public static fields that any code
 * can read or replace.
 */
package com.pelnenor.commonutils.store;

import com.pelnenor.commonutils.bo.EventReport;
import com.pelnenor.commonutils.bo.view.EventlogView;
import com.pelnenor.commonutils.util.SensorData;

public class EventStore {

	public static EventReport eventReport;

	public static EventlogView lastEventlogView;

	public static SensorData sensorData;
}
