/*
 * Schedules and cancels one alarm that sends a ReminderBroadCast broadcast shortly before the end
 * of a shift that began with a check-in. checkAndUpdate saves the newest event log in
 * DeviceSettings. reScheduleNotification then reads it back, cancels any pending alarm and, for a
 * CHECKIN event, calls sendNotification to set a new one. Cancelling and scheduling build the same
 * PendingIntent (request code 0, same target class, no extras), so the alarm manager treats them
 * as one alarm: a new schedule replaces the old one and cancel removes it. Nothing happens unless
 * DeviceSettings reports personal registration.
 */
package com.pelnenor.ncheckcloud.util;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.pelnenor.commonutils.bo.EventType;
import com.pelnenor.commonutils.bo.view.EventlogView;
import com.pelnenor.commonutils.util.DateUtil;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.ncheckcloud.logic.communication.ReminderBroadCast;

import java.util.Date;

public class NotificationUtil {
    private static final String LOG_TAG = NotificationUtil.class.getSimpleName();
    /**
     * Two minutes. It moves the alarm earlier than the shift end and also widens the "not yet
     * passed" check in sendNotification.
     */
    private static final int NOTIFICATION_POPUP_DELAY_SECONDS = 2 * 60;

    public static void cancelNotifications(Context context) {
        if(!DeviceSettings.isPersonalRegistration())return;
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(context, ReminderBroadCast.class);
        // This PendingIntent must match the one built in sendNotification, or cancel would not
        // find the scheduled alarm. The mutability flag is required on newer Android versions.
        PendingIntent pending = PendingIntent.getBroadcast(context, 0,
                intent, PendingIntent.FLAG_IMMUTABLE);
        alarmManager.cancel(pending);
        LoggerUtil.log(LOG_TAG, "Checkout notification cancelled");
    }

    public static void checkAndUpdate(Context context, EventlogView eventlog, boolean needsNotification){
        if(!DeviceSettings.isPersonalRegistration())return;
        var prevEvent = DeviceSettings.getLastEventlog();
        // reScheduleNotification reads the event log back from DeviceSettings, so it must be
        // stored before that call.
        DeviceSettings.setLastEventlog(eventlog);
        reScheduleNotification(context, needsNotification);
    }

    public static void reScheduleNotification(Context context, boolean needsNotification) {
        var eventlog = DeviceSettings.getLastEventlog();
        // Cancelling first ensures that no earlier alarm survives when the latest event is null or
        // is not a check-in, such as a checkout.
        NotificationUtil.cancelNotifications(context);
        if(eventlog!=null)
            if(eventlog.getEventType() == EventType.CHECKIN) {
                NotificationUtil.sendNotification(eventlog, context, needsNotification);
            }
    }

    public static void sendNotification(EventlogView eventlog, Context context, boolean needsNotification) {
        if(!DeviceSettings.isPersonalRegistration())return;
        if(!needsNotification)return;
        try {

            // Alarm time is shift start + span − 120 s. For example, a shift starting at 08:00
            // with a span of 28800 s gives 15:58:00. Despite its name, checkoutTime is the alarm
            // time, not the shift end.
            Date checkoutTime = DateUtil.addTime(eventlog.getShiftStart(), (eventlog.getShiftSpanSeconds() - NOTIFICATION_POPUP_DELAY_SECONDS));
            // Shifting "now" back by 120 s means an alarm is still set until two minutes after its
            // time. With an alarm at 15:58:00, a call at 15:59 compares 15:57 < 15:58 and
            // schedules; a past trigger time fires at once. A call at 16:01 compares 15:59 and
            // logs "passed" instead.
            Date currentTime = new Date(System.currentTimeMillis() - (NOTIFICATION_POPUP_DELAY_SECONDS*1000));
            String checkoutTimeStr = DateUtil.getYMDHMSSFormat().format(checkoutTime);

            if(currentTime.compareTo(checkoutTime) < 0) {
                Intent intent = new Intent(context, ReminderBroadCast.class);
                int flag = PendingIntent.FLAG_IMMUTABLE;
                PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent, flag);

                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // Exact alarms are used only when notification permission is granted and either
                // the device is older than Android 12 or exact alarms are allowed. Otherwise the
                // inexact set() is used, which the system may defer.
                if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)) {
                    //Notification permission already granted
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        // From Android 12, calling setExact without this permission throws a
                        // SecurityException, so the check must come first.
                        if (alarmManager.canScheduleExactAlarms()) {
                            alarmManager.setExact(AlarmManager.RTC_WAKEUP, checkoutTime.getTime(), pending);
                            LoggerUtil.log(LOG_TAG, "Checkout notification setExact to " + checkoutTimeStr);
                        } else {
                            alarmManager.set(AlarmManager.RTC_WAKEUP, checkoutTime.getTime(), pending);
                            LoggerUtil.log(LOG_TAG, "Checkout notification set to " + checkoutTimeStr);
                        }
                    } else {
                        alarmManager.setExact(AlarmManager.RTC_WAKEUP, checkoutTime.getTime(), pending);
                        LoggerUtil.log(LOG_TAG, "Checkout notification setExact to " + checkoutTimeStr);
                    }
                } else {
                    alarmManager.set(AlarmManager.RTC_WAKEUP, checkoutTime.getTime(), pending);
                    LoggerUtil.log(LOG_TAG, "Checkout notification set to " + checkoutTimeStr);
                }
            } else {
                LoggerUtil.log(LOG_TAG, "Checkout time passed");
            }
        } catch (Exception ex) {
            // Any exception while computing the time or scheduling is logged and swallowed,
            // leaving no alarm. When called from reScheduleNotification, the previous alarm has
            // already been cancelled.
            LoggerUtil.log(LOG_TAG, "ProcessEvent.sendNotification Ex:", ex);
        }
    }
}
