/*
 * Gives the bio-energy bounds through Parameter's four getters, each one a fixed limit minus a
 * correction.
 */
package net.brirerel.models.standards;

import android.content.Context;

import net.brirerel.storages.SettingsStorage;

/**
 * Bio-energy (total power, ms²), the be_bar_* bands: fixed bounds 300, 700, 1500 and 6000 for any age.
 */
public class Be extends Parameter {

    int limit1 = 300, limit2 = 700, limit3 = 1500, limit4 = 6000;

    public Be(Context context) {
        super(SettingsStorage.getInstance(context));
    }

    /**
     * The age correction term is 0 here, so each get_N returns its limit unchanged; for example
     * get_3 gives 1500.
     */
    private int getValue() {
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
