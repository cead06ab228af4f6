/*
 * Shows a fixed list of lectures (Prednaska) as schedule rows, each with a name, a time range, a
 * date, a speaker and a favourite star. The list is held by reference and the adapter never
 * changes it. Rows are recycled through a view holder kept in the view tag, and every field is
 * rewritten on each bind.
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

import java.util.List;

/**
 * Adapter pre prednasky v schedule.
 */
public class EventAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The caller's list, read directly by every adapter method.
     */
    private List<Prednaska> mPrednaskas;
    private LayoutInflater mInflater;

    public EventAdapter(Context context, List<Prednaska> data) {
        this.mContext = context;
        this.mPrednaskas = data;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mPrednaskas.size();
    }

    @Override
    public Prednaska getItem(int i) {
        return mPrednaskas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is the lecture id, not the position.
        return mPrednaskas.get(i).getIdprednaska();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        EventViewHolder viewHolder;
        // Inflation and view lookups happen only for a new row; recycled rows reuse the cached
        // holder.
        if (view == null) {
            viewHolder = new EventViewHolder();
            view = mInflater.inflate(R.layout.event_item_view, viewGroup, false);
            viewHolder.eventName = view.findViewById(R.id.event_name);
            viewHolder.eventTime = view.findViewById(R.id.event_time);
            viewHolder.eventDate = view.findViewById(R.id.event_date);
            viewHolder.eventSpeaker = view.findViewById(R.id.event_speaker);
            viewHolder.favouriteButton = view.findViewById(R.id.star);
            view.setTag(viewHolder);
        } else {
            viewHolder = (EventViewHolder) view.getTag();
        }

        Prednaska p = mPrednaskas.get(i);
        // The star is initialised on each bind, so a recycled row follows the lecture now shown.
        viewHolder.favouriteButton.init(p, mContext);
        // Odstraneni \n z nazvu
        String html = unescape(p.getNazev());

        // Vyplnime udaje do prvku
        viewHolder.eventName.setText(html);
        // The start and end times are formatted the same way and joined by an em dash.
        viewHolder.eventTime.setText(TimeUtils.getTime(TimeUtils.getTimeMinutes(p.getZacatek())) + "\u2014" + TimeUtils.getTime(TimeUtils.getTimeMinutes(p.getKonec())));
        // The date is the day number and the month name of the start time.
        viewHolder.eventDate.setText(TimeUtils.getDateDay(p.getZacatek()) + " " + TimeUtils.getMonthName(mContext, p.getZacatek()));
        // A missing or empty first name or surname leaves the speaker blank; otherwise the text is
        // "surname initial.", e.g. "Svoboda" and "Petr" give "Svoboda P.". Both null checks run
        // before substring, so the first-name initial is read only from a non-empty string.
        if (p.getPrednasejiciJmeno() == null || p.getPrednasejiciJmeno().isEmpty())
            viewHolder.eventSpeaker.setText("");
        else if (p.getPrednasejiciPrijmeni() == null || p.getPrednasejiciPrijmeni().isEmpty())
            viewHolder.eventSpeaker.setText("");
        else
            viewHolder.eventSpeaker.setText(p.getPrednasejiciPrijmeni() + " " + p.getPrednasejiciJmeno().substring(0, 1) + ".");

        return view;
    }

    private class EventViewHolder {
        TextView eventName;
        TextView eventTime;
        TextView eventDate;
        TextView eventSpeaker;
        FavouriteButton favouriteButton;
    }

    private String unescape(String s) {
        // Turns each literal backslash followed by n into a newline.
        return s.replaceAll("\\\\n", "\\\n");
    }
}
