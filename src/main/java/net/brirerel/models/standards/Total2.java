/*
 * Supplies four constant thresholds that do not depend on age, since the offset below is zero.
 */
package net.brirerel.models.standards;

import android.content.Context;

import net.brirerel.storages.SettingsStorage;

public class Total2 extends Parameter {

    int limit1 = 30, limit2 = 50, limit3 = 70, limit4 = 999;

    public Total2(Context context) {
        super(SettingsStorage.getInstance(context));
    }

    private int getValue() {
        // Returns zero, so each getter returns its own limit; changing it would shift all four
        // thresholds together.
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
