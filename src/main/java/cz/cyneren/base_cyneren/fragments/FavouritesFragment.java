/*
 * Lists the events marked as favourites, sorted by Prednaska's natural order, in a list backed by
 * FavouritesEventAdapter. onCreateView sets the toolbar title and colour through MainActivity,
 * runs the database query and hands the result, along with the activity's support fragment
 * manager, to the adapter. The list is queried again each time the view is created, so returning
 * to this screen reflects changes to the favourite flags.
 */
package cz.cyneren.base_cyneren.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dratetro.pg.support.model.BlockEvent;
import com.dratetro.pg.support.model.Blok;
import com.dratetro.pg.support.model.Prednaska;
import com.dratetro.pg.support.utils.TimeUtils;

import cz.cyneren.base_cyneren.MainActivity;
import cz.cyneren.base_cyneren.R;
import cz.cyneren.base_cyneren.adapters.FavouritesEventAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import se.emilsjolander.sprinkles.CursorList;
import se.emilsjolander.sprinkles.Query;

public class FavouritesFragment extends Fragment {


    private List<Prednaska> prednaskaList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) getActivity()).setupToolbar(R.string.favourites_label, true);
        ((MainActivity) getActivity()).setupToolbarColor(R.color.main_tootlbar);
        // Inflated without a parent; the fragment manager attaches the returned root itself.
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_favourites, null, false);

        ListView favourites_listView = root.findViewById(R.id.favourites_listView);

        prednaskaList = getFavouriteEvents();
        // The activity's fragment manager is passed so the adapter can open other screens from the
        // list.
        favourites_listView.setAdapter(new FavouritesEventAdapter(getContext(), prednaskaList, getActivity().getSupportFragmentManager()));

        return root;
    }

    /**
     * Pops the top back stack entry of the activity, returning to the previous screen.
     */
    public void closeFragment() {
        getActivity().getSupportFragmentManager().popBackStack();
    }

    private List<Prednaska> getFavouriteEvents() {
        // The favourite column is compared with the string "TRUE", so a row matches only when
        // exactly that text is stored.
        List<Prednaska> favourite_events = Query.many(Prednaska.class,
                "select * from Prednasky where Prednasky.favourite == ?", "TRUE").get().asList();
        // Sorting uses Prednaska's own compareTo, so the list order is whatever that model
        // defines.
        Collections.sort(favourite_events);
        return favourite_events;
    }

    private void setCollisions(List<Prednaska> list) {
        for (Prednaska prednaska : list){
            for (Prednaska duplicateItem : list){
                prednaska.setCollision(false);
                if (prednaska.getIdprednaska() != duplicateItem.getIdprednaska()) {
                    long mCompareStart = TimeUtils.getTimeMinutes(prednaska.getZacatek());
                    long mCompareEnd = TimeUtils.getTimeMinutes(prednaska.getKonec());
                    long mDuplicStart = TimeUtils.getTimeMinutes(duplicateItem.getZacatek());
                    long mDuplicEnd = TimeUtils.getTimeMinutes(duplicateItem.getKonec());

                    boolean hasCollision = false;

                    if (mCompareStart > mDuplicStart && mCompareEnd < mDuplicEnd) { hasCollision = true; }
                    else if (mCompareStart < mDuplicStart && mCompareEnd > mDuplicEnd) { hasCollision = true; }
                    else if (mCompareStart >= mDuplicStart && mCompareEnd >= mDuplicEnd && mCompareStart < mDuplicEnd) { hasCollision = true; }
                    else if (mCompareStart <= mDuplicStart && mCompareEnd <= mDuplicEnd && mCompareEnd > mDuplicStart) { hasCollision = true; }
                    else if (mCompareStart == mDuplicStart && mCompareEnd == mDuplicEnd) { hasCollision = true; }
                    else { hasCollision = false; }

                    if (hasCollision) {
                        prednaska.setCollision(true);
                        break;
                    }
                    prednaska.setCollision(false);

                }
            }
        }
    }

    private List<BlockEvent> getBlockEvents() {
        List<BlockEvent> blockEvents = new ArrayList<>();
        CursorList<Blok> blocks = Query.many(Blok.class,
                "select * from Blocks where id in " +
                        "(select distinct Events.block_id from Events ) ").get();
        for (Blok blok : blocks){
            List<Prednaska> events = Query.many(Prednaska.class, "select * from Events where block_id == ? ", blok.getIdBlok()).get().asList();
            Collections.sort(events);
            blockEvents.add(new BlockEvent(blok, events));
        }
        Collections.sort(blockEvents);
        return blockEvents;
    }

}
