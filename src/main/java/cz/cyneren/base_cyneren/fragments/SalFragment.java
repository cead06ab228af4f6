/*
 * Lists every JednaciSal row in an animated list and opens a TopicsFragment for the tapped one.
 * onCreateView sets up the toolbar, loads the rows with getPlaces, wraps SalAdapter in a swing-in
 * animation adapter and installs a click listener that swaps the fragment container.
 */
package cz.cyneren.base_cyneren.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;
import com.dratetro.pg.support.model.JednaciSal;

import cz.cyneren.base_cyneren.MainActivity;
import cz.cyneren.base_cyneren.R;
import cz.cyneren.base_cyneren.adapters.SalAdapter;

import java.util.List;

import se.emilsjolander.sprinkles.Query;

public class SalFragment extends Fragment {

    private List<JednaciSal> mJednaciSals;
    private TextView mFragmentLabel;
    private TextView mFragmentDateLabel;

    private String mFragmentLabelText ="";
    private String mFragmentDateLabelText ="";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity)getActivity()).setupToolbar(R.string.places_label, true);
        ((MainActivity)getActivity()).setupToolbarColor(R.color.main_tootlbar);

        // Inflated without a parent, so layout parameters on the layout's root element are not
        // applied.
        final ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_sal, null, false);

        final ListView listView = rootView.findViewById(R.id.places_listView);

        // Kept in a field so the click listener can map a row position back to its JednaciSal.
        mJednaciSals = getPlaces();

        SalAdapter adapter = new SalAdapter(getActivity().getApplicationContext(), mJednaciSals);
        SwingBottomInAnimationAdapter animationAdapter = new SwingBottomInAnimationAdapter(adapter);
        animationAdapter.setAbsListView(listView);
        listView.setAdapter(animationAdapter);
          listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
              @Override
              public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                  // The position indexes mJednaciSals directly, since the animation adapter wraps
                  // a SalAdapter built over that same list.
                  TopicsFragment topicsFragment = TopicsFragment.newInstance(mJednaciSals.get(position));
                  topicsFragment.setmFragmentLabel(mJednaciSals.get(position).getNazev());
                  FragmentTransaction ft = getFragmentManager().beginTransaction();

                  // The first pair animates this transaction; the second pair plays when it is
                  // popped with Back.
                  ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                // Added to the back stack so Back returns to this list.
                ft.replace(R.id.frame_container, topicsFragment).addToBackStack(null).commit();
              }
          });


        return  rootView;
    }



    /**
     * Runs the query on the calling thread, here the UI thread during onCreateView, and returns
     * all rows in the order the database yields them, unsorted.
     */
    private List<JednaciSal> getPlaces(){
        return Query.many(JednaciSal.class, "select * from JednaciSaly").get().asList();
    }
}
