/*
 * Shows the app's home screen: a date badge, the newest news item with a count, and a grid of
 * icons that open other sections. initView wires every view, loads news and runs a two-step
 * fade-in, and it runs again when the activity handles a configuration change itself. News comes
 * from NewsDownloader, started with this fragment, when the app reports both an API connection and
 * internet; otherwise it comes from the local Aktuality table. The swipe gesture and
 * SyncNotification events on the MainApplication bus rerun the same load. Grid taps first play a
 * shared shake animation and only switch fragments through switchFragment when it ends.
 */
package cz.cyneren.base_cyneren.fragments;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.squareup.otto.Subscribe;
import com.dratetro.pg.support.model.Aktualita;
import com.dratetro.pg.support.utils.NetworkUtils;
import com.dratetro.pg.support.utils.TimeUtils;

import cz.cyneren.base_cyneren.MainActivity;
import cz.cyneren.base_cyneren.MainApplication;
import cz.cyneren.base_cyneren.R;
import cz.cyneren.base_cyneren.adapters.NewsAdapter;
import cz.cyneren.base_cyneren.async.NewsDownloader;
import cz.cyneren.base_cyneren.notifications.SyncNotification;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import se.emilsjolander.sprinkles.Query;

public class HomeFragment extends Fragment {

    public static final String TAG = "Home Fragment";

    /**
     * Holds the news shown on this screen. It is replaced wholesale by setAktualitaList or by the
     * offline query, then pushed to newsAdapter by refreshNews.
     */
    private List<Aktualita> aktualitaList;
    private NewsAdapter newsAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private TextView month_label;
    private TextView day_label;


    private LinearLayout mLinearLayout;
    private TextView mLatestNews;
    private TextView mNewsCounter;

    private ViewGroup rootView;

    private LinearLayout lay_program;
    private LinearLayout lay_speakers;
    private LinearLayout lay_places;
    private LinearLayout lay_partners;
    private LinearLayout lay_info;
    private LinearLayout lay_advertising;
    private LinearLayout lay_chair_peoples;
    private LinearLayout lay_favourites;
    private LinearLayout lay_notes;
    private LinearLayout mHomeGridIcons;
    private RelativeLayout mNewsRelativeLay;

    /**
     * One shared instance serves every grid icon, and its end listener drives the navigation.
     */
    private Animation shakeAnimation;
    private Animation bounceAnimation;
    private Animation scaleRotateAnimation;

    /**
     * The grid icon tapped most recently; switchFragment uses whatever this holds when
     * shakeAnimation ends.
     */
    private View clickedView = null;

    private int counter = 0;

    private static final String VIDEO_ID = "KhHZk2r3Vfg";

    ShowcaseView showcaseView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aktualitaList = new ArrayList<Aktualita>();


        // Logs one Answers content view each time the fragment is created, including when it is
        // re-created after the host is rebuilt.
        Answers.getInstance().logContentView(new ContentViewEvent()
                .putContentName("ViewShown")
                .putContentType("Home")
                .putContentId("1"));

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause limits the bus subscription to the time
        // the fragment is resumed, so syncNews does not run while it is paused.
        MainApplication.bus.register(this);
        ((MainActivity) getActivity()).setupToolbar(R.mipmap.ic_launcher, R.string.home_title,false);
        ((MainActivity) getActivity()).setupToolbarColor(R.color.main_tootlbar);
    }

    @Override
    public void onPause() {
        super.onPause();
        MainApplication.bus.unregister(this);
    }

    @Subscribe
    public void syncNews(SyncNotification syncNotification) {
        // Otto delivers the event on the thread that posted it, and refreshNewsData touches views,
        // so the refresh is posted to the main looper instead of being run directly.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                refreshNewsData();
            }
        };
        mainHandler.post(runnable);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        ((MainActivity) getActivity()).setupToolbar(R.mipmap.ic_launcher, R.string.home_title,false);
        ((MainActivity) getActivity()).setupToolbarColor(R.color.main_tootlbar);
        // Inflated without a parent, so the root takes no layout params from a container;
        // populateViewForOrientation reuses the same layout.
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_home_round, null, false);
        initView(rootView);

        return rootView;
    }

    public void initView(ViewGroup rootView) {
        // Loaded once per initView. Because it is shared, its end callback fires once per run and
        // uses whatever clickedView holds at that moment.
        shakeAnimation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(),
                R.anim.shake_animation);
        shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // OnCLickHomeIcon sets clickedView before starting this animation, so
                // switchFragment dispatches on the id of the last icon tapped.
                switchFragment(clickedView);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mSwipeRefreshLayout = rootView.findViewById(R.id.swipe_layout);
        mSwipeRefreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                refreshNewsData();
                // The spinner is hidden as soon as refreshNewsData returns, without waiting for
                // any download it started.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

        mLinearLayout = rootView.findViewById(R.id.outter_linear_layout);
        mLatestNews = rootView.findViewById(R.id.latest_news);
        // Lets long news text scroll inside the TextView instead of being cut off.
        mLatestNews.setMovementMethod(new ScrollingMovementMethod());
        mNewsCounter = rootView.findViewById(R.id.news_counter);
        mHomeGridIcons = rootView.findViewById(R.id.home_grid_icons);
        mNewsRelativeLay = rootView.findViewById(R.id.news_layout);
        // The news panel and its text open AktualitaFragment straight away, without the shake that
        // grid icons use.
        View.OnClickListener goToFragment = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AktualitaFragment aktualitaFragment = AktualitaFragment.newInstance();
                ((MainActivity) getActivity()).setupToolbar(R.mipmap.ic_launcher, R.string.home_title, true);
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                        .replace(R.id.frame_container, aktualitaFragment, aktualitaFragment.getTag())
                        .addToBackStack(null)
                        .commit();
            }
        };
        mNewsRelativeLay.setOnClickListener(goToFragment);
        mLatestNews.setOnClickListener(goToFragment);

        newsAdapter = new NewsAdapter(getActivity().getApplicationContext(), aktualitaList);

        day_label = rootView.findViewById(R.id.home_notif_day);
        month_label = rootView.findViewById(R.id.home_notif_month);


        // The day label is the day of the month with a trailing dot, so the 7th shows "7.".
        Calendar cal = Calendar.getInstance();
        day_label.setText(String.valueOf(cal.get(Calendar.DAY_OF_MONTH))+".");
        month_label.setText(TimeUtils.getActDay(getContext()));

        // One listener instance serves all nine grid icons; switchFragment tells them apart later
        // by view id.
        OnCLickHomeIcon onCLickHomeIcon = new OnCLickHomeIcon();
        lay_program = rootView.findViewById(R.id.home_program_icon);
        lay_partners = rootView.findViewById(R.id.home_partners_icon);
        lay_places = rootView.findViewById(R.id.home_places_icon);
        lay_speakers = rootView.findViewById(R.id.home_speakers_icon);
        lay_favourites = rootView.findViewById(R.id.home_favourite_icon);
        lay_notes = rootView.findViewById(R.id.home_notes_icon);

        lay_info = rootView.findViewById(R.id.home_info_icon);
        lay_advertising = rootView.findViewById(R.id.home_advertising_icon);
        lay_chair_peoples = rootView.findViewById(R.id.home_chair_people);
        lay_program.setOnClickListener(onCLickHomeIcon);
        lay_notes.setOnClickListener(onCLickHomeIcon);
        lay_info.setOnClickListener(onCLickHomeIcon);
        lay_places.setOnClickListener(onCLickHomeIcon);
        lay_speakers.setOnClickListener(onCLickHomeIcon);
        lay_favourites.setOnClickListener(onCLickHomeIcon);
        lay_partners.setOnClickListener(onCLickHomeIcon);
        lay_advertising.setOnClickListener(onCLickHomeIcon);
        lay_chair_peoples.setOnClickListener(onCLickHomeIcon);

        // Loads news before the fade-in starts, so offline data is already in the views when they
        // appear.
        refreshNewsData();

        // Starting state for the fade sequence: news panel visible, grid invisible. The news fade
        // runs first, its end starts the grid fade, and the grid is set visible only when its own
        // fade ends.
        mNewsRelativeLay.setVisibility(View.VISIBLE);
        mHomeGridIcons.setVisibility(View.INVISIBLE);
                        // Both fades use the same resource but are separate instances, so each can
                        // carry its own end listener.
                        final Animation fadeInAnimGrid = AnimationUtils.loadAnimation(getActivity().getApplicationContext(),
                R.anim.fade_in_animation_lay_1000);

        final Animation fadeInAnimNews = AnimationUtils.loadAnimation(getActivity().getApplicationContext(),
                R.anim.fade_in_animation_lay_1000);
        fadeInAnimNews.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mHomeGridIcons.startAnimation(fadeInAnimGrid);
                mNewsRelativeLay.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        fadeInAnimGrid.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                mHomeGridIcons.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
                // Starts the chain; every later step in the sequence follows from the listeners
                // above.
                mNewsRelativeLay.startAnimation(fadeInAnimNews);

    }


    /**
     * Only swaps the list reference; the screen changes only after refreshNews pushes the new list
     * to the adapter.
     */
    public void setAktualitaList(List<Aktualita> aktualitaList) {
        this.aktualitaList = aktualitaList;
    }

    public void refreshNews() {
        newsAdapter.updateData(aktualitaList);
    }


    /**
     * Chooses online or offline loading. Online hands this fragment to NewsDownloader and returns
     * at once. Offline reads every stored Aktualita sorted by datum, newest first, so index 0 is
     * the newest item.
     */
    public void refreshNewsData() {

        MainApplication app = (MainApplication) getActivity().getApplication();
        if (app.isConnectedToApi() && app.checkInternetConnection()) {
            NewsDownloader newsDownloader = new NewsDownloader(this);
            newsDownloader.execute();

        } else {
            aktualitaList = Query.many(Aktualita.class, "select * from Aktuality order by datum desc").get().asList();
            // An empty table leaves the latest-news text unchanged.
            if (!aktualitaList.isEmpty()) {
                setNewestNews(aktualitaList.get(0));
            }
            // setNewsCounter ignores zero, so with an empty table the counter is shown but keeps
            // its previous text.
            getmNewsCounter().setVisibility(View.VISIBLE);
            setNewsCounter(aktualitaList.size());
            refreshNews();
        }
    }

    public void setNewestNews(Aktualita aktualita) {
        // The regex turns each CRLF pair into a single newline, so "A\r\nB" becomes "A\nB".
        mLatestNews.setText(aktualita.getObsah().replaceAll("\\r\\n", "\n"));
    }

    public void setNewestNewsNotAvaible(String message) {
        mLatestNews.setText(message);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Runs only for configuration changes the activity handles itself; the existing root view
        // is refilled instead of the fragment being rebuilt.
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        ViewGroup container = (ViewGroup) getView();
        populateViewForOrientation(inflater, container);
    }

    private void populateViewForOrientation(LayoutInflater inflater, ViewGroup viewGroup) {
        // Clears the old children first, so the new inflation does not stack a second copy of the
        // layout.
        viewGroup.removeAllViewsInLayout();

        // With a parent given, inflate attaches the layout to viewGroup and returns viewGroup
        // itself, so initView searches the refreshed container. This also reloads news and replays
        // the fade-in.
        ViewGroup subview = (ViewGroup) inflater.inflate(R.layout.fragment_home_round, viewGroup);

        initView(subview);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void setNewsCounter(int count) {
        // A count of zero or less leaves the previous text in place.
        if (count > 0) {
            mNewsCounter.setText(String.valueOf(count));
        }
    }

    public TextView getmNewsCounter() {
        return mNewsCounter;
    }

    public TextView getmLatestNews() {
        return mLatestNews;
    }

    /**
     * Maps the tapped view's id to a target fragment and pushes it onto the back stack with slide
     * animations. The three web sections need connectivity; without it showFailView is called,
     * fragment stays null, and control reaches the error log instead of a transaction. Any id
     * without a case also ends in the log branch.
     */
    public void switchFragment(View v) {
        Fragment fragment = null;
        switch (v.getId()) {


            case R.id.home_places_icon:
                fragment = new SalFragment();

                break;

            case R.id.home_program_icon:
                fragment = TimelineCustomFragment.newInstance();
                break;

            case R.id.home_speakers_icon:
                fragment = OsobaFragment.newInstance(OsobaFragment.TYPE_SPEAKER);
                break;

            case R.id.home_partners_icon://partners
                if (NetworkUtils.getConnectivityStatusBool(getActivity().getApplicationContext())) {
                    fragment = WebFragment.newInstance("http://content.example/conf-a/sponsors/", getResources().getString(R.string.partners_label));
                    ((MainActivity) getActivity()).setupToolbarColor(R.color.main_tootlbar);
                } else {
                    ((MainActivity) getActivity()).showFailView();
                }
                break;

            case R.id.home_info_icon:
                if (NetworkUtils.getConnectivityStatusBool(getActivity().getApplicationContext())) {
                    fragment = WebFragment.newInstance("http://content.example/conf-a/sks/", getResources().getString(R.string.info_label));
                    ((MainActivity) getActivity()).setupToolbarColor(R.color.main_tootlbar);
                } else {
                    ((MainActivity) getActivity()).showFailView();
                }
                break;

            case R.id.home_advertising_icon:
                if (NetworkUtils.getConnectivityStatusBool(getActivity().getApplicationContext())) {
                    fragment = WebFragment.newInstance("http://content.example/conf-a/advertising/", getResources().getString(R.string.scr_home_advertising));
                    ((MainActivity) getActivity()).setupToolbarColor(R.color.main_tootlbar);
                } else {
                    ((MainActivity) getActivity()).showFailView();
                }
                break;

            case R.id.home_notes_icon:
                fragment = PoznamkaFragment.newInstance();
                break;

            case R.id.latest_news:
                fragment = AktualitaFragment.newInstance();
                break;

            case R.id.home_chair_people:
                fragment = OsobaFragment.newInstance(OsobaFragment.TYPE_CHAIR);
                break;

            case R.id.home_favourite_icon:
                fragment = new FavouritesFragment();
                break;
        }

        // Only a created fragment leads to a toolbar change and a transaction.
        if (fragment != null) {

            ((MainActivity) getActivity()).setupToolbar(R.mipmap.ic_launcher, R.string.home_title, true);
            // addToBackStack lets the back button return to this home screen with the reverse
            // slide animations.
            getActivity().getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                    .replace(R.id.frame_container, fragment, fragment.getTag())
                    .addToBackStack(null)
                    .commit();
        } else {
            Log.e("MainActiviry", "Error in creating fragment");
        }

    }

    public void openBrowser(String url) {
        // startActivity throws ActivityNotFoundException if no installed app can handle the URL.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    /**
     * Delays navigation until the shake ends: it records the view and starts the animation, and
     * the animation's end listener in initView calls switchFragment.
     */
    private class OnCLickHomeIcon implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The fragment switch happens when the shake animation ends
            clickedView = view;

            view.startAnimation(shakeAnimation);


        }
    }

}
