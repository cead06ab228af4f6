/*
 * Shows a document from a URL inside a WebView by loading it through the Google Drive embedded
 * viewer. newInstance puts the URL into the arguments, and onCreate reads it before onCreateView
 * builds the view and loads the viewer page.
 */
package cz.cyneren.base_cyneren.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cz.cyneren.base_cyneren.R;

/**
 * Fragment for show PDf file in WebView
 */

public class PdfWebViewlFragment extends Fragment {
    /**
     * Prefix to which the document URL is appended, encoded as one query value.
     */
    public static final String GOOGLE_PDF_VIEWER = "https://drive.google.com/viewerng/viewer?embedded=true&url=";
    private static final String EVENT_ID = "event_id";
    private static final String EVENT_URL = "event_url";

    private String mEventURL;

    public static PdfWebViewlFragment newInstance(long eventId, String eventURL) {
        PdfWebViewlFragment fragment = new PdfWebViewlFragment();
        Bundle args = new Bundle();
        args.putLong(EVENT_ID, eventId);
        args.putString(EVENT_URL, eventURL);
        fragment.setArguments(args);
        return fragment;
    }

    public PdfWebViewlFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mEventURL = getArguments().getString(EVENT_URL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(
                R.layout.fragment_pdf_view, container, false);

        WebView webView = viewGroup.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links and redirects load inside this WebView instead of being
        // handed to another app.
        webView.setWebViewClient(new WebViewClient());
        // The document URL becomes the value of the viewer's url parameter.
        webView.loadUrl(GOOGLE_PDF_VIEWER + Uri.encode(mEventURL));
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.setVerticalScrollBarEnabled(true);

        return viewGroup;
    }


}
