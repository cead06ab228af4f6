/*
 * Shows videos by name, one row each. update replaces the list reference and redraws, and a tagged
 * ViewHolder saves view lookups for recycled rows.
 */
package cz.cyneren.base_cyneren.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratetro.pg.support.model.Video;

import cz.cyneren.base_cyneren.R;

import java.util.List;

/**
 * Adapter pre videa.
 */
public class VideoAdapter extends BaseAdapter {

    private List<Video> mList;
    private LayoutInflater mInflater;

    public VideoAdapter(Context context, List<Video> data) {
        this.mList = data;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * The new list is kept as given, not copied, so later changes to it appear at the next redraw.
     */
    public void update(List<Video> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Video getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so after an update or a reordering an id may point to
        // another video.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = mInflater.inflate(R.layout.video_item_view, viewGroup, false);
            viewHolder.name = view.findViewById(R.id.name);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.name.setText(mList.get(i).getNazev());

        return view;
    }

    private class ViewHolder {
        TextView name;
    }
}
