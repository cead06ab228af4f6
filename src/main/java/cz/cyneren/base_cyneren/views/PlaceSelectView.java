/*
 * A slide-in panel that lists JednaciSal items and reports the one tapped. Callers fill it with
 * setmList, which refills the inner Adapter's own list, and open it with show. A row tap posts a
 * SelectorHelper wrapping that item on MainApplication.bus and then hides the panel, as do taps on
 * the panel itself or on the close icon. Two animations drive visibility: their listeners switch
 * the view between VISIBLE and INVISIBLE and keep the visible flag in step.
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

import com.dratetro.pg.support.model.JednaciSal;
import com.dratetro.pg.support.model.SelectorHelper;

import cz.cyneren.base_cyneren.MainApplication;
import cz.cyneren.base_cyneren.R;

import java.util.ArrayList;
import java.util.List;

public class PlaceSelectView extends LinearLayout {

    private ListView mListView;
    private List<JednaciSal> mList;
    private Adapter mAdapter;
    /**
     * Turns true only when the slide-in ends and false only when the slide-out ends, so during
     * either animation isVisible still reports the previous state.
     */
    private boolean visible = false;
    /**
     * Field initializers run after the LinearLayout constructor returns and before init, so
     * getContext already holds the context passed in.
     */
    private Animation slideInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_view_in_top);
    private Animation slideOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_view_out_top);

    /* Constructors */
    public PlaceSelectView(Context context) {
        super(context);
        init(context);
    }

    public PlaceSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlaceSelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(final Context c) {

        inflate(c, R.layout.timeline_selector_view,this);

        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        this.setPadding(0,0,0,0);

        mListView = this.findViewById(R.id.listView);
        mList = new ArrayList<JednaciSal>();
        mAdapter = new Adapter(mList, c);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes mList, either the list the adapter was built on or the one
                // last passed to setmList, which holds the same elements in the same order as the
                // rows.
                MainApplication.bus.post(new SelectorHelper(mList.get(i)));
                hide();
            }
        });

        // Taps that reach the panel itself, rather than a row or the close icon, also dismiss it.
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
                // Made visible at the start so the slide-in can be seen, since init leaves the
                // view INVISIBLE.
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
                // INVISIBLE rather than GONE keeps the panel's layout space after it slides out.
                setVisibility(View.INVISIBLE);
                visible = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        this.setVisibility(View.INVISIBLE);

    }

    public List<JednaciSal> getmList() {
        return mList;
    }

    /**
     * The adapter keeps its own list, and update clears it and refills it with the given elements,
     * so mList and the shown rows match right after this call.
     */
    public void setmList(List<JednaciSal> mList) {
        this.mList = mList;
        mAdapter.update(mList);
    }

    /**
     * Each call restarts the slide-in even if the panel is already shown; callers can check
     * isVisible first.
     */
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

        private List<JednaciSal> list;
        private LayoutInflater mInflater;

        private Adapter(final List<JednaciSal> list, Context context) {
            this.list = list;
            mInflater = LayoutInflater.from(context);
        }

        /**
         * Clears the held list and adds all of newList, then notifyDataSetChanged makes the
         * ListView rebuild its rows; an empty newList leaves no rows.
         */
        public void update(List<JednaciSal> newList) {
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
        public JednaciSal getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Row ids come from each item's getIdjednaciSal rather than its position.
            return list.get(i).getIdjednaciSal();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            View resultView;

            // A null view means no row can be reused, so one is inflated and its TextView kept in
            // a ViewHolder tag; recycled rows read the holder back and skip findViewById.
            if (view == null) {
                holder = new ViewHolder();
                resultView = mInflater.inflate(R.layout.places_selector_item_view, viewGroup, false);
                holder.name = resultView.findViewById(R.id.name);
                resultView.setTag(holder);
            } else {
                resultView = view;
                holder = (ViewHolder) resultView.getTag();
            }

            holder.name.setText(list.get(i).getNazev());

            return resultView;
        }

        private class ViewHolder {
            TextView name;
        }
    }
}
