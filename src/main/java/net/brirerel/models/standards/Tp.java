/*
 * Supplies four constant thresholds; settings are passed to the parent, but no age adjustment is
 * applied here.
 */
package net.brirerel.models.standards;

import android.content.Context;

import net.brirerel.storages.SettingsStorage;

public class Tp extends Parameter {

    int limit1 = 300, limit2 = 1500, limit3 = 4000, limit4 = 6000;

    public Tp(Context context) {
        super(SettingsStorage.getInstance(context));
    }

    private int getValue() {
        // Returns zero, so each getter returns its limit unchanged; a nonzero value would lower
        // all four alike.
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
