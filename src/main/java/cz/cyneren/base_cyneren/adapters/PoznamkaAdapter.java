/*
 * Shows notes as rows of title and last-update time. updateData swaps in a new list and redraws,
 * and the ViewHolder tagged on each row lets recycled rows skip the view lookups.
 */
package cz.cyneren.base_cyneren.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratetro.pg.support.model.Poznamka;

import cz.cyneren.base_cyneren.R;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Adapter pre poznamky.
 */
public class PoznamkaAdapter extends BaseAdapter {

    private List<Poznamka> mList;
    private LayoutInflater mInflater;

    public PoznamkaAdapter(Context context, List<Poznamka> data) {
        this.mList = data;
        this.mInflater = LayoutInflater.from(context);
    }

    public void updateData(List<Poznamka> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Poznamka getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Uses the note's own id, so ids follow the notes rather than their positions.
        return mList.get(i).getId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = mInflater.inflate(R.layout.poznamka_item_view, viewGroup, false);
            viewHolder.title = view.findViewById(R.id.title);
            viewHolder.date = view.findViewById(R.id.date);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        Poznamka p = mList.get(i);
        viewHolder.title.setText(p.getTitulek());
        // Unpadded day and month, a four-digit year and a 24-hour time with two-digit hour and
        // minute. A new formatter is made for each row and uses the device's default time zone.
        viewHolder.date.setText(new SimpleDateFormat("d.M.yyyy HH:mm").format(p.getAktualizace()));

        return view;
    }

    private class ViewHolder {
        TextView title;
        TextView date;
    }
}
