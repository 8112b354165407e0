package net.brirerel.models.standards;

import android.content.Context;

import net.brirerel.storages.SettingsStorage;

/**
 * LF / HF ratio: the norm is 1 to 3, from 5 on is far from it. Fixed bounds 0, 1, 3 and 5 for any
 * age; nothing is below 0.
 */
public class Lfhf extends Parameter {

    int limit1 = 0, limit2 = 1, limit3 = 3, limit4 = 5;

    public Lfhf(Context context) {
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
