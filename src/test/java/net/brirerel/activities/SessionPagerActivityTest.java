/*
 * Stores a session built from a synthetic RR series, opens SessionPagerActivity on it by id and
 * checks both tabs: the statistical and spectral tables and charts in AnalysisFragment, and the
 * tables, texts and note card in ResultFragment. It also checks that analysis updates sent before
 * the tabs exist are ignored, that removing chart entries keeps x positions apart, and that the
 * note dialog from the options menu saves and clears the note in the database. Both fragments are
 * found by type in the fragment manager once the activity is fully started.
 */
package net.brirerel.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.braveto.brirerel.R;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import net.brirerel.fragments.AnalysisFragment;
import net.brirerel.fragments.ResultFragment;
import net.brirerel.models.db.Session;
import net.brirerel.utils.Date;
import net.brirerel.utils.Time;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A stored session opens with both tabs filled; a note is saved and cleared. */
@RunWith(RobolectricTestRunner.class)
public class SessionPagerActivityTest {
    /**
     * Id of the note item in the activity's options menu; clicking it through the shadow opens the
     * note dialog.
     */
    private static final int MENU_NOTE = 1;

    private static void idle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Each table row is a LinearLayout whose second child shows the value; the checks below treat
     * "-" as an unfilled value.
     */
    private static String value(TableLayout table, int row) {
        return ((TextView) ((LinearLayout) table.getChildAt(row)).getChildAt(1)).getText().toString();
    }

    private static AlertDialog noteDialog(SessionPagerActivity activity) {
        shadowOf(activity).clickMenuItem(MENU_NOTE);
        idle();
        // The latest dialog is the note dialog just opened.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void storedSessionFillsBothTabsAndKeepsItsNote() {
        // RR series with a 0.25 Hz (HF) and a 0.1 Hz (LF) swing
        final List<Integer> rr = new ArrayList<>();
        // t is the running time in seconds, advanced by each interval, so both sines are sampled
        // at beat times; intervals stay within about 850 ± 100 ms, and 300 beats last roughly 255
        // s.
        double t = 0;
        for (int i = 0; i < 300; i++) {
            final int ms = (int) Math.round(850 + 60 * Math.sin(2 * Math.PI * 0.25 * t) + 40 * Math.sin(2 * Math.PI * 0.1 * t));
            rr.add(ms);
            t += ms / 1000.0;
        }
        final Session session = new Session();
        // A fixed time keeps the formatted date below deterministic; a duration of 255 s matches
        // 300 beats of about 850 ms.
        session.timeCreated = 1700000000000L;
        session.duration = 255;
        session.pulse = 71;
        session.setIntervals(rr);
        // The id returned by save goes into the intent, so the activity loads the stored record.
        final long id = session.save();

        // No paused choreographer here: with it Robolectric leaves a traversal barrier that holds
        // back the posted tab updates; this screen has no endless animation.
        final ActivityController<SessionPagerActivity> controller = Robolectric.buildActivity(SessionPagerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SessionPagerActivity.class).putExtra("id", id)).create();
        final SessionPagerActivity activity = controller.get();
        // Before the tabs are laid out no fragment has registered: the analysis updates do nothing.
        activity.view.updateTableStatistical();
        activity.view.updateSpectral();
        idle();
        // Finishing the lifecycle lays out the pager; only then do the fragments register and get
        // filled.
        controller.start().postCreate(null).resume().visible();
        idle();
        AnalysisFragment analysis = null;
        ResultFragment result = null;
        // Each tab is picked out by type; a fragment that was never added stays null, and the
        // reads below then fail.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof AnalysisFragment) analysis = (AnalysisFragment) f;
            if (f instanceof ResultFragment) result = (ResultFragment) f;
        }

        // The first six rows of both tables must hold values.
        for (int i = 0; i < 6; i++) {
            assertNotEquals("-", value(analysis.tableStatistical, i));
            assertNotEquals("-", value(analysis.tableSpectral, i));
        }
        // Row 0 of the statistical table is the heart rate with the per-minute unit string
        // appended.
        assertEquals(activity.analyses.getStatistical().getHr() + activity.getString(R.string.ud_min), value(analysis.tableStatistical, 0));
        // One chart entry per RR interval, 300 here; the spectrogram has one entry per spectrum
        // value and the power chart three.
        assertEquals(rr.size(), analysis.cig.getData().getEntryCount());
        assertEquals(activity.analyses.getSpectral().getSpector().size(), analysis.spectrogram.getData().getEntryCount());
        assertEquals(3, analysis.powerRanges.getData().getEntryCount());
        // Positions are entry indexes: after a middle one goes, the next x stays apart.
        analysis.cig.remove(1);
        // Trace: x runs from 0 to 299; dropping position 1 leaves 0, 2, 3 and so on, 900 is added
        // at x 300, and dropping position 1 again removes x 2, so position 1 holds x 3 and
        // position 298 holds x 300.
        analysis.cig.add(900);
        analysis.cig.remove(1);
        final ILineDataSet cig = analysis.cig.getData().getDataSetByIndex(0);
        assertEquals(rr.size() - 1, cig.getEntryCount());
        assertEquals(3f, cig.getEntryForIndex(1).getX(), 0f);
        assertEquals(rr.size(), cig.getEntryForIndex(rr.size() - 2).getX(), 0f);
        final ILineDataSet spectrum = analysis.spectrogram.getData().getDataSetByIndex(0);
        // After position 2 is removed, the entry that was at position 3 moves to position 2 with
        // its x unchanged.
        final float x3 = spectrum.getEntryForIndex(3).getX();
        final int bins = spectrum.getEntryCount();
        analysis.spectrogram.remove(2);
        assertEquals(bins - 1, spectrum.getEntryCount());
        assertEquals(x3, spectrum.getEntryForIndex(2).getX(), 0f);

        // Twelve percentages, each shown with a percent sign in row i of the table and each as one
        // chart entry.
        final ArrayList<Integer> meridians = activity.analyses.getSpectral().getMeridians();
        for (int i = 0; i < 12; i++) {
            assertEquals(meridians.get(i) + "%", value(result.tableMeridians, i));
        }
        assertEquals(12, result.meridiansChart.getData().getEntryCount());
        // Below 33, below 66, and 66 or more pick the three bar strings; for example 50 picks
        // ksh_bar_66.
        final int bak = activity.analyses.getBAK();
        assertEquals(activity.getString(bak < 33 ? R.string.ksh_bar_33 : bak < 66 ? R.string.ksh_bar_66 : R.string.ksh_bar_66_100),
                result.textBak.getText().toString());
        assertFalse(result.textStress.getText().toString().isEmpty());
        assertFalse(result.textBioEnergy.getText().toString().isEmpty());
        // Date and duration are formatted by the app's own helpers, so the test compares against
        // their output, not literal text.
        assertEquals(Date.formatDateTime(session.timeCreated), result.tvDate.getText().toString());
        assertEquals(Time.formatMinSec(255), result.tvTime.getText().toString());
        // With no note saved, the note card is hidden.
        assertEquals(View.GONE, result.cvNote.getVisibility());

        AlertDialog dialog = noteDialog(activity);
        ((EditText) dialog.findViewById(R.id.edittext)).setText("after a run");
        // In this dialog the negative button saves the typed note, both to the database and to the
        // card on the result tab.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("after a run", Session.load(id).note);
        assertEquals(View.VISIBLE, result.cvNote.getVisibility());
        assertEquals("after a run", result.textNote.getText().toString());

        dialog = noteDialog(activity);
        // Reopening the dialog fills the field with the saved note.
        assertEquals("after a run", ((EditText) dialog.findViewById(R.id.edittext)).getText().toString());
        // The neutral button clears the note: it is stored as an empty string and the card is
        // hidden again.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals("", Session.load(id).note);
        assertEquals(View.GONE, result.cvNote.getVisibility());

        // Home finishes the activity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
