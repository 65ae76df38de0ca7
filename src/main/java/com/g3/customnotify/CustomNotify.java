/*
 * Posts Android notifications from static helpers that take a title, a body and a Context; the
 * activity itself only hands its lifecycle calls to UnityPlayerActivity. Both helpers read the
 * app's own icon and build a notification that reopens the app's launch activity when tapped. On
 * Android O and later, each helper makes sure its channel exists before notifying. ShowNotify
 * gives each notification a time-derived id so they stack, while createNotification always uses id
 * 0 so each call replaces the last, and it shares one cached NotificationManager.
 */
package com.g3.customnotify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.unity3d.player.UnityPlayerActivity;

public class CustomNotify extends UnityPlayerActivity {
    /**
     * Set by createNotification on its first call and reused afterwards; ShowNotify fetches its
     * own manager on every call instead.
     */
    private static NotificationManager notifManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public static void ShowNotify(String msgTitle, String msgBody, Context c){
        // Milliseconds cut to 32 bits serve as both notification id and PendingIntent request
        // code, so calls in different milliseconds post separate notifications with separate tap
        // intents; two calls in the same millisecond share an id and the later replaces the
        // earlier.
        int idNotify = (int) System.currentTimeMillis();
        int icon = 0;
        ApplicationInfo ai;
        // The small icon is the app's own launcher icon; if the package cannot be looked up, the
        // method returns without posting anything.
        try {
            ai = c.getPackageManager().getApplicationInfo(c.getPackageName(),
                    PackageManager.GET_META_DATA);
            icon = ai.icon;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }
        Intent intent = c.getPackageManager().
                getLaunchIntentForPackage(c.getPackageName());
        // FLAG_ONE_SHOT lets this tap intent be sent only once.
        PendingIntent pintent = PendingIntent.getActivity(c, idNotify, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri alarmSound = RingtoneManager.
                getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder myNotify = new NotificationCompat.Builder(c, "channel2")
        .setSmallIcon(icon)
                .setContentTitle(msgTitle)
                .setContentText(msgBody)
                .setAutoCancel(true)
                .setSound(alarmSound)
                .setContentIntent(pintent);

        NotificationManager notificationManager = (NotificationManager)
                c.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O a notification without an existing channel is dropped; creating
            // an existing channel again changes nothing.
            notificationManager.createNotificationChannel(new NotificationChannel
                    ("channel2", "channel2", NotificationManager.IMPORTANCE_DEFAULT));
        }

        notificationManager.notify(idNotify, myNotify.build());
    }

    public static void createNotification(String msgTitle, String msgBody, Context c) {

        int icon = 0;
        ApplicationInfo ai;
        try {
            ai = c.getPackageManager().getApplicationInfo(c.getPackageName(),
                    PackageManager.GET_META_DATA);
            icon = ai.icon;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }
        if (notifManager == null) {
            notifManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channel settings cannot be changed by the app once the channel exists, so it is
            // built only when absent. The vibration pattern alternates off and on durations in
            // milliseconds: wait 100, vibrate 200, wait 300, and so on.
            if (notifManager.getNotificationChannel("channel1") == null) {
                NotificationChannel mChannel = new NotificationChannel
                        ("channel1", "channel1", NotificationManager.IMPORTANCE_HIGH);
                mChannel.enableVibration(true);
                mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                notifManager.createNotificationChannel(mChannel);
            }
            builder = new NotificationCompat.Builder(c, "channel1");

            Intent notificationIntent = c.getPackageManager().getLaunchIntentForPackage(c.getPackageName());
            // CLEAR_TOP with SINGLE_TOP brings an existing instance of the launch activity to the
            // front instead of stacking a new copy on top.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // With request code 0 and no flags, a matching PendingIntent that already exists is
            // returned rather than a new one being created.
            PendingIntent intent = PendingIntent.getActivity(c, 0, notificationIntent, 0);

            builder.
        setContentTitle(msgTitle)
                    .
        setSmallIcon(icon)
                    .
        setContentText(msgBody)
                    .
        setDefaults(Notification.DEFAULT_ALL)
                    .
        setAutoCancel(true)
                    .
        setContentIntent(intent)
                    .
        setTicker(msgTitle)
                    .
        setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
        } else {
     // Below O there are no channels, so the channel id is not used by the system. This branch
     // differs only by the setPriority call, which sets the urgency that the channel importance
     // gives on newer versions.
     builder = new NotificationCompat.Builder(c, "channel1");

            Intent notificationIntent = c.getPackageManager().getLaunchIntentForPackage(c.getPackageName());
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent intent = PendingIntent.getActivity(c, 0, notificationIntent, 0);

            builder.
        setContentTitle(msgTitle)
                    .
        setSmallIcon(icon)
                    .
        setContentText(msgBody)
                    .
        setDefaults(Notification.DEFAULT_ALL)
                    .
        setAutoCancel(true)
                    .
        setContentIntent(intent)
                    .
        setTicker(msgTitle)
                    .
        setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400})
                    .
        setPriority(Notification.PRIORITY_HIGH);
        }
        Notification notification = builder.build();
        // The fixed id 0 makes every call replace the notification previously posted by this
        // method.
        notifManager.notify(0, notification);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
