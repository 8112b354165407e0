// Stand-in for ActiveAndroid's com.activeandroid.query.From (the ORM is served by no registry):
// the where clause (values bound as parameters), the order and execute() of a select.
package com.activeandroid.query;

import com.activeandroid.Model;

import java.util.List;

public final class From {
    private final Class<? extends Model> type;
    private String where;
    private String[] args;
    private String orderBy;

    From(Class<? extends Model> type) {
        this.type = type;
    }

    public From where(String clause, Object... values) {
        where = clause;
        args = new String[values.length];
        for (int i = 0; i < values.length; i++)
            args[i] = String.valueOf(values[i]);
        return this;
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        String sql = "SELECT * FROM " + Model.tableName(type)
                + (where != null ? " WHERE " + where : "")
                + (orderBy != null ? " ORDER BY " + orderBy : "");
        return (List<T>) Model.query(type, sql, args);
    }
}
