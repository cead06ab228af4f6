// Stand-in for the Sprinkles ORM CursorList (library not served here): the rows are read at once.
package se.emilsjolander.sprinkles;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CursorList<T extends Model> implements Iterable<T> {
    private final List<T> rows;

    CursorList(List<T> rows) {
        this.rows = rows;
    }

    @Override
    public Iterator<T> iterator() {
        return rows.iterator();
    }

    public List<T> asList() {
        return new ArrayList<>(rows);
    }
}
