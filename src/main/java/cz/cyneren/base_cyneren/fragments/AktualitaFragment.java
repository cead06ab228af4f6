/*
 * Lists the locally stored news, newest date first, with a pull-to-refresh gesture and a toolbar
 * search field that filters the adapter. A refresh downloads fresh news through AsyncRefresh when
 * the application reports both an API connection and internet access; otherwise it just reloads
 * the local table. Both paths end by stopping the refresh spinner and switching between the list
 * and an empty-state message. mList is the fragment's working copy of the news: it is read in
 * onCreate, replaced or refilled on each refresh, and decides whether the search action is
 * offered.
 */
package cz.cyneren.base_cyneren.fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;
import com.dratetro.pg.support.model.Aktualita;
import com.dratetro.pg.support.services.TargetDBSApiService;

import cz.cyneren.base_cyneren.MainActivity;
import cz.cyneren.base_cyneren.MainApplication;
import cz.cyneren.base_cyneren.R;
import cz.cyneren.base_cyneren.adapters.AktualitaAdapter;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import se.emilsjolander.sprinkles.ModelList;
import se.emilsjolander.sprinkles.Query;

/**
 * News fragment
 */
public class AktualitaFragment extends Fragment {
  private List<Aktualita> mList;
  private ListView mListView;
  private TextView mEmptyMessageView;
  private AktualitaAdapter adapter;
  private EditText mSearchEt;
  private Drawable mIconCloseSearch;
  private Drawable mIconOpenSearch;
  private MenuItem mSearchAction;
  private String mSearchQuery;
  /**
   * Tracks whether the search bar is shown; onPause closes it when true.
   */
  private boolean mSearchOpened;

  /**
   * Its spinner is stopped in every refresh path: the offline branch, the catch block and
   * AsyncRefresh.onPostExecute.
   */
  private SwipeRefreshLayout mSwipeRefreshLayout;

  public AktualitaFragment() {
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);

    mIconCloseSearch = getResources().getDrawable(R.drawable.ic_action_cross_white);
    mIconOpenSearch = getResources().getDrawable(R.drawable.ic_action_search_white);

    // Read once per fragment instance; later changes come only from a refresh.
    mList = Query.many(Aktualita.class, "select * from Aktuality order by datum desc").get().asList();
  }

  public static AktualitaFragment newInstance() {
    AktualitaFragment fragment = new AktualitaFragment();
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    ((MainActivity) getActivity()).setupToolbar(R.string.newest_news, true);
    ((MainActivity) getActivity()).setupToolbarColor(R.color.main_tootlbar);

    ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_aktuality, container, false);
    mListView = root.findViewById(R.id.aktualita_listView);
    mEmptyMessageView = root.findViewById(R.id.empty_message);

    // The adapter is created even for an empty list, so a later refresh can fill it through
    // update.
    adapter = new AktualitaAdapter(getActivity(), mList);

    mSwipeRefreshLayout = root.findViewById(R.id.swipe_layout);
    // The spinner cycles through these four colors while refreshing.
    mSwipeRefreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
    mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        try {
          MainApplication app = (MainApplication) getActivity().getApplication();
          // Both checks must pass for a download; otherwise the local table is reread and shown
          // without a network call.
          if (app.isConnectedToApi() && app.checkInternetConnection())
            new AsyncRefresh().execute();
          else {
            // mList is reassigned to a new query result here, and the adapter receives that new
            // list through update.
            mList = Query.many(Aktualita.class, "select * from Aktuality order by datum desc").get().asList();
            adapter.update(mList);
            mSwipeRefreshLayout.setRefreshing(false);

            if (mList.isEmpty()) {
              mListView.setVisibility(View.INVISIBLE);
              mEmptyMessageView.setVisibility(View.VISIBLE);
            } else {
              mListView.setVisibility(View.VISIBLE);
              mEmptyMessageView.setVisibility(View.INVISIBLE);
            }
          }
        } catch (Exception e) {
          // Any failure, for example the application object not being a MainApplication so the
          // cast throws, is logged and the spinner stopped so the gesture can be used again.
          Log.e(getClass().getName(), e.getLocalizedMessage());
          mSwipeRefreshLayout.setRefreshing(false);
        }
      }
    });

    // An empty first load still attaches the plain adapter, so refreshed items have somewhere to
    // go; the list stays hidden behind the empty message until a refresh finds news.
    if (mList.isEmpty()) {
      mListView.setVisibility(View.INVISIBLE);
      mEmptyMessageView.setVisibility(View.VISIBLE);
      mListView.setAdapter(adapter);
      return root;
    }

    // The animation adapter is only attached when the first load has items.
    SwingBottomInAnimationAdapter animationAdapter = new SwingBottomInAnimationAdapter(adapter);
    animationAdapter.setAbsListView(mListView);
    mListView.setAdapter(animationAdapter);
    return root;
  }

  public AktualitaAdapter getAdapter() {
    return adapter;
  }

  @Override
  public void onPause() {
    super.onPause();
    if (mSearchOpened) {
      closeSearchBar();
    }
    // mSearchAction is null until onPrepareOptionsMenu has run, hence the check.
    if (mSearchAction != null)
      mSearchAction.setVisible(false);
  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    mSearchAction = menu.findItem(R.id.search_action);
    mSearchAction.setVisible(true);
    // The search action is offered only if mList, as loaded in onCreate or by the last refresh,
    // has items; this is judged each time the menu is prepared.
    if (mList.isEmpty())
      mSearchAction.setVisible(false);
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
      View searchView = inflater.inflate(R.layout.search_bar, null);
      actionBar.setCustomView(searchView,
          new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
    }

    // Search edit text field setup.
    if (actionBar != null) {
      mSearchEt = (EditText) actionBar.getCustomView().findViewById(R.id.etSearch);
    }
    mSearchEt.addTextChangedListener(new SearchWatcher());
    mSearchEt.setText(query);
    mSearchEt.requestFocus();

    // Show keyboard.
    InputMethodManager keyboard = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    keyboard.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

    // Set icon to cross.
    mSearchAction.setIcon(mIconCloseSearch);

    mSearchOpened = true;
  }

  private void closeSearchBar() {
    // Remove custom view.
    ((MainActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(false);
    ((MainActivity) getActivity()).setupToolbar(R.string.newest_news, true);
    // Hide keyboard.
    InputMethodManager keyboard = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    // The keyboard is hidden through the search field's window token, so mSearchEt must already be
    // set, which it is once openSearchBar has run.
    keyboard.hideSoftInputFromWindow(mSearchEt.getWindowToken(), 0);

    // Set icon to magnify.
    mSearchAction.setIcon(mIconOpenSearch);

    mSearchOpened = false;
  }

  /**
   * This class respond to user writing on search field.
   */
  private class SearchWatcher implements TextWatcher {
    /**
     * Each change passes the whole current text to the adapter's filter.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      // Filter search.
      getAdapter().filter(s.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
  }

  /**
   * Replaces local news with a fresh download and updates the list on the UI thread; a failed
   * download keeps the local news and shows them again.
   */
  public class AsyncRefresh extends AsyncTask<Void, Void, List<Aktualita>> {
    @Override
    protected List<Aktualita> doInBackground(Void... params) {
      // Stays null if the request throws or returns no body, which selects the stored-news
      // fallback in the return.
      List<Aktualita> news = null;
      try {
        try {
          news = TargetDBSApiService.getInstance().getTargetApi().getAktualityAll(281L).execute().body();
        } catch (IOException e) {
          e.printStackTrace();
        }
        // Local news are deleted only once the new list has arrived (body() is null on an error
        // status).
        if (news != null) {
          new ModelList<>(Query.many(Aktualita.class, "select * from Aktuality").get().asList()).deleteAll();
          for (Aktualita s : news) {
            // Set foreign key akce; an item without one is saved without it
            if (s.getAkceIdakce() != null)
              s.setAkceId(s.getAkceIdakce().getIdakce());

            // Save
            s.save();
          }
        }
      } catch (NullPointerException e) {
        // Only a NullPointerException is caught; its log message names the API client, and the
        // method then returns the downloaded or stored list.
        Log.e(String.valueOf(Log.ERROR), "Targetdbsapi is null");
      }
      return news != null ? news : Query.many(Aktualita.class, "select * from Aktuality order by datum desc").get().asList();
    }

    @Override
    protected void onPostExecute(List<Aktualita> news) {
      super.onPostExecute(news);
      // Runs on the UI thread, so the views can be touched; the spinner is stopped first,
      // whichever list arrived.
      mSwipeRefreshLayout.setRefreshing(false);

      // mList is refilled in place rather than replaced. news itself is then sorted by Aktualita's
      // ordering and given to the adapter, while mList keeps the order in which the items were
      // added.
      mList.clear();
      mList.addAll(news);
      Collections.sort(news);
      adapter.update(news);

      // The empty check uses mList, which now holds the same items as news.
      if (mList.isEmpty()) {
        mListView.setVisibility(View.INVISIBLE);
        mEmptyMessageView.setVisibility(View.VISIBLE);
      } else {
        mListView.setVisibility(View.VISIBLE);
        mEmptyMessageView.setVisibility(View.INVISIBLE);
      }
    }
  }
}
