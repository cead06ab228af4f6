/*
 * Shows the videos of one event, fetched over a Retrofit API and sorted, and opens a tapped video
 * in the YouTube app through a vnd.youtube URI built from the video id in its link. The adapter
 * drives the display, and mListVideo holds the same items in the same order so that click
 * positions can be resolved. In landscape the fragment asks its activity to return to portrait.
 */
package cz.cyneren.base_cyneren.fragments;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.dratetro.pg.support.model.Video;
import com.dratetro.pg.support.services.TargetDBSApiService;
import com.dratetro.pg.support.utils.TextUtils;

import cz.cyneren.base_cyneren.MainActivity;
import cz.cyneren.base_cyneren.R;
import cz.cyneren.base_cyneren.adapters.VideoAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoFragment extends Fragment {

    private static final String ARG_AKCE_ID = "akce_id_arg";

    private Long mAkceId;
    private ListView mListView;
    private VideoAdapter mAdapter;
    private List<Video> mListVideo;


    /**
     * The Long is unboxed by putLong, so a null id would throw a NullPointerException here.
     */
    public static VideoFragment newInstance(Long idAkce) {
        VideoFragment fragment = new VideoFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_AKCE_ID, idAkce);
        fragment.setArguments(args);
        return fragment;
    }

    public VideoFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments mAkceId stays null and that null is sent to the API.
            mAkceId = getArguments().getLong(ARG_AKCE_ID);
        }
        mListVideo = new ArrayList<>();
        // The adapter is created once per fragment, so a recreated view reattaches it with the
        // rows it already holds.
        mAdapter = new VideoAdapter(getActivity().getApplicationContext(), new ArrayList<Video>());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) getActivity()).setupToolbar(R.string.videa_label, true);
        ((MainActivity) getActivity()).setupToolbarColor(R.color.main_tootlbar);

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_video, container, false);

        mListView = rootView.findViewById(R.id.listView);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube://" + TextUtils.getYoutubeVideoId(mListVideo.get(position).getLink())));
                startActivity(intent);
            }
        });

        // A new request is made every time the view is created, and Retrofit on Android calls back
        // on the main thread.
        TargetDBSApiService.getInstance().getTargetApi().getVideaToAkce(mAkceId).enqueue(new Callback<List<Video>>() {
            @Override
            public void onResponse(Call<List<Video>> call, Response<List<Video>> response) {
                List<Video> result = response.body();
                // An unsuccessful HTTP response has a null body, so the list keeps whatever it
                // showed before.
                if (result == null) {
                    return;
                }
                Collections.sort(result);

                mAdapter.update(result);
                // The click list is refilled after the adapter so both hold the sorted result in
                // the same order.
                if (!mListVideo.isEmpty()) mListVideo.clear();
                mListVideo.addAll(result);
            }

            @Override
            public void onFailure(Call<List<Video>> call, Throwable t) {

            }
        });

        return rootView;
    }

    public void playVideo(MainActivity activity, String videoUrl) {
        // A null or empty id shows a toast instead of starting the standalone player.
        if (videoUrl != null && !videoUrl.isEmpty()) {
            startActivity(YouTubeStandalonePlayer.createVideoIntent(activity, "YOUR_YOUTUBE_API_KEY", videoUrl));
        } else {
            Toast.makeText(activity, "this is not youtube url!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the switch to landscape is handled, and it requests portrait back on the hosting
        // activity.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
