package net.brirerel;

import java.util.ArrayList;
import java.util.List;

/**
 * Heart-rate variability of a session's RR intervals (ms): pulse, the limits FilterIntervals
 * accepts, Baevsky's stress index, the statistical (time-domain) and the spectral
 * (frequency-domain) measures. Intervals come from the sensor thread while the timer thread reads,
 * so access is synchronized; the results are computed once per change of the intervals.
 */
public class AnalysesHrv {

    private static final int LIMIT_MIN = 300;
    private static final int LIMIT_MAX = 1800;
    // Below this count the limits stay at 300 and 1800 ms.
    private static final int LIMIT_COUNT = 5;
    private static final double LIMIT_SPREAD = 0.3;
    // Baevsky's histogram bin, ms.
    private static final int HISTOGRAM_BIN = 50;

    private final ArrayList<Integer> intervals = new ArrayList<>();
    private Statistical statistical;
    private Spectral spectral;

    public AnalysesHrv() {
    }

    /**
     * Rebuilds the analysis of stored intervals.
     */
    public AnalysesHrv(List<Integer> intervals) {
        if (intervals != null)
            this.intervals.addAll(intervals);
    }

    public synchronized void addRR(int ms) {
        intervals.add(ms);
        reset();
    }

    /**
     * FilterIntervals passes count - 1, which is -1 while no interval is in; such an index removes
     * nothing.
     */
    public synchronized void removeRR(int index) {
        if (index < 0 || index >= intervals.size())
            return;
        intervals.remove(index);
        reset();
    }

    public synchronized int getIntervalsCount() {
        return intervals.size();
    }

    /**
     * A copy, so the caller may iterate while intervals are still added.
     */
    public synchronized ArrayList<Integer> getIntervalsArray() {
        return new ArrayList<>(intervals);
    }

    /**
     * 60000 / mean RR, rounded; 0 without intervals.
     */
    public synchronized int getPulse() {
        return pulse(intervals);
    }

    public synchronized int getLimitDown() {
        if (intervals.size() < LIMIT_COUNT)
            return LIMIT_MIN;
        return clampLimit(Math.round(mean(intervals) * (1 - LIMIT_SPREAD)));
    }

    public synchronized int getLimitUp() {
        if (intervals.size() < LIMIT_COUNT)
            return LIMIT_MAX;
        return clampLimit(Math.round(mean(intervals) * (1 + LIMIT_SPREAD)));
    }

    /**
     * Baevsky's stress index AMo / (2 Mo MxDMn): Mo the centre of the fullest 50 ms bin and MxDMn
     * the range, both in seconds, AMo the share of intervals in that bin in %. 0 for fewer than two
     * intervals or no range.
     */
    public synchronized int getIN() {
        int n = intervals.size();
        if (n < 2)
            return 0;
        int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
        for (int rr : intervals) {
            min = Math.min(min, rr);
            max = Math.max(max, rr);
        }
        if (max == min)
            return 0;
        int[] histogram = new int[max / HISTOGRAM_BIN - min / HISTOGRAM_BIN + 1];
        for (int rr : intervals)
            histogram[rr / HISTOGRAM_BIN - min / HISTOGRAM_BIN]++;
        int mode = 0;
        for (int i = 1; i < histogram.length; i++)
            if (histogram[i] > histogram[mode])
                mode = i;
        double mo = ((min / HISTOGRAM_BIN + mode) * HISTOGRAM_BIN + HISTOGRAM_BIN / 2.0) / 1000.0;
        double amo = 100.0 * histogram[mode] / n;
        double mxdmn = (max - min) / 1000.0;
        return (int) Math.round(amo / (2 * mo * mxdmn));
    }

    /**
     * Bio-energy: the total spectral power TP, ms².
     */
    public int getBE() {
        return (int) getSpectral().getTP();
    }

    /**
     * 100 HF / (LF + HF), rounded; 0 when both are 0.
     */
    public int getBAK() {
        Spectral spectral = getSpectral();
        double sum = spectral.getLF() + spectral.getHF();
        return sum == 0 ? 0 : (int) Math.round(100 * spectral.getHF() / sum);
    }

    public synchronized Statistical getStatistical() {
        if (statistical == null)
            statistical = new Statistical(intervals);
        return statistical;
    }

    public synchronized Spectral getSpectral() {
        if (spectral == null)
            spectral = new Spectral(intervals);
        return spectral;
    }

    private void reset() {
        statistical = null;
        spectral = null;
    }

    private static int clampLimit(long value) {
        return (int) Math.max(LIMIT_MIN, Math.min(LIMIT_MAX, value));
    }

    private static double mean(List<Integer> values) {
        double sum = 0;
        for (int value : values)
            sum += value;
        return values.isEmpty() ? 0 : sum / values.size();
    }

    private static int pulse(List<Integer> values) {
        return values.isEmpty() ? 0 : (int) Math.round(60000 / mean(values));
    }

    /**
     * Time-domain measures; fewer than two intervals give 0 for the spread measures.
     */
    public static class Statistical {
        private final int hr;
        private final int averageInterval;
        private double sdnn;
        private double cv;
        private double rmssd;
        private double pnn50;

        Statistical(List<Integer> rr) {
            int n = rr.size();
            double mean = mean(rr);
            hr = pulse(rr);
            averageInterval = (int) Math.round(mean);
            if (n < 2)
                return;
            double squares = 0;
            for (int value : rr)
                squares += (value - mean) * (value - mean);
            sdnn = Math.sqrt(squares / (n - 1));
            cv = 100 * sdnn / mean;
            double differences = 0;
            int over50 = 0;
            for (int i = 1; i < n; i++) {
                int difference = rr.get(i) - rr.get(i - 1);
                differences += (double) difference * difference;
                if (Math.abs(difference) > 50)
                    over50++;
            }
            rmssd = Math.sqrt(differences / (n - 1));
            pnn50 = 100.0 * over50 / (n - 1);
        }

        public int getHr() {
            return hr;
        }

        public int getAverageInterval() {
            return averageInterval;
        }

        public double getSdnn() {
            return sdnn;
        }

        public double getCv() {
            return cv;
        }

        public double getRmssd() {
            return rmssd;
        }

        public double getPnn50() {
            return pnn50;
        }
    }

    /**
     * Frequency-domain measures: the RR tachogram resampled at 4 Hz by linear interpolation, mean
     * removed, Hann window, FFT (zero-padded to a power of two). Each bin holds its power in ms², so
     * the bins add up to the variance of the tachogram. Fewer than MIN_INTERVALS give an empty
     * spectrum and zeros.
     */
    public static class Spectral {
        static final int MIN_INTERVALS = 10;
        static final double FS = 4.0;
        static final double MAX_FREQ = 0.5;
        static final double VLF_LOW = 0.003, LF_LOW = 0.04, HF_LOW = 0.15, HF_HIGH = 0.4;
        static final int MERIDIANS = 12;

        private final ArrayList<Double> spector = new ArrayList<>();
        private final ArrayList<Integer> meridians = new ArrayList<>();
        private double deltaFreq;
        private double vlf, lf, hf;

        Spectral(List<Integer> rr) {
            double[] bands = new double[MERIDIANS];
            if (rr.size() >= MIN_INTERVALS)
                transform(rr);
            double width = (HF_HIGH - VLF_LOW) / MERIDIANS;
            for (int k = 0; k < spector.size(); k++) {
                double f = k * deltaFreq;
                double p = spector.get(k);
                if (f >= VLF_LOW && f < LF_LOW)
                    vlf += p;
                else if (f >= LF_LOW && f < HF_LOW)
                    lf += p;
                else if (f >= HF_LOW && f < HF_HIGH)
                    hf += p;
                if (f >= VLF_LOW && f < HF_HIGH)
                    bands[Math.min(MERIDIANS - 1, (int) ((f - VLF_LOW) / width))] += p;
            }
            double tp = getTP();
            for (double band : bands)
                meridians.add(tp == 0 ? 0 : (int) Math.round(100 * band / tp));
        }

        private void transform(List<Integer> rr) {
            int n = rr.size();
            double[] time = new double[n];
            double sum = 0;
            for (int i = 0; i < n; i++) {
                sum += rr.get(i);
                time[i] = sum;
            }
            double step = 1000 / FS;
            int m = (int) ((time[n - 1] - time[0]) / step) + 1;
            double[] x = new double[m];
            double mean = 0;
            for (int k = 0, j = 0; k < m; k++) {
                double t = time[0] + k * step;
                while (j < n - 2 && time[j + 1] < t)
                    j++;
                x[k] = rr.get(j) + (rr.get(j + 1) - rr.get(j)) * (t - time[j]) / (time[j + 1] - time[j]);
                mean += x[k];
            }
            mean /= m;
            int size = Integer.highestOneBit(m);
            if (size < m)
                size <<= 1;
            double[] re = new double[size];
            double[] im = new double[size];
            double windowSquares = 0;
            for (int k = 0; k < m; k++) {
                double w = 0.5 - 0.5 * Math.cos(2 * Math.PI * k / (m - 1));
                re[k] = (x[k] - mean) * w;
                windowSquares += w * w;
            }
            fft(re, im);
            deltaFreq = FS / size;
            for (int k = 0; k <= size / 2 && k * deltaFreq <= MAX_FREQ; k++) {
                double power = (re[k] * re[k] + im[k] * im[k]) / (size * windowSquares);
                spector.add(k == 0 || k == size / 2 ? power : 2 * power);
            }
        }

        /**
         * In-place radix-2 FFT; the length is a power of two.
         */
        private static void fft(double[] re, double[] im) {
            int n = re.length;
            for (int i = 1, j = 0; i < n; i++) {
                int bit = n >> 1;
                for (; (j & bit) != 0; bit >>= 1)
                    j ^= bit;
                j ^= bit;
                if (i < j) {
                    double t = re[i]; re[i] = re[j]; re[j] = t;
                    t = im[i]; im[i] = im[j]; im[j] = t;
                }
            }
            for (int len = 2; len <= n; len <<= 1) {
                double angle = -2 * Math.PI / len;
                for (int i = 0; i < n; i += len) {
                    for (int k = 0; k < len / 2; k++) {
                        double cos = Math.cos(angle * k), sin = Math.sin(angle * k);
                        int a = i + k, b = i + k + len / 2;
                        double bre = re[b] * cos - im[b] * sin;
                        double bim = re[b] * sin + im[b] * cos;
                        re[b] = re[a] - bre;
                        im[b] = im[a] - bim;
                        re[a] += bre;
                        im[a] += bim;
                    }
                }
            }
        }

        /**
         * Power of each bin, ms², from 0 Hz up to 0.5 Hz.
         */
        public List<Double> getSpector() {
            return spector;
        }

        /**
         * Hz per bin; 0 for an empty spectrum.
         */
        public double getDeltaFreq() {
            return deltaFreq;
        }

        public double getVLF() {
            return vlf;
        }

        public double getLF() {
            return lf;
        }

        public double getHF() {
            return hf;
        }

        public double getTP() {
            return vlf + lf + hf;
        }

        /**
         * value as % of TP; 0 when TP is 0.
         */
        public double calcProc(double value) {
            double tp = getTP();
            return tp == 0 ? 0 : 100 * value / tp;
        }

        /**
         * Index of centralisation (VLF + LF) / HF; 0 when HF is 0.
         */
        public double getIC() {
            return hf == 0 ? 0 : (vlf + lf) / hf;
        }

        public double getLFHF() {
            return hf == 0 ? 0 : lf / hf;
        }

        /**
         * The 0.003-0.4 Hz range cut into 12 equal bands, each band's power as a whole % of TP.
         */
        public ArrayList<Integer> getMeridians() {
            return meridians;
        }
    }
}
