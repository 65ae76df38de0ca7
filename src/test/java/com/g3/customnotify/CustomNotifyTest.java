/*
 * Robolectric tests for the CustomNotify activity and its two static notification helpers, run
 * against the test application's NotificationManager. Each test reads back what was posted through
 * the manager's shadow, and reads channel settings through the manager's own API. The tap target
 * is checked by tapIntent, which the notification tests share. ShowNotify is expected to add a new
 * notification on each call, while createNotification is expected to replace its own earlier
 * notification on a single high-importance channel.
 */
package com.g3.customnotify;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PermissionInfo;
import android.provider.Settings;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.g3.stick.shadowfight.Manifest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class CustomNotifyTest {
    /**
     * Instance fields, so each test's fresh instance reads the application and manager Robolectric
     * sets up for that test.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Unwraps the Intent saved in the notification's PendingIntent and fails unless it targets
     * CustomNotify, returning it so callers can also inspect its flags.
     */
    private Intent tapIntent(Notification n) {
        Intent intent = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(CustomNotify.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void startsFromLaunchIntentAndBackFinishes() {
        // Building from the package's launch intent checks that CustomNotify is the launcher
        // entry, and setup() drives it through create, start and resume.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(CustomNotify.class, launch).setup().get();
        assertEquals(Stage.RESUMED,
                ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showNotifyStacksNotifications() throws InterruptedException {
        CustomNotify.ShowNotify("t1", "b1", app);
        // Keeps the two calls at least a millisecond apart before the test expects two separate
        // notifications.
        Thread.sleep(1);
        CustomNotify.ShowNotify("t2", "b2", app);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(2, posted.size());
        int icon = app.getApplicationInfo().icon;
        // Ensures the app has a real icon, so the per-notification icon comparison below cannot
        // pass on zero.
        assertNotEquals(0, icon);
        Set<String> titles = new HashSet<>();
        for (Notification n : posted) {
            String title = shadowOf(n).getContentTitle().toString();
            titles.add(title);
            // Pairs each title with its own text: "t1" maps to "b1" and "t2" to "b2".
            assertEquals(title.replace('t', 'b'), shadowOf(n).getContentText());
            assertEquals(icon, n.getSmallIcon().getResId());
            NotificationChannel channel = manager.getNotificationChannel(n.getChannelId());
            assertEquals(NotificationManager.IMPORTANCE_DEFAULT, channel.getImportance());
            assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, channel.getSound());
            // FLAG_AUTO_CANCEL makes the notification dismiss itself when tapped.
            assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
            tapIntent(n);
        }
        assertEquals(new HashSet<>(Arrays.asList("t1", "t2")), titles);
    }

    @Test
    public void createNotificationReplacesOnItsChannel() {
        CustomNotify.createNotification("t1", "b1", app);
        CustomNotify.createNotification("t2", "b2", app);
        // Two calls leave one posted notification, so the second replaced the first and only
        // "t2"/"b2" remain.
        assertEquals(1, shadowOf(manager).size());
        Notification n = shadowOf(manager).getNotification(0);
        assertEquals("t2", shadowOf(n).getContentTitle());
        assertEquals("b2", shadowOf(n).getContentText());
        assertEquals("t2", n.tickerText);
        assertEquals("channel1", n.getChannelId());
        List<NotificationChannel> channels = manager.getNotificationChannels();
        assertEquals(1, channels.size());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channels.get(0).getImportance());
        // The vibration pattern is compared element by element, in milliseconds.
        assertArrayEquals(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400},
                channels.get(0).getVibrationPattern());
        // Masking keeps only these two bits, so any other flags on the tap intent do not fail the
        // check.
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        assertEquals(flags, tapIntent(n).getFlags() & flags);
    }

    @Test
    public void c2dPermissionIsDeclaredWithSignatureProtection() throws Exception {
        // getPermissionInfo throws NameNotFoundException when the permission is not declared, and
        // that exception fails the test through the throws clause.
        PermissionInfo info = app.getPackageManager()
                .getPermissionInfo(Manifest.permission.C2D_MESSAGE, 0);
        assertEquals(PermissionInfo.PROTECTION_SIGNATURE, info.getProtection());
    }

    @Test
    public void helpersPostNothingWhenIconLookupFails() {
        // Delegates every call to app except getPackageName, which names a package that is not
        // installed, so an icon lookup by package name fails. Both helpers must then return
        // without throwing or posting anything.
        Context unknown = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.g3.unknown";
            }
        };
        CustomNotify.ShowNotify("t", "b", unknown);
        CustomNotify.createNotification("t", "b", unknown);
        assertEquals(0, shadowOf(manager).size());
    }
}
