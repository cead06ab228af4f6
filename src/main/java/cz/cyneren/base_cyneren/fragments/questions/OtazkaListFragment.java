/*
 * Fetches the visible questions from a remote API through Retrofit and shows them in a
 * RecyclerView inside a swipe-to-refresh layout. onCreateView builds the views, installs an
 * adapter over an empty list and sends the first request. Each later pull gesture sends the same
 * request through refreshData. Every successful response replaces the adapter's whole list, and
 * failures leave the list as it was. ListAdapter is a BaseAdapter that binds the same item layout
 * and text format for ListView-style widgets.
 */
package cz.cyneren.base_cyneren.fragments.questions;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratetro.pg.support.model.Otazka;
import com.dratetro.pg.support.services.TargetDBSApiService;
import com.dratetro.pg.support.utils.TimeUtils;

import cz.cyneren.base_cyneren.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A fragment showing the list of visible questions.
 */
public class OtazkaListFragment extends Fragment {

    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    /**
     * Created in onCreateView and used by both response callbacks, so refreshData must not be
     * called before the view exists or its callback dereferences null.
     */
    private RecyclerViewAdapter mRecyclerAdapter;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public OtazkaListFragment() {
    }

    /**
     * The bundle is empty but non-null, so getArguments() in onCreate returns a bundle rather than
     * null for instances made here.
     */
    public static OtazkaListFragment newInstance() {
        OtazkaListFragment fragment = new OtazkaListFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_otazka_list, container, false);

        refreshLayout = rootView.findViewById(R.id.swipe_layout);
        // Colours the progress spinner cycles through while refreshing.
        refreshLayout.setColorSchemeColors(Color.RED,Color.GREEN,Color.BLUE,Color.YELLOW);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
                 // enqueue returns at once, so the spinner is hidden straight away rather than
                 // when the new list arrives.
                 refreshLayout.setRefreshing(false);
            }
        });

        mRecyclerView = rootView.findViewById(R.id.recycler_view);
        // Allowed because row inserts and removals never change the RecyclerView's own size here.
        mRecyclerView.setHasFixedSize(true);
        // The mLayoutManager field stays null; the scroll listener captures this local.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);

        // Starts empty; rows appear only after the first successful response below.
        mRecyclerAdapter = new RecyclerViewAdapter(new ArrayList<Otazka>());
        mRecyclerView.setAdapter(mRecyclerAdapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Pull-to-refresh is enabled only while row 0 is fully visible, so a downward drag
                // mid-list scrolls instead of refreshing; an empty list reports -1 and disables
                // it.
                refreshLayout.setEnabled(layoutManager.findFirstCompletelyVisibleItemPosition() == 0);
            }

            public void onScrollStateChanged(int newState) {

            }
        });

        // Retrofit on Android runs these callbacks on the main thread, so the adapter can be
        // changed directly.
        TargetDBSApiService.getInstance().getTargetApi().getOtazkaVisibleAll(281L)
                .enqueue(new Callback<List<Otazka>>() {
                    @Override
                    public void onResponse(Call<List<Otazka>> call, Response<List<Otazka>> response) {
                        // The body is null on a non-2xx response, which is then ignored like a
                        // failure.
                        List<Otazka> list = response.body();
                        if (list != null)
                            mRecyclerAdapter.refresh(list);
                    }

                    @Override
                    public void onFailure(Call<List<Otazka>> call, Throwable t) {

                    }
                });


        return rootView;
    }

    /**
     * Repeats the initial request with the same argument; the response replaces the shown list
     * through RecyclerViewAdapter.refresh.
     */
    public void refreshData() {
        TargetDBSApiService.getInstance().getTargetApi().getOtazkaVisibleAll(281L)
                .enqueue(new Callback<List<Otazka>>() {
                    @Override
                    public void onResponse(Call<List<Otazka>> call, Response<List<Otazka>> response) {
                        List<Otazka> list = response.body();
                        if (list != null)
                            mRecyclerAdapter.refresh(list);
                    }

                    @Override
                    public void onFailure(Call<List<Otazka>> call, Throwable t) {
                    }
                });
    }

    /**
     * A new row view is inflated on every getView call, and convertView is not reused.
     */
    public class ListAdapter extends BaseAdapter {
        private List<Otazka> otazkaList;
        private LayoutInflater mInflater;
        private class ViewHolder {
            TextView nickname;
            TextView date;
            TextView content;
        }

        /**
         * Keeps the caller's list by reference, so refresh also changes that list.
         */
        public ListAdapter(ArrayList<Otazka> otazkaList, Context context) {
            this.otazkaList = otazkaList;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        /**
         * If list is the same object as otazkaList, it is cleared first and addAll then adds
         * nothing, which leaves the adapter empty.
         */
        public void refresh(List<Otazka> list) {
            if (!otazkaList.isEmpty()) {
                otazkaList.clear();
            }
            otazkaList.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return otazkaList.size();
        }

        @Override
        public Otazka getItem(int position) {
            return otazkaList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the question's id, so each row's id follows its question rather than its
            // position.
            return otazkaList.get(position).getIdotazka();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = mInflater.inflate(R.layout.otazkalist_item_view, parent, false);

            TextView nickname = v.findViewById(R.id.nickname);
            TextView time = v.findViewById(R.id.date);
            TextView content = v.findViewById(R.id.content);

            Otazka o = otazkaList.get(position);
            nickname.setText(o.getNickname());
            content.setText(o.getOtazkaObsah());
            // Shows "time | day.month.year", both formatted by TimeUtils from the same question
            // date.
            time.setText(TimeUtils.getTime(o.getOtazkaDatum()) + " | "+ TimeUtils.getDateDayMonthYear(o.getOtazkaDatum()));

            return v;
        }
    }

    public class RecyclerViewAdapter
            extends RecyclerView.Adapter<RecyclerViewAdapter.DataObjectHolder> {
        private String LOG_TAG = "MyRecyclerViewAdapter";
        private ArrayList<Otazka> mDataset;

        /**
         * Looks up the three text views once per created row, so binding only sets text.
         */
        public class DataObjectHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener {
            TextView nickname;
            TextView date;
            TextView content;

            public DataObjectHolder(View itemView) {
                super(itemView);
                date = itemView.findViewById(R.id.date);
                nickname = itemView.findViewById(R.id.nickname);
                content = itemView.findViewById(R.id.content);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {

            }
        }

        /**
         * Uses the given list directly as the backing data; refresh, addItem and deleteItem all
         * change it.
         */
        public RecyclerViewAdapter(ArrayList<Otazka> myDataset) {
            mDataset = myDataset;
        }

        @Override
        public DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                                         int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.otazkalist_item_view, parent, false);

            DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
            return dataObjectHolder;
        }

        @Override
        public void onBindViewHolder(DataObjectHolder holder, int position) {
            holder.nickname.setText(mDataset.get(position).getNickname());
            holder.content.setText(mDataset.get(position).getOtazkaObsah());
            // Same "time | date" text as ListAdapter, both parts taken from the question's date.
            holder.date.setText(TimeUtils.getTime(mDataset.get(position).getOtazkaDatum()) + " | " + TimeUtils.getDateDayMonthYear(mDataset.get(position).getOtazkaDatum()));
        }

        /**
         * Logs each question, then swaps the whole content. Passing mDataset itself would clear it
         * and leave the list empty.
         */
        public void refresh(List<Otazka> list) {
            for (Otazka o : list) {
                Log.i(getClass().getName(), o.getNickname() + " , " + o.getOtazkaObsah());
            }
            mDataset.clear();
            mDataset.addAll(list);
            // Rebinds every row, because the old and new lists are not compared.
            notifyDataSetChanged();
        }

        /**
         * index must be between 0 and size, or ArrayList.add throws; notifyItemInserted animates
         * just that row.
         */
        public void addItem(Otazka dataObj, int index) {
            mDataset.add(index, dataObj);
            notifyItemInserted(index);
        }

        /**
         * index must be between 0 and size-1; the rows after it shift up by one.
         */
        public void deleteItem(int index) {
            mDataset.remove(index);
            notifyItemRemoved(index);
        }

        @Override
        public int getItemCount() {
            return mDataset.size();
        }


    }

}
