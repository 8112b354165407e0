package net.brirerel.models.standards;

import net.brirerel.storages.SettingsStorage;

/**
 * Four ascending bounds of a measured quantity: below get_1 and from get_4 on is far from the norm,
 * get_1 to get_2 and get_3 to get_4 near it, get_2 to get_3 the norm. Subclasses may correct them
 * by the stored age.
 */
public abstract class Parameter {

    protected SettingsStorage settings;

    public Parameter(SettingsStorage settings) {
        this.settings = settings;
    }

    public abstract int get_1();

    public abstract int get_2();

    public abstract int get_3();

    public abstract int get_4();
}
