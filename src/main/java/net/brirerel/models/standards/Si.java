/*
 * Supplies four fixed thresholds; the age offset is zero, so the stored age does not change them.
 */
package net.brirerel.models.standards;

import android.content.Context;

import net.brirerel.storages.SettingsStorage;

public class Si extends Parameter {

    int limit1 = 30, limit2 = 60, limit3 = 120, limit4 = 200;

    public Si(Context context) {
        super(SettingsStorage.getInstance(context));
    }

    private int getValue() {
        // Kept at zero so each getter returns its limit as is; a nonzero value here would shift
        // all four thresholds alike.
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
