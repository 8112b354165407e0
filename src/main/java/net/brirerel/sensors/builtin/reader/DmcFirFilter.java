package net.brirerel.sensors.builtin.reader;

import java.util.Arrays;

/**
 * FIR filters for PPG signals.
 */
public class DmcFirFilter {

    /**
     * A new band-pass filter for a PPG signal sampled at 100 Hz; each reader needs its own, since
     * the filter keeps the recent samples.
     */
    public static PPGFilterFor100Hz getPPGFilter() {
        return new PPGFilterFor100Hz();
    }

    /**
     * Linear-phase band-pass of 251 taps (Hamming window) passing the pulse band 0.5-3 Hz (30-180
     * bpm) of a 100 Hz signal: it removes the DC level and slow drift of the raw PPG, and the
     * noise and sharp harmonics that would break up the beat wave PpgReader looks for. The taps are the difference of two windowed-sinc low-passes, each
     * scaled to unit gain at DC, so a constant input gives exactly zero.
     */
    public static class PPGFilterFor100Hz {
        private static final float SAMPLE_RATE = 100f;
        private static final float LOW_CUT = 0.5f;
        private static final float HIGH_CUT = 3f;
        private static final int TAPS = 251;
        private static final double[] COEFFICIENTS = bandPass();

        private final double[] history = new double[TAPS];
        private int position = 0;
        private boolean primed = false;

        private static double[] lowPass(double cutoff) {
            final double[] h = new double[TAPS];
            final int middle = (TAPS - 1) / 2;
            final double w = 2 * cutoff / SAMPLE_RATE;
            double sum = 0;
            for (int n = 0; n < TAPS; n++) {
                int k = n - middle;
                double sinc = k == 0 ? w : Math.sin(Math.PI * w * k) / (Math.PI * k);
                h[n] = sinc * (0.54 - 0.46 * Math.cos(2 * Math.PI * n / (TAPS - 1)));
                sum += h[n];
            }
            for (int n = 0; n < TAPS; n++) {
                h[n] /= sum;
            }
            return h;
        }

        private static double[] bandPass() {
            final double[] high = lowPass(HIGH_CUT);
            final double[] low = lowPass(LOW_CUT);
            final double[] h = new double[TAPS];
            for (int n = 0; n < TAPS; n++) {
                h[n] = high[n] - low[n];
            }
            return h;
        }

        /**
         * Takes the next sample and returns the filtered value. The history starts filled with
         * the first sample, so the signal's DC level causes no start-up swing.
         */
        public float filtering(float sample) {
            if (!primed) {
                Arrays.fill(history, sample);
                primed = true;
            }
            history[position] = sample;
            double out = 0;
            int index = position;
            for (int n = 0; n < TAPS; n++) {
                out += COEFFICIENTS[n] * history[index];
                index = index == 0 ? TAPS - 1 : index - 1;
            }
            position = position == TAPS - 1 ? 0 : position + 1;
            return (float) out;
        }
    }
}
