// Stand-in for the Sprinkles ORM Model (library not served here): stores the @Column fields of a row.
package se.emilsjolander.sprinkles;

import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import se.emilsjolander.sprinkles.annotations.AutoIncrementPrimaryKey;
import se.emilsjolander.sprinkles.annotations.Column;
import se.emilsjolander.sprinkles.annotations.PrimaryKey;

/**
 * Unlike Sprinkles, save returns nothing and runs no isValid check or before/after hooks.
 */
public abstract class Model {

    /** Replaces the row with the same primary key; an autoincrement key of 0 gets the new row id. */
    public void save() {
        List<String> names = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        Field generated = null;
        try {
            for (Field f : Utils.columns(getClass())) {
                Object v = f.get(this);
                if (f.isAnnotationPresent(AutoIncrementPrimaryKey.class) && (v == null || ((Number) v).longValue() == 0)) {
                    generated = f;
                    continue;
                }
                names.add("\"" + f.getAnnotation(Column.class).value() + "\"");
                values.add(v);
            }
            String sql = "INSERT OR REPLACE INTO \"" + Utils.table(getClass()) + "\" (" + TextUtils.join(",", names)
                    + ") VALUES (" + TextUtils.join(",", Collections.nCopies(names.size(), "?")) + ")";
            try (SQLiteStatement s = Utils.db().compileStatement(sql)) {
                Utils.bind(s, values.toArray());
                long id = s.executeInsert();
                if (generated != null) {
                    generated.set(this, id);
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        Utils.notifyChange(getClass());
    }

    /** The database transaction belongs to the calling thread, so the save joins it. */
    public void save(Transaction transaction) {
        save();
    }

    public void delete() {
        try {
            for (Field f : Utils.columns(getClass())) {
                if (f.isAnnotationPresent(PrimaryKey.class) || f.isAnnotationPresent(AutoIncrementPrimaryKey.class)) {
                    try (SQLiteStatement s = Utils.db().compileStatement("DELETE FROM \"" + Utils.table(getClass())
                            + "\" WHERE \"" + f.getAnnotation(Column.class).value() + "\" = ?")) {
                        Utils.bind(s, new Object[]{f.get(this)});
                        s.executeUpdateDelete();
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        Utils.notifyChange(getClass());
    }
}
