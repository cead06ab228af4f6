/*
 * Shows session blocks as rows. Each BlockEvent is unwrapped to its Blok, which supplies the name,
 * the time range and the date. The list is held by reference and swapped by update(). Rows are
 * recycled through a view holder stored in the view tag.
 */
package cz.cyneren.base_cyneren.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratetro.pg.support.model.BlockEvent;
import com.dratetro.pg.support.model.Blok;
import com.dratetro.pg.support.utils.TimeUtils;

import cz.cyneren.base_cyneren.R;

import java.util.List;

/**
 * Adapter polozky bloku.
 */
public class BlockEventAdapter extends BaseAdapter {

    private Context mContext;
    private List<BlockEvent> mBlockEvents;
    private LayoutInflater mInflater;

    public BlockEventAdapter(Context context, List<BlockEvent> data) {
        this.mContext = context;
        this.mBlockEvents = data;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * The old list is cleared before the new one is assigned, unless the caller passes back the
     * same list instance.
     */
    public void update(List<BlockEvent> data) {
        if (mBlockEvents != null && mBlockEvents != data) {
            mBlockEvents.clear();
        }
        // The new list is kept by reference, not copied, so it is what getCount and getView read
        // from now on.
        this.mBlockEvents = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The count comes straight from the current list.
        return mBlockEvents.size();
    }

    @Override
    public BlockEvent getItem(int i) {
        return mBlockEvents.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is the block's id, taken from the wrapped Blok.
        return mBlockEvents.get(i).getmBlok().getIdBlok();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        BlockEventViewHolder viewHolder;
        // A row is inflated and its views looked up only when no recycled row is given.
        if (view == null) {
            viewHolder = new BlockEventViewHolder();
            view = mInflater.inflate(R.layout.blockevent_item_view, viewGroup, false);
            viewHolder.blockName = view.findViewById(R.id.blockevent_name);
            viewHolder.blockTime = view.findViewById(R.id.blockevent_time);
            viewHolder.blockTimeDate = view.findViewById(R.id.blockevent_time_date);

            view.setTag(viewHolder);
        } else {
            viewHolder = (BlockEventViewHolder) view.getTag();
        }

        Blok b = mBlockEvents.get(i).getmBlok();

        // Block names are split at "; ", e.g. "Panel A; Panel B" is shown on two lines.
        String html = unescape(b.getNazev());

        viewHolder.blockName.setText(html);
        // Start and end times are joined by an em dash, each first converted to minutes and then
        // formatted.
        viewHolder.blockTime.setText(TimeUtils.getTime(TimeUtils.getTimeMinutes(b.getZacatek())) + "\u2014" + TimeUtils.getTime(TimeUtils.getTimeMinutes(b.getKonec())));
        // Day of the start date followed by the month name from the context.
        viewHolder.blockTimeDate.setText(TimeUtils.getDateDay(b.getZacatek()) + " " + TimeUtils.getMonthName(mContext, b.getZacatek()));

        return view;
    }

    private String unescape(String s) {
        // The replacement string gives a real newline in place of each "; ".
        return s.replaceAll("; ", "\\\n");
    }

    private class BlockEventViewHolder {
        TextView blockName;
        TextView blockTime;
        TextView blockTimeDate;
    }
}
