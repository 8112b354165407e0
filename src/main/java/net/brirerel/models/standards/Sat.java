/*
 * Returns four thresholds, each a fixed limit minus one age offset taken from the stored settings.
 */
package net.brirerel.models.standards;

import android.content.Context;

import net.brirerel.storages.SettingsStorage;

public class Sat extends Parameter {

    int limit1 = 10, limit2 = 30, limit3 = 80, limit4 = 150;

    public Sat(Context context) {
        super(SettingsStorage.getInstance(context));
    }

    private int getValue() {
        // The offset counts whole five-year steps past 25 and is capped at 7 above 60. Age 40
        // gives 3, so the thresholds are 7, 27, 77 and 147.
        return (settings.getAge() < 25) ? 0 : (settings.getAge() - 25) > 35 ? (int) (35 / 5.0) : (int) ((settings.getAge() - 25) / 5.0);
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
