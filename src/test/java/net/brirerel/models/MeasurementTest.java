/*
 * Tests that a finished Measurement is saved as a Session and read back intact. The checks cover
 * start time, duration, pulse, intervals, meridians, an empty note, a missing id and an empty
 * interval list. A date-range query must return only sessions with from <= timeCreated < to,
 * sorted by creation time.
 */
package net.brirerel.models;

import net.brirerel.models.db.Session;
import net.brirerel.utils.Serializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A measurement is saved as a Session (App's database, opened by App.onCreate) and read
 * back by id and by date range.
 */
@RunWith(RobolectricTestRunner.class)
public class MeasurementTest {

    private static final long DAY = 86400000L;
    private static final long T = 1700000000000L;

    /**
     * Runs a full start, add, stop cycle, so each saved row comes from a stopped measurement.
     */
    private static Measurement measure(long start, List<Integer> rr) {
        final Measurement m = new Measurement(60, TypeSession.GENERAL.getCode(), 3);
        m.start(start);
        assertTrue(m.isStart());
        // Intervals go straight into the analyses, with no sensor and no filter in between.
        for (int v : rr)
            m.analyses.addRR(v);
        m.timeCurrent = 61; // the timer's last tick runs past the session length
        // stop is called after timeCurrent is set to 61, yet the saved duration below is 60.
        m.stop();
        assertFalse(m.isStart());
        return m;
    }

    /**
     * Saves a one-interval measurement started at the given time and returns its id.
     */
    private static long save(long start, int rr) {
        return measure(start, Arrays.asList(rr)).save();
    }

    @Test
    public void savedAndReadBackByIdAndByRange() {
        final List<Integer> rr = new ArrayList<>();
        for (int i = 0; i < 60; i++)
            rr.add(new int[]{950, 1000, 1050, 1000}[i % 4]); // a 4-beat swing, about 0.25 Hz
        final Measurement m = measure(T, rr);
        final Session s = Session.load(m.save());
        assertEquals(T, s.timeCreated);
        assertEquals(60, s.duration);
        // Sixty intervals averaging 1000 ms give a pulse of 60000 / 1000 = 60.
        assertEquals(60, s.pulse);
        assertEquals(rr, s.getIntervals());
        assertEquals(m.analyses.getSpectral().getMeridians(), s.getMeridians());
        assertTrue(s.getMeridians().get(7) > 50);
        assertNull(s.note);
        // An id past the saved one loads null rather than throwing.
        assertNull(Session.load(s.getId() + 100));
        // An empty list survives the Serializer round trip as an empty list.
        assertEquals(new ArrayList<Integer>(), Serializer.fromString(Serializer.toString(new ArrayList<Integer>())));

        // from <= timeCreated < to, oldest first, whatever the order of saving.
        final long late = save(T + DAY - 1, 1000);
        save(T + DAY, 700);
        final long early = save(T + 5, 900);
        // T - 1 lies just before the range and T + DAY on its end; both are excluded.
        save(T - 1, 600);
        final List<Long> ids = new ArrayList<>();
        for (Session x : Session.get(T, T + DAY))
            ids.add(x.getId());
        // Creation order is T, T + 5, T + DAY - 1, which puts s first and late last.
        assertEquals(Arrays.asList(s.getId(), early, late), ids);
    }
}
