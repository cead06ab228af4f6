// Stand-in for the Sprinkles ORM ModelList (library not served here).
package se.emilsjolander.sprinkles;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Unlike Sprinkles' ModelList, it has no saveAll.
 */
public class ModelList<T extends Model> extends ArrayList<T> {

    public ModelList(Collection<? extends T> models) {
        super(models);
    }

    public void deleteAll() {
        Transaction t = new Transaction();
        try {
            for (T m : this) {
                m.delete();
            }
            t.setSuccessful(true);
        } finally {
            t.finish();
        }
    }
}
