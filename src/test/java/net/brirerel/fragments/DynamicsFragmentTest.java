/*
 * Tests the dynamics screen against sessions saved straight to the database before MainActivity
 * starts. Sessions sit now, 3 days ago and 20 days ago. The first range must hold the two recent
 * ones, one step back only the old one, and a second step back none. The date pickers then widen
 * the range to all three. Each card's average, min and max text is checked after the background
 * load ends.
 */
package net.brirerel.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braveto.brirerel.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import net.brirerel.activities.MainActivity;
import net.brirerel.models.db.Session;
import net.brirerel.views.DynamicsView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Dynamics shows the sessions of its range, one card per metric; previous range, date pickers. */
@RunWith(RobolectricTestRunner.class)
public class DynamicsFragmentTest {

    /**
     * Saves one session in which all 12 meridian values are equal, so every meridian card of a
     * range shows predictable numbers.
     */
    private static void store(long time, int duration, int pulse, int meridian) {
        final Session session = new Session();
        session.timeCreated = time;
        session.duration = duration;
        session.pulse = pulse;
        session.setMeridians(Collections.nCopies(12, meridian));
        session.save();
    }

    /** Waits for the range's sessions, loaded off the main thread. */
    private static DynamicsView loaded(MainActivity activity) throws InterruptedException {
        // Lets the fragment switch and the load start before the progress view is polled.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        final DynamicsView view = (DynamicsView) activity.getSupportFragmentManager().findFragmentById(R.id.content).getView();
        // Gives up after 100 rounds, about 2 s of real sleep plus 10 s of looper time. A load that
        // never ends therefore fails on the card checks below rather than hanging the test.
        for (int i = 0; i < 100 && view.progress.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return view;
    }

    /** Average, min and max of card n. */
    private static void assertCard(DynamicsView view, int card, String average, String min, String max) {
        final LinearLayout values = (LinearLayout) view.content.getChildAt(card).findViewById(R.id.llValues);
        assertEquals(average, ((TextView) values.getChildAt(0)).getText().toString());
        assertEquals(min, ((TextView) values.getChildAt(1)).getText().toString());
        assertEquals(max, ((TextView) values.getChildAt(2)).getText().toString());
    }

    @Test
    public void showsTheSessionsOfItsRangeAndMovesToThePreviousOne() throws Exception {
        // One timestamp serves all three sessions, so their offsets of 0, 3 and 20 days are exact
        // relative to the test's own clock.
        final long now = System.currentTimeMillis(), day = TimeUnit.DAYS.toMillis(1);
        store(now, 300, 70, 10);
        store(now - 3 * day, 600, 80, 20);
        store(now - 20 * day, 150, 90, 30);
        ShadowChoreographer.setPaused(true);
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.menu_dynamics).performClick();

        DynamicsView view = loaded(activity);
        // The 14 cards are duration (card 0), pulse (card 1) and one per meridian (cards 2 to 13).
        assertEquals(14, view.content.getChildCount());
        assertEquals(View.VISIBLE, view.content.getVisibility());
        assertEquals(View.INVISIBLE, view.noData.getVisibility());
        // Only the sessions from now and 3 days ago fall in the first range: durations 300 and 600
        // give an average of 450, and pulses 70 and 80 give 75.
        assertCard(view, 0, "450", "300", "600");
        assertCard(view, 1, "75", "70", "80");
        // Card 13 is the last meridian; values 10 and 20 average to 15.
        assertCard(view, 13, "15", "10", "20");

        // One step back holds only the 20-day-old session, so each card has a single value and its
        // average, min and max match.
        view.previousTimeInterval.performClick();
        view = loaded(activity);
        assertCard(view, 0, "150", "150", "150");
        assertCard(view, 2, "30", "30", "30");

        // A second step back holds no session, so noData replaces the cards.
        view.previousTimeInterval.performClick();
        view = loaded(activity);
        assertEquals(View.VISIBLE, view.noData.getVisibility());
        assertEquals(View.INVISIBLE, view.content.getVisibility());
        // An empty range still keeps the cards, with zeros in them.
        assertCard(view, 1, "0", "0", "0");

        // The date pickers set both ends: from the oldest session's day to tomorrow shows all three.
        pick(activity, view.btnRangeFrom, now - 20 * day);
        pick(activity, view.btnRangeTo, now + day);
        view = loaded(activity);
        assertCard(view, 0, "350", "150", "600");
    }

    /**
     * Opens the picker behind a range button and confirms the calendar day of the given time.
     */
    private static void pick(MainActivity activity, View button, long time) {
        final Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        button.performClick();
        // Gives the picker dialog's fragment transaction time to commit, so the tag lookup below
        // finds it.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        // The picker sits in the platform fragment manager, not the support one the screen uses,
        // and is found by the library's tag.
        final DatePickerDialog picker = (DatePickerDialog) activity.getFragmentManager().findFragmentByTag("Datepickerdialog");
        // The month comes from Calendar.MONTH and is passed on unchanged.
        picker.onDayOfMonthSelected(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
    }
}
