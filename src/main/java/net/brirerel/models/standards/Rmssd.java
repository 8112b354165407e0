/*
 * Turns four fixed limits into age-adjusted thresholds, using an age offset read from the
 * inherited settings; the lower two limits take only part of the offset.
 */
package net.brirerel.models.standards;

import android.content.Context;

import net.brirerel.storages.SettingsStorage;

public class Rmssd extends Parameter {

    int limit1 = 10, limit2 = 20, limit3 = 50, limit4 = 80;

    public Rmssd(Context context) {
        super(SettingsStorage.getInstance(context));
    }

    private int getValue() {
        // The offset is 0 under 30 and 6 above 60; otherwise it is the whole five-year steps past
        // 30. Age 42 gives 2, so the getters return 10, 19, 48 and 78.
        return (settings.getAge() < 30) ? (int) ((0) / 5.0) * 0 : (settings.getAge() - 30) > 30 ? (int) (30 / 5.0) * 1 : (int) ((settings.getAge() - 30) / 5.0) * 1;
    }

    @Override
    public int get_1() {
        return limit1 - getValue() / 4;
    }

    @Override
    public int get_2() {
        return limit2 - getValue() / 2;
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
