/*
 * Tests the help screen's collapsible sections. Each title click toggles only its own section:
 * opening the second leaves the first open, and closing the first leaves the second open.
 */
package net.brirerel.fragments;

import android.view.View;

import com.braveto.brirerel.R;

import net.brirerel.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Each Help title opens and closes its own section. */
@RunWith(RobolectricTestRunner.class)
public class HelpFragmentTest {

    @Test
    public void titlesExpandAndCollapseTheirSections() {
        ShadowChoreographer.setPaused(true);
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The menu click comes before the idle, so the help fragment is in place when the views
        // are looked up.
        activity.findViewById(R.id.menu_help).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        final View first = activity.findViewById(R.id.gl1), second = activity.findViewById(R.id.gl2);
        assertEquals(View.GONE, first.getVisibility());

        // No idle is needed after a title click; the visibility change is immediate.
        activity.findViewById(R.id.textView5).performClick();
        assertEquals(View.VISIBLE, first.getVisibility());
        assertEquals(View.GONE, second.getVisibility());
        activity.findViewById(R.id.textView6).performClick();
        assertEquals(View.VISIBLE, second.getVisibility());
        // A second click on the same title collapses it again, while the other section stays as it
        // was.
        activity.findViewById(R.id.textView5).performClick();
        assertEquals(View.GONE, first.getVisibility());
        assertEquals(View.VISIBLE, second.getVisibility());
    }
}
