package net.brirerel.models.standards;

import android.content.Context;

import net.brirerel.storages.SettingsStorage;

/**
 * Share of successive differences over 50 ms, %: the norm of 10 to 30 % at age 25 falls with age.
 */
public class Pnn50 extends Parameter {

    int limit1 = 5, limit2 = 10, limit3 = 30, limit4 = 50;

    public Pnn50(Context context) {
        super(SettingsStorage.getInstance(context));
    }

    private int getValue() {
        // One per full five years past 25, capped at 8 from age 65; age 45 gives 4.
        return (settings.getAge() < 25) ? 0 : (settings.getAge() - 25) > 40 ? (int) (40 / 5.0) : (int) ((settings.getAge() - 25) / 5.0);
    }

    @Override
    public int get_1() {
        // Halved, so at 65 the lowest bound is 1.
        return limit1 - getValue() / 2;
    }

    @Override
    public int get_2() {
        return limit2 - getValue();
    }

    @Override
    public int get_3() {
        return limit3 - getValue() * 2;
    }

    @Override
    public int get_4() {
        return limit4 - getValue() * 2;
    }
}
