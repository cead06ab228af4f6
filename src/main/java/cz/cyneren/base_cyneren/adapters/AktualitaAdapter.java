/*
 * Shows news items (Aktualita) as rows with a title, a date and a body, with the body shown in a
 * DocumentView. The displayed list is the caller's list, and mFilterList holds the full set that
 * search runs over. update() replaces the displayed items and resets that full set. filter()
 * rebuilds the displayed list from the full set. Rows are recycled through a ViewHolder stored in
 * the view tag.
 */
package cz.cyneren.base_cyneren.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bluejamesbond.text.DocumentView;
import com.dratetro.pg.support.model.Aktualita;
import com.dratetro.pg.support.utils.TimeUtils;

import cz.cyneren.base_cyneren.R;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Adapter pre polozky aktualit.
 */
public class AktualitaAdapter extends BaseAdapter {


    /**
     * mList is what the ListView shows; mFilterList is only read by filter().
     */
    private List<Aktualita> mList;
    private List<Aktualita> mFilterList;
    private LayoutInflater mInflater;
    private Context mContext;

    /**
     * filter() and update() both change the caller's list in place. filter() searches the items
     * last given here or to update().
     */
    public AktualitaAdapter(Context context, List<Aktualita> data) {
        this.mContext = context;
        this.mList = data;
        this.mFilterList = new ArrayList<>();
        mFilterList.addAll(mList);

        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Aktualita getItem(int i) {
        return mList.get(i);
    }

    public void update(List<Aktualita> list) {
        // Clearing happens before copying, so the argument must be a different list from the one
        // shown. If the adapter's own list is passed, it is emptied and nothing is added.
        if (!mList.isEmpty()) {
            mList.clear();
        }
        mList.addAll(list);
        // The snapshot is a separate copy, so later clear() calls on mList in filter() leave it
        // intact.
        mFilterList = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int i) {
        // The row id comes from the news item's id.
        return mList.get(i).getIdaktualita();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Inflates and caches views only when no recycled row is given.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = mInflater.inflate(R.layout.aktualita_item_view, viewGroup, false);
            viewHolder.title = view.findViewById(R.id.title);
            viewHolder.date = view.findViewById(R.id.date);
            viewHolder.content = view.findViewById(R.id.content);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }


        Aktualita a = mList.get(i);

        // Vyplnime udaje do prvku
        viewHolder.title.setText(a.getTitulek());
        // The date is formatted as day, month and year by TimeUtils.
        viewHolder.date.setText(TimeUtils.getDateDayMonthYear(a.getDatum()));
        // The body is set as stored, without any newline conversion.
        viewHolder.content.setText(a.getObsah());

        return view;
    }

    private class ViewHolder {
        TextView title;
        TextView date;
        DocumentView content;
    }

    private String unescape(String s) {
        // Turns each literal backslash-n pair into a newline.
        return s.replaceAll("\\\\n", "\\\n");
    }

    /**
     * Only the news body (getObsah) is searched, not the title. An empty query brings back the
     * items last given to the constructor or to update().
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        mList.clear();
        if (charText.length() == 0) {
            mList.addAll(mFilterList);
        } else {
            for (Aktualita a : mFilterList) {
                String obsah = a.getObsah();
                // The body is reduced to ASCII the same way, e.g. "Přednáška" becomes "Prednaska",
                // so a query typed without accents still matches.
                obsah = Normalizer.normalize(obsah, Normalizer.Form.NFD);
                obsah = obsah.replaceAll("[^\\p{ASCII}]", "");
                // The query gets the same reduction, so accents are ignored on both sides.
                charText = Normalizer.normalize(charText, Normalizer.Form.NFD);
                charText = charText.replaceAll("[^\\p{ASCII}]", "");
                // Case-insensitive substring match against the reduced body.
                if (obsah.toLowerCase(Locale.getDefault()).contains(charText)) {
                    mList.add(a);
                }
            }
        }
        // Refreshes the ListView after mList was rebuilt.
        notifyDataSetChanged();
    }
}
