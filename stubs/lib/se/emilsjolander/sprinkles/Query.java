// Stand-in for the Sprinkles ORM Query (library not served here): args bind as SQL parameters.
package se.emilsjolander.sprinkles;

public final class Query {

    public static <T extends Model> OneQuery<T> one(Class<T> type, String sql, Object... args) {
        return new OneQuery<>(type, sql, args);
    }

    public static <T extends Model> ManyQuery<T> many(Class<T> type, String sql, Object... args) {
        return new ManyQuery<>(type, sql, args);
    }
}
