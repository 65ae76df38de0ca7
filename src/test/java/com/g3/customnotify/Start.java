/*
 * Runs as a JUnit test but acts as a driver. It launches CustomNotify, calls both helpers with a
 * title and body taken from system properties, then prints each active notification's id, channel,
 * title, text, icon resource name and tap target. It asserts nothing, so it fails only if a call
 * throws.
 */
package com.g3.customnotify;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.service.notification.StatusBarNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Does Unity's part: launches the app, calls both helpers as the game's scripts do and prints
 * what they post.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(CustomNotify.class, launch).setup().get();
        // Values come from JVM system properties such as -Dtitle, with these defaults when a
        // property is unset.
        String title = System.getProperty("title", "Title");
        String body = System.getProperty("body", "Body");
        // Passes the running activity rather than the application as the context.
        CustomNotify.ShowNotify(title, body, activity);
        CustomNotify.createNotification(title, body, activity);
        NotificationManager manager =
                (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Lists only notifications still posted after both calls, so a replaced one does not
        // appear.
        for (StatusBarNotification posted : manager.getActiveNotifications()) {
            Notification n = posted.getNotification();
            // getResourceName renders the icon id as package:type/name and throws if the id is not
            // a known resource.
            System.out.println("id " + posted.getId() + ", channel " + n.getChannelId()
                    + ", title " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + ", text " + n.extras.getCharSequence(Notification.EXTRA_TEXT)
                    + ", small icon " + app.getResources().getResourceName(n.getSmallIcon().getResId())
                    + ", opens " + shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        }
    }
}
