/*
 * Returns four thresholds that equal the fixed limits up to age 25 and drop by an age-based offset
 * above it.
 */
package net.brirerel.models.standards;

import android.content.Context;

import net.brirerel.storages.SettingsStorage;

public class Sdnn extends Parameter {

    int limit1 = 20, limit2 = 40, limit3 = 80, limit4 = 100;

    public Sdnn(Context context) {
        super(SettingsStorage.getInstance(context));
    }

    private int getValue() {
        // This is only called when age exceeds 25, so the result here is never negative. It caps
        // at 8 above 65. Age 50 gives 5, so the thresholds are 15, 35, 75 and 95.
        return (settings.getAge() - 25) > 40 ? (int) (40 / 5.0) * 1 : (int) ((settings.getAge() - 25) / 5.0) * 1;
    }



    @Override
    public int get_1() {
        return settings.getAge() > 25 ? limit1 - getValue() : limit1;
    }

    @Override
    public int get_2() {
        return settings.getAge() > 25 ? limit2 - getValue() : limit2;
    }

    @Override
    public int get_3() {
        return settings.getAge() > 25 ? limit3 - getValue() : limit3;
    }

    @Override
    public int get_4() {
        return settings.getAge() > 25 ? limit4 - getValue() : limit4;
    }
}
