// Stand-in for the Sprinkles ORM Transaction (library not served here): a transaction of the calling thread.
package se.emilsjolander.sprinkles;

import android.database.sqlite.SQLiteDatabase;

public final class Transaction {
    private final SQLiteDatabase db = Utils.db();
    private boolean successful;

    public Transaction() {
        db.beginTransaction();
    }

    public void setSuccessful(boolean successful) {
        this.successful = successful;
    }

    /** Commits when marked successful, otherwise rolls back. */
    public void finish() {
        if (successful) {
            db.setTransactionSuccessful();
        }
        db.endTransaction();
    }
}
