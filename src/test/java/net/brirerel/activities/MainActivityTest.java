/*
 * Walks MainActivity's drawer through each menu entry, checking which fragment fills the content
 * area, then checks the order of back presses. Each round opens the drawer with the home item,
 * clicks one entry and expects the matching fragment and a closed drawer; entries and screens are
 * parallel arrays, so entry i pairs with screen i. Once back has closed the drawer, two more
 * presses are needed before the activity finishes.
 */
package net.brirerel.activities;

import android.support.v4.app.Fragment;

import com.braveto.brirerel.R;

import net.brirerel.fragments.DynamicsFragment;
import net.brirerel.fragments.HelpFragment;
import net.brirerel.fragments.SessionFragment;
import net.brirerel.fragments.SettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer menu switches the screens; back closes the drawer, then twice leaves. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * One second of looper time lets the drawer animation and fragment transactions settle.
     */
    private static void idle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void drawerMenuSwitchesScreensAndDoubleBackLeaves() {
        // Paused before the activity is built, so frames advance only when idle runs.
        ShadowChoreographer.setPaused(true);
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertEquals(SessionFragment.class, content(activity).getClass());

        // The last entry returns to SessionFragment, so the loop also checks that the starting
        // screen can be picked again.
        final int[] entries = {R.id.menu_dynamics, R.id.menu_settings, R.id.menu_help, R.id.menu_session};
        final Class<?>[] screens = {DynamicsFragment.class, SettingsFragment.class, HelpFragment.class, SessionFragment.class};
        for (int i = 0; i < entries.length; i++) {
            activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
            idle();
            assertTrue(activity.mDrawer.isMenuVisible());
            activity.findViewById(entries[i]).performClick();
            idle();
            assertEquals(screens[i], content(activity).getClass());
            assertFalse(activity.mDrawer.isMenuVisible());
        }

        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        idle();
        // With the drawer open, this first back only closes it.
        activity.onBackPressed();
        idle();
        assertFalse(activity.mDrawer.isMenuVisible());
        assertFalse(activity.isFinishing());
        // With the drawer closed, the first press does not finish the activity and the second
        // does.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * The fragment in R.id.content is the screen currently shown.
     */
    private static Fragment content(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }
}
