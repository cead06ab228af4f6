/*
 * Lists people from the local database, either those linked to blocks (chair type) or those linked
 * to lectures (any other type), and opens a detail screen when one is tapped. onCreateView builds
 * the list around an empty backing list and starts AsyncLoadPeople. That task queries and sorts on
 * a background thread, then hands the result to the adapter and to the fragment's osobaList on the
 * UI thread. The search menu item toggles a search field in the action bar, and each text change
 * is passed to the adapter's filter. ListView scroll state is saved in onPause and restored in
 * onViewCreated when the view is rebuilt, for example after returning from the detail screen.
 */
package cz.cyneren.base_cyneren.fragments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;
import com.dratetro.pg.support.model.Osoba;

import cz.cyneren.base_cyneren.MainActivity;
import cz.cyneren.base_cyneren.R;
import cz.cyneren.base_cyneren.adapters.OsobaAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import se.emilsjolander.sprinkles.Query;

/**
 * Fragment for show  Persons from database objects
 */

public class OsobaFragment extends Fragment {
    /**
     * TYPE_CHAIR selects people from BlokToOsoba; any other value passed to newInstance, this one
     * included, selects people from PrednaskaToOsoba.
     */
    public static final String TYPE_SPEAKER = "SPEAKERS";
    public static final String TYPE_CHAIR = "CHAIR";

    /**
     * Argument key under which newInstance stores the type; onCreate reads it back into typeArg,
     * which both onCreateView and the loader need.
     */
    private static final String TYPE = "type";
    private static final String TAG = OsobaFragment.class.getSimpleName();
    private OsobaAdapter adapter;
    private RelativeLayout linlaHeaderProgress;

    private EditText mSearchEt;
    private String mSearchQuery;
    private ListView mListView;

    // for restore state fragment
    private Parcelable state;

    private TextView mFragmentLabel;
    private TextView mFragmentDateLabel;

    private String mFragmentLabelText = "";
    private String mFragmentDateLabelText = "";

    /**
     * When this is non-empty the loader runs no query and returns an empty list; nothing shown
     * here assigns it.
     */
    private String sponzor = "";

    //variables for search function
    private Drawable mIconOpenSearch;
    private Drawable mIconCloseSearch;
    private MenuItem mSearchAction;

    /**
     * True while the search custom view is in the action bar; searchAction uses it to choose
     * between opening and closing.
     */
    private boolean mSearchOpened;
    private String typeArg;

    /**
     * Holds the loaded people, and the item click listener indexes into it by row position;
     * setOsobaList replaces it when loading finishes.
     */
    private List<Osoba> osobaList;

    /**
     * Runs the database query off the UI thread; the fragment's adapter, progress view and list
     * are touched only in the UI-thread callbacks onPreExecute and onPostExecute.
     */
    private class AsyncLoadPeople extends AsyncTask<Void, Void, List<Osoba>> {

        private OsobaFragment osobaFragment;

        private AsyncLoadPeople(OsobaFragment osobaFragment) {
            this.osobaFragment = osobaFragment;
        }

        @Override
        protected List<Osoba> doInBackground(Void... params) {
            List<Osoba> osobaList = new ArrayList<>();
            String query;

            if (osobaFragment.sponzor.equals("")) {
                // Both queries select each Osoba whose idosoba appears in a join table, so a
                // person linked to several blocks or lectures still appears only once.
                if (typeArg.equals(TYPE_CHAIR)) {
                    query = "select distinct * from Osoba where idosoba in (select distinct BlokToOsoba.idosoba from BlokToOsoba)";
                    osobaList = Query.many(Osoba.class, query).get().asList();
                } else {
                    query = "select distinct * from Osoba where idosoba in (select distinct PrednaskaToOsoba.idosoba from PrednaskaToOsoba)";
                    osobaList = Query.many(Osoba.class, query).get().asList();
                }

                Log.e(TAG,"Osoba list size: "+osobaList.size());
            }

            // Sorts by the natural ordering of Osoba, so that class must be Comparable; an empty
            // list sorts to itself.
            Collections.sort(osobaList);

            return osobaList;
        }

        @Override
        protected void onPreExecute() {
            // Shown before the query starts and hidden again in onPostExecute.
            osobaFragment.linlaHeaderProgress.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(List<Osoba> people) {
            super.onPostExecute(people);

            // The adapter gets the new list first; setOsobaList then empties the previous list and
            // keeps the new one for click lookups.
            osobaFragment.adapter.updatePeoples(people);
            osobaFragment.setOsobaList(people);
            osobaFragment.linlaHeaderProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the type in the fragment arguments, which the framework keeps when it recreates the
     * fragment, unlike a constructor parameter.
     */
    public static OsobaFragment newInstance(String typeArg) {
        OsobaFragment fragment = new OsobaFragment();
        Bundle args = new Bundle();
        args.putString(TYPE, typeArg);
        fragment.setArguments(args);
        return fragment;
    }

    public OsobaFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onPrepareOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);

        mIconCloseSearch = getResources().getDrawable(R.drawable.ic_action_cross_white);
        mIconOpenSearch = getResources().getDrawable(R.drawable.ic_action_search_white);

        if (getArguments() != null) {
            typeArg = getArguments().getString(TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Chooses the toolbar title from the type; every value other than TYPE_CHAIR gets the
        // general people title.
        if (typeArg.equals(TYPE_CHAIR)) {
            ((MainActivity) getActivity()).setupToolbar(R.string.char_people_label, true);
        } else {
            ((MainActivity) getActivity()).setupToolbar(R.string.people_label, true);
        }
        ((MainActivity) getActivity()).setupToolbarColor(R.color.main_tootlbar);

        // Starts empty so the list can be shown at once; the async load fills it later.
        osobaList = new ArrayList<>();

        ViewGroup viewGroup = (ViewGroup) inflater.inflate(
                R.layout.fragment_osoba, container, false);

        linlaHeaderProgress = viewGroup.findViewById(R.id.linlaHeaderProgress);
        mListView = viewGroup.findViewById(R.id.people_listView);

        adapter = new OsobaAdapter(getActivity(), osobaList);
        SwingBottomInAnimationAdapter animationAdapter = new SwingBottomInAnimationAdapter(adapter);
        animationAdapter.setAbsListView(mListView);

        mListView.setAdapter(animationAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is resolved against osobaList, not against the adapter.
                PeopleDetailFragment peopleDetailFragment = PeopleDetailFragment.newInstance(osobaList.get(position));

                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                // Four animations: enter and exit for this replace, then enter and exit for when
                // it is popped off the back stack.
                transaction.setCustomAnimations(
                        R.anim.enter_from_right,
                        R.anim.exit_to_left,
                        R.anim.enter_from_left,
                        R.anim.exit_to_right);

                // addToBackStack lets Back return to this list; its view is then rebuilt through
                // onCreateView, which reloads the people.
                transaction.replace(R.id.frame_container, peopleDetailFragment).addToBackStack(null).commit();
            }
        });

        /**
         *  Async task for load persons from database
         */
        AsyncLoadPeople asyncLoadPeople = new AsyncLoadPeople(this);
        asyncLoadPeople.execute();

        return viewGroup;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Wraps the same adapter in a fresh animation adapter and attaches it again, then restores
        // the scroll state captured in onPause if the fragment has paused before.
        SwingBottomInAnimationAdapter animationAdapter = new SwingBottomInAnimationAdapter(adapter);
        animationAdapter.setAbsListView(mListView);
        mListView.setAdapter(animationAdapter);

        if (state != null) {
            mListView.onRestoreInstanceState(state);
        }
    }

    public void setmFragmentLabel(String mFragmentLabelText) {
        this.mFragmentLabelText = mFragmentLabelText;
    }

    public void setmFragmentDateLabelText(String mFragmentDateLabelText) {
        this.mFragmentDateLabelText = mFragmentDateLabelText;
    }

    public OsobaAdapter getAdapter() {
        return adapter;
    }

    /**
     * Clears the current list before replacing the reference, so any other holder of the old list
     * object sees it emptied.
     */
    public void setOsobaList(List<Osoba> osobaList) {
        if ( this.osobaList != null) {
            this.osobaList.clear();
        }

        this.osobaList = osobaList;
    }

    @Override
    public void onPause() {
        // store state ListView before onDestroy
        state = mListView.onSaveInstanceState();
        super.onPause();

        // An open search bar is closed so that its custom view and keyboard do not stay behind.
        // The search item is then hidden until onPrepareOptionsMenu shows it again.
        if (mSearchOpened) {
            closeSearchBar();
        }

        mSearchAction.setVisible(false);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Looks up the search item each time the menu is prepared and keeps it for onPause and for
        // the open and close methods, which swap its icon.
        mSearchAction = menu.findItem(R.id.search_action);
        mSearchAction.setVisible(true);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        // handle item selection
        switch (itemId) {
            case (R.id.search_action):
                searchAction();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Toggles on mSearchOpened; opening passes mSearchQuery as the text to start from.
     */
    private void searchAction() {
        if (mSearchOpened) {
            closeSearchBar();
        } else {
            openSearchBar(mSearchQuery);
        }
    }

    private void openSearchBar(String query) {
        ActionBar supportActionBar = ((MainActivity) getActivity()).getSupportActionBar();
        // Set custom view on action bar.
        supportActionBar.setDisplayShowCustomEnabled(true);
        supportActionBar.setDisplayShowTitleEnabled(false);
        supportActionBar.setDisplayShowHomeEnabled(false);

        // Inflated with a null parent because the action bar takes ownership of it; the layout
        // params make it full width.
        supportActionBar.setCustomView(((LayoutInflater) getActivity().getSystemService(
           Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.search_bar, null), new ActionBar.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // search edittext, focus and slide down custom view of actionBar.
        mSearchEt = (EditText) supportActionBar.getCustomView().findViewById(R.id.etSearch);
        // The watcher is added before setText, so the initial text already goes through the
        // filter. Each opening inflates a new EditText, so watchers never pile up on one field.
        mSearchEt.addTextChangedListener(new SearchWatcher());
        mSearchEt.setText(query);
        mSearchEt.requestFocus();

        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED opens the soft keyboard for the newly focused search field.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);

        mSearchAction.setIcon(mIconCloseSearch);
        mSearchOpened = true;
    }

    private void closeSearchBar() {
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(false);
        ((MainActivity) getActivity()).setupToolbar(typeArg.equals(TYPE_CHAIR) ? R.string.char_people_label : R.string.people_label, true);

        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(mSearchEt.getWindowToken(), 0);

        // Restores the search icon and clears the flag, so the next tap opens the bar again.
        mSearchAction.setIcon(mIconOpenSearch);
        mSearchOpened = false;
    }

    /**
     * Returns the people whose trimmed, lower-cased surname contains the trimmed, lower-cased
     * query, keeping the input order. For example, the query " Nov" matches the surname "Novák",
     * and an empty query matches everyone.
     */
    private List<Osoba> performSearch(List<Osoba> osobaList, String rawQuery) {
        String []keywords = rawQuery.toLowerCase().split("\\s+");

        List<Osoba> searchOsoba = new ArrayList<>();
        List<Osoba> osobas = new ArrayList<>();

        osobas.addAll(osobaList); // copy of osoba list

        for (Osoba o: osobas) {
            if (o.getPrijmeni().trim().toLowerCase().contains(rawQuery.toLowerCase().trim())) {
                searchOsoba.add(o);
            }
        }

        return searchOsoba;
    }

    private class SearchWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Progress is shown and hidden around a synchronous filter call on the UI thread; each
            // keystroke filters the adapter with the whole current text.
            linlaHeaderProgress.setVisibility(View.VISIBLE);

            getAdapter().filter(s.toString());

            linlaHeaderProgress.setVisibility(View.INVISIBLE);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
