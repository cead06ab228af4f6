// Stand-in for the Sprinkles ORM entry point (library not served here); init may run more than once.
package se.emilsjolander.sprinkles;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public final class Sprinkles {

    public static Sprinkles init(Context context) {
        DbOpenHelper.init(context.getApplicationContext());
        return new Sprinkles();
    }

    /** Runs the migration at once; its tables are created only where missing. */
    public void addMigration(Migration migration) {
        SQLiteDatabase db = Utils.db();
        for (String sql : migration.statements) {
            db.execSQL(sql);
        }
    }
}
