package net.brirerel.models.standards;

import android.content.Context;

import net.brirerel.storages.SettingsStorage;

/**
 * A meridian's share of TP, %: twelve equal shares would be 8 % each. Fixed bounds 2, 4, 15 and 25
 * for any age.
 */
public class Meridians extends Parameter {

    int limit1 = 2, limit2 = 4, limit3 = 15, limit4 = 25;

    public Meridians(Context context) {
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
