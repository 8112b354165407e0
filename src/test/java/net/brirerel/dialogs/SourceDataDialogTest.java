/*
 * Tests the data-source dialog in a running MainActivity. It stores source 1 and opens the dialog,
 * which must check the sensor button and report nothing yet. One click on the camera button must
 * then store 0, report it once through the Callback and close the dialog.
 */
package net.brirerel.dialogs;

import android.support.v7.app.AlertDialog;
import android.widget.RadioGroup;

import com.braveto.brirerel.R;

import net.brirerel.activities.MainActivity;
import net.brirerel.storages.SettingsStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** SourceDataDialog shows the stored source, then stores and reports the one picked. */
@RunWith(RobolectricTestRunner.class)
public class SourceDataDialogTest {

    @Test
    public void pickIsStoredAndReported() {
        // With the choreographer paused, frames run only when idleFor advances the main looper's
        // clock, so each idleFor call decides how far the UI gets.
        ShadowChoreographer.setPaused(true);
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The stored value is set before the dialog is built, so the checked button must come from
        // storage and not from a default.
        SettingsStorage.getInstance(activity).setDataSource(1);
        final List<Integer> reported = new ArrayList<>();
        new SourceDataDialog(activity, new SourceDataDialog.Callback() {
            @Override
            public void onChange(int dataSource) {
                reported.add(dataSource);
            }
        }).show();
        // getLatestDialog finds the dialog that show() just opened, without needing a field on
        // SourceDataDialog.
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(R.id.rbSensor, ((RadioGroup) dialog.findViewById(R.id.radioGroup)).getCheckedRadioButtonId());
        // Showing the dialog and checking the stored button must not fire onChange.
        assertEquals(0, reported.size());

        // No idle follows the click, so the store, the report and the dismiss all happen
        // synchronously inside the click handler.
        dialog.findViewById(R.id.rbCamera).performClick();
        assertEquals(0, SettingsStorage.getInstance(activity).getDataSource());
        assertEquals(Collections.singletonList(0), reported);
        // Picking a source closes the dialog; there is no confirm button.
        assertFalse(dialog.isShowing());
    }
}
