/*
 * Lists conference blocks together with their lectures and opens a block's detail screen when a
 * row is tapped. There are two modes. When built with a hall, the blocks holding that hall's
 * lectures are queried synchronously while the view is created. When built without one, every
 * block that has lectures is loaded by an AsyncTask, which fills the adapter and the date range
 * label when it finishes. mBlockEvents is the list that item clicks index into, so it has to stay
 * in the same order as the adapter's rows.
 */
package cz.cyneren.base_cyneren.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;
import com.dratetro.pg.support.model.BlockEvent;
import com.dratetro.pg.support.model.Blok;
import com.dratetro.pg.support.model.JednaciSal;
import com.dratetro.pg.support.model.Prednaska;
import com.dratetro.pg.support.utils.TimeUtils;

import cz.cyneren.base_cyneren.R;
import cz.cyneren.base_cyneren.adapters.BlockEventAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import se.emilsjolander.sprinkles.ManyQuery;
import se.emilsjolander.sprinkles.Query;

public class TopicsFragment extends Fragment {

    private static final String ARG_SAL = "sal_arg";

    private String mFragmentLabelText = "";
    private String mFragmentDateLabelText = "";

    private BlockEventAdapter mBlockEventAdapter;
    private List<BlockEvent> mBlockEvents;
    private JednaciSal mJednaciSal;

    private TextView mFragmentLabel;
    private TextView mFragmentDateLabel;

    private LinearLayout linlaHeaderProgress;
    private boolean isInner;
    private AsyncLoadBlockEvent mLoadTask;


    /**
     * Arguments are present only on this path, so onCreate switches the fragment to loading the
     * given hall's blocks synchronously.
     */
    public static TopicsFragment newInstance(JednaciSal jednaciSal) {
        TopicsFragment fragment = new TopicsFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_SAL, jednaciSal);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * No arguments are set, so onCreateView starts the background load of all blocks.
     */
    public static TopicsFragment newInstance() {
        return new TopicsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mJednaciSal = (JednaciSal) getArguments().getSerializable(ARG_SAL);
            isInner = true;
        } else {
            mJednaciSal = null;
            isInner = false;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The label texts are taken from fields filled by the setters, so those setters only take
        // effect if they are called before the view is created.
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_topics, null, false);

        ListView listView = rootView.findViewById(R.id.topics_listView);
        linlaHeaderProgress = rootView
                .findViewById(R.id.linlaHeaderProgress);

        mFragmentLabel = rootView.findViewById(R.id.fragment_label);
        mFragmentLabel.setText(mFragmentLabelText);

        mFragmentDateLabel = rootView.findViewById(R.id.fragment_date_label);
        mFragmentDateLabel.setText(mFragmentDateLabelText);

        // On the async path this list stays empty until onPostExecute, so the date range block
        // below is skipped and the label is set later by setTopicsLabelDate.
        mBlockEvents = new ArrayList<>();

        if (mJednaciSal == null) {
            mLoadTask = new AsyncLoadBlockEvent(this);
            mLoadTask.execute();
        }
        else {
            // This runs on the calling thread inside onCreateView.
            mBlockEvents = getBlockEvents(mJednaciSal);
        }

        // Because the list is sorted, the label spans from the start day and month of the first
        // block to those of the last one, joined as "first | last".
        if (mBlockEvents != null &&  mBlockEvents.size() > 0) {
            Blok b1 =  mBlockEvents.get(0).getmBlok();
            Blok b2 =  mBlockEvents.get(mBlockEvents.size() - 1).getmBlok();
            String date1 = TimeUtils.getDateDay(b1.getZacatek()) + " " + TimeUtils.getMonthName(getContext(), b1.getZacatek());
            String date2 = TimeUtils.getDateDay(b2.getZacatek()) + " " + TimeUtils.getMonthName(getContext(), b2.getZacatek());

            setmFragmentDateLabelText(date1 + " | " + date2);
            mFragmentDateLabel.setText(mFragmentDateLabelText);
        }

        mBlockEventAdapter = new BlockEventAdapter(getContext(),  mBlockEvents);
        // The wrapper animates rows as they enter and needs the list view to do it, so
        // setAbsListView comes before setAdapter.
        SwingBottomInAnimationAdapter animationAdapter = new SwingBottomInAnimationAdapter(mBlockEventAdapter);

        animationAdapter.setAbsListView(listView);
        listView.setAdapter(animationAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The detail screen receives only the tapped block's lectures and its id, looked
                // up by row position in mBlockEvents.
                BlockDetailFragment topicDetailFragment = BlockDetailFragment.newInstance(mBlockEvents.get(position).getmPrednaskas(), mBlockEvents.get(position).getmBlok().getIdBlok());

                topicDetailFragment.setmFragmentLabel(mBlockEvents.get(position).getmBlok().getNazev());
                topicDetailFragment.setmFragmentDateLabelText(TimeUtils.getDateDay(mBlockEvents.get(position).getmBlok().getZacatek()) + " "
                        + TimeUtils.getMonthName(getContext(), mBlockEvents.get(position).getmBlok().getZacatek()));

                // Each "; "-separated part of the block name goes on its own line
                String blokNazev = mBlockEvents.get(position).getmBlok().getNazev();
                // In a replacement string a backslash escapes the next character, so "\\\n" yields
                // a plain newline and "A; B" becomes "A" and "B" on two lines.
                blokNazev = blokNazev.replaceAll("; ", "\\\n");
                topicDetailFragment.setmFragmentLabel(blokNazev);

                // Start and end are turned into minutes and then formatted, giving a date label
                // like "<day> <month>, <start>—<end>".
                String z = TimeUtils.getTime(TimeUtils.getTimeMinutes(mBlockEvents.get(position).getmBlok().getZacatek()));
                String k = TimeUtils.getTime(TimeUtils.getTimeMinutes(mBlockEvents.get(position).getmBlok().getKonec()));

                topicDetailFragment.setmFragmentDateLabelText(TimeUtils.getDateDay(mBlockEvents.get(position).getmBlok().getZacatek()) + " "
                        + TimeUtils.getMonthName(getContext(), mBlockEvents.get(position).getmBlok().getZacatek()) + ", " + z + "—" + k);
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                // The first pair of animations plays on the forward replace and the second pair
                // when the back stack is popped. Adding to the back stack lets Back return to this
                // list.
                transaction.setCustomAnimations(
                        R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                transaction.replace(R.id.frame_container, topicDetailFragment).addToBackStack(null).commit();
            }
        });


        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A load still running for this view is dropped; the next view starts its own.
        if (mLoadTask != null) {
            // With cancel(false) the query runs to its end, but AsyncTask skips onPostExecute, so
            // the progress bar and adapter of a destroyed view are left alone.
            mLoadTask.cancel(false);
        }
    }

    /**
     * This applies the same first-to-last date range as onCreateView. It is used after the async
     * load, and an empty or null list leaves the label unchanged.
     */
    public void setTopicsLabelDate() {
        if (mBlockEvents == null || mBlockEvents.isEmpty()) {
            return;
        }
        Blok b1 =  mBlockEvents.get(0).getmBlok();
        Blok b2 =  mBlockEvents.get(mBlockEvents.size() - 1).getmBlok();
        String date1 = TimeUtils.getDateDay(b1.getZacatek()) + " " + TimeUtils.getMonthName(getContext(), b1.getZacatek());
        String date2 = TimeUtils.getDateDay(b2.getZacatek()) + " " + TimeUtils.getMonthName(getContext(), b2.getZacatek());

        setmFragmentDateLabelText(date1 + " | " + date2);
        mFragmentDateLabel.setText(mFragmentDateLabelText);

    }

    /**
     * The list held before this call is cleared before it is replaced, so the argument must be a
     * different list object or it would end up empty.
     */
    public void setmBlockEvents(List<BlockEvent> mBlockEvents) {
        if(this.mBlockEvents !=null) {
            this.mBlockEvents.clear();
        }
        this.mBlockEvents = mBlockEvents;
    }

    public void setmFragmentLabel(String mFragmentLabel) {
        this.mFragmentLabelText = mFragmentLabel;
    }

    public void setmFragmentDateLabelText(String mFragmentDateLabelText) {
        this.mFragmentDateLabelText = mFragmentDateLabelText;
    }

    private List<BlockEvent> getBlockEvents() {
        List<BlockEvent> result = new ArrayList<>();

        String sql = "select * from Blocks where id in (select distinct Events.block_id from Events ) ";
        ManyQuery<Blok> query = Query.many(Blok.class, sql);
        List<Blok> bloks = query.get().asList();

        for (Blok blok : bloks) {
            List<Prednaska> prednaskas = Query.many(Prednaska.class, "select * from Events where block_id == ? ", blok.getIdBlok()).get().asList();
            Collections.sort(prednaskas);
            result.add(new BlockEvent(blok, prednaskas));
        }
        Collections.sort(result);
        return result;
    }

    /**
     * This selects the blocks having at least one lecture in the given hall. Each block's lectures
     * are then fetched by block id alone, so a block also carries lectures from other halls.
     * Lectures and blocks are sorted by their natural ordering.
     */
    private List<BlockEvent> getBlockEvents(JednaciSal jednaciSal) {
        List<BlockEvent> result = new ArrayList<>();

        String sql = "select * from Bloky where Bloky.idBlok in (select distinct Prednasky.idBlok from Prednasky where Prednasky.idJednaciSal == ? ) ";
        ManyQuery<Blok> query = Query.many(Blok.class, sql, jednaciSal.getIdjednaciSal());
        List<Blok> bloks = query.get().asList();

        for (Blok blok : bloks) {
            List<Prednaska> prednaskas = Query.many(Prednaska.class, "select * from Prednasky where Prednasky.idBlok == ? ", blok.getIdBlok()).get().asList();
            Collections.sort(prednaskas);
            result.add(new BlockEvent(blok, prednaskas));
        }
        Collections.sort(result);
        return result;
    }

    /**
     * The constructor argument is this same fragment, so topicsFragment and the outer instance
     * refer to one object.
     */
    private class AsyncLoadBlockEvent extends AsyncTask<Void, Void, List<BlockEvent>> {

        private TopicsFragment topicsFragment;

        private AsyncLoadBlockEvent(TopicsFragment topicsFragment) {
            this.topicsFragment = topicsFragment;
        }

        @Override
        protected List<BlockEvent> doInBackground(Void... params) {
            // This runs on a worker thread and does the same block and lecture query as the hall
            // version, but with no hall filter.
            List<BlockEvent> result = new ArrayList<>();

            String sql = "select * from Bloky where Bloky.idBlok in (select distinct Prednasky.idBlok from Prednasky ) ";
            ManyQuery<Blok> query = Query.many(Blok.class, sql);
            List<Blok> bloks = query.get().asList();

            for (Blok blok : bloks) {
                List<Prednaska> prednaskas = Query.many(Prednaska.class, "select * from Prednasky where Prednasky.idBlok == ? ", blok.getIdBlok()).get().asList();
                Collections.sort(prednaskas);
                result.add(new BlockEvent(blok, prednaskas));
            }
            Collections.sort(result);
            return result;
        }

        @Override
        protected void onPreExecute() {
            topicsFragment.linlaHeaderProgress.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(List<BlockEvent> result) {
            super.onPostExecute(result);
            // The adapter and mBlockEvents both receive the same result, which keeps click
            // positions in step with the rows. The label needs mBlockEvents to be set first.
            topicsFragment.mBlockEventAdapter.update(result);
            setmBlockEvents(result);
            setTopicsLabelDate();

            topicsFragment.linlaHeaderProgress.setVisibility(View.GONE);
        }
    }

}
