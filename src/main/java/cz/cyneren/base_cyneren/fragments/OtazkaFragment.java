/*
 * Shows a form for sending a question, with a nickname, detail and question text, to the remote
 * API. Nickname and detail are prefilled from shared preferences when the view is built and saved
 * again once the server accepts the question, while the question text is cleared. Sending passes
 * through an empty-field check and a confirmation dialog, then an asynchronous Retrofit call whose
 * callbacks report with a Snackbar.
 */
package cz.cyneren.base_cyneren.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dratetro.pg.support.model.OtazkaPost;
import com.dratetro.pg.support.services.TargetDBSApiService;
import com.dratetro.pg.support.utils.DeviceUtils;

import cz.cyneren.base_cyneren.MainActivity;
import cz.cyneren.base_cyneren.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OtazkaFragment extends Fragment {

    /**
     * Shared preferences file holding the last nickname and detail, stored under the two item keys
     * below.
     */
    private static final String PREFS_NAME = "otazka_prefs";
    private static final String PREFS_ITEM_NICKNAME = "nickname_item_prefs";
    private static final String PREFS_ITEM_DETAIL = "detail_item_prefs";

    private EditText nicknameValue;
    private EditText detailValue;
    private EditText obsahValue;

    public OtazkaFragment() {
        // empty constructor
    }

    public static OtazkaFragment newInstance() {
        OtazkaFragment fragment = new OtazkaFragment();
        Bundle args = new Bundle();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) getActivity()).setupToolbar(
                R.string.otazky, true);
        ((MainActivity) getActivity()).setupToolbarColor(R.color.main_tootlbar);

        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_otazka, container, false);

        nicknameValue = viewGroup.findViewById(R.id.nicnameValue);
        detailValue = viewGroup.findViewById(R.id.detailValue);
        obsahValue = viewGroup.findViewById(R.id.obsahValue);

        // Runs after the EditText fields are bound, because it writes into them.
        loadOtazkaPrefs();

        FloatingActionButton sendFab = viewGroup.findViewById(R.id.sendFab);
        TextView sendButton = viewGroup.findViewById(R.id.sendBtn);
        Animation counterOpenAnimation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(),
                R.anim.fade_in_animation_news_counter);

            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // An empty nickname is replaced with the anonymous nickname string from
                    // resources, so that string is also what gets sent.
                    if (nicknameValue.getText().toString().isEmpty()) {
                        nicknameValue.setText(getResources().getString(R.string.anonymous_nick));
                    }

                    // Question text is the only required field; without it an error dialog is
                    // shown and nothing is sent.
                    if (obsahValue.getText().toString().isEmpty()) {
                        showErrorDialog("Nebyl vyplněn obsah Vaší otázky. Nelze odeslat.");
                        return;
                    } else {
                        hideKeyboard(view);

                        // The request is sent only from the positive button; "Ne" just dismisses
                        // the dialog.
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext(), R.style.ConfirmDialogStyle);
                        alertDialogBuilder.setTitle("Potvrzení");
                        alertDialogBuilder.setMessage("Opravdu chcete odeslat Vaši otázku?");
                        alertDialogBuilder.setPositiveButton("Ano", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                send(view);
                                dialog.dismiss();
                            }
                        })
                                .setNegativeButton("Ne",null)
                                .show();
                    }
                }
            });

        return viewGroup;
    }

    /**
     * Detaching and reattaching runs onCreateView again, which rebuilds the form and refills
     * nickname and detail from preferences.
     */
    public void refresh() {
        FragmentTransaction fragmentTransaction  = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.detach(this).attach(this).commit();
    }

    /**
     * Reads the field values at the moment of sending; the device id comes from DeviceUtils for
     * the current activity.
     */
    public void send(final View view) {
        OtazkaPost otazkaPost = new OtazkaPost();
        otazkaPost.setNickname(nicknameValue.getText().toString());
        otazkaPost.setDetail(detailValue.getText().toString());
        otazkaPost.setDevice_id(DeviceUtils.getDeviceUUID(getActivity()));
        otazkaPost.setOtazka_obsah(obsahValue.getText().toString());

        // Lecture and event ids are fixed here, and the hall id is sent as null.
        otazkaPost.setPrednaska_idprednaska(1077);
        otazkaPost.setAkce_idakce(281);
        otazkaPost.setSal_idsal(null);

        // enqueue returns at once; on Android, Retrofit runs the callbacks on the main thread, so
        // they may update views directly.
        TargetDBSApiService.getInstance().getTargetApi().sendQuestion(otazkaPost).enqueue(
                new Callback<OtazkaPost>() {
                    @Override
                    public void onResponse(Call<OtazkaPost> call, Response<OtazkaPost> response) {
                        // Retrofit calls onResponse for any HTTP reply, whatever its status code;
                        // an error status is a failure like the one below.
                        if (!response.isSuccessful()) {
                            onFailure(call, null);
                            return;
                        }
                        // Here the nickname and detail are saved and only the question text is
                        // cleared, so the next question starts with the same identity.
                        saveOtazkaPrefs();
                        obsahValue.getText().clear();
                        Snackbar.make(view, "Odesláno. Děkujeme.", Snackbar.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFailure(Call<OtazkaPost> call, Throwable t) {
                        // On a network or conversion failure, or an error status, the fields and
                        // preferences are left as they were.
                        Snackbar.make(view, "Otázku se nepodařilo odeslat.", Snackbar.LENGTH_LONG).show();
                    }
                }
        );
    }

    public void hideKeyboard(View view) {
            // Uses the window token of the clicked view to close the soft keyboard.
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Shows a dialog whose single OK button only dismisses it.
     */
    public void showErrorDialog(String errmsg) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext(), R.style.ErrorDialogStyle);
        alertDialogBuilder.setTitle("Chyba");
        alertDialogBuilder.setMessage(errmsg);
        alertDialogBuilder.setPositiveButton("OK", null)
                .show();
    }

    /**
     * Function for load values of EditText from Shared preferences
     * and setText on this EditText
     *
     * If Shared preferences is empty, function ignore setting text to EditText
     */
    public void loadOtazkaPrefs() {
        SharedPreferences settings = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        String nickName = settings.getString(PREFS_ITEM_NICKNAME, "");
        String detail = settings.getString(PREFS_ITEM_DETAIL, "");

        if (!nickName.isEmpty()) {
            nicknameValue.setText(nickName);
        }

        if (!detail.isEmpty()) {
            detailValue.setText(detail);
        }
    }

    public void saveOtazkaPrefs() {
        // Each value is written with its own edit and apply, which updates memory at once and
        // writes to disk in the background. The field's context still serves when the reply comes
        // after the fragment has left its activity.
        SharedPreferences settings = nicknameValue.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        settings.edit().putString(PREFS_ITEM_NICKNAME, nicknameValue.getText().toString()).apply();
        settings.edit().putString(PREFS_ITEM_DETAIL, detailValue.getText().toString()).apply();
    }
}
