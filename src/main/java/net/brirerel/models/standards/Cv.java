package net.brirerel.models.standards;

import android.content.Context;

import net.brirerel.storages.SettingsStorage;

/**
 * Coefficient of variation SDNN / mean RR, %: the norm is 3 to 12 %. Fixed bounds 2, 3, 12 and 15
 * for any age.
 */
public class Cv extends Parameter {

    int limit1 = 2, limit2 = 3, limit3 = 12, limit4 = 15;

    public Cv(Context context) {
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
