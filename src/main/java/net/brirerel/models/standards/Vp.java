/*
 * Supplies four fixed thresholds; the zero offset below means the stored age has no effect.
 */
package net.brirerel.models.standards;

import android.content.Context;

import net.brirerel.storages.SettingsStorage;

public class Vp extends Parameter {

    int limit1 = 2, limit2 = 6, limit3 = 11, limit4 = 16;

    public Vp(Context context) {
        super(SettingsStorage.getInstance(context));
    }

    private int getValue() {
        // Returns zero, so each getter yields its limit exactly; any nonzero value would move all
        // four thresholds together.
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
