/*
 * Shows a detail screen for one block: its date and time range, the talks it contains and the
 * people linked to it. onCreate reads the block id and an optional serialized talk list from the
 * arguments, loads the block's talks by database query only when no list was passed, and loads the
 * sorted people and the block record. onCreateView then binds these to two animated lists and the
 * header labels. Tapping a row in either list replaces the shared frame container with a detail
 * fragment for that item and adds the change to the back stack, so Back returns here.
 */
package cz.cyneren.base_cyneren.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;
import com.dratetro.pg.support.model.Blok;
import com.dratetro.pg.support.model.Osoba;
import com.dratetro.pg.support.model.Prednaska;
import com.dratetro.pg.support.utils.TimeUtils;

import cz.cyneren.base_cyneren.R;
import cz.cyneren.base_cyneren.adapters.EventAdapter;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import se.emilsjolander.sprinkles.Query;

public class BlockDetailFragment extends Fragment {

    public BlockDetailFragment() {
    }

    /**
     * Bundle keys shared by the factory methods and onCreate; the id is always written, the talk
     * list only by the two-argument factory.
     */
    public static final String ARG_BLOK_ID = "blok_id_arg";
    public static final String ARG_PREDNASKA_LIST = "prednaska_list_arg";

    /**
     * Both texts start empty, so their labels show nothing unless the setters were called before
     * onCreateView.
     */
    private String mFragmentLabelText = "";
    private String mFragmentDateLabelText = "";
    // the fragment initialization parameters
    private Long mBlokId;
    private TextView mFragmentLabel;
    private TextView mFragmentDateLabel;
    private TextView mFragmentTimeLabel;
    private TextView mEmptyChairsLabel;
    private ListView mEventListView;
    private ListView mPeopleListView;
    private List<Prednaska> mPrednaskas;
    private List<Osoba> mOsobaList;
    private Blok mBlokItem;
    private ViewGroup rootView;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param blokId defines which prednaskas should fragment load.
     * @return A new instance of fragment BlockDetailFragment.
     */
    public static BlockDetailFragment newInstance(Long blokId) {
        BlockDetailFragment fragment = new BlockDetailFragment();

        Bundle args = new Bundle();
        // putLong takes a primitive, so the boxed blokId is unboxed here and must not be null.
        args.putLong(ARG_BLOK_ID, blokId);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param prednaskas defines which prednaskas should fragment load.
     * @return A new instance of fragment BlockDetailFragment.
     */
    public static BlockDetailFragment newInstance(List<Prednaska> prednaskas, Long blokId) {
        BlockDetailFragment fragment = new BlockDetailFragment();

        Bundle args = new Bundle();
        // The cast requires the list object itself to be Serializable (an ArrayList is); it is
        // stored as-is and read back in onCreate under the same key.
        args.putSerializable(ARG_PREDNASKA_LIST, (Serializable) prednaskas);
        args.putLong(ARG_BLOK_ID, blokId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both fields are reset so that an absent list argument leads to the database query below;
        // getLong yields 0 when the id key is missing.
        mBlokId = null;
        mPrednaskas = null;
        if (getArguments() != null) {
            mBlokId = getArguments().getLong(ARG_BLOK_ID);
            mPrednaskas = (List<Prednaska>) getArguments().getSerializable(
                    ARG_PREDNASKA_LIST);
        }
        // Taken when the fragment was built with the id-only factory: the talks are read from the
        // Prednasky table by block id.
        if (mPrednaskas == null) {
            mPrednaskas = Query.many(Prednaska.class, "select * from Prednasky where idBlok == ?", mBlokId).get().asList();
        }
        // People are found through the BlokToOsoba join table and sorted by Osoba's own ordering,
        // which the header rows and the click handler both rely on by index.
        mOsobaList = Query.many(Osoba.class, "select distinct * from Osoba where idosoba in (select distinct BlokToOsoba.idosoba from BlokToOsoba where idblok == ?)", mBlokId).get().asList();
        Collections.sort(mOsobaList);
        // The block record supplies the start and end times formatted in onCreateView, so it must
        // exist for the given id.
        mBlokItem = Query.one(Blok.class, "select * from Bloky where Bloky.idBlok == ?", mBlokId).get();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        super.onCreate(savedInstanceState);

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_blockdetail, container, false);
        mEventListView = rootView.findViewById(R.id.event_listView);

        mPeopleListView = rootView.findViewById(R.id.people_listView);

        mFragmentLabel = rootView.findViewById(R.id.fragment_label);
        mFragmentLabel.setText(mFragmentLabelText);

        mFragmentDateLabel = rootView.findViewById(R.id.fragment_date_label);
        mFragmentDateLabel.setText(mFragmentDateLabelText);

        mFragmentTimeLabel = rootView.findViewById(R.id.fragment_time_label);

        mEmptyChairsLabel = rootView.findViewById(R.id.empty_chair_label);

        // Setup animations
        EventAdapter eventAdapter = new EventAdapter(getActivity(), mPrednaskas);
        SwingBottomInAnimationAdapter eventAnimationAdapter = new SwingBottomInAnimationAdapter(eventAdapter);
        // The animation wrapper needs its list view set before it is installed as that list's
        // adapter.
        eventAnimationAdapter.setAbsListView(mEventListView);
        mEventListView.setAdapter(eventAnimationAdapter);

        mEventListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            /*
            When a single item in listview is clicked, create new {@link EventDetailFragment}
            with the particular {@link Prednaska} as arguments. Replace the current fragment
            with the new created one.
             */
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes straight into mPrednaskas, the same list handed to
                // EventAdapter, so both must keep the same order.
                EventDetailFragment detailFragment =
                        EventDetailFragment.newInstance(mPrednaskas.get(position));
                final FragmentTransaction ft = getFragmentManager().beginTransaction();

                // The first pair animates this forward replace; the second pair plays when the
                // back stack pops it.
                ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                        R.anim.enter_from_left, R.anim.exit_to_right);
                ft.replace(R.id.frame_container, detailFragment).
                        addToBackStack(null).commit();

            }
        });

        // The application context is used only to build the row inflater for the people list.
        Adapter peopleAdapter = new Adapter(getActivity().getApplicationContext(), mOsobaList);
        SwingBottomInAnimationAdapter peopleAnimationAdapter =
                new SwingBottomInAnimationAdapter(peopleAdapter);
        peopleAnimationAdapter.setAbsListView(mPeopleListView);
        mPeopleListView.setAdapter(peopleAnimationAdapter);
        mPeopleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PeopleDetailFragment detailFragment =
                        PeopleDetailFragment.newInstance(mOsobaList.get(position));
                final FragmentTransaction ft = getFragmentManager().beginTransaction();

                ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                        R.anim.enter_from_left, R.anim.exit_to_right);
                ft.replace(R.id.frame_container, detailFragment).
                        addToBackStack(null).commit();
            }
        });

        // The date label is the day and month name of the block start; the time label joins the
        // start and end clock times with an em dash.
        String date = TimeUtils.getDateDay(
                mBlokItem.getZacatek()) + " " +
                TimeUtils.getMonthName(getContext(), mBlokItem.getZacatek());
        String time = TimeUtils.getTime(TimeUtils.getTimeMinutes(mBlokItem.getZacatek())) + "—" +
                TimeUtils.getTime(TimeUtils.getTimeMinutes(mBlokItem.getKonec()));

        // This replaces the text applied from mFragmentDateLabelText a few lines above, so the
        // computed date is what remains shown.
        mFragmentDateLabel.setText(date);
        mFragmentTimeLabel.setText(time);

        // With no linked people the list is hidden and the empty-chairs label takes its place;
        // otherwise the reverse.
        if (mOsobaList == null || mOsobaList.isEmpty()) {
            mPeopleListView.setVisibility(ListView.GONE);
            mEmptyChairsLabel.setVisibility(TextView.VISIBLE);
        } else {
            mPeopleListView.setVisibility(ListView.VISIBLE);
            mEmptyChairsLabel.setVisibility(TextView.GONE);
        }
        return rootView;
    }

    /**
     * Only read in onCreateView, so it must be called before the view is created to take effect.
     */
    public void setmFragmentLabel(String mFragmentLabelText) {
        this.mFragmentLabelText = mFragmentLabelText;
    }

    public void setmFragmentDateLabelText(String mFragmentDateLabelText) {
        this.mFragmentDateLabelText = mFragmentDateLabelText;
    }

    /**
     * Binds the people list to simple one-line rows showing surname and first initial.
     */
    private class Adapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private List<Osoba> mPeoples;

        public Adapter(Context context, List<Osoba> peoples) {
            mInflater = LayoutInflater.from(context);
            mPeoples = peoples;
        }

        /**
         * Replace the existing peoples with a new list by clearing the current
         * peoples list and then using the new list.
         *
         * @param peoples list of new peoples.
         */
        public void updatePeoples(List<Osoba> peoples) {
            // Clearing empties the previous list object itself, which for this adapter is the
            // fragment's mOsobaList, before the new list replaces it.
            if (mPeoples != null) {
                mPeoples.clear();
            }
            this.mPeoples = peoples;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list is treated as zero rows instead of failing.
            return (mPeoples == null) ? 0 : mPeoples.size();
        }

        @Override
        public Osoba getItem(int position) {
            return mPeoples.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are the people's database ids rather than positions.
            return mPeoples.get(position).getIdosoba();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View v;
            // Recycled rows reuse the holder stored in their tag, so findViewById runs only when a
            // row is first inflated.
            if (convertView == null) {

                holder = new ViewHolder();
                v = mInflater.inflate(R.layout.people_list_item_basic, parent, false);
                holder.name = v.findViewById(R.id.people_list_text);
                v.setTag(holder);
            } else {
                v = convertView;
                holder = (ViewHolder) convertView.getTag();
            }

            Osoba person = getItem(position);
            // Produces surname, space, first letter of the first name and a dot, e.g. surname
            // "Smith" and name "Anna" give "Smith A."; the first name must be non-empty for
            // charAt(0).
            holder.name.setText(person.getPrijmeni() + " " + person.getJmeno().charAt(0) + ".");

            return v;
        }

        /**
         * Caches the row's text view so rebinding a recycled row skips the view lookup.
         */
        private class ViewHolder {
            TextView name;
        }
    }

}
