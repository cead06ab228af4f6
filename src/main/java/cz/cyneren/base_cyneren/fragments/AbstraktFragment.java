/*
 * Shows the talks that are not posters and have a non-empty abstract link in an animated list,
 * ordered by start time. They are read once from the local database in onCreate. Tapping a row
 * opens its detail screen in place of this fragment, with a back-stack entry. A search action in
 * the toolbar swaps the title for an inline text field whose edits go to the adapter's filter, and
 * a second tap swaps it back. mSearchOpened holds the search state, so pausing closes an open
 * search bar and hides the action.
 */
package cz.cyneren.base_cyneren.fragments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

public class AbstraktFragment extends Fragment {
  private List<Prednaska> mList;
  private AbstractPosterAdapter adapter;
  private EditText mSearchEt;
  private Drawable mIconCloseSearch;
  private Drawable mIconOpenSearch;
  private MenuItem mSearchAction;
  private String mSearchQuery;
  /**
   * True between openSearchBar and closeSearchBar; searchAction and onPause branch on it.
   */
  private boolean mSearchOpened;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);

    mIconCloseSearch = getResources().getDrawable(R.drawable.ic_action_cross_white);
    mIconOpenSearch = getResources().getDrawable(R.drawable.ic_action_search_white);

    // Loaded only in onCreate, so the list reflects the database when the fragment was created and
    // is not reloaded when the view is rebuilt on returning from the back stack.
    mList = Query
        .many(Prednaska.class, "select * from Prednasky where poster == 0 AND abstract_link != '' " +
            " ORDER BY Prednasky.zacatek").get().asList();
  }

  public AbstraktFragment() {
  }

  public static AbstraktFragment newInstance() {
    AbstraktFragment fragment = new AbstraktFragment();
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    ((MainActivity) getActivity()).setupToolbar(R.string.abstract_label, true);
    ((MainActivity) getActivity()).setupToolbarColor(R.color.main_tootlbar);

    ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_poster, container, false);
    final ListView list = root.findViewById(R.id.poster_listView);
    final TextView empty = root.findViewById(R.id.empty_message);

    // With no items the adapter is never created, so getAdapter returns null and a search filters
    // nothing.
    if (mList.isEmpty()) {
      list.setVisibility(View.INVISIBLE);
      empty.setVisibility(View.VISIBLE);
      return root;
    }

    adapter = new AbstractPosterAdapter(getActivity(), mList);
    // The animation adapter wraps the real adapter and needs the list view set to run its swing-in
    // animation as rows appear.
    SwingBottomInAnimationAdapter animationAdapter = new SwingBottomInAnimationAdapter(adapter);
    animationAdapter.setAbsListView(list);
    list.setAdapter(animationAdapter);
    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Fragment eventDetailsFragment = EventDetailFragment.newInstance(mList.get(i));
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        // replace plus addToBackStack lets the back button return to this list, using the reverse
        // animations given as the last two arguments.
        ft.replace(R.id.frame_container, eventDetailsFragment).addToBackStack(null).commit();
      }
    });

    return root;
  }

  public AbstractPosterAdapter getAdapter() {
    return adapter;
  }

  @Override
  public void onPause() {
    super.onPause();
    if (mSearchOpened) {
      closeSearchBar();
    }
    // The item stays hidden after pausing until onPrepareOptionsMenu makes it visible again.
    mSearchAction.setVisible(false);
  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    // The item is kept in a field because openSearchBar, closeSearchBar and onPause change its
    // icon and visibility later.
    mSearchAction = menu.findItem(R.id.search_action);
    mSearchAction.setVisible(true);
    super.onPrepareOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.search_action:
        searchAction();
        return true;
      default:
        break;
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

  private void openSearchBar(String query) {
    // Set custom view on action bar.
    // And focus on EditText.
    ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayShowCustomEnabled(true);
      actionBar.setDisplayShowTitleEnabled(false);
      actionBar.setDisplayShowHomeEnabled(false);
      LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // A new search bar view is inflated on every open, so each open also gets a fresh EditText
      // and a fresh SearchWatcher.
      View searchView = inflater.inflate(R.layout.search_bar, null);
      actionBar.setCustomView(searchView,
          new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
    }

    // Search edit text field setup.
    if (actionBar != null) {
      mSearchEt = (EditText) actionBar.getCustomView().findViewById(R.id.etSearch);
    }
    mSearchEt.addTextChangedListener(new SearchWatcher());
    // Setting the text after attaching the watcher fires onTextChanged, so the adapter filter is
    // applied to the given query at once.
    mSearchEt.setText(query);
    mSearchEt.requestFocus();

    // Show keyboard.
    InputMethodManager keyboard = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    // toggleSoftInput flips the keyboard state rather than setting it, so the keyboard shows here
    // only if it was hidden.
    keyboard.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

    // Set icon to cross.
    mSearchAction.setIcon(mIconCloseSearch);

    mSearchOpened = true;
  }

  /**
   * Undoes openSearchBar: the custom view is switched off, setupToolbar restores the title that
   * openSearchBar hid, and the keyboard is toggled again.
   */
  private void closeSearchBar() {
    // Remove custom view.
    ((MainActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(false);
    ((MainActivity) getActivity()).setupToolbar(R.string.abstract_label, true);
    // Hide keyboard.
    InputMethodManager keyboard = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    keyboard.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);

    // Set icon to magnify.
    mSearchAction.setIcon(mIconOpenSearch);

    mSearchOpened = false;
  }


  /**
   * This class respond to user writing on search field.
   */
  private class SearchWatcher implements TextWatcher {

    /**
     * Receives the whole current text on each change, not just the inserted part.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      // Filter search.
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
