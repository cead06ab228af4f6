/*
 * Shows one schedule that mixes day headers (NamedListSeparator), blocks (Blok) and lectures
 * (Prednaska) in a single list. getView picks a layout from the runtime type of each item. Each
 * call inflates a fresh row and ignores any recycled view. update() refills the same list instance
 * in place. Ids are positions, and any item of another type gets back the view that was passed in.
 */
package cz.cyneren.base_cyneren.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratetro.pg.support.model.Blok;
import com.dratetro.pg.support.model.NamedListSeparator;
import com.dratetro.pg.support.model.Prednaska;
import com.dratetro.pg.support.utils.TimeUtils;

import cz.cyneren.base_cyneren.R;
import cz.cyneren.base_cyneren.views.FavouriteButton;

import java.util.List;

/**
 * Adapter pre schedule vsetkych dni dokopy.
 */
public class MultiItemTypeAdapter extends BaseAdapter {

    /**
     * Holds items of mixed types. The instanceof checks in getView decide how each item is drawn.
     */
    private List<Object> mItems;
    private Context mContext;
    private LayoutInflater mInflater;

    public MultiItemTypeAdapter(List<Object> mItems, Context mContext) {
        this.mItems = mItems;
        this.mContext = mContext;
        // Gets the inflater through the system service lookup on the given context.
        this.mInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Both branches give the list size; an empty list gives 0.
        return mItems.isEmpty() ? 0 : mItems.size();
    }

    public void update(List<Object> list) {
        // The list is cleared before the new items are copied in, so passing the adapter's own
        // list leaves it empty.
        if (!mItems.isEmpty()) {
            mItems.clear();
        }
        mItems.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int i) {
        return mItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so it refers to a different item after update() changes the
        // order or content.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Object item = mItems.get(i);
        if (item instanceof NamedListSeparator) {
            // The recycled view is overwritten here and in the other branches, so every bind
            // inflates a new row.
            view = mInflater.inflate(R.layout.named_list_separator, viewGroup, false);
            TextView textView = view.findViewById(R.id.name);
            textView.setText(((NamedListSeparator) item).getText());
        } else if (item instanceof Blok) {
            view = mInflater.inflate(R.layout.blockevent_item_view_multi, viewGroup, false);
            TextView blockName = view.findViewById(R.id.blockevent_name);
            TextView blockTime = view.findViewById(R.id.blockevent_time);
            TextView blockDate = view.findViewById(R.id.blockevent_time_date);
            TextView place = view.findViewById(R.id.place_name);

            Blok b = (Blok) item;

            // A block name can hold several parts; unescape splits them onto separate lines.
            String text = b.getNazev();

            // Wyplnujeme udaje
            place.setText(b.getJednaciSal());
            blockName.setText(unescape(text));
            blockTime.setText(TimeUtils.getTime(TimeUtils.getTimeMinutes(b.getZacatek())) + "\u2014" + TimeUtils.getTime(TimeUtils.getTimeMinutes(b.getKonec())));
            blockDate.setText(TimeUtils.getDateDay(b.getZacatek()) + " " + TimeUtils.getMonthName(mContext, b.getZacatek()));
        } else if (item instanceof Prednaska) {
            Prednaska p = (Prednaska) item;
            // Both branches inflate the same layout and fill the same fields, so the row looks the
            // same whatever value getPoster returns.
            if (p.getPoster() == 1) {
                view = mInflater.inflate(R.layout.event_item_view_multi, viewGroup, false);
                TextView eventName = view.findViewById(R.id.event_name);
                TextView eventTime = view.findViewById(R.id.event_time);
                TextView eventDate = view.findViewById(R.id.event_date);
                TextView eventPlace = view.findViewById(R.id.place_name);
                FavouriteButton favouriteButton = view.findViewById(R.id.star);
                // The star is set up for this lecture on the freshly inflated row.
                favouriteButton.init(p, mContext);

                // Odstraneni \n z nazvu
                String html = unescape(p.getNazev());

                // Vyplnime udaje do prvku
                eventName.setText(html);
                eventTime.setText(TimeUtils.getTime(TimeUtils.getTimeMinutes(p.getZacatek())) + "\u2014" + TimeUtils.getTime(TimeUtils.getTimeMinutes(p.getKonec())));
                eventDate.setText(TimeUtils.getDateDay(p.getZacatek()) + " " + TimeUtils.getMonthName(mContext, p.getZacatek()));
                // The room is read from the lecture itself, without a database lookup.
                eventPlace.setText(p.getJednaciSal());
            } else {
                view = mInflater.inflate(R.layout.event_item_view_multi, viewGroup, false);
                TextView eventName = view.findViewById(R.id.event_name);
                TextView eventTime = view.findViewById(R.id.event_time);
                TextView eventDate = view.findViewById(R.id.event_date);
                TextView eventPlace = view.findViewById(R.id.place_name);
                FavouriteButton favouriteButton = view.findViewById(R.id.star);
                // Same star setup as in the branch above.
                favouriteButton.init(p, mContext);

                // Odstraneni \n z nazvu
                String html = unescape(p.getNazev());

                // Vyplnime udaje do prvku
                eventName.setText(html);
                eventTime.setText(TimeUtils.getTime(TimeUtils.getTimeMinutes(p.getZacatek())) + "\u2014" + TimeUtils.getTime(TimeUtils.getTimeMinutes(p.getKonec())));
                eventDate.setText(TimeUtils.getDateDay(p.getZacatek()) + " " + TimeUtils.getMonthName(mContext, p.getZacatek()));
                // The room text is taken from the lecture, as in the branch above.
                eventPlace.setText(p.getJednaciSal());
            }
        }

        return view;
    }

    private String unescape(String s) {
        // Both separators become newlines: first a literal backslash-n, then "; ". For example,
        // "A; B" followed by a backslash-n and then "C" is shown as three lines: A, B and C.
        return s.replaceAll("\\\\n", "\\\n").replaceAll("; ", "\\\n");
    }
}
