/*
 * Full-screen dialog fragment that shows a single web page. showUrl stores the URL in the fragment
 * arguments and shows the fragment, onCreate picks a full-screen theme without a title bar, and
 * onCreateView inflates the layout, configures the WebView and loads the stored URL. The OK button
 * dismisses the dialog.
 */
package com.beltetor.voicechanger.activity;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.beltetor.voicechanger.R;

public class WebViewDialog extends DialogFragment {
    private static final String ARG_KEY_URL = "ARG_KEY_URL";

    public static void showUrl(FragmentManager fm, String url) {
        WebViewDialog webViewDialog = new WebViewDialog();
        Bundle args = new Bundle();
        args.putString(ARG_KEY_URL, url);
        // The URL is passed through arguments rather than a field, so the fragment can read it
        // again if the system recreates it.
        webViewDialog.setArguments(args);
        webViewDialog.show(fm, "webview_dialog");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_webview, container, false);
        WebView webView = view.findViewById(R.id.webview);
        Button btnOk = view.findViewById(R.id.btn_ok);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Pages are always fetched fresh rather than from the cache, with JavaScript and zoom
        // enabled.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {

        });

        btnOk.setOnClickListener(this::onOkClicked);

        // getArguments() is non-null here only when the dialog was created through showUrl.
        String url = getArguments().getString(ARG_KEY_URL);
        webView.loadUrl(url);

        return view;
    }

    private void onOkClicked(View v) {
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }
}
