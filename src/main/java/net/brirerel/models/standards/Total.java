/*
 * Supplies four constant thresholds with no age adjustment; the upper two share the same value.
 */
package net.brirerel.models.standards;

import android.content.Context;

import net.brirerel.storages.SettingsStorage;

public class Total extends Parameter {

    int limit1 = 30, limit2 = 70, limit3 = 999, limit4 = 999;

    public Total(Context context) {
        super(SettingsStorage.getInstance(context));
    }

    private int getValue() {
        // Returns zero, so every getter yields its limit unchanged whatever age is stored in
        // settings.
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
