/*
 * Tests a session run from SessionFragment with source 3. startAndFeed sets the source and length,
 * fakes the connected state, presses the heart button and waits out the countdown. It then pushes
 * twelve accepted RR intervals and one rejected one into the callback of the fragment's sensor.
 * Each test ends the session in its own way: by the timer, by a second tap, or by pausing the
 * activity. sessionPagerStarted and assertStored read the id from the SessionPagerActivity intent
 * and check the saved row.
 */
package net.brirerel.fragments;

import android.content.Intent;

import com.braveto.brirerel.R;

import net.brirerel.App;
import net.brirerel.activities.MainActivity;
import net.brirerel.activities.SessionPagerActivity;
import net.brirerel.models.db.Session;
import net.brirerel.sensors.BaseSensor;
import net.brirerel.sensors.SensorCallback;
import net.brirerel.storages.SettingsStorage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPowerManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * With the Helo connected, ButtonStart's countdown starts a session with the stored source;
 * RR intervals fed to the callback the fragment hands its sensor are filtered, and when the
 * session's time is up, or the heart is tapped before that, it is stored and SessionPagerActivity
 * opens with its id. Leaving the screen mid-session lets the screen dim again.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionFragmentTest {

    /**
     * Read when this test instance is built, before any test changes them, so restore can put them
     * back.
     */
    private final SettingsStorage settings = SettingsStorage.getInstance(RuntimeEnvironment.getApplication());
    private final int timeSession = settings.getTimeSession();
    private final int dataSource = settings.getDataSource();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private SessionFragment fragment;

    /**
     * Runs after every test, because startAndFeed overwrites the session length and the source in
     * the shared settings.
     */
    @After
    public void restore() {
        settings.setTimeSession(timeSession);
        settings.setDataSource(dataSource);
    }

    @Test
    public void fedIntervalsEndInAStoredSession() throws Exception {
        final List<Integer> accepted = startAndFeed(2);
        // Polls for up to 8 s of real time until the counter passes the 2 s session length.
        for (int i = 0; i < 80 && fragment.measurement.timeCurrent <= 2; i++) { // the session timer runs on its own thread
            Thread.sleep(100);
        }
        // Extra real time for the timer thread to post the stop after its last tick.
        Thread.sleep(300);
        assertNull(sessionPagerStarted()); // it hands stopSession to the main thread
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        // Running the posted stop saves the session and starts the pager activity.
        final Session session = assertStored(sessionPagerStarted(), accepted);
        assertEquals(2, session.duration);
        assertEquals(fragment.measurement.analyses.getSpectral().getMeridians(), session.getMeridians());
    }

    @Test
    public void tapOnTheHeartEndsTheSessionEarly() {
        final List<Integer> accepted = startAndFeed(150);
        // The same button that started the session stops it; with a 150 s length, only the tap can
        // have ended it this soon.
        fragment.getView().findViewById(R.id.button).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(assertStored(sessionPagerStarted(), accepted).duration < 150);
    }

    /**
     * A running session holds the latest wake lock, and pausing the activity must release it.
     */
    @Test
    public void leavingARunningSessionReleasesTheWakeLock() {
        startAndFeed(150);
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        controller.pause();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    /** Starts a session of the given seconds from the heart button and feeds it RR intervals. */
    private List<Integer> startAndFeed(int seconds) {
        // Settings are stored before the activity is built, so the fragment reads them when it
        // starts.
        ShadowChoreographer.setPaused(true);
        // Source 3 is the one assertStored expects in the saved session.
        settings.setDataSource(3);
        settings.setTimeSession(seconds);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        fragment = (SessionFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
        // Set only after the fragment exists and before the tap, which makes the button start the
        // countdown instead of a connection step.
        App.getInstance().bleState = App.BleState.HELO_CONNECTED;
        fragment.getView().findViewById(R.id.button).performClick();
        // 4100 ms covers the 3 s countdown with margin, all on the looper clock, with no real
        // waiting.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(4100)); // the 3 s countdown
        assertTrue(fragment.measurement.isStart());

        // Feeds the callback the fragment gave its sensor, which tests the filtering and storing
        // without a real device.
        final SensorCallback callback = ((BaseSensor) fragment.sensor).callback;
        final List<Integer> accepted = new ArrayList<>();
        // Twelve intervals alternating 800 and 860 ms average 830 ms, which assertStored turns
        // into a pulse of round(60000 / 830) = 72.
        for (int i = 0; i < 12; i++) {
            final int rr = i % 2 == 0 ? 800 : 860;
            callback.onSensorUpdate((short) rr);
            accepted.add(rr);
        }
        // The 2500 ms value is fed but not added to accepted, so the saved intervals must leave it
        // out.
        callback.onSensorUpdate((short) 2500); // beyond the filter's limits
        return accepted;
    }

    /**
     * Returns the last SessionPagerActivity intent started, or null if none.
     */
    private Intent sessionPagerStarted() {
        Intent started = null;
        // Drains every started intent, including ones unrelated to the pager, so the queue is
        // empty for the next call.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) // and permissions
            if (next.getComponent() != null && next.getComponent().getClassName().equals(SessionPagerActivity.class.getName()))
                started = next;
        return started;
    }

    private Session assertStored(Intent started, List<Integer> accepted) {
        assertNotNull(started);
        // If the id extra is missing, -1 is passed to load, and the assertions below then fail on
        // the loaded session.
        final Session session = Session.load(started.getLongExtra("id", -1));
        assertEquals(accepted, session.getIntervals());
        // The pulse comes from the 830 ms average of the accepted intervals only.
        assertEquals(Math.round(60000 / 830.0), session.pulse);
        assertEquals(3, session.dataSource);
        return session;
    }
}
