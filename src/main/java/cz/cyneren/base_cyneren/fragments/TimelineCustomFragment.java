/*
 * Shows one day's program for one JednaciSal: Blok rows in start order, each followed by its
 * Prednaska rows. onCreate loads the places and selects the first, and onCreateView wires the
 * place and time pickers and starts AsyncLoadTimes, which builds one timestamp per day of the
 * program, picks a day and calls refreshTimeline. refreshTimeline runs AsynchLoadTimeline only
 * when both a place and a day are chosen; it queries in the background, hands the rows to the
 * adapter and scrolls near the current time. Picker choices arrive as SelectorHelper events on the
 * MainApplication bus, which the fragment listens to only between onResume and onPause.
 */
package cz.cyneren.base_cyneren.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.otto.Subscribe;
import com.dratetro.pg.support.model.Blok;
import com.dratetro.pg.support.model.JednaciSal;
import com.dratetro.pg.support.model.Prednaska;
import com.dratetro.pg.support.model.SelectorHelper;
import com.dratetro.pg.support.utils.TimeUtils;

import cz.cyneren.base_cyneren.MainActivity;
import cz.cyneren.base_cyneren.MainApplication;
import cz.cyneren.base_cyneren.R;
import cz.cyneren.base_cyneren.adapters.TimelineAdapter;
import cz.cyneren.base_cyneren.views.PlaceSelectView;
import cz.cyneren.base_cyneren.views.TimeSelectView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import se.emilsjolander.sprinkles.Query;

public class TimelineCustomFragment extends Fragment {

    private ListView mListView;
    public ProgressWheel mProgressWheel;
    private TimelineAdapter mTimelineAdapter;
    /**
     * List the TimelineAdapter was built over; the item click listener indexes it by position to
     * find the tapped row.
     */
    private List<Object> mItems;
    public List<JednaciSal> mJednaciSalList;
    private JednaciSal mSelectedPlace;
    /**
     * Midnight timestamp in milliseconds of the chosen day; null until AsyncLoadTimes finishes or
     * a time event arrives.
     */
    private Long mSelectedTime;
    private PlaceSelectView mPlaceSelectView;
    private TimeSelectView mTimeSelectView;
    /**
     * Shared with mTimeSelectView, which is handed this same list before it is filled.
     */
    private List<Long> mTimestamps;
    private TextView mPlaceSelector;
    private TextView mTimeSelector;

    private long test_time = 1415185020000L;

    private int scrollY;
    /**
     * First visible row of the list, stored in onPause and restored in onResume.
     */
    private int firstVisiblePosition;

    public TimelineCustomFragment() {
    }


    public static TimelineCustomFragment newInstance() {
        TimelineCustomFragment fragment = new TimelineCustomFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getArguments();


        mJednaciSalList = Query.many(JednaciSal.class, "select * from JednaciSaly").get().asList();

        // With no places in the table nothing is selected, so refreshTimeline does nothing until a
        // place event arrives.
        if (!mJednaciSalList.isEmpty()) mSelectedPlace = mJednaciSalList.get(0);

        mItems = new ArrayList<Object>();

        // Built in onCreate, so the same adapter and list are reused each time the view is
        // recreated.
        mTimelineAdapter = new TimelineAdapter(mItems, getActivity());

        mTimestamps = new ArrayList<Long>();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) getActivity()).setupToolbar(R.string.program_label, true);
        ((MainActivity)getActivity()).setupToolbarColor(R.color.main_tootlbar);
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_timeline_custom, container, false);

        mProgressWheel = root.findViewById(R.id.progress_wheel);

        mPlaceSelectView = root.findViewById(R.id.place_select_view);
        mPlaceSelector = root.findViewById(R.id.place_selector);

        mListView = root.findViewById(R.id.listView);

        mPlaceSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPlaceSelectView.show();
            }
        });

        mTimeSelectView = root.findViewById(R.id.time_select_view);
        mTimeSelector = root.findViewById(R.id.time_selector);

        mTimeSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTimeSelectView.show();
            }
        });

        // The place picker gets the list loaded in onCreate; the time picker gets mTimestamps,
        // which stays empty until AsyncLoadTimes delivers.
        mPlaceSelectView.setmList(mJednaciSalList);
        mTimeSelectView.setmList(mTimestamps);


        SwingBottomInAnimationAdapter animationAdapter = new SwingBottomInAnimationAdapter(mTimelineAdapter);
        animationAdapter.setAbsListView(mListView);
        mListView.setAdapter(animationAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object object = mItems.get(position);

                Prednaska prednaska = null;


                // Only Prednaska rows open a detail screen; Blok header rows do nothing when
                // tapped.
                if (object instanceof Prednaska) {
                    prednaska = (Prednaska) object;
                    EventDetailFragment eventDetailFragment = EventDetailFragment.newInstance(prednaska);
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                    ft.replace(R.id.frame_container, eventDetailFragment, eventDetailFragment.getTag()).addToBackStack(null).commit();

                }

            }
        });

        // Started on every view creation; it sets mSelectedTime and triggers the timeline load, so
        // on first display the labels below show the placeholder until it finishes.
        new AsyncLoadTimes(this).execute();


        if (mSelectedPlace != null) {
            mPlaceSelector.setText(mSelectedPlace.getNazev());
        } else {
            mPlaceSelector.setText("Nic zvoleno");
        }

        // On a later view creation, such as returning from a detail screen, the previous selection
        // is shown straight away.
        if (mSelectedTime != null) {
            Date date = new Date(mSelectedTime);
            SimpleDateFormat sdf = new SimpleDateFormat("dd.");

            String date_text = sdf.format(date);
            String day = TimeUtils.getDay(mSelectedTime, getContext());
            mTimeSelector.setText(day + " " + date_text + " " + TimeUtils.getMonthName(getActivity().getApplicationContext(), mSelectedTime));
        } else {

            mTimeSelector.setText("Nic zvoleno");
        }


        return root;
    }


    /**
     * Falls back to today for the day name and day number when no time is chosen; any exception
     * raised while building or setting the label, for example once the activity is gone, is logged
     * instead of thrown.
     */
    public void formatSelectedTime() {
        Date date;

        if (mSelectedTime != null) {
            date = new Date(mSelectedTime);
        } else {
            date = new Date();
        }

        SimpleDateFormat sdf = new SimpleDateFormat("d.");

        String date_text = sdf.format(date);
        String day = TimeUtils.getDay(date.getTime(), getContext());

        try {
            mTimeSelector.setText(day + " " + date_text + " " + TimeUtils.getMonthName(getActivity().getApplicationContext(), date.getTime()));
        } catch (Exception e) {
            Log.e(getClass().getName(), e.toString());
        }
    }



    /**
     * Both a place and a day are needed; otherwise the rows already shown stay as they are. An
     * empty sponzor is passed along.
     */
    public void refreshTimeline() {
        if(mSelectedTime != null && mSelectedPlace != null) {
            new AsynchLoadTimeline(this, mSelectedPlace.getIdjednaciSal(), mSelectedTime, "").execute();
        }
    }

    private class AsynchLoadTimeline extends AsyncTask<Void, Void, List<Object>> {

        private TimelineCustomFragment timelineFragment;
        private long id_place;
        private long time;
        private String sponzor;

        private Integer scrollPosition = null;

        private AsynchLoadTimeline(TimelineCustomFragment timelineFragment, long id_place, long time, String sponzor) {
            this.timelineFragment = timelineFragment;
            this.id_place = id_place;
            this.time = time;
            this.sponzor = sponzor;
        }

        /**
         * Rows are either Prednaska or Blok; anything else fails the Blok cast.
         */
        private Long getObjectTime(Object object) {
            if(object instanceof Prednaska) {
                return ((Prednaska) object).getZacatek();
            } else {
                return ((Blok) object).getZacatek();
            }
        }

        /**
         * Returns the index of the row whose start equals now, or of the first row starting after
         * now. Example: rows at 10:00, 11:00 and 12:00 with now 11:30 walk past indexes 0 and 1
         * and return 2; now 9:00 returns 0 at once, and now 13:00 falls through to the last index,
         * 2. An empty list gives null, which skips scrolling.
         */
        private Integer getScrollPosition(List<Object> list) {

            if (!list.isEmpty()) {
                long actual_time = new Date().getTime();
                long prev_time, obj_time;

                obj_time = prev_time = getObjectTime(list.get(0));

                if (actual_time <= obj_time){
                    return 0;
                }

                for (int a = 0; a < list.size(); ++a) {
                    obj_time = getObjectTime(list.get(a));

                    if (obj_time == actual_time){
                        return a;
                    }
                    else if(actual_time < obj_time && actual_time > prev_time){
                        return a;
                    }

                    prev_time = obj_time;
                }

                return list.size() - 1;

            } else {
                return null;
            }
        }

        @Override
        protected List<Object> doInBackground(Void... params) {
            // Covers the day after the chosen midnight; a Blok is included only if it both starts
            // and ends inside that window, so one running past midnight is left out.
            Long time_to_M = time + 86400000L;

            List<Blok> blokList;
            List<Prednaska> prednaskaList;

            List<Object> objectList = new ArrayList<Object>();

            // The subquery limits blocks to those holding at least one Prednaska in the chosen
            // room.
            blokList = Query.many(Blok.class, "select * from Bloky " +
                    "where Bloky.idBlok in (select distinct Prednasky.idBlok from Prednasky where Prednasky.idJednaciSal == ?)" +
                    " and Bloky.zacatek >= ? and Bloky.konec <= ? ", id_place, time, time_to_M).get().asList();

            // Blok and Prednaska are sorted by their own Comparable ordering, since neither query
            // has an ORDER BY.
            Collections.sort(blokList);


            for (Blok blok : blokList) {

                prednaskaList = Query.many(Prednaska.class, "select * from Prednasky where Prednasky.idBlok == ? and " +
                        "Prednasky.idJednaciSal == ?", blok.getIdBlok(), id_place).get().asList();

                Collections.sort(prednaskaList);

                // Each Blok goes in as a header row directly before its Prednaska rows for this
                // room.
                objectList.add(blok);
                objectList.addAll(prednaskaList);

            }

            // Computed on the background thread and kept in a field for onPostExecute to read.
            scrollPosition = getScrollPosition(objectList);

            try {
                // Delays the result by half a second, so the progress wheel stays up at least that
                // long even when the queries are fast.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return objectList;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the queries, clearing the shown list so old rows do not
            // linger while loading.
            timelineFragment.mProgressWheel.setVisibility(View.VISIBLE);
            timelineFragment.mItems.clear();
            timelineFragment.mTimelineAdapter.notifyDataSetChanged();

            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(List<Object> v) {
            super.onPostExecute(v);
            timelineFragment.mProgressWheel.setVisibility(View.INVISIBLE);

            // The rows reach the list through the adapter's update, after which the view scrolls
            // to the row nearest the current time.
            timelineFragment.mTimelineAdapter.update(v);

            if (scrollPosition != null) {
                timelineFragment.mListView.smoothScrollToPosition(scrollPosition);
            }
        }

    }

    private class AsyncLoadTimes extends AsyncTask<Void, Void, List<Long>> {
        private TimelineCustomFragment timelineCustomFragment;

        private AsyncLoadTimes(TimelineCustomFragment timelineCustomFragment) {
            this.timelineCustomFragment = timelineCustomFragment;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(List<Long> v) {
            super.onPostExecute(v);
            // Refills the shared mTimestamps in place so objects holding that list see the new
            // days.
            timelineCustomFragment.mTimestamps.clear();
            timelineCustomFragment.mTimestamps.addAll(v);

            if (!v.isEmpty() && timelineCustomFragment.mSelectedTime == null) {
                // TimeUtils chooses which day is selected; with no days, or a day already chosen
                // (as on return from a detail screen), mSelectedTime keeps its earlier value.
                timelineCustomFragment.mSelectedTime = TimeUtils.getActualTimeForTimeline(v);
            }

            // Formatting needs the activity as context, so it is skipped if the fragment was
            // detached while loading.
            if (getActivity() != null){
                timelineCustomFragment.formatSelectedTime();
            }

            timelineCustomFragment.refreshTimeline();
            mTimeSelectView.setmList(v);
        }

        @Override
        protected List<Long> doInBackground(Void... params) {

            List<Long> dayList = new ArrayList<Long>();
            // Only the earliest start and the latest end are used, and the list is sorted again
            // with Prednaska's own ordering before they are read.
            List<Prednaska> prednaskaList = Query.many(Prednaska.class, "select * from Prednasky ORDER BY Prednasky.zacatek ASC").get().asList();

            if (!prednaskaList.isEmpty()) {
                Collections.sort(prednaskaList);

                long time_from = prednaskaList.get(0).getZacatek();
                long time_to = prednaskaList.get(prednaskaList.size() - 1).getKonec();

                // start at midnight (UTC) of the first day and step one day at a time
                long value = time_from / 86400000l * 86400000l;

                // Example: a first start of 90,000,000 ms rounds down to 86,400,000; with a last
                // end of 200,000,000 the loop yields 86,400,000 and 172,800,000, then stops at
                // 259,200,000.
                while (value <= time_to) {
                    dayList.add(value);
                    value += 86400000l;
                }
            }
            return dayList;
        }
    }


    /**
     * Receives picker choices from the bus; a null place or time in the event keeps the current
     * one, so one event may change just one of them. The timeline is reloaded after every event.
     */
    @Subscribe
    public void onPlaceSelect(SelectorHelper data){
        if(data.getItem() != null){
            mSelectedPlace = data.getItem();
        }
        if(data.getTime()!= null){
            mSelectedTime = data.getTime();
        }

        if(mSelectedTime != null) formatSelectedTime();
        if(mSelectedPlace != null) mPlaceSelector.setText(mSelectedPlace.getNazev());
        refreshTimeline();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause limits bus events to the time the fragment
        // is in the foreground and its views exist.
        MainApplication.bus.register(this);
        mListView.setSelection(firstVisiblePosition);
    }

    @Override
    public void onPause() {
        super.onPause();
        MainApplication.bus.unregister(this);
        // Remembers the first visible row so onResume can jump back to it.
        firstVisiblePosition = mListView.getFirstVisiblePosition();
    }





}
