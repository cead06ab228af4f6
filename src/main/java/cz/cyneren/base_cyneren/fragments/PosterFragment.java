/*
 * Lists posters that have an abstract link, ordered by start time, and lets the user filter them
 * from a search field shown in the toolbar. The rows are loaded once in onCreate. onCreateView
 * either shows an empty message or wraps an AbstractPosterAdapter in an animation adapter, and a
 * tap opens the poster's EventDetailFragment. The toolbar search item switches between
 * openSearchBar and closeSearchBar according to mSearchOpened, and SearchWatcher forwards each
 * edit to the adapter's filter. onPause closes an open bar and hides the search item, and
 * onPrepareOptionsMenu shows it again.
 */
package cz.cyneren.base_cyneren.fragments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;
import com.dratetro.pg.support.model.Prednaska;

import cz.cyneren.base_cyneren.MainActivity;
import cz.cyneren.base_cyneren.R;
import cz.cyneren.base_cyneren.adapters.AbstractPosterAdapter;

import java.util.List;

import se.emilsjolander.sprinkles.Query;

public class PosterFragment extends Fragment {

    /**
     * Posters as loaded in onCreate; tapped positions are looked up directly in this list.
     */
    private List<Prednaska> mList;
    private EditText mSearchEt;
    private MenuItem mSearchAction;
    /**
     * True while the search bar replaces the toolbar title; decides whether the search item opens
     * or closes it.
     */
    private boolean mSearchOpened;
    /**
     * Text put into the search field each time the bar is opened.
     */
    private String mSearchQuery;
    private AbstractPosterAdapter adapter;
    private Drawable mIconOpenSearch;
    private Drawable mIconCloseSearch;

    public PosterFragment() {
    }

    public static PosterFragment newInstance() {
        PosterFragment fragment = new PosterFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for onPrepareOptionsMenu and onOptionsItemSelected to be called on this
        // fragment.
        setHasOptionsMenu(true);

        // Both icons are loaded once and swapped onto the search item as the bar opens and closes.
        mIconCloseSearch = getResources().getDrawable(R.drawable.ic_action_cross_white);
        mIconOpenSearch = getResources().getDrawable(R.drawable.ic_action_search_white);

        // Keeps rows whose poster flag is 1 and whose abstract_link is not the empty string,
        // sorted ascending by zacatek.
        mList = Query.many(Prednaska.class, "select * from Prednasky where poster == 1 AND abstract_link != '' ORDER BY Prednasky.zacatek").get().asList();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ((MainActivity)getActivity()).setupToolbar(R.string.poster_label, true);
        ((MainActivity) getActivity()).setupToolbarColor(R.color.main_tootlbar);

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_poster, container, false);

        ListView mListView = rootView.findViewById(R.id.poster_listView);
        TextView empty_message = rootView.findViewById(R.id.empty_message);

        // With no posters, no adapter is created, so getAdapter returns null and typing a search
        // filters nothing.
        if(mList.isEmpty()){
            // With no posters, no adapter is created and the click listener is never set.
            mListView.setVisibility(View.INVISIBLE);
            empty_message.setVisibility(View.VISIBLE);
        }else {
            adapter = new AbstractPosterAdapter(getActivity(), mList);

            SwingBottomInAnimationAdapter mAdapter = new SwingBottomInAnimationAdapter(adapter);
            mAdapter.setAbsListView(mListView);
            mListView.setAdapter(mAdapter);

            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // This list has no header rows, so the tapped position maps directly to an
                    // index in mList.
                    EventDetailFragment eventDetailFragment = EventDetailFragment.newInstance(mList.get(position));

                    FragmentManager fragmentManager = PosterFragment.this.getFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                    fragmentTransaction.replace(R.id.frame_container, eventDetailFragment).addToBackStack(null).commit();
                }
            });
        }

        return rootView;
    }

    /**
     * Null until onCreateView finds at least one poster; SearchWatcher checks for that before
     * filtering.
     */
    public AbstractPosterAdapter getAdapter(){
        return adapter;
    }

    @Override
    public void onPause() {
        super.onPause();
        // An open bar is closed first, so the custom toolbar view and the keyboard are put away
        // before another screen takes over.
        if (mSearchOpened) {
            closeSearchBar();
        }
        // mSearchAction is assigned in onPrepareOptionsMenu, so this line relies on the menu
        // having been prepared before the fragment pauses.
        mSearchAction.setVisible(false);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The item is looked up each time the menu is prepared and kept for the icon swaps and
        // onPause.
        mSearchAction = menu.findItem(R.id.search_action);
        mSearchAction.setVisible(true);
        super.onPrepareOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        // Returning true consumes the tap; any other item goes to the default handling.
        if (i == R.id.search_action) {
            searchAction();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void searchAction() {

        if (mSearchOpened) {
            closeSearchBar();
        } else {
            openSearchBar(mSearchQuery);
        }

    }

    /**
     * Swaps the toolbar title for the search_bar layout, puts the given query into its field and
     * forces the keyboard open.
     */
    private void openSearchBar(String query) {

        // Set custom view on action bar.
        // Search edit text field also in the custom action bar.

        ActionBar mActionBar = ((MainActivity)getActivity()).getSupportActionBar();

        if (mActionBar != null) {
            mActionBar.setDisplayShowCustomEnabled(true);
            mActionBar.setDisplayShowTitleEnabled(false);
            mActionBar.setDisplayShowHomeEnabled(false);
            LayoutInflater mInflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View mCustomView = mInflater.inflate(R.layout.search_bar, null);
            mActionBar.setCustomView(mCustomView, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // mSearchEt is reassigned only when an action bar exists; otherwise the field from an
        // earlier opening, or null, is used below.
        if (mActionBar != null) {
            mSearchEt = (EditText) mActionBar.getCustomView().findViewById(R.id.etSearch);
        }

        // Every opening inflates a new field, so it gets its own watcher; setText after it sends
        // the restored query through the filter as well.
        mSearchEt.addTextChangedListener(new SearchWatcher());
        mSearchEt.setText(query);
        mSearchEt.requestFocus();

        // Open keyboard.
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        // The icon now shows the close action, matching mSearchOpened becoming true below.
        mSearchAction.setIcon(mIconCloseSearch);

        mSearchOpened = true;

    }

    /**
     * Turns off the custom toolbar view, lets setupToolbar restore the poster title, hides the
     * keyboard and resets the icon and flag.
     */
    private void closeSearchBar() {

        ((MainActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(false);
        ((MainActivity)getActivity()).setupToolbar(R.string.poster_label, true);

        // Close keyboard
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);

        mSearchAction.setIcon(mIconOpenSearch);

        mSearchOpened = false;

    }

    // Search EditText Text Watcher
    private class SearchWatcher implements TextWatcher{

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every change, including each keystroke and the setText in openSearchBar,
            // filtering with the whole current text.
            if (getAdapter() != null) {
                getAdapter().filter(s.toString());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
