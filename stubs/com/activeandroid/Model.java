// Stand-in for ActiveAndroid's com.activeandroid.Model (the ORM is served by no registry): a row
// of the @Table of its class, its @Column fields (int, long, String) stored over
// android.database.sqlite with save(), getId() and load by id.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public abstract class Model {
    static final String ID = "Id";

    private Long mId = null;

    public Model() {
    }

    public final Long getId() {
        return mId;
    }

    /**
     * Inserts the row the first time, updates it afterwards; returns its id.
     */
    public final Long save() {
        SQLiteDatabase db = ActiveAndroid.getDatabase(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(getClass())) {
                String name = columnName(field);
                Object value = field.get(this);
                // Only Long and Integer values keep a numeric type here; every other non-null
                // value, a Boolean or Double included, is stored as its toString() text in this
                // stub. ActiveAndroid instead stores such values with their own SQLite types, and
                // stores a Model reference by its id.
                if (value == null)
                    values.putNull(name);
                else if (value instanceof Long)
                    values.put(name, (Long) value);
                else if (value instanceof Integer)
                    values.put(name, (Integer) value);
                else
                    values.put(name, value.toString());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (mId == null)
            mId = db.insert(tableName(getClass()), null, values);
        else
            db.update(tableName(getClass()), values, ID + " = ?", new String[]{String.valueOf(mId)});
        return mId;
    }

    /**
     * The row with this id, or null.
     */
    public static <T extends Model> T load(Class<T> type, long id) {
        List<T> list = new Select().from(type).where(ID + " = ?", id).execute();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Runs a select on the model's table; values go in as parameters.
     */
    public static <T extends Model> List<T> query(Class<T> type, String sql, String[] args) {
        List<T> list = new ArrayList<>();
        Cursor cursor = ActiveAndroid.getDatabase(type).rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                T model = type.getDeclaredConstructor().newInstance();
                ((Model) model).mId = cursor.getLong(cursor.getColumnIndexOrThrow(ID));
                for (Field field : columns(type)) {
                    int index = cursor.getColumnIndexOrThrow(columnName(field));
                    Class<?> kind = field.getType();
                    if (cursor.isNull(index)) {
                        if (!kind.isPrimitive())
                            field.set(model, null);
                    } else if (kind == long.class || kind == Long.class)
                        field.set(model, cursor.getLong(index));
                    else if (kind == int.class || kind == Integer.class)
                        field.set(model, cursor.getInt(index));
                    else
                        field.set(model, cursor.getString(index));
                }
                list.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    public static String tableName(Class<? extends Model> type) {
        return type.getAnnotation(Table.class).name();
    }

    static String columnName(Field field) {
        return field.getAnnotation(Column.class).name();
    }

    static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class) && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }
}
