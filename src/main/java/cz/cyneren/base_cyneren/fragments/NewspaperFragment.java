/*
 * Shows four newspaper tiles that each open a PDF viewer fragment for a fixed URL, plus a
 * like/dislike panel. The panel slides in only while a flag in private SharedPreferences is unset.
 * Tapping like or dislike plays a rotation, shows a thank-you Snackbar, builds a Newslike with the
 * answer and the current time, and runs AsyncRequest. When that task completes, onPostExecute on
 * the main thread hides the panel and sets the flag, so the panel stays hidden on later visits.
 */
package cz.cyneren.base_cyneren.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dratetro.pg.support.utils.NetworkUtils;

import cz.cyneren.base_cyneren.MainActivity;
import cz.cyneren.base_cyneren.R;

import java.util.Date;

public class NewspaperFragment extends Fragment implements View.OnClickListener{

    private RelativeLayout newspaper_layout1;
    private RelativeLayout newspaper_layout2;
    private RelativeLayout newspaper_layout3;
    private RelativeLayout newspaper_layout4;
    private ImageView likeView;
    private ImageView dislikeView;
    private LinearLayout newslike_layout;

    private final String NEWSLIKE_API_URL = "https://api.example:8443/webapp/newslike";
    private final String NEWSPAPER1_URL = "http://content.example/conf-b/news/sunday.pdf";
    private final String NEWSPAPER2_URL = "http://content.example/conf-b/news/monday.pdf";
    private final String NEWSPAPER3_URL = "http://content.example/conf-b/news/tuesday.pdf";
    private final String NEWSPAPER4_URL = "http://content.example/conf-b/news/wednesday.pdf";
    /**
     * Preference file and key for the answered flag; hasBeenLiked and setHasBeenLiked must use the
     * same pair.
     */
    private final String LOCAL_PREFS = "LocalPrefsLike";
    private final String LOCAL_PREFS_VALUE = "hasBeenLiked";

    public static NewspaperFragment newInstance() {
        final NewspaperFragment fragment = new NewspaperFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();


    }



    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        ((MainActivity) getActivity()).setupToolbar(R.string.newspapers, true);
        // Inflated against container without attaching; the fragment manager attaches the returned
        // root.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_newspaper, container, false);

        newspaper_layout1 = rootView.findViewById(R.id.newspaper1);
        newspaper_layout2 = rootView.findViewById(R.id.newspaper2);
        newspaper_layout3 = rootView.findViewById(R.id.newspaper3);
        newspaper_layout4 = rootView.findViewById(R.id.newspaper4);
        newspaper_layout1.setOnClickListener(this);
        newspaper_layout2.setOnClickListener(this);
        newspaper_layout3.setOnClickListener(this);
        newspaper_layout4.setOnClickListener(this);
        likeView = rootView.findViewById(R.id.likeView);
        // The like and dislike handlers differ only in the answer passed to Newslike: true here,
        // false for dislikeView. Each tap loads a fresh animation, so repeated taps each produce
        // their own Newslike and task.
        likeView.setOnClickListener(view -> {
            Animation rotation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_once);
            rotation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Runs only after the rotation ends, so the message and the task wait for the
                    // full animation.
                    Snackbar.make(view, "Děkujeme za vaši reakci.", Snackbar.LENGTH_LONG).show();
                    Newslike newslike = new Newslike(true, new Date());
                    new AsyncRequest(newslike).execute();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            view.startAnimation(rotation);
        });
        dislikeView = rootView.findViewById(R.id.dislikeView);
        dislikeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Animation rotation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_once);
                rotation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Snackbar.make(v, "Děkujeme za vaši reakci.", Snackbar.LENGTH_LONG).show();
                        Newslike newslike = new Newslike(false, new Date());
                        new AsyncRequest(newslike).execute();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                v.startAnimation(rotation);
            }
        });
        newslike_layout = rootView.findViewById(R.id.newslike_layout);
        // On first run no flag is stored, so the default of false shows the panel.
        if (!hasBeenLiked()) {
            newslike_layout.setVisibility(View.VISIBLE);
            final Animation slideInAnimBottom = AnimationUtils.loadAnimation(getActivity().getApplicationContext(),
                    R.anim.slide_in_bottom);
            newslike_layout.startAnimation(slideInAnimBottom);
        }


        return rootView;
    }

    private void hideNewslikeLayout() {
        final Animation slideOutTopAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_top);
        slideOutTopAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The panel is set INVISIBLE as soon as the slide-out starts, so it stays hidden
                // after the animation finishes without any end handling.
                newslike_layout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        newslike_layout.startAnimation(slideOutTopAnim);

    }

    @Override
    public void onClick(View view) {
        Fragment fragment = null;
        // An unknown id leaves fragment null, and the method then does nothing.
        switch (view.getId()) {

            case R.id.newspaper1:
                fragment = PdfWebViewlFragment.newInstance(0L, NEWSPAPER1_URL);
                break;

            case R.id.newspaper2:
                fragment = PdfWebViewlFragment.newInstance(0L, NEWSPAPER2_URL);
                break;

            case R.id.newspaper3:
                fragment = PdfWebViewlFragment.newInstance(0L, NEWSPAPER3_URL);
                break;

            case R.id.newspaper4:
                fragment = PdfWebViewlFragment.newInstance(0L, NEWSPAPER4_URL);
                break;
        }

        if (fragment != null) {
            // Connectivity is checked only after a tile has matched; when offline, showFailView is
            // called instead of navigating.
            if (NetworkUtils.getConnectivityStatusBool(getActivity().getApplicationContext())) {
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                        .replace(R.id.frame_container, fragment, fragment.getTag())
                        .addToBackStack(null)
                        .commit();
            } else {
                ((MainActivity) getActivity()).showFailView();
            }
        }
    }


    /**
     * Carries one Newslike. The task's completion drives the UI, since onPostExecute ignores its
     * argument.
     */
    class AsyncRequest extends AsyncTask<Void, Void, Void> {

        private Newslike like;

        public AsyncRequest(Newslike like) {
            this.like = like;
        }


        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread once the task finishes, hiding the panel and recording the
            // answer so the panel is not offered again.
            hideNewslikeLayout();
            setHasBeenLiked();
            super.onPostExecute(aVoid);
        }


    }

    /**
     * Reads the flag from the private preference file; it is false when never set.
     */
    private boolean hasBeenLiked() {
        SharedPreferences prefs = getActivity().getSharedPreferences(LOCAL_PREFS, Context.MODE_PRIVATE);
        return prefs.getBoolean(LOCAL_PREFS_VALUE, false);
    }

    public void setHasBeenLiked() {
        SharedPreferences prefs = getActivity().getSharedPreferences(LOCAL_PREFS, Context.MODE_PRIVATE);
        // apply writes to disk asynchronously, but hasBeenLiked sees the in-memory value at once.
        prefs.edit().putBoolean(LOCAL_PREFS_VALUE, true).apply();
    }

    /**
     * Plain holder for one answer: answer is true for like and false for dislike, and timestamp is
     * when the rotation finished. The no-argument constructor leaves both fields at their defaults
     * until the setters are called.
     */
    public class Newslike {
        private boolean answer;
        private Date timestamp;

        public Newslike(boolean answer, Date timestamp) {
            this.answer = answer;
            this.timestamp = timestamp;
        }

        public Newslike() {

        }

        public boolean isAnswer() {
            return answer;
        }

        public void setAnswer(boolean answer) {
            this.answer = answer;
        }

        public Date getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(Date timestamp) {
            this.timestamp = timestamp;
        }
    }


}
