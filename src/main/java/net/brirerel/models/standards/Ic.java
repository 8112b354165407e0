package net.brirerel.models.standards;

import android.content.Context;

import net.brirerel.storages.SettingsStorage;

/**
 * Index of centralisation (VLF + LF) / HF: the norm is 2 to 5. Fixed bounds 1, 2, 5 and 10 for any
 * age.
 */
public class Ic extends Parameter {

    int limit1 = 1, limit2 = 2, limit3 = 5, limit4 = 10;

    public Ic(Context context) {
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
