/*
 * Tests the daily notification end to end under Robolectric. The alarm that MainActivity schedules
 * is fired by hand, its broadcast starts MyNewIntentService, and the posted notification must name
 * a video and open VideoPlayActivity. Opening the player reports the video as seen, after which
 * the next run announces another video. With the server stopped, the service shows a Problem toast
 * instead.
 */
package com.brivatro.manipuri;

import static com.brivatro.manipuri.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.brivatro.manipuri.model.Video;
import com.brivatro.manipuri.notification.MyNewIntentService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Robolectric's shadow of this manager lets the tests read back posted notifications.
     */
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);
    @Rule
    public final Backend backend = new Backend();

    /** The daily broadcast that MainActivity schedules, as the alarm would send it. */
    private MyNewIntentService runDailyBroadcast() throws Exception {
        // Takes the next scheduled alarm, expected to be MainActivity's daily one.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // Sending the PendingIntent delivers the broadcast to MyReceiver. Idling the main looper
        // lets the receiver run and start the service, which is then read back.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(MyNewIntentService.class.getName(), service.getComponent().getClassName());
        // Through IntentService's own start, which hands the intent to its worker thread.
        MyNewIntentService started = Robolectric.buildIntentService(MyNewIntentService.class, service).create().get();
        started.onStartCommand(service, 0, 1);
        return started;
    }

    private Notification announced() throws Exception {
        // Cleared first so that each call sees exactly the one notification posted by this run.
        notifications.cancelAll();
        MyNewIntentService service = runDailyBroadcast();
        // The service stops itself only once the notification is up.
        await(() -> shadowOf(service).isStoppedBySelf());
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        return shadowOf(notifications).getAllNotifications().get(0);
    }

    @Test
    public void broadcastPostsNotificationThatOpensThePlayer() throws Exception {
        // MainActivity is started only to schedule the alarm.
        Robolectric.buildActivity(MainActivity.class).setup();
        Notification notification = announced();
        assertEquals("Thabal Chongba dance", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("A Manipuri dance performance", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(VideoPlayActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("fromNotification", false));

        // Not opened yet: announced again. Once opened, the next run announces another video.
        assertEquals("Thabal Chongba dance", announced().extras.getString(Notification.EXTRA_TITLE));
        // Opening the player with the notification's intent makes it report the video as seen to
        // updateNotificationSeen.php.
        Robolectric.buildActivity(VideoPlayActivity.class, open).setup();
        await(() -> backend.count("updateNotificationSeen.php") == 1);
        Notification next = announced();
        assertEquals("Temple dance", next.extras.getString(Notification.EXTRA_TITLE));
        // The new notification's intent carries that second video under the Video key.
        assertEquals("Temple dance", ((Video) shadowOf(next.contentIntent).getSavedIntent().getSerializableExtra("Video")).getTitle());
    }

    @Test
    public void noServerShowsProblem() throws Exception {
        // Stopped after the rule started it but before the activity, so the alarm is scheduled but
        // the service's request fails.
        backend.server.stop();
        Robolectric.buildActivity(MainActivity.class).setup();
        runDailyBroadcast();
        await(() -> "Problem".equals(ShadowToast.getTextOfLatestToast()));
    }
}
