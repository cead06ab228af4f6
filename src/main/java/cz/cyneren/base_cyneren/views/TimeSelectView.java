/*
 * A slide-in panel that lists millisecond timestamps as dates and reports the one tapped. setmList
 * refills the inner Adapter's own list of Long values, and each row shows its value as day name,
 * day number and month name. show slides the panel in, and a row tap posts a SelectorHelper
 * wrapping the chosen Long on MainApplication.bus before hiding it. Taps on the panel or the close
 * icon also hide it, and the animation listeners switch between VISIBLE and INVISIBLE and keep the
 * visible flag in step.
 */
package cz.cyneren.base_cyneren.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dratetro.pg.support.model.SelectorHelper;
import com.dratetro.pg.support.utils.TimeUtils;

import cz.cyneren.base_cyneren.MainApplication;
import cz.cyneren.base_cyneren.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TimeSelectView extends LinearLayout {

    private ListView mListView;
    private List<Long> mList;
    /**
     * Set true only when the slide-in ends and false only when the slide-out ends, so
     * mid-animation isVisible still gives the earlier state.
     */
    private boolean visible = false;
    private Adapter mAdapter;
    /**
     * Field initializers run after the LinearLayout constructor has stored the context, so
     * getContext is usable here.
     */
    private Animation slideInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_view_in_top);
    private Animation slideOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_view_out_top);

    /* Constructors */
    public TimeSelectView(Context context) {
        super(context);
        init(context);
    }

    public TimeSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TimeSelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(final Context c) {

        inflate(c, R.layout.timeline_selector_view,this);

        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        this.setPadding(0,0,0,0);

        mListView = this.findViewById(R.id.listView);
        mList = new ArrayList<Long>();
        mAdapter = new Adapter(mList, c);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // mList.get(i) is the boxed Long timestamp at the tapped position, matching row i
                // of the adapter.
                MainApplication.bus.post(new SelectorHelper(mList.get(i)));
                hide();
            }
        });

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });

        ImageView close = findViewById(R.id.close_action);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });

        slideInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Shown as the slide-in starts, because init leaves the panel INVISIBLE.
                setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                visible = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        slideOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // INVISIBLE keeps the layout space, unlike GONE, once the slide-out finishes.
                setVisibility(View.INVISIBLE);
                visible = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        this.setVisibility(View.INVISIBLE);

    }

    public List<Long> getmList() {
        return mList;
    }

    /**
     * update clears the adapter's own list and copies these elements into it, so the rows and
     * mList agree in order right after the call.
     */
    public void setmList(List<Long> mList) {
        this.mList = mList;
        mAdapter.update(mList);
    }

    public void show() {
        this.startAnimation(slideInAnim);
    }

    public void hide() {
        this.startAnimation(slideOutAnim);
    }

    public boolean isVisible() {
        return visible;
    }

    private class Adapter extends BaseAdapter {

        private List<Long> list;
        private LayoutInflater mInflater;
        /**
         * Used for the month name; the day name uses the outer view's getContext, which is the
         * same context handed to init.
         */
        private Context mContext;

        private Adapter(final List<Long> list, Context context) {
            this.list = list;
            mInflater = LayoutInflater.from(context);
            mContext = context;
        }

        /**
         * Empties the held list, appends every element of newList, then notifies the ListView so
         * it redraws all rows.
         */
        public void update(List<Long> newList) {
            if(!this.list.isEmpty())
                this.list.clear();

            this.list.addAll(newList);
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Long getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // A timestamp has no id of its own, so the row position serves as its id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            View resultView;

            // Only when no recycled view is offered is a row inflated and its TextView stored in a
            // ViewHolder tag; reused rows read the holder back.
            if (view == null) {
                holder = new ViewHolder();
                resultView = mInflater.inflate(R.layout.time_selector_item_view, viewGroup, false);
                holder.name = resultView.findViewById(R.id.name);
                resultView.setTag(holder);
            } else {
                resultView = view;
                holder = (ViewHolder) resultView.getTag();
            }

            // Example: a timestamp on the 5th of a month formats dayNum as "5.", so the row reads
            // the day name, "5." and the month name separated by spaces; SimpleDateFormat uses the
            // device's default time zone and locale.
            Date date = new Date(list.get(i));
            String dayNum = new SimpleDateFormat("d.").format(date);
            String dayName = TimeUtils.getDay(date.getTime(), getContext());
            String month = TimeUtils.getMonthName(mContext, date.getTime());

            holder.name.setText(dayName + " " + dayNum + " " + month);

            return resultView;
        }

        private class ViewHolder {
            TextView name;
        }
    }

}
