/*
 * Supplies four fixed thresholds; the age offset is zero, so the stored age does not change them.
 */
package net.brirerel.models.standards;

import android.content.Context;

import net.brirerel.storages.SettingsStorage;

public class Vlfp extends Parameter {

    int limit1 = 7, limit2 = 15, limit3 = 30, limit4 = 50;

    public Vlfp(Context context) {
        super(SettingsStorage.getInstance(context));
    }

    private int getValue() {
        // Kept at zero so each getter returns its limit; a nonzero value would shift all four
        // thresholds alike.
        return 0;
    }

    @Override
    public int get_1() {
        return limit1 - getValue();
    }

    @Override
    public int get_2() {
        return limit2 - getValue();
    }

    @Override
    public int get_3() {
        return limit3 - getValue();
    }

    @Override
    public int get_4() {
        return limit4 - getValue();
    }
}
