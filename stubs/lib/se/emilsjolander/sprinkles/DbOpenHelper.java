// Stand-in for the Sprinkles ORM database helper (library not served here): one database, sprinkles.db.
package se.emilsjolander.sprinkles;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbOpenHelper extends SQLiteOpenHelper {
    private static DbOpenHelper instance;
    final Context context;

    private DbOpenHelper(Context context) {
        super(context, "sprinkles.db", null, 1);
        this.context = context;
    }

    /** Keeps the open database while the application stays the same. */
    static synchronized void init(Context appContext) {
        if (instance == null || instance.context != appContext) {
            instance = new DbOpenHelper(appContext);
        }
    }

    public static DbOpenHelper getInstance() {
        return instance;
    }

    public Cursor rawQuery(String sql, String[] args) {
        return getWritableDatabase().rawQuery(sql, args);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
