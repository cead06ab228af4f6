/*
 * Fetches the news list for id 281 off the UI thread, replaces the locally stored news with it,
 * and hands the result to the home fragment. When the request fails or yields no body, the stored
 * news ordered by date descending are returned instead. onPreExecute hides the counter and sets it
 * to zero before the work starts. onPostExecute fills the fragment's list and shows the first item
 * after sorting as the newest news, with the counter faded in, or shows a not-available message
 * when the list is empty.
 */
package cz.cyneren.base_cyneren.async;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dratetro.pg.support.model.Aktualita;
import com.dratetro.pg.support.services.TargetDBSApiService;

import cz.cyneren.base_cyneren.R;
import cz.cyneren.base_cyneren.fragments.HomeFragment;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import se.emilsjolander.sprinkles.ModelList;
import se.emilsjolander.sprinkles.Query;

/**
 * Load news action service
 */
public class NewsDownloader extends AsyncTask<Void, List<Aktualita>, List<Aktualita>> {
    private HomeFragment homeFragment;

    public NewsDownloader(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    protected List<Aktualita> doInBackground(Void... params) {
        // Stays null when the request fails; the stored news are returned then.
        List<Aktualita> news = null;
        try {
            try {
                // body() is null on an error status.
                news = TargetDBSApiService.getInstance().getTargetApi().getAktualityAll(281L).execute().body();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Stored news are deleted only once the new list has arrived. Each item is saved with
            // its event id copied into a flat column; an item without an event is saved without it.
            if (news != null) {
                new ModelList<>(Query.many(Aktualita.class, "select * from Aktuality").get().asList()).deleteAll();
                for (Aktualita a : news) {
                    // Set foreign key akce
                    if (a.getAkceIdakce() != null)
                        a.setAkceId(a.getAkceIdakce().getIdakce());

                    // Save
                    a.save();
                }
            }
        } catch (Exception e) {
            // Also catches failures in the delete or save loop; news is then still non-null, so it
            // is returned as downloaded even if only part of it was stored.
            Log.e(String.valueOf(Log.ERROR), e.toString());
        }
        return news != null ? news : Query.many(Aktualita.class, "select * from Aktuality order by datum desc").get().asList();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        homeFragment.getmNewsCounter().setVisibility(View.INVISIBLE);
        homeFragment.getmNewsCounter().setText("0");
    }

    @Override
    protected void onPostExecute(List<Aktualita> aktualities) {
        super.onPostExecute(aktualities);
        homeFragment.setAktualitaList(aktualities);
        homeFragment.refreshNews();
        // Sorting uses Aktualita's own ordering and happens after the fragment has received the
        // list and refreshed; element 0 of the sorted list is what setNewestNews receives.
        Collections.sort(aktualities);

        if (aktualities.isEmpty()) {
            try {
                homeFragment.setNewestNewsNotAvaible(homeFragment.getResources().getString(R.string.actuality_not_avaible));
            } catch (Exception e) {
                Log.e(getClass().getName(), e.toString());
            }
        } else {

            homeFragment.setNewestNews(aktualities.get(0));
            homeFragment.getmNewsCounter().setVisibility(View.VISIBLE);
            homeFragment.setNewsCounter(aktualities.size());

            // A null context, as when the fragment is detached, makes loading the animation throw
            // a NullPointerException, which is only logged; the counter then stays visible without
            // the fade.
            try {
                Animation animFadeIn = AnimationUtils.loadAnimation(homeFragment.getContext(), R.anim.fade_in_animation_news_counter);
                homeFragment.getmNewsCounter().startAnimation(animFadeIn);
            } catch (NullPointerException ne) {
                Log.i(NewsDownloader.class.getName(), "Anim error...");
            }
        }
    }
}
