/*
 * Posts and clears status-bar notifications whose tap opens a given activity, with the caller's
 * parameters attached as intent extras. The notification id is the code of the ENotificationType,
 * so posting the same type again replaces the earlier notification of that type.
 * cancelNotification removes a notification by that same id, and cancelAllNotifications does so
 * for each value of the enum.
 */
package it.jalmenia.tessa.scm.notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.app.NotificationCompat;

import it.jalmenia.tessa.scm.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class NotificationUtils {
    public static String PARAM_NOTIFICATION = "notification";
    public static String PARAM_FROM_NOTIFY = "from_notify";

    /**
     * Show drawable notification
     */
    public static void showNotification(Context ctx, ENotificationType TYPE, String title, String content, Class<?> intentActivity, Map<String, Object> params){
        Intent intent = new Intent(ctx, intentActivity);
        if (params == null)
            params = new HashMap<>();

        // The flag goes into the caller's own map, not a copy, and overwrites any from_notify
        // entry already there.
        params.put(PARAM_FROM_NOTIFY, "true");
        for (Map.Entry<String, Object> param : params.entrySet())
        {
            Object paramValue = param.getValue();
            // Parcelable is tested first, so a value that is both goes in as Parcelable; null
            // values and values of neither kind are dropped without notice.
            if (paramValue instanceof Parcelable)
            {
                intent.putExtra(param.getKey(), (Parcelable)paramValue);
            }
            else if (paramValue instanceof Serializable)
            {
                intent.putExtra(param.getKey(), (Serializable)paramValue);
            }
        }

        // Android reuses a PendingIntent whose request code and intent match apart from extras, so
        // a request code taken from the clock keeps each notification's own extras; the cast keeps
        // only the low 32 bits of the millisecond count.
        PendingIntent pendingIntent = PendingIntent.getActivity(ctx,(int)System.currentTimeMillis(),intent,0);

        Uri notificationRingtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        int hexColor = ctx.getResources().getColor(R.color.accent);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(ctx)
                .setSmallIcon(R.drawable.ic_notification_small)
                .setSound(notificationRingtoneUri)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .setLights(hexColor, 800, 800)
                .setAutoCancel(true);

        int notificationId = TYPE.getCode();
        NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(notificationId, mBuilder.build());
    }

    public static void cancelNotification(Context ctx, ENotificationType TYPE){
        NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(TYPE.getCode());
    }

    public static void cancelAllNotifications(Context ctx)
    {
        for (ENotificationType itemType: ENotificationType.values())
        {
            cancelNotification(ctx, itemType);
        }
    }
}
