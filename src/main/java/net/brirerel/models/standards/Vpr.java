/*
 * Supplies four fixed thresholds; the age offset is zero, so settings do not change them.
 */
package net.brirerel.models.standards;

import android.content.Context;

import net.brirerel.storages.SettingsStorage;

public class Vpr extends Parameter {

    int limit1 = 10, limit2 = 25, limit3 = 60, limit4 = 80;

    public Vpr(Context context) {
        super(SettingsStorage.getInstance(context));
    }

    private int getValue() {
        // Kept at zero so each getter returns its limit unchanged; a nonzero value would shift all
        // four alike.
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
