// Stand-in for ActiveAndroid's com.activeandroid.query.Select (the ORM is served by no registry):
// starts a select of all columns from a Model's table.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {

    public Select() {
    }

    public From from(Class<? extends Model> table) {
        return new From(table);
    }
}
