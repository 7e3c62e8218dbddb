/*
 * Posts a notification on the given channel recommending a server update, with the description
 * also shown as expandable big text.
 */
package com.pelnenor.commonutils.util;

import android.content.Context;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.pelnenor.commonutils.R;

public class NotificationUtil {

    public static void notififyServerUpdate(Context context, String channelId) {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.notifications_active_24dp)
                .setContentTitle(context.getString(R.string.server_update_recommended))
                .setContentText(context.getString(R.string.server_update_recommended_description))
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(context.getString(R.string.server_update_recommended_description))
                )
                .setPriority(0);

        NotificationManagerCompat notificationMgr = NotificationManagerCompat.from(context);
        // Because the id is always 234, each new call replaces the notification shown by the
        // previous one.
        notificationMgr.notify(234, builder.build());
    }
}
