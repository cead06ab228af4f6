/*
 * Shows favourite lectures as rows with a name, a place, a start time, a date, a speaker and a
 * star. A row gets a red background when the lecture is flagged as colliding. The place name is
 * read from the database with a Sprinkles query on every bind. Tapping a row puts an
 * EventDetailFragment for that lecture into the frame container and adds it to the back stack. The
 * star also receives this adapter, and updateData swaps the whole list.
 */
package cz.cyneren.base_cyneren.adapters;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratetro.pg.support.model.JednaciSal;
import com.dratetro.pg.support.model.Prednaska;
import com.dratetro.pg.support.utils.TimeUtils;

import cz.cyneren.base_cyneren.R;
import cz.cyneren.base_cyneren.fragments.EventDetailFragment;
import cz.cyneren.base_cyneren.views.FavouriteButton;

import java.util.List;

import se.emilsjolander.sprinkles.Query;

/**
 * Adapter pre polozky oblubenych.
 * Pri kliku otvori detail.
 */
public class FavouritesEventAdapter extends BaseAdapter {

    private Context mContext;
    private List<Prednaska> mPrednaskas;
    private LayoutInflater mInflater;
    /**
     * Used by the click listener of each row to open the detail screen.
     */
    private FragmentManager mFragmentManager;

    public FavouritesEventAdapter(Context context, List<Prednaska> data, FragmentManager fragmentManager) {

        this.mPrednaskas = data;
        this.mInflater = LayoutInflater.from(context);
        this.mFragmentManager = fragmentManager;
        this.mContext = context;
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
        return mPrednaskas.get(i).getIdprednaska();
    }

    public void updateData(List<Prednaska> data) {
        // Replaces the list reference without copying or clearing the old list, then refreshes the
        // rows.
        this.mPrednaskas = data;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The lecture is read first and made final so the click listener created below can capture
        // it.
        final Prednaska p = mPrednaskas.get(i);
        EventViewHolder viewHolder;
        // A new row is inflated only when nothing is recycled; the holder caches its views.
        if (view == null) {
            viewHolder = new EventViewHolder();
            view = mInflater.inflate(R.layout.favourites_event_item_view, viewGroup, false);
            viewHolder.relativeLayout = view.findViewById(R.id.item_layout);
            viewHolder.eventName = view.findViewById(R.id.event_name);
            viewHolder.eventTime = view.findViewById(R.id.event_time);
            viewHolder.eventDate = view.findViewById(R.id.event_date);
            viewHolder.eventPlace = view.findViewById(R.id.event_place);
            viewHolder.eventSpeaker = view.findViewById(R.id.event_speaker);
            viewHolder.favouriteButton = view.findViewById(R.id.star);
            view.setTag(viewHolder);
        } else {
            viewHolder = (EventViewHolder) view.getTag();
        }

        viewHolder.favouriteButton.init(p, mContext);
        // On every bind the button gets this adapter in addition to the lecture.
        viewHolder.favouriteButton.setAdapter(this);
        // Odstraneni \n z nazvu
        String html = unescape(p.getNazev());

        // Vyplnime udaje do prvku
        viewHolder.eventName.setText(html);
        // The place comes from a database lookup by the lecture's room id, which runs once for
        // each bind.
        viewHolder.eventPlace.setText(getPlaceString(p.getIdJednaciSal()));
        // Only the start time is shown here, not a start–end range.
        viewHolder.eventTime.setText(TimeUtils.getTime(TimeUtils.getTimeMinutes(p.getZacatek())));
        viewHolder.eventDate.setText(TimeUtils.getDateDay(p.getZacatek()) + " " + TimeUtils.getMonthName(mContext, p.getZacatek()));
        if (p.getPrednasejiciJmeno() == null || p.getPrednasejiciJmeno().isEmpty())
            viewHolder.eventSpeaker.setText("");
        else if (p.getPrednasejiciPrijmeni() == null || p.getPrednasejiciPrijmeni().isEmpty())
            viewHolder.eventSpeaker.setText("");
        else
            viewHolder.eventSpeaker.setText(p.getPrednasejiciPrijmeni() + " " + p.getPrednasejiciJmeno().substring(0, 1) + ".");

        // Both branches set a background, so a recycled row never keeps the red from the lecture
        // it showed before.
        if (p.isCollision())
            viewHolder.relativeLayout.setBackgroundResource(R.color.red);
        else
            viewHolder.relativeLayout.setBackgroundResource(R.color.white);


        // A new listener is set on each bind, replacing the one on a recycled row, so a tap always
        // opens the lecture now shown.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventDetailFragment eventDetailFragment = EventDetailFragment.newInstance(p);
                FragmentTransaction transaction = mFragmentManager.beginTransaction();
                // The same slide pair is used for entering, exiting and the back-stack pop.
                transaction.setCustomAnimations(R.anim.slide_in_top, R.anim.slide_out_top, R.anim.slide_in_top, R.anim.slide_out_top);
                // replace swaps the content of frame_container, and addToBackStack(null) lets Back
                // return to the favourites list.
                transaction
                        .replace(R.id.frame_container, eventDetailFragment)
                        .addToBackStack(null)
                        .commit();
            }
        });
        return view;
    }

    private String getPlaceString(long id) {
        // The ? placeholder is bound to id, and one() returns a single JednaciSal whose name is
        // shown.
        JednaciSal jednaciSal = Query.one(JednaciSal.class, "select * from JednaciSaly where JednaciSaly.idjednaciSal == ?", id).get();
        return jednaciSal.getNazev();
    }

    private String unescape(String s) {
        // Turns each literal backslash-n pair in the title into a newline.
        return s.replaceAll("\\\\n", "\\\n");
    }

    private class EventViewHolder {
        RelativeLayout relativeLayout;
        TextView eventName;
        TextView eventTime;
        TextView eventDate;
        TextView eventSpeaker;
        TextView eventPlace;
        FavouriteButton favouriteButton;
    }
}
