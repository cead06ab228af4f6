// Stand-in for the Sprinkles ORM ManyQuery (library not served here).
package se.emilsjolander.sprinkles;

public final class ManyQuery<T extends Model> {

    public interface ResultHandler<T extends Model> {
        boolean handleResult(CursorList<T> result);
    }

    private final Class<T> type;
    private final String sql;
    private final Object[] args;

    ManyQuery(Class<T> type, String sql, Object[] args) {
        this.type = type;
        this.sql = sql;
        this.args = args;
    }

    /**
     * Reads all rows at once, whereas Sprinkles' CursorList wraps a live cursor.
     */
    public CursorList<T> get() {
        return new CursorList<>(Utils.query(type, sql, args));
    }
}
