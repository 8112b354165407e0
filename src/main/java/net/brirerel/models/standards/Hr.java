package net.brirerel.models.standards;

import android.content.Context;

import net.brirerel.storages.SettingsStorage;

/**
 * Resting heart rate, beats per minute: the norm is 60 to 90, under 50 or from 100 on is far from it.
 * Fixed bounds for any age.
 */
public class Hr extends Parameter {

    int limit1 = 50, limit2 = 60, limit3 = 90, limit4 = 100;

    public Hr(Context context) {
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
