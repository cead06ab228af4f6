// Stand-in for the Sprinkles ORM Utils (library not served here): table names, binding and row mapping.
package se.emilsjolander.sprinkles;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;
import android.net.Uri;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import se.emilsjolander.sprinkles.annotations.Column;
import se.emilsjolander.sprinkles.annotations.Table;

public class Utils {

    public static Uri getNotificationUri(Class<? extends Model> type) {
        return Uri.parse("content://se.emilsjolander.sprinkles/" + table(type));
    }

    static String table(Class<?> type) {
        return type.getAnnotation(Table.class).value();
    }

    static SQLiteDatabase db() {
        return DbOpenHelper.getInstance().getWritableDatabase();
    }

    static void notifyChange(Class<? extends Model> type) {
        DbOpenHelper.getInstance().context.getContentResolver().notifyChange(getNotificationUri(type), null);
    }

    static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(Column.class)) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    static void bind(SQLiteProgram p, Object[] args) {
        for (int i = 1; args != null && i <= args.length; i++) {
            Object v = args[i - 1];
            if (v == null) p.bindNull(i);
            else if (v instanceof Boolean) p.bindLong(i, (Boolean) v ? 1 : 0);
            else if (v instanceof Date) p.bindLong(i, ((Date) v).getTime());
            else if (v instanceof Double || v instanceof Float) p.bindDouble(i, ((Number) v).doubleValue());
            else if (v instanceof Number) p.bindLong(i, ((Number) v).longValue());
            else p.bindString(i, v.toString());
        }
    }

    static <T extends Model> List<T> query(Class<T> type, String sql, Object[] args) {
        List<T> rows = new ArrayList<>();
        List<Field> fields = columns(type);
        SQLiteDatabase.CursorFactory factory = (db, driver, table, q) -> {
            bind(q, args);
            return new SQLiteCursor(driver, table, q);
        };
        try (Cursor c = db().rawQueryWithFactory(factory, sql, null, null)) {
            while (c.moveToNext()) {
                T row = type.newInstance();
                for (Field f : fields) {
                    int i = c.getColumnIndex(f.getAnnotation(Column.class).value());
                    if (i >= 0 && !(c.isNull(i) && f.getType().isPrimitive())) {
                        f.set(row, read(c, i, f.getType()));
                    }
                }
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return rows;
    }

    private static Object read(Cursor c, int i, Class<?> t) {
        if (c.isNull(i)) return null;
        if (t == long.class || t == Long.class) return c.getLong(i);
        if (t == int.class || t == Integer.class) return c.getInt(i);
        if (t == boolean.class || t == Boolean.class) return c.getInt(i) != 0;
        if (t == double.class || t == Double.class) return c.getDouble(i);
        if (t == Date.class) return new Date(c.getLong(i));
        return c.getString(i);
    }
}
