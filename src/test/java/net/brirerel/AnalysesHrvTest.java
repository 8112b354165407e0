package net.brirerel;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The analysis of a session's intervals and the filter that feeds it. Expected values are
 * worked out here from the formulas, not taken from the code.
 */
public class AnalysesHrvTest {

    private static AnalysesHrv of(int... rr) {
        final AnalysesHrv a = new AnalysesHrv();
        for (int v : rr)
            a.addRR(v);
        return a;
    }

    /** RR = 1000 + 50 sin(2 pi f t) at each beat's time t: 300 beats, about 5 minutes. */
    private static AnalysesHrv sine(double f) {
        final AnalysesHrv a = new AnalysesHrv();
        double t = 0;
        for (int i = 0; i < 300; i++) {
            final int rr = (int) Math.round(1000 + 50 * Math.sin(2 * Math.PI * f * t / 1000));
            a.addRR(rr);
            t += rr;
        }
        return a;
    }

    @Test
    public void statisticsAndStressIndexOfAKnownSeries() {
        // Successive differences 50, -50, 100, -100: only the two of 100 are over 50 ms.
        final AnalysesHrv a = of(1000, 1050, 1000, 1100, 1000);
        final AnalysesHrv.Statistical s = a.getStatistical();
        final double mean = 5150 / 5.0;
        final double sdnn = Math.sqrt((900 + 400 + 900 + 4900 + 900) / 4.0);
        assertEquals(Math.round(60000 / mean), a.getPulse());
        assertEquals(Math.round(60000 / mean), s.getHr());
        assertEquals(1030, s.getAverageInterval());
        assertEquals(sdnn, s.getSdnn(), 1e-6);
        assertEquals(100 * sdnn / mean, s.getCv(), 1e-6);
        assertEquals(Math.sqrt((2500 + 2500 + 10000 + 10000) / 4.0), s.getRmssd(), 1e-6);
        assertEquals(50.0, s.getPnn50(), 1e-9);
        // 50 ms bins: 1000-1049 holds 3 of 5 (AMo 60 %, Mo its centre 1.025 s), range 0.1 s.
        assertEquals(Math.round(60 / (2 * 1.025 * 0.1)), a.getIN());
        // FilterIntervals' limits: mean -/+ 30 % from the fifth interval on.
        assertEquals(Math.round(mean * 0.7), a.getLimitDown());
        assertEquals(Math.round(mean * 1.3), a.getLimitUp());
    }

    @Test
    public void sineModulationPutsItsPowerInItsBand() {
        final double[] freqs = {0.02, 0.1, 0.25};
        for (int band = 0; band < 3; band++) {
            final AnalysesHrv a = sine(freqs[band]);
            final AnalysesHrv.Spectral sp = a.getSpectral();
            final List<Double> spector = sp.getSpector();
            final double df = sp.getDeltaFreq();
            assertEquals(0.5, (spector.size() - 1) * df, df);
            final int peak = spector.indexOf(Collections.max(spector));
            assertEquals(freqs[band], peak * df, 2 * df);
            // A sine of amplitude 50 ms has the power 50² / 2 ms², damped by sinc²(f RR) in
            // amplitude where the ~1 s beats are joined by straight lines.
            final double x = Math.PI * freqs[band], tp = 1250 * Math.pow(Math.sin(x) / x, 4);
            assertEquals(tp, sp.getTP(), tp * 0.03);
            assertEquals(sp.getVLF() + sp.getLF() + sp.getHF(), sp.getTP(), 1e-6);
            final double[] bands = {sp.getVLF(), sp.getLF(), sp.getHF()};
            assertTrue("band " + band, sp.calcProc(bands[band]) > 90);
            assertEquals((int) sp.getTP(), a.getBE());
            assertEquals(Math.round(100 * sp.getHF() / (sp.getLF() + sp.getHF())), a.getBAK());
            assertEquals((sp.getVLF() + sp.getLF()) / sp.getHF(), sp.getIC(), 1e-9);
            assertEquals(sp.getLF() / sp.getHF(), sp.getLFHF(), 1e-9);
            // Twelve equal bands over 0.003-0.4 Hz; the sine's band holds most of TP.
            final List<Integer> meridians = sp.getMeridians();
            assertEquals(12, meridians.size());
            final int m = (int) ((freqs[band] - 0.003) / ((0.4 - 0.003) / 12));
            assertTrue(meridians.toString(), meridians.get(m) > 80);
        }
        assertTrue(sine(0.25).getBAK() > 90);
        assertTrue(sine(0.1).getBAK() < 10);
    }

    @Test
    public void shortOrFlatSeriesGiveZeros() {
        for (AnalysesHrv a : Arrays.asList(of(), of(800), of(800, 900, 850), of(1000, 1000, 1000, 1000, 1000,
                1000, 1000, 1000, 1000, 1000, 1000, 1000))) {
            final AnalysesHrv.Spectral sp = a.getSpectral();
            assertEquals(0, sp.getTP(), 0);
            assertEquals(0, sp.calcProc(5), 0);
            assertEquals(Collections.nCopies(12, 0), sp.getMeridians());
            assertEquals(0, a.getBE());
            assertEquals(0, a.getBAK());
            if (a.getIntervalsCount() < 2) {
                assertEquals(0, a.getIN());
                assertEquals(0, a.getStatistical().getSdnn(), 0);
                assertEquals(0, a.getStatistical().getRmssd(), 0);
                assertEquals(a.getIntervalsCount() == 0 ? 0 : 75, a.getPulse());
            }
        }
        assertEquals(0, of(1000, 1000, 1000).getStatistical().getSdnn(), 0);
    }

    @Test
    public void filterJoinedToAnalysesAsSessionFragmentJoinsThem() {
        final AnalysesHrv a = new AnalysesHrv();
        final FilterIntervals filter = new FilterIntervals(new FilterIntervals.Callback() {
            @Override
            public void onAdded(int value) {
                a.addRR(value);
            }

            @Override
            public void onRemoved(int index) {
                a.removeRR(index);
            }
        });
        final int[] feed = {
                2000, 2000, 2000, 2000, // four out of range before any interval: onRemoved(-1)
                1000, 1000, 1000, 1000, 1000, 1000, // limits become 700-1300
                1400, // over the upper limit: dropped
                400, 600, // a split beat joined into one interval
        };
        for (int rr : feed)
            filter.processInterval(rr, a.getIntervalsCount(), a.getLimitDown(), a.getLimitUp());
        assertEquals(Collections.nCopies(7, 1000), a.getIntervalsArray());
        assertEquals(700, a.getLimitDown());
        assertEquals(1300, a.getLimitUp());

        // Removal refreshes the results; an index out of range removes nothing.
        final AnalysesHrv b = of(800, 900, 1000);
        assertEquals(Math.round(60000 / 900.0), b.getStatistical().getHr());
        b.removeRR(-1);
        b.removeRR(3);
        b.removeRR(2);
        assertEquals(Arrays.asList(800, 900), b.getIntervalsArray());
        assertEquals(Math.round(60000 / 850.0), b.getStatistical().getHr());

        // Limits: 300 and 1800 below five intervals, then clamped to 300-1800.
        assertEquals(300, b.getLimitDown());
        assertEquals(1800, b.getLimitUp());
        assertEquals(1800, of(1500, 1500, 1500, 1500, 1500).getLimitUp());
        assertEquals(300, of(400, 400, 400, 400, 400).getLimitDown());
    }
}
