/*
 * Supplies four constant thresholds with no age adjustment, because the offset below is always
 * zero.
 */
package net.brirerel.models.standards;

import android.content.Context;

import net.brirerel.storages.SettingsStorage;

public class Si2 extends Parameter {

    int limit1 = 120, limit2 = 200, limit3 = 500, limit4 = 200;

    public Si2(Context context) {
        super(SettingsStorage.getInstance(context));
    }

    private int getValue() {
        // Zero offset, so each getter returns its limit exactly; any nonzero value would move all
        // four by the same amount.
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
