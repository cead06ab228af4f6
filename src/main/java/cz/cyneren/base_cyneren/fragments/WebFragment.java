/*
 * Fragment that loads a URL into a WebView and puts the given title into the host's action bar.
 * Both values come in through newInstance as arguments.
 */
package cz.cyneren.base_cyneren.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cz.cyneren.base_cyneren.MainActivity;
import cz.cyneren.base_cyneren.R;

/**
 * Shows a web page with its title in the toolbar; the caller checks the connection first.
 */
public class WebFragment extends Fragment {
    private static final String ARG_URL = "url";
    private static final String ARG_TITLE = "title";

    /**
     * The framework recreates fragments through this empty constructor, and the arguments bundle
     * restores the url and title.
     */
    public WebFragment() {
    }

    public static WebFragment newInstance(String url, String title) {
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must be hosted by MainActivity, since the title is set through a cast to it. The title is
     * set again each time the view is created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) getActivity()).getSupportActionBar().setTitle(getArguments().getString(ARG_TITLE));
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_web, container, false);

        WebView webView = viewGroup.findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, followed links load inside this WebView instead of going to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getArguments().getString(ARG_URL));
        return viewGroup;
    }
}
