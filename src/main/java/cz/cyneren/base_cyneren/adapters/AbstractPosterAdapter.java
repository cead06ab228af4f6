/*
 * Shows lectures (Prednaska) as list rows and narrows them with a search string. The constructor
 * keeps the caller's list as the displayed list and copies its items into a second list. filter()
 * clears the displayed list in place and refills it from that copy, so the caller's list changes
 * too. getView reuses recycled rows through a ViewHolder kept in the view tag, then fills in the
 * name, time range, date, author and favourite star.
 */
package cz.cyneren.base_cyneren.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratetro.pg.support.model.Prednaska;
import com.dratetro.pg.support.utils.TimeUtils;

import cz.cyneren.base_cyneren.R;
import cz.cyneren.base_cyneren.views.FavouriteButton;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Adapter pre položky prípevkov.
 */
public class AbstractPosterAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * mList is the caller's own list, shown by the adapter and rewritten by filter(); mFilterList
     * is the full set that every filter pass searches.
     */
    private List<Prednaska> mList;
    private List<Prednaska> mFilterList;
    private LayoutInflater mInflater;

    public AbstractPosterAdapter(Context context, List<Prednaska> data) {
        this.mContext = context;

        this.mList = data;
        this.mFilterList = new ArrayList<>();
        // The snapshot is taken once, so filter() can clear mList and still bring every item back.
        mFilterList.addAll(mList);

        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Count and positions follow the filtered list, so index i always refers to mList.
        return mList.size();
    }

    @Override
    public Prednaska getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is the lecture's id, not its position, so it stays the same for an item when
        // filtering moves it.
        return mList.get(i).getIdprednaska();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A new row is inflated only when nothing is recycled; its child lookups are cached in the
        // tag, and attachToRoot is false because the ListView adds the row itself.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = mInflater.inflate(R.layout.poster_item_view, viewGroup, false);
            viewHolder.eventName = view.findViewById(R.id.event_name);
            viewHolder.eventTime = view.findViewById(R.id.event_time);
            viewHolder.eventDate = view.findViewById(R.id.event_date);
            viewHolder.eventAutor = view.findViewById(R.id.event_autor);
            viewHolder.favouriteButton = view.findViewById(R.id.star);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }


        Prednaska p = mList.get(i);
        // The star is set up on every bind, not only on inflation, so a recycled row is tied to
        // the current lecture.
        viewHolder.favouriteButton.init(p, mContext);
        // Odstraneni \n z nazvu
        String text = unescape(p.getNazev());

        // Vyplnime udaje do prvku
        viewHolder.eventName.setText(text);
        // Start and end each go through getTimeMinutes and then getTime, joined by an em dash
        // (U+2014).
        viewHolder.eventTime.setText(TimeUtils.getTime(TimeUtils.getTimeMinutes(p.getZacatek())) + "\u2014" + TimeUtils.getTime(TimeUtils.getTimeMinutes(p.getKonec())));
        // Day of the start date, a space, then the month name looked up through the context.
        viewHolder.eventDate.setText(TimeUtils.getDateDay(p.getZacatek()) + " " + TimeUtils.getMonthName(mContext, p.getZacatek()));
        // If the first name or the surname is empty, an en dash is shown; otherwise "surname
        // initial.", e.g. "Novak" and "Jan" give "Novak J.".
        if (p.getPrednasejiciJmeno().isEmpty() || p.getPrednasejiciPrijmeni().isEmpty()) {
            viewHolder.eventAutor.setText("\u2013");
        } else {
            viewHolder.eventAutor.setText(p.getPrednasejiciPrijmeni() + " " + p.getPrednasejiciJmeno().substring(0, 1) + ".");
        }

        return view;
    }

    private class ViewHolder {
        TextView eventName;
        TextView eventTime;
        TextView eventDate;
        TextView eventAutor;
        FavouriteButton favouriteButton;
    }

    private String unescape(String s) {
        // The pattern matches a literal backslash followed by n, and the replacement gives a real
        // newline. For example, the text A\nB is shown as A and B on two lines.
        return s.replaceAll("\\\\n", "\\\n");
    }

    /**
     * The query is lowercased with the default locale. An empty query restores all items;
     * otherwise each item is kept if its surname or title contains the query.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        mList.clear();
        if (charText.length() == 0) {
            mList.addAll(mFilterList);
        } else {
            for (Prednaska pr : mFilterList) {
                String nazev = pr.getNazev();
                String jmeno = pr.getPrednasejiciPrijmeni();
                // NFD splits each accented letter into a base letter and a combining mark, and
                // removing non-ASCII characters drops the mark. "Dvořák" becomes "Dvorak", so the
                // query "dvorak" matches it.
                nazev = Normalizer.normalize(nazev, Normalizer.Form.NFD);
                jmeno = Normalizer.normalize(jmeno, Normalizer.Form.NFD);
                nazev = nazev.replaceAll("[^\\p{ASCII}]", "");
                jmeno = jmeno.replaceAll("[^\\p{ASCII}]", "");
                // The query is reduced the same way, so both sides are compared without
                // diacritics.
                charText = Normalizer.normalize(charText, Normalizer.Form.NFD);
                charText = charText.replaceAll("[^\\p{ASCII}]", "");
                // A match is a plain substring test, and kept items stay in their original order.
                if (jmeno.toLowerCase(Locale.getDefault()).contains(charText) || nazev.toLowerCase(Locale.getDefault()).contains(charText)) {
                    mList.add(pr);
                }
            }
        }
        // Tells the ListView to read the count and rows again after the list was rebuilt.
        notifyDataSetChanged();
    }
}
