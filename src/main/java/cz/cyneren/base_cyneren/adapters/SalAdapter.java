/*
 * Shows meeting halls with a name and an address per row, from the list given to the constructor.
 * There is no update method, so new data needs a new adapter.
 */
package cz.cyneren.base_cyneren.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratetro.pg.support.model.JednaciSal;

import cz.cyneren.base_cyneren.R;

import java.util.List;

/**
 * Adapter pre jednaci saly.
 */
public class SalAdapter extends BaseAdapter {

    private List<JednaciSal> mList;
    private LayoutInflater mInflater;

    public SalAdapter(Context context, List<JednaciSal> data) {
        this.mList = data;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public JednaciSal getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The hall's database id serves as the item id.
        return mList.get(i).getIdjednaciSal();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A null view means there is no row to recycle. The layout is inflated and its two
        // TextViews are stored in a holder tagged on the row, so recycled rows only read the tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = mInflater.inflate(R.layout.sal_item_view, viewGroup, false);
            viewHolder.name = view.findViewById(R.id.name);
            viewHolder.address = view.findViewById(R.id.address);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        JednaciSal s = mList.get(i);
        viewHolder.name.setText(s.getNazev());
        viewHolder.address.setText(s.getAdresa());

        return view;
    }

    private class ViewHolder {
        TextView name;
        TextView address;
    }
}
