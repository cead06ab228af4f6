/*
 * Shows the stored notes in their natural sort order, with an empty-state layout when there are
 * none and a floating button to create a note. The button and a row tap both open
 * PoznamkaUpdateFragment, with no note or with the tapped note, replacing this screen and adding
 * to the back stack. onResume reloads and resorts the notes and rebinds the adapter, so changes
 * made on the editor show when the user comes back.
 */
package cz.cyneren.base_cyneren.fragments;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;
import com.dratetro.pg.support.model.Poznamka;

import cz.cyneren.base_cyneren.MainActivity;
import cz.cyneren.base_cyneren.R;
import cz.cyneren.base_cyneren.adapters.PoznamkaAdapter;

import java.util.Collections;
import java.util.List;

import se.emilsjolander.sprinkles.ManyQuery;
import se.emilsjolander.sprinkles.Query;

public class PoznamkaFragment extends Fragment {

    /**
     * Sorted notes; tapped positions index into this list, so it must stay in the same order as
     * the adapter's data.
     */
    private List<Poznamka> mPoznamkaList;

    private FloatingActionButton mAddFabButton;

    private PoznamkaAdapter adapter;

    private RelativeLayout mEmptyLayout;
    private ListView mPoznamkaListView;

    public PoznamkaFragment() {
    }

    public static PoznamkaFragment newInstance() {
        PoznamkaFragment fragment = new PoznamkaFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initial load; onResume repeats it, and Collections.sort below needs Poznamka to be
        // Comparable.
        ManyQuery<Poznamka> manyQuery = Query.many(Poznamka.class, "select * from Poznamka");

        mPoznamkaList = manyQuery.get().asList();

        Collections.sort(mPoznamkaList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ((MainActivity)getActivity()).setupToolbar(R.string.notes_label, true);

        ((MainActivity) getActivity()).setupToolbarColor(R.color.main_tootlbar);

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_poznamka, container, false);

        mPoznamkaListView = rootView.findViewById(R.id.poznamka_listView);
        mEmptyLayout = rootView.findViewById(R.id.empty_message_layout);
        mAddFabButton = rootView.findViewById(R.id.add_poznamka_fab);
        mAddFabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Null is passed where a row tap passes the tapped note.
                PoznamkaUpdateFragment poznamkaUpdateFragment = PoznamkaUpdateFragment.newInstance(null, null);

                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left,R.anim.enter_from_left,R.anim.exit_to_right);
                fragmentTransaction.replace(R.id.frame_container, poznamkaUpdateFragment).addToBackStack(null).commit();

            }
        });

        // The adapter gets the application context, not the activity.
        adapter = new PoznamkaAdapter(getActivity().getApplicationContext(), mPoznamkaList);

        SwingBottomInAnimationAdapter mAdapter = new SwingBottomInAnimationAdapter(adapter);
        mAdapter.setAbsListView(mPoznamkaListView);
        mPoznamkaListView.setAdapter(mAdapter);

        mPoznamkaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes mPoznamkaList directly, since the list has no header
                // rows.
                PoznamkaUpdateFragment poznamkaUpdateFragment = PoznamkaUpdateFragment.newInstance(mPoznamkaList.get(position),null);

                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left,R.anim.enter_from_left,R.anim.exit_to_right);
                fragmentTransaction.replace(R.id.frame_container, poznamkaUpdateFragment).addToBackStack(null).commit();

            }
        });

        // Only the empty case is handled here; onResume, which runs after the view is created,
        // sets both visibilities either way.
        if(mPoznamkaList.isEmpty()){
            mEmptyLayout.setVisibility(View.VISIBLE);
            mPoznamkaListView.setVisibility(View.INVISIBLE);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A fresh query on every resume, so notes added or edited on the update screen appear
        // after going back.
        ManyQuery<Poznamka> manyQuery = Query.many(Poznamka.class, "select * from Poznamka");

        mPoznamkaList = manyQuery.get().asList();

        if(mPoznamkaList.isEmpty()){
            mEmptyLayout.setVisibility(View.VISIBLE);
            mPoznamkaListView.setVisibility(View.INVISIBLE);
        }else {
            mEmptyLayout.setVisibility(View.INVISIBLE);
            mPoznamkaListView.setVisibility(View.VISIBLE);
        }

        // Sorted before updateData, so the adapter and mPoznamkaList share the order the click
        // handler relies on.
        Collections.sort(mPoznamkaList);

        adapter.updateData(mPoznamkaList);

        // A new animation wrapper around the same PoznamkaAdapter is set on every resume.
        SwingBottomInAnimationAdapter mAdapter = new SwingBottomInAnimationAdapter(adapter);
        mAdapter.setAbsListView(mPoznamkaListView);
        mPoznamkaListView.setAdapter(mAdapter);
    }
}
