/*
 * Receives a broadcast, ignores its intent contents, and posts a checkout reminder notification
 * that opens MainActivity when tapped. It builds an immutable PendingIntent for that launch and
 * attaches it to a notification on the "notifyNcheck" channel with the checkout title and text
 * strings. The notification is posted only if the POST_NOTIFICATIONS permission is granted;
 * otherwise the receiver just logs.
 */
package com.pelnenor.ncheckcloud.logic.communication;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.ncheckcloud.R;
import com.pelnenor.ncheckcloud.ui.MainActivity;

public class ReminderBroadCast extends BroadcastReceiver {
    private static final String LOG_TAG = ReminderBroadCast.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent launchIntent = new Intent(context, MainActivity.class);
        // Request code 0 with an identical intent yields the same PendingIntent on every
        // broadcast. FLAG_IMMUTABLE stops other apps from changing the launch intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, launchIntent,
                PendingIntent.FLAG_IMMUTABLE);

        // setAutoCancel removes the notification once it is tapped. Priority 0 is
        // NotificationCompat.PRIORITY_DEFAULT.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "notifyNcheck")
                .setSmallIcon(R.drawable.ic_notiification_48)
                .setContentTitle(context.getResources().getString(R.string.checkout_notification_title))
                .setContentText(context.getResources().getString(R.string.checkout_notification_content))
                .setContentIntent(pendingIntent).setAutoCancel(true).setPriority(0);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

        if (ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS")
                == PackageManager.PERMISSION_GRANTED) {
            // The fixed id 200 means a new reminder replaces an earlier one that is still showing,
            // rather than stacking a second one.
            notificationManager.notify(200, mBuilder.build());
        } else {
            LoggerUtil.log(LOG_TAG, "POST_NOTIFICATIONS permission is not granted.");
        }
    }
}
