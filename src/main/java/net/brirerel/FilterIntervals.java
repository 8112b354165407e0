/*
 * Filters a stream of RR intervals, one per call, using state kept between calls. Accepted values
 * go to onAdded. Entries are dropped through onRemoved at index count - 1, where count is the
 * caller's value. A value below min can be held and added to the next one. Runs of invalid values
 * trigger a removal.
 */
package net.brirerel;

public class FilterIntervals {
    private int additionalRR = 0;
    private boolean isExtrasystole;
    private int countAdditionalRR = 0;
    private int countInvalidRR = 0;
    private int allInvalidRR = 0;

    public interface Callback {

        void onAdded(int value);

        void onRemoved(int index);

    }

   private Callback callback;

    public FilterIntervals(Callback callback) {
        this.callback = callback;
    }

    public void processInterval(int RR, int count, int min, int max) {
        // Holding needs count > 1 and nothing already held. isExtrasystole makes this call skip
        // adding, so the held value is summed into the next call. Example: min 600, max 1000, RR
        // 400 is held, next RR 500 gives onAdded(900).
        if (count > 1 && additionalRR == 0 && RR < min) {
            additionalRR = RR;
            isExtrasystole = true;
        }
        if (RR >= min && RR <= max || additionalRR != 0) {
            if (!isExtrasystole) {
                if ((additionalRR + RR >= min) && (additionalRR + RR <= max)) {
                    countInvalidRR = 0;
                    // This fixed 300..1800 bound applies on top of min and max.
                    if ((additionalRR + RR >= 300) && (additionalRR + RR <= 1800)) {
                        callback.onAdded(additionalRR + RR);
                        if (additionalRR != 0)
                            countAdditionalRR++;
                        else
                            countAdditionalRR = 0;

                        // Two merged sums in a row remove two entries at the same index.
                        if (countAdditionalRR > 1) {
                            callback.onRemoved(count - 1);
                            callback.onRemoved(count - 1);
                        }
                        additionalRR = 0;
                    } else {
                        additionalRR = 0;
                        countInvalidRR++;
                        // Three invalid values in a row here cause one removal; out-of-range
                        // values at 360 need four.
                        if (countInvalidRR > 2) {
                            callback.onRemoved(count - 1);
                            allInvalidRR += countInvalidRR;
                            countInvalidRR = 0;
                        }
                    }
                } else {
                    additionalRR = 0;
                    countInvalidRR++;
                    if (countInvalidRR > 2) {
                        callback.onRemoved(count - 1);
                        allInvalidRR += countInvalidRR;
                        countInvalidRR = 0;
                    }
                }
            }
        } else {
            countInvalidRR++;
            if (countInvalidRR > 3) {
                callback.onRemoved(count - 1);
                allInvalidRR += countInvalidRR;
                countInvalidRR = 0;
            }
        }
        // Cleared on every call, so only the call that held a value skips processing.
        isExtrasystole = false;
    }

}
