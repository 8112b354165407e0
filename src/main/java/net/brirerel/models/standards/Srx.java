package net.brirerel.models.standards;

import android.content.Context;

import net.brirerel.storages.SettingsStorage;

public class Srx extends Parameter {

    int limit1 = 540, limit2 = 660, limit3 = 1000, limit4 = 1200;

    public Srx(Context context) {
        super(SettingsStorage.getInstance(context));
    }

    private int getValue() {
        // Steps of 10 per full five years past 25, capped at 80 from age 66; age 45 gives 40.
        return (settings.getAge() - 25) > 40 ? (int) (40 / 5.0) * 10 : (int) ((settings.getAge() - 25) / 5.0) * 10;
    }

    @Override
    public int get_1() {
        // Age 25 and under keeps the base bound; the offset would be negative there.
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
