/*
 * Shows the detail screen for one Prednaska passed in the fragment arguments: its title, time,
 * date and room, the speaker and the creators, a link to its abstract or poster, the user's note
 * and, for favourites, a star rating. onCreate reads the event and loads the creators and speaker
 * from the local Sprinkles database. onCreateView binds these to the views and wires clicks that
 * replace R.id.frame_container with the people, note or PDF screen and add that change to the back
 * stack. onResume reloads the event row and rebinds the note, so the screen follows the row as it
 * is currently stored. Ratings go to the server through the shared callback cb, which saves the
 * value locally only after a successful response.
 */
package cz.cyneren.base_cyneren.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;
import com.dratetro.pg.support.model.JednaciSal;
import com.dratetro.pg.support.model.Osoba;
import com.dratetro.pg.support.model.Poznamka;
import com.dratetro.pg.support.model.Prednaska;
import com.dratetro.pg.support.services.TargetDBSApiService;
import com.dratetro.pg.support.services.TargetdbsApiInterface;
import com.dratetro.pg.support.utils.NetworkUtils;
import com.dratetro.pg.support.utils.TimeUtils;
import com.dratetro.pg.support.utils.ViewUtils;

import cz.cyneren.base_cyneren.MainActivity;
import cz.cyneren.base_cyneren.R;
import cz.cyneren.base_cyneren.async.FileDownloader;
import cz.cyneren.base_cyneren.views.FavouriteFloatingButton;

import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import se.emilsjolander.sprinkles.Query;

public class EventDetailFragment extends Fragment {

    /**
     * Bundle key under which newInstance stores the event and onCreate reads it back.
     */
    private static final String ARG_PREDNASKA = "prednaska_arg";
    private TextView eventTimeTextView;
    private TextView eventDateTextView;
    private TextView eventLocationTextView;
    private RatingBar mRatingBar;
    private FavouriteFloatingButton favouriteFloatingButton;
    private ImageButton back_btn;
    private LinearLayout mLinearLayout;
    private LinearLayout mNotesLayout;
    private RelativeLayout mDetailLayout;
    private LinearLayout mAbstractLayout;
    private RelativeLayout mRatingLay;
    /**
     * The event on screen: set from the arguments in onCreate, replaced by a fresh database copy
     * in each onResume, and read by the rating callback and most click handlers.
     */
    Prednaska mItem;
    private List<Osoba> mPeopleCreator;
    private TextView personsTextView;
    private TextView persons_name_value;
    private ListView mListView;
    /**
     * Null when the PrednaskaToOsoba link table has no row for this event; onCreateView checks for
     * that before building the name row.
     */
    private Osoba mSpeaker;
    /**
     * Last rating handed to the server, read by cb when the response arrives.
     */
    private int mRating;

    /**
     * The event travels as a Serializable in the arguments Bundle, which the framework keeps when
     * it recreates the fragment.
     */
    public static EventDetailFragment newInstance(Prednaska prednaska) {
        EventDetailFragment fragment = new EventDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PREDNASKA, prednaska);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shared rating callback. The rating is saved locally only after the server accepts it, and
     * mRating holds the value sent, which the change listener sets just after the request is
     * queued.
     */
    private Callback<Object> cb = new Callback<Object>() {
        @Override
        public void onResponse(Call<Object> call, Response<Object> response) {
            // Retrofit counts only 2xx codes as successful, so any other status takes the failure
            // path: the bar is reset and nothing is saved.
            if (!response.isSuccessful()) {
                onFailure(call, null);
                return;
            }
            mItem.setMyRating(mRating);
            mItem.save();
            // Once the rating is stored, the bar no longer accepts touches
            mRatingBar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }

        @Override
        public void onFailure(Call<Object> call, Throwable t) {
            mRatingBar.setRating(0);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the row by id, replacing the object taken from the arguments, so note ids and
        // ratings stored while another screen was on top are picked up here.
        mItem = Query.one(Prednaska.class, "SELECT * FROM Prednasky where idprednaska == ?", mItem.getIdprednaska()).get();
        // A null or non-positive note id means no note is linked; for example, an id of 0 takes
        // the else branch, and the click then opens the editor to create a note.
        if (!( mItem.getIdPoznamka() == null || mItem.getIdPoznamka() <= 0l)){

            TextView mNoteText = mNotesLayout.findViewById(R.id.note_text);
            final Poznamka poznamka = Query.one(Poznamka.class, "select * from Poznamka where id == ?", mItem.getIdPoznamka()).get();
            if (poznamka!= null){
                mNoteText.setText(poznamka.getTitulek());
            }

            mNotesLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The loaded note is handed to the editor with no event, so the existing note
                    // is edited.
                    Fragment poznamkaUpdateFragment = PoznamkaUpdateFragment.newInstance(poznamka, null);
                    FragmentManager f = getActivity().getSupportFragmentManager();
                    f.beginTransaction().setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                            .replace(R.id.frame_container, poznamkaUpdateFragment, poznamkaUpdateFragment.getTag())
                            .addToBackStack(null).commit();
                }
            });
        } else {
            mNotesLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No note, only the event, is passed, so the editor starts from empty for this
                    // event.
                    Fragment poznamkaUpdateFragment = PoznamkaUpdateFragment.newInstance(null, mItem);
                    FragmentManager f = getActivity().getSupportFragmentManager();
                    f.beginTransaction().setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                            .replace(R.id.frame_container, poznamkaUpdateFragment, poznamkaUpdateFragment.getTag())
                            .addToBackStack(null).commit();
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mItem = (Prednaska) getArguments().getSerializable(ARG_PREDNASKA);
        }

        // Creators and speaker are resolved once, through the PrednaskaToOsobaCreator and
        // PrednaskaToOsoba link tables, so this needs a non-null mItem from the arguments.
        mPeopleCreator = getCreators(mItem.getIdprednaska());
        mSpeaker = getSpeaker(mItem.getIdprednaska());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.detail_event_fragment, container, false);
        TextView eventNameTextView = root.findViewById(R.id.event_name);

        ScrollView scrollView = root.findViewById(R.id.scrollView);
        OverScrollDecoratorHelper.setUpOverScroll(scrollView);

        personsTextView = root.findViewById(R.id.persons_name);
        eventTimeTextView = root.findViewById(R.id.event_time);
        eventLocationTextView = root.findViewById(R.id.event_location);
        eventDateTextView = root.findViewById(R.id.event_date);
        mLinearLayout = root.findViewById(R.id.layout_linear);
        mDetailLayout = root.findViewById(R.id.layout_detail);
        mRatingBar = root.findViewById(R.id.ratingBar);
        mRatingLay = root.findViewById(R.id.rating_lay);
        mAbstractLayout = root.findViewById(R.id.lin_abst);
        mNotesLayout = root.findViewById(R.id.lin_note);
        mListView = root.findViewById(R.id.listView);
        // The adapter holds the same list the item click handler indexes, so a list position maps
        // directly to mPeopleCreator.get(position).
        Adapter adapter = new Adapter(getActivity().getApplicationContext(), mPeopleCreator);
        final SwingBottomInAnimationAdapter itemAnimationAdapter = new SwingBottomInAnimationAdapter(adapter);
        // The animation adapter needs the list view to run its swing-in animation as rows appear.
        itemAnimationAdapter.setAbsListView(mListView);
        mListView.setAdapter(itemAnimationAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                PeopleDetailFragment mPeopleDetailFragment = PeopleDetailFragment.newInstance(mPeopleCreator.get(position));
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                ft.replace(R.id.frame_container, mPeopleDetailFragment).addToBackStack(null).commit();

            }
        });

        // A poster value of 1 switches the label to the author wording; any other value uses the
        // speaker wording.
        if (mItem.getPoster() == 1) {
            ((TextView) root.findViewById(R.id.persons_name)).setText(getResources().getString(R.string.autor_event_sparator));
        } else {
            ((TextView) root.findViewById(R.id.persons_name)).setText(getResources().getString(R.string.speaker_event_separator));
        }

        persons_name_value = root.findViewById(R.id.persons_name_value);
        if (mSpeaker != null) {
            // Shown as surname, a space, the first letter of the given name and a period, so
            // getJmeno() must be non-empty.
            persons_name_value.setText(mSpeaker.getPrijmeni() + " " + mSpeaker.getJmeno().charAt(0) + ".");
            LinearLayout mNameLay = root.findViewById(R.id.lin_name);
            mNameLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PeopleDetailFragment mPeopleDetailFragment = PeopleDetailFragment.newInstance(mSpeaker);
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                    ft.replace(R.id.frame_container, mPeopleDetailFragment).addToBackStack(null).commit();
                }
            });
        } else {
            ((LinearLayout) root.findViewById(R.id.lin_name)).setVisibility(View.INVISIBLE);
            ((RelativeLayout) root.findViewById(R.id.lin_name_creator)).setVisibility(View.INVISIBLE);
        }

        // With a speaker but an empty creators list, only the creators block is hidden.
        if (mPeopleCreator.isEmpty()) {
            ((RelativeLayout) root.findViewById(R.id.lin_name_creator)).setVisibility(View.INVISIBLE);
        }

        // Favourite status is looked up by the event's name; a non-favourite event gets no
        // speaker, creators or rating rows, even when that data exists.
        boolean isFavorite = ViewUtils.getVisibilityOfFavourite(mItem.getNazev());
        if (!isFavorite) {
            ((LinearLayout) root.findViewById(R.id.lin_name)).setVisibility(View.INVISIBLE);
            ((RelativeLayout) root.findViewById(R.id.lin_name_creator)).setVisibility(View.INVISIBLE);
            mRatingLay.setVisibility(View.INVISIBLE);
        } else {
            // Null and 0 both mean not yet rated; any other stored value is shown and the bar is
            // locked.
            if (mItem.getMyRating() != null && mItem.getMyRating() != 0) {
                mRatingBar.setRating(mItem.getMyRating());
                // Already rated, so the bar stays read-only
                mRatingBar.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
            } else {
                mRatingBar.setRating(0f);
            }

            // The floating star is initialised only for favourites, so favouriteFloatingButton
            // stays null otherwise.
            favouriteFloatingButton = root.findViewById(R.id.starFab);
            favouriteFloatingButton.init(mItem, getActivity());

        }

        // The section is hidden for a null or empty link or one without "http"; since "https"
        // contains "http", any link containing "http" passes.
        if (mItem.getAbstract_link() == null || mItem.getAbstract_link().equals("") ||
                !(mItem.getAbstract_link().contains("https") || mItem.getAbstract_link().contains("http"))) {
            mAbstractLayout.setVisibility(View.GONE);
        } else {

            // Navigation happens in onAnimationEnd, so a tap first plays the bounce and the PDF
            // screen opens only once it finishes.
            final Animation anim = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.bounce);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Connectivity is checked when the animation ends, not at tap time; when
                    // offline, MainActivity shows its failure view instead.
                    if (NetworkUtils.getConnectivityStatusBool(getActivity().getApplicationContext())) {
                        Fragment fragment = PdfWebViewlFragment.newInstance(mItem.getIdprednaska(), mItem.getAbstract_link());
                        FragmentManager f = getActivity().getSupportFragmentManager();
                        f.beginTransaction().setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                                .replace(R.id.frame_container, fragment, fragment.getTag()).addToBackStack(null).commit();

                    } else {
                        ((MainActivity) getActivity()).showFailView();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            TextView attachmentTextView = root.findViewById(R.id.attachment_text);
            // Same poster rule as the name label: 1 selects the poster wording, anything else the
            // abstract wording.
            if (mItem.getPoster() == 1) {
                attachmentTextView.setText(getResources().getString(R.string.go_to_poster_label));
            } else {
                attachmentTextView.setText(getResources().getString(R.string.go_to_abstrakt_label));
            }
            mAbstractLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAbstractLayout.startAnimation(anim);
                }
            });
        }

        // Same note binding as onResume, which runs after this method, so the note text and click
        // handler are set again there with the reloaded event.
        if (!( mItem.getIdPoznamka() == null || mItem.getIdPoznamka() <= 0l)){

            TextView mNoteText = mNotesLayout.findViewById(R.id.note_text);
            final Poznamka poznamka = Query.one(Poznamka.class, "select * from Poznamka where id == ?", mItem.getIdPoznamka()).get();
            if (poznamka!= null){
                mNoteText.setText(poznamka.getTitulek());
            }

            mNotesLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fragment poznamkaUpdateFragment = PoznamkaUpdateFragment.newInstance(poznamka, null);
                    FragmentManager f = getActivity().getSupportFragmentManager();
                    f.beginTransaction().setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                            .replace(R.id.frame_container, poznamkaUpdateFragment, poznamkaUpdateFragment.getTag())
                            .addToBackStack(null).commit();
                }
            });
        } else {
            mNotesLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fragment poznamkaUpdateFragment = PoznamkaUpdateFragment.newInstance(null, mItem);
                    FragmentManager f = getActivity().getSupportFragmentManager();
                    f.beginTransaction().setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                            .replace(R.id.frame_container, poznamkaUpdateFragment, poznamkaUpdateFragment.getTag())
                            .addToBackStack(null).commit();
                }
            });
        }

        // This listener is set after the stored rating is applied, so loading the screen does not
        // send a rating. Changes that are not from the user, such as the reset to 0 in the failure
        // path, are not sent.
        mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (!fromUser) {
                    return;
                }
                try {
                    TargetdbsApiInterface targetApi = TargetDBSApiService.getInstance()
                            .getTargetApi();

                    // ratePrednaska is given cb and returns at once; the bar's float value is cut
                    // to an int, so 3.5 stars are sent as 3.
                    targetApi.ratePrednaska(mItem.getIdprednaska(), (int) rating, cb);
                    mRating = (int)rating;
                } catch (NullPointerException e) {
                    mRatingBar.setRating(0f);
                }
            }
        });

        mRatingLay.setVisibility(View.GONE);

        eventNameTextView.setText(unescape(mItem.getNazev()));
        // Start and end are converted to minutes and formatted, then joined by an em dash.
        eventTimeTextView.setText(TimeUtils.getTime(TimeUtils.getTimeMinutes(mItem.getZacatek()))
                + "\u2014" + TimeUtils.getTime(TimeUtils.getTimeMinutes(mItem.getKonec())));
        // Day and month name both come from the start time, so an event past midnight still shows
        // its start date.
        eventDateTextView.setText(TimeUtils.getDateDay(mItem.getZacatek())
                + " " + TimeUtils.getMonthName(getActivity().getApplicationContext(), mItem.getZacatek()));

        eventLocationTextView.setText(getEventLocation(mItem.getIdprednaska()));

        onConfigurationChanged(getActivity().getResources().getConfiguration());

        return root;
    }

    /**
     * Turns each literal backslash followed by n into a real line break: the regex matches the two
     * characters, and the replacement's escaped newline yields one newline character.
     */
    private String unescape(String nazev) {
        return nazev.replaceAll("\\\\n", "\\\n");
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }



    /**
     * The subquery finds the event's room id; only the first matching room is used, so at least
     * one JednaciSaly row must match, giving "name, address".
     */
    private String getEventLocation(long eventId) {
        List<JednaciSal> mRoom = Query.many(JednaciSal.class,
                "select * from JednaciSaly where JednaciSaly.idjednaciSal in" +
                        " (select distinct Prednasky.idJednaciSal from Prednasky where Prednasky.idprednaska == ? )",
                eventId).get().asList();

        return mRoom.get(0).getNazev() + ", " + mRoom.get(0).getAdresa();
    }

    /**
     * Returns every person linked as creator of the event; an event with no links gives an empty
     * list, which onCreateView uses to hide the creators block.
     */
    public List<Osoba> getCreators(long id){
        return Query.many(Osoba.class,
                "select * from Osoba where idosoba in " +
                        "(select distinct PrednaskaToOsobaCreator.idosoba from PrednaskaToOsobaCreator where idprednaska == ?)",
                id).get().asList();
    }

    /**
     * Query.one yields a single person linked as speaker, or null when there is none.
     */
    public Osoba getSpeaker(long id){
        return Query.one(Osoba.class,
                "select * from Osoba where idosoba in " +
                        "(select distinct PrednaskaToOsoba.idosoba from PrednaskaToOsoba where idprednaska == ?)",
                id).get();
    }

    private void switchFragment(long mEventIntValue) {
    }

    private class AsyncFileDownload extends AsyncTask<Void, Void, Boolean> {

        private Prednaska mItem;

        private AsyncFileDownload(Prednaska mItem) {
            this.mItem = mItem;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            return FileDownloader.downloadFile(mItem.getAbstract_link(), mItem.getIdprednaska()+".pdf");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean success) {
        }
    }


    /**
     * List adapter for the creators, showing each person in the same surname-plus-initial form as
     * the speaker row.
     */
    private class Adapter extends BaseAdapter {

        private LayoutInflater mInflater;

        private List<Osoba> mPeoples;

        public Adapter(Context context, List<Osoba> creators) {
            mInflater = LayoutInflater.from(context);
            mPeoples = creators;
        }

        public void updatePeoples(List<Osoba> peoples) {
            if (mPeoples != null) {
                mPeoples.clear();
            }
            mPeoples = peoples;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as empty instead of failing.
            return mPeoples == null ? 0 : mPeoples.size();
        }

        @Override
        public Osoba getItem(int i) {
            return mPeoples.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Row ids are the person ids from the database, not list positions.
            return mPeoples.get(i).getIdosoba();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // New rows are inflated once and get a holder cached in the view tag; recycled rows
            // reuse that holder, skipping findViewById.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = mInflater.inflate(R.layout.people_list_item_basic, viewGroup, false);
                viewHolder.name = view.findViewById(R.id.people_list_text);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            Osoba item = getItem(i);
            viewHolder.name.setText(item.getPrijmeni() + " " + item.getJmeno().charAt(0) + ".");

            return view;
        }

        private class ViewHolder {
            TextView name;
        }
    }
}
