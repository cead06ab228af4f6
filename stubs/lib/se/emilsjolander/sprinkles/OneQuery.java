// Stand-in for the Sprinkles ORM OneQuery (library not served here).
package se.emilsjolander.sprinkles;

import java.util.List;

public final class OneQuery<T extends Model> {
    private final Class<T> type;
    private final String sql;
    private final Object[] args;

    OneQuery(Class<T> type, String sql, Object[] args) {
        this.type = type;
        this.sql = sql;
        this.args = args;
    }

    /** The first row, or null when there is none. */
    public T get() {
        List<T> rows = Utils.query(type, sql, args);
        return rows.isEmpty() ? null : rows.get(0);
    }
}
