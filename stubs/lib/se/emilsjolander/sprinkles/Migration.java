// Stand-in for the Sprinkles ORM Migration (library not served here): tables built from the annotations.
package se.emilsjolander.sprinkles;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.sprinkles.annotations.AutoIncrementPrimaryKey;
import se.emilsjolander.sprinkles.annotations.Column;
import se.emilsjolander.sprinkles.annotations.NotNull;
import se.emilsjolander.sprinkles.annotations.PrimaryKey;

public class Migration {
    final List<String> statements = new ArrayList<>();

    public void createTable(Class<? extends Model> type) {
        List<String> columns = new ArrayList<>();
        for (Field f : Utils.columns(type)) {
            Class<?> t = f.getType();
            // Only key and NotNull constraints are written; Sprinkles also turns its Unique, Check
            // and ForeignKey annotations into constraints.
            columns.add("\"" + f.getAnnotation(Column.class).value() + "\" "
                    + (t == String.class ? "TEXT" : t == double.class || t == Double.class ? "REAL" : "INTEGER")
                    + (f.isAnnotationPresent(PrimaryKey.class) ? " PRIMARY KEY" : "")
                    + (f.isAnnotationPresent(AutoIncrementPrimaryKey.class) ? " PRIMARY KEY AUTOINCREMENT" : "")
                    + (f.isAnnotationPresent(NotNull.class) ? " NOT NULL" : ""));
        }
        statements.add("CREATE TABLE IF NOT EXISTS \"" + Utils.table(type) + "\" (" + TextUtils.join(", ", columns) + ")");
    }
}
