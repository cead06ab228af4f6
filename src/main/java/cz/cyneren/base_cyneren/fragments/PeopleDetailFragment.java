/*
 * Shows one person's detail screen: a header with a grayscale photo and the full name, above a
 * list of that person's lectures, blocks and posters, each group preceded by a titled separator.
 * newInstance puts the person in the fragment arguments. onCreate reads the person back and starts
 * AsyncLoadData, which queries the database on a background thread. In onPostExecute it replaces
 * the contents of multiList and passes them to the adapter. onCreateView builds the parallax list
 * around that same adapter, so rows appear whenever the load finishes, before or after the view
 * exists. Tapping a block or a lecture replaces the content container with its detail fragment and
 * adds the change to the back stack.
 */
package cz.cyneren.base_cyneren.fragments;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.graphics.Palette;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.dratetro.pg.support.model.Blok;
import com.dratetro.pg.support.model.NamedListSeparator;
import com.dratetro.pg.support.model.Osoba;
import com.dratetro.pg.support.model.Prednaska;
import com.dratetro.pg.support.model.PrednaskaToOsoba;

import cz.cyneren.base_cyneren.R;
import cz.cyneren.base_cyneren.adapters.MultiItemTypeAdapter;
import cz.cyneren.base_cyneren.views.ParallaxScrollListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import jp.wasabeef.picasso.transformations.GrayscaleTransformation;

import se.emilsjolander.sprinkles.CursorList;
import se.emilsjolander.sprinkles.ManyQuery;
import se.emilsjolander.sprinkles.OneQuery;
import se.emilsjolander.sprinkles.Query;

/**
 * Zobrazi detail osoby
 */

public class PeopleDetailFragment extends Fragment {

    /**
     * Bundle key under which newInstance stores the serialized person and onCreate reads it back.
     */
    private static final String ARG_PEOPLE = "people_arg";

    private List<Prednaska> mPrednaskas;
    /**
     * Link rows between lectures and this person; both the onPrednaskaToOsobaLoad handler and
     * getEvents overwrite it.
     */
    private CursorList<PrednaskaToOsoba> mPrednaskaToOsoba;
    /**
     * The person shown; onCreate and onCreateView dereference it without a null check, so the
     * fragment must be created through newInstance with a non-null person.
     */
    private Osoba mPeople;

    private BlockDetailFragment blockDetailFragment;

    private ParallaxScrollListView mListView;
    private TextView personsTextView;
    private ImageView mImageView;

    private RelativeLayout imageBackground;

    /**
     * Rows in display order (separators, Prednaska and Blok objects), shared with the adapter; the
     * click handler indexes into it, so it must hold exactly what the adapter shows.
     */
    private List<Object> multiList = new ArrayList<>();

    private MultiItemTypeAdapter adapter;

    private int mStatusBarColor;

    /**
     * Callback for an asynchronous PrednaskaToOsoba query that stores the delivered cursor list in
     * mPrednaskaToOsoba.
     */
    private ManyQuery.ResultHandler<PrednaskaToOsoba> onPrednaskaToOsobaLoad = new ManyQuery.ResultHandler<PrednaskaToOsoba>() {
        @Override
        public boolean handleResult(CursorList<PrednaskaToOsoba> result) {
            mPrednaskaToOsoba = result;
            return true;
        }
    };

    public PeopleDetailFragment() {

    }

    /**
     * Packs the person into the arguments Bundle with putSerializable, which is what onCreate
     * reads; arguments are kept by the framework when the fragment is recreated.
     */
    public static PeopleDetailFragment newInstance(Osoba people) {
        PeopleDetailFragment fragment = new PeopleDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PEOPLE, people);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mPeople = (Osoba) getArguments().getSerializable(ARG_PEOPLE);
        }

        // The adapter is created here over multiList, before any view exists, so the background
        // load always has an adapter to update even if it finishes before onCreateView.
        adapter = new MultiItemTypeAdapter(multiList, getActivity());

        // The person's id is handed to the task, which runs the queries in doInBackground and
        // fills the list in onPostExecute on the main thread.
        AsyncLoadData asyncLoadData = new AsyncLoadData(mPeople.getIdosoba());
        asyncLoadData.execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.detail_people_fragment, container, false);

        mListView = fragmentView.findViewById(R.id.listView);

        // Inflated with no parent and attached below with addHeaderView, which shifts every data
        // row down by one list position.
        View listHeader = LayoutInflater.from(getActivity())
                .inflate(R.layout.parallax_listview_header, null);

        mImageView = listHeader.findViewById(R.id.layout_header_image);

        imageBackground = listHeader.findViewById(R.id.image_background);

        // The photo is requested only when the web field is non-null and non-empty; otherwise the
        // header image keeps what the layout gives it.
        if(mPeople.getWeb() != null){
            if(!mPeople.getWeb().isEmpty()){
                // try the cached image first, then fall back to the network
                Picasso.get()
                        .load(mPeople.getWeb())
                        .networkPolicy(NetworkPolicy.OFFLINE)
                        .transform (new GrayscaleTransformation())
                        .placeholder(R.drawable.ic_doctor_alt)
                        .into(mImageView, new Callback(){

                            @Override public void onSuccess () {
                            }

                            // Offline lookup failed: load again under the default network policy,
                            // this time with the doctor icon as the error image.
                            @Override public void onError (Exception e) {
                                Picasso.get()
                                        .load(mPeople.getWeb())
                                        .error(R.drawable.ic_doctor_alt)
                                        .placeholder(R.drawable.ic_doctor_alt)
                                        .transform(new GrayscaleTransformation())
                                        .into(mImageView, new Callback() {
                                            @Override public void onSuccess(){}

                                            @Override public void onError(Exception e){
                                                // Only logs; the error drawable set above is what
                                                // the user sees.
                                                Log.v("Picasso","Could not fetch image");}});
                            }});
            }
        }

        personsTextView = listHeader.findViewById(R.id.person_name);
        // First name, a space, then surname; by Java string concatenation a null part is printed
        // as the text null.
        personsTextView.setText(mPeople.getJmeno() + " " + mPeople.getPrijmeni());

        // The parallax list is given a zoom ratio of 0.0 and the header image before the header
        // and adapter are attached.
        mListView.setZoomRatio(0.0);
        mListView.setParallaxImageView(mImageView);

        mListView.addHeaderView(listHeader);

        // The swing-in animation adapter wraps the shared MultiItemTypeAdapter and is given the
        // list view before it becomes the list's adapter.
        SwingBottomInAnimationAdapter mAdapter = new SwingBottomInAnimationAdapter(adapter);
        mAdapter.setAbsListView(mListView);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int mPosition;

                // the list header takes position 0
                if(position > 0){
                    // Position 1 maps to multiList index 0; a tap on the header at position 0
                    // does nothing.
                    mPosition = position-1;
                }else{
                    return;
                }

                // Example: with a separator, two lectures and a block loaded, a tap at position 3
                // reads multiList index 2, the second lecture.
                Object object = multiList.get(mPosition);

                // Separator rows are headings and open nothing.
                if(object instanceof NamedListSeparator){

                }else if(object instanceof Blok){
                    Blok item = (Blok) object;
                    BlockDetailFragment blockDetailFragment = BlockDetailFragment.newInstance(item.getIdBlok());
                    // Every "; " in the block name becomes a line break in the label, so a name
                    // "A; B" is shown as A and B on two lines.
                    blockDetailFragment.setmFragmentLabel(item.getNazev().replaceAll("; ","\\\n"));

                    FragmentManager fragmentManager = getFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left,R.anim.enter_from_left,R.anim.exit_to_right);
                    // replace plus addToBackStack lets Back return to this person; the four
                    // animations cover entering, leaving and the reverse on pop.
                    fragmentTransaction.replace(R.id.frame_container, blockDetailFragment).addToBackStack(null).commit();
                } else if(object instanceof Prednaska){
                    Prednaska item = (Prednaska) object;
                    // A poster flag of 1 and any other value both open EventDetailFragment for the
                    // item with the same transition.
                    if (item.getPoster() == 1) {
                        EventDetailFragment eventDetailFragmentP = EventDetailFragment.newInstance(item);

                        FragmentManager fragmentManager = PeopleDetailFragment.this.getFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left,R.anim.enter_from_left,R.anim.exit_to_right);
                        fragmentTransaction.replace(R.id.frame_container, eventDetailFragmentP).addToBackStack(null).commit();

                    } else {

                        EventDetailFragment eventDetailFragment = EventDetailFragment.newInstance(item);

                        FragmentManager fragmentManager = PeopleDetailFragment.this.getFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left,R.anim.enter_from_left,R.anim.exit_to_right);
                        fragmentTransaction.replace(R.id.frame_container, eventDetailFragment).addToBackStack(null).commit();
                    }
                }
            }
        });

        return fragmentView;
    }

    /**
     * Picasso transformation that returns the bitmap unchanged but computes its colour Palette on
     * the way. It stores the Palette in a WeakHashMap keyed by that Bitmap object, so getPalette
     * can read it later without regenerating it, and the entry disappears once the bitmap is
     * collected.
     */
    public static final class PaletteTransformation implements Transformation {

    /*
     * Convenience method to get the Palette cached for a Bitmap so we don't have to regenerate it.
     */
    public static Palette getPalette(Bitmap bitmap) {
        // Returns null for a bitmap that never went through transform or whose entry has been
        // dropped.
        return CACHE.get(bitmap);
    }

        /**
         * Single shared instance handed out by instance(); the private constructor leaves this as
         * the only one.
         */
        private static final PaletteTransformation INSTANCE = new PaletteTransformation();

    public static PaletteTransformation instance() {
        return INSTANCE;
    }

    // Caches our palette instance per Bitmap
    private static final Map<Bitmap, Palette> CACHE = new WeakHashMap<Bitmap, Palette>();

    private PaletteTransformation() {
        // No instances.
    }

    @Override
    public Bitmap transform(final Bitmap source) {
        // Palette.generate runs synchronously on whatever thread Picasso applies transformations
        // on.
        Palette palette = Palette.generate(source);
        // Cache our palette for that Bitmap.
        CACHE.put(source, palette);

        // Returning the same object means no new bitmap is produced, and the cached Palette stays
        // keyed to what Picasso delivers.
        return source;
    }

    @Override
    public String key() {
        return "";
    }
}

    /**
     * Inner task, so onPostExecute writes straight into the enclosing fragment's multiList and
     * adapter.
     */
    private class AsyncLoadData extends AsyncTask<Void, Void, List<Object>> {

        private long idosoba;
        // Taken while the fragment is attached; it may have left its activity when the load runs.
        private Resources resources = getResources();

        private AsyncLoadData(long idosoba){
            this.idosoba = idosoba;
        }

        @Override
        protected List<Object> doInBackground(Void... arg0) {
            List<Object> mixedList = new ArrayList<>();

            // IN over the link table yields each lecture at most once, however many link rows name
            // it.
            ManyQuery<Prednaska> prednasky = Query.many(Prednaska.class,
                    "select * from Prednasky where idprednaska  in " +
                            "(select distinct PrednaskaToOsoba.idprednaska from " +
                            "PrednaskaToOsoba where PrednaskaToOsoba.idosoba == ?)", idosoba);

            Iterator<Prednaska> prednaskaIterator = prednasky.get().asList().iterator();

            // Blocks the person is linked to through the BlokToOsoba table, each at most once.
            List<Blok> bloky = Query.many(Blok.class,
                    "select distinct * from Bloky where idBlok in " +
                            "(select distinct BlokToOsoba.idblok from BlokToOsoba " +
                            "where BlokToOsoba.idosoba == ?)", idosoba).get().asList();

            List<Prednaska> lectureList = new ArrayList<>();
            List<Prednaska> posterList = new ArrayList<>();

            Prednaska prednaska;
            // Splits by the poster flag: exactly 1 marks a poster; any other value counts as a
            // lecture.
            while (prednaskaIterator.hasNext()) {
                prednaska = prednaskaIterator.next();
                if (prednaska.getPoster() == 1) {
                    posterList.add(prednaska);
                } else {
                    lectureList.add(prednaska);
                }
            }

            // Each group gets a separator only when non-empty, in the fixed order lectures,
            // blocks, posters; two lectures and one poster give separator, lecture, lecture,
            // separator, poster.
            if(!lectureList.isEmpty()){
                mixedList.add(new NamedListSeparator(resources.getString(R.string.speaker_separator)));
                mixedList.addAll(lectureList);
            }

            if(!bloky.isEmpty()){
                mixedList.add(new NamedListSeparator(resources.getString(R.string.char_people_separator)));
                mixedList.addAll(bloky);
            }

            if(!posterList.isEmpty()){
                mixedList.add(new NamedListSeparator(resources.getString(R.string.poster_separator)));
                mixedList.addAll(posterList);
            }

            return mixedList;
        }

        @Override
        protected void onPostExecute(List<Object> mList) {
            super.onPostExecute(mList);
            // multiList is replaced rather than appended, so a repeated load does not duplicate
            // rows and clicks keep indexing the same data the adapter shows.
            if(!multiList.isEmpty()) {
                multiList.clear();
            }
            multiList.addAll(mList);
            adapter.update(mList);
        }
    }

    // získáme přednášky, které mají speaker
    private List<Prednaska> getEvents(long idOsoba){
        // Reads the person's link rows into mPrednaskaToOsoba, then runs one single-row query per
        // link, so n links cost n + 1 queries.
        List<Prednaska> list = new ArrayList<>();
        mPrednaskaToOsoba = Query.many(PrednaskaToOsoba.class, "select * from PrednaskaToOsoba where idosoba==?", idOsoba).get();

        Iterator<PrednaskaToOsoba> iterator = mPrednaskaToOsoba.iterator();

        while (iterator.hasNext()) {
            PrednaskaToOsoba prednaskaToOsoba = iterator.next();
            OneQuery<Prednaska> prednaska = Query.one(Prednaska.class, "select * from Prednasky where idprednaska==?", prednaskaToOsoba.getIdprednaska());
            list.add(prednaska.get());
        }
        return list;
    }

    // získáme bloky, kterých se účastní osoba.
    private List<Blok> getBloks(long idOsoba){
        // Returns the blocks for a person in one query, selecting through a subquery on
        // BlokToOsoba.
        return Query.many(Blok.class, "select distinct * from Blok where idBlok in (select distinct * from BlokToOsoba where idosoba == ?)", idOsoba).get().asList();
    }

    /**
     * Pops the top entry of the activity's support back stack, returning to the screen that opened
     * this one.
     */
    public void closeFragment(){
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        fragmentManager.popBackStack();
    }

}
