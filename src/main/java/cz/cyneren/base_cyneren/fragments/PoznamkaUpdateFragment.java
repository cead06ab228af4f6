/*
 * Edits or creates a single Poznamka record through a title field and a content field, optionally
 * tied to a Prednaska. newInstance stores either an existing Poznamka or a Prednaska in the
 * arguments, onCreate reads them back, and onCreateView prefills the fields from whichever is
 * present. The save button checks both fields, writes the record through DatabaseService and, when
 * a Prednaska is attached, links that Prednaska back to the saved row before returning to the
 * previous screen. The options menu offers delete and share, which both read mPoznamka and so only
 * apply once a record exists.
 */
package cz.cyneren.base_cyneren.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dratetro.pg.support.model.Poznamka;
import com.dratetro.pg.support.model.Prednaska;
import com.dratetro.pg.support.services.DatabaseService;

import cz.cyneren.base_cyneren.R;

import java.util.Date;
import java.util.List;

import se.emilsjolander.sprinkles.Query;

public class PoznamkaUpdateFragment extends Fragment {

    /**
     * Set to this in onCreate so the anonymous Snackbar and dialog callbacks can check whether the
     * fragment is still visible before navigating back.
     */
    private PoznamkaUpdateFragment mInstance;

    private static final String ARG_OBJECT = "object";
    private static final String ARG_PREDNASKA = "prednaska";

    private Poznamka mPoznamka = null;
    private Prednaska mPrednaska = null;

    private EditText mTitulekEditText;
    private EditText mObsahEditText;
    private FloatingActionButton mSaveFabButton;

    private MenuItem mDeleteAction;
    private MenuItem mShareAction;

    /**
     * The Poznamka wins when both are given, so an existing record is opened without its
     * Prednaska; with both null no arguments are set and the form starts empty and unlinked.
     */
    public static PoznamkaUpdateFragment newInstance(Poznamka poznamka, Prednaska prednaska) {
        PoznamkaUpdateFragment fragment = new PoznamkaUpdateFragment();

        if(poznamka != null) {
            Bundle args = new Bundle();
            args.putSerializable(ARG_OBJECT, poznamka);
            fragment.setArguments(args);
        } else if(prednaska != null) {
            Bundle args = new Bundle();
            args.putSerializable(ARG_PREDNASKA, prednaska);
            fragment.setArguments(args);
        }

        return fragment;
    }

    public PoznamkaUpdateFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getSerializable gives null for a key that was not stored, so at most one of mPoznamka
        // and mPrednaska ends up set here.
        if (getArguments() != null) {
            mPoznamka = (Poznamka) getArguments().getSerializable(ARG_OBJECT);
           mPrednaska = (Prednaska) getArguments().getSerializable(ARG_PREDNASKA);
        }

        setHasOptionsMenu(true);

        mInstance = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_poznamka_update, container, false);

        mTitulekEditText = root.findViewById(R.id.titleValue);
        mObsahEditText = root.findViewById(R.id.obsahValue);

        mSaveFabButton = root.findViewById(R.id.saveFab);
        mSaveFabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Checks run on the text trimmed as savePoznamka stores it; the title is checked
                // first, so only one dialog appears per tap.
                if(mTitulekEditText.getText().toString().trim().isEmpty()) {
                    showErrorDialog("Nezadali název poznámky. Nejprve ho prosím vyplňte.");
                } else if(mObsahEditText.getText().toString().trim().isEmpty()) {
                    showErrorDialog("Nebyl vyplněn obsah Vaší poznámky. Nejprve ho prosím vyplňte.");
                } else {
                    savePoznamka();

                    hideKeyboard(v);

                    // Leaving the screen waits until the Snackbar is dismissed, so the
                    // confirmation is seen first; the visibility check skips the back navigation
                    // if the user has already left.
                    Snackbar.make(v, "Uloženo", Snackbar.LENGTH_SHORT).setCallback(new Snackbar.Callback() {
                        @Override
                        public void onDismissed(Snackbar snackbar, int event) {
                            if(mInstance.isVisible()) {
                                getActivity().onBackPressed();
                            }
                        }
                    }).show();
                }
            }
        });

        if(mPoznamka != null) {
            mTitulekEditText.setText(mPoznamka.getTitulek());
            mObsahEditText.setText(mPoznamka.getObsah());
        } else if(mPrednaska != null) {
           mTitulekEditText.setText(mPrednaska.getNazev());
        }

        return root;
    }

    /**
     * Reuses mPoznamka once it exists, so a second save after the first updates the same object
     * instead of creating another. Stores the current time and the trimmed text, and sets the
     * Prednaska id before saving so the row carries the link.
     */
    public void savePoznamka() {
        if(mPoznamka == null) {
            mPoznamka = new Poznamka();
        }
        mPoznamka.setAktualizace(new Date());
        mPoznamka.setTitulek(mTitulekEditText.getText().toString().trim());
        mPoznamka.setObsah(mObsahEditText.getText().toString().trim());

        if(mPrednaska != null) {
            mPoznamka.setIdPrednaska(mPrednaska.getIdprednaska());
        }

        DatabaseService.getInstance().savePoznamka(mPoznamka);

        // The saved row's id is taken as the largest id in the Poznamka table, which relies on the
        // row just written being the newest; that id is stored on the Prednaska so the link runs
        // both ways.
        if(mPrednaska != null) {
            List<Poznamka> poznamky = Query.many(Poznamka.class, "select * from Poznamka order by id desc").get().asList();
            if(!poznamky.isEmpty()) {
                mPrednaska.setIdPoznamka(poznamky.get(0).getId());
                mPrednaska.save();
            }
        }
    }

    /**
     * Requires mPoznamka to be non-null. The Prednaska id is read before the delete, and any
     * Prednaska found with that id has its idPoznamka cleared so it no longer points at the
     * removed row; a null id simply finds no row.
     */
    public void removePoznamka() {
        Long prednaskaID = mPoznamka.getIdPrednaska();
        mPoznamka.delete();

        Prednaska prednaska = Query.one(Prednaska.class, "select * from Prednasky where idprednaska == ?", prednaskaID).get();
        if(prednaska != null) {
            prednaska.setIdPoznamka(null);
            prednaska.save();
        }

    }

    public void showErrorDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.ErrorDialogStyle);
        builder.setTitle("Chyba");
        builder.setMessage(message);
        // A null listener makes OK just close the dialog.
        builder.setPositiveButton("OK",null);
        builder.show();
    }

    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the window token of the tapped view, so any view in the same window works here.
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
    }


    @Override
    public void onStop() {
        super.onStop();

        // The delete and share items are hidden when the fragment stops and shown again on resume,
        // so they only appear while this screen is active.
        mDeleteAction.setVisible(false);
        mShareAction.setVisible(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // As in onPrepareOptionsMenu, only an existing Poznamka gets delete and share.
        if(mPoznamka != null && mDeleteAction != null && mShareAction != null) {
            mDeleteAction.setVisible(true);
            mShareAction.setVisible(true);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // No menu is inflated here; the items are looked up in the menu the host already built,
        // and findItem gives null when an id is absent.
        mDeleteAction = menu.findItem(R.id.delete_action);
        mShareAction = menu.findItem(R.id.share_action);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        mDeleteAction = menu.findItem(R.id.delete_action);
        mShareAction = menu.findItem(R.id.share_action);

        // Delete and share are shown only for an existing Poznamka, since both actions read
        // mPoznamka.
        if(mPoznamka != null) {
            mDeleteAction.setVisible(true);
            mShareAction.setVisible(true);
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Returning true marks the item as handled; other ids fall through to the default
        // handling.
        switch (id) {
            case R.id.delete_action: {
                deleteAction();
                return true;
            }
            case R.id.share_action: {
                shareAction();
                return true;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    private void deleteAction() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.ConfirmDialogStyle);
        builder.setTitle("Potvrzení");
        builder.setMessage("Opravdu chcete smazat poznámku?");
        // On confirmation the record is removed before the dialog closes and the screen is left,
        // so the previous screen never sees the deleted row; the negative button only dismisses.
        builder.setPositiveButton("Ano", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                    removePoznamka();
                    dialog.dismiss();
                    if(mInstance.isVisible()) {
                        getActivity().onBackPressed();
                    }
            }
        });
        builder.setNegativeButton("Ne", null);
        builder.show();
    }

    private void shareAction() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, mPoznamka.getTitulek());
        // Example: title A and content B give a subject of A and a body of A, a newline, a dashed
        // line, another newline, then B.
        sendIntent.putExtra(Intent.EXTRA_TEXT, mPoznamka.getTitulek()+"\n-----------\n"+mPoznamka.getObsah());
        startActivity(Intent.createChooser(sendIntent, "Sdílet..."));
    }
}
