/*
 * Stand-in for the LitePal ORM (org.litepal), which no registry reached here serves: only the calls
 * this app makes, over Android's own SQLite. One table per model class (its simple name), an
 * autoincrement id, a column per String or number field; conditions and values go to SQLite as
 * parameters.
 */
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LitePal {
    private static SQLiteDatabase db;
    private static final Set<String> tables = new HashSet<>();

    public static void initialize(Context context) {
        db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("litepal.db"), null);
        tables.clear();
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions, null);
    }

    public static FluentQuery order(String column) {
        return new FluentQuery(null, column);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return new FluentQuery(null, null).find(modelClass);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return table(modelClass).delete(modelClass.getSimpleName(), first(conditions), rest(conditions));
    }

    /** A query built from where(...) and order(...). */
    public static class FluentQuery {
        private final String[] conditions;
        private final String order;

        FluentQuery(String[] conditions, String order) {
            this.conditions = conditions;
            this.order = order;
        }

        public <T> List<T> find(Class<T> modelClass) {
            List<T> found = new ArrayList<>();
            List<Field> fields = fields(modelClass);
            try (Cursor c = table(modelClass).query(modelClass.getSimpleName(), null,
                    first(conditions), rest(conditions), null, null, order)) {
                while (c.moveToNext()) {
                    T model = modelClass.getDeclaredConstructor().newInstance();
                    for (Field f : fields) {
                        int i = c.getColumnIndex(f.getName());
                        if (c.isNull(i)) continue;
                        Class<?> t = f.getType();
                        if (t == String.class) f.set(model, c.getString(i));
                        else if (t == int.class || t == Integer.class) f.set(model, c.getInt(i));
                        else if (t == long.class || t == Long.class) f.set(model, c.getLong(i));
                        else if (t == boolean.class || t == Boolean.class) f.set(model, c.getInt(i) != 0);
                        else f.set(model, c.getDouble(i));
                    }
                    found.add(model);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            return found;
        }
    }

    static void insert(Object model) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : fields(model.getClass())) {
                Object v = f.get(model);
                if (v == null) values.putNull(f.getName());
                else if (v instanceof Boolean) values.put(f.getName(), (Boolean) v);
                else values.put(f.getName(), v.toString());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        table(model.getClass()).insertOrThrow(model.getClass().getSimpleName(), null, values);
    }

    /** The stored fields: Strings, numbers and booleans; collections and others are left out. */
    private static List<Field> fields(Class<?> modelClass) {
        List<Field> stored = new ArrayList<>();
        for (Field f : modelClass.getDeclaredFields()) {
            Class<?> t = f.getType();
            // The id field is skipped here, so models found through this stub keep their id unset,
            // unlike LitePal, which fills it in from the id column.
            if (Modifier.isStatic(f.getModifiers()) || f.getName().equalsIgnoreCase("id")) continue;
            // Fields of other types, such as java.util.Date, are neither stored nor read here,
            // unlike LitePal, which maps Date fields to a column.
            if (t == String.class || t.isPrimitive() || Number.class.isAssignableFrom(t) || t == Boolean.class) {
                f.setAccessible(true);
                stored.add(f);
            }
        }
        return stored;
    }

    private static SQLiteDatabase table(Class<?> modelClass) {
        String name = modelClass.getSimpleName();
        // Tables are created lazily, on a model class's first use after initialize, rather than
        // from the litepal.xml mapping list as LitePal does.
        if (tables.add(name)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name
                    + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : fields(modelClass)) {
                Class<?> t = f.getType();
                sql.append(", ").append(f.getName()).append(t == String.class ? " TEXT"
                        : t == float.class || t == double.class || t == Float.class || t == Double.class
                        ? " REAL" : " INTEGER");
            }
            db.execSQL(sql.append(")").toString());
        }
        return db;
    }

    private static String first(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] rest(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null
                : Arrays.copyOfRange(conditions, 1, conditions.length);
    }
}
