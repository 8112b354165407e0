package net.brirerel.models.standards;

import android.content.Context;

import net.brirerel.storages.SettingsStorage;

/**
 * HF power as % of TP: the norm is 15 to 30 %. Fixed bounds 10, 15, 30 and 50 for any age.
 */
public class Hfp extends Parameter {

    int limit1 = 10, limit2 = 15, limit3 = 30, limit4 = 50;

    public Hfp(Context context) {
        super(SettingsStorage.getInstance(context));
    }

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
