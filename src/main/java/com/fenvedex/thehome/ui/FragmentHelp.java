/*
 * Shows the help page in a WebView with JavaScript and DOM storage turned on, and keeps link
 * navigation inside that WebView. A controller receives the title bar's back click and the root
 * view's key events. Going back replaces this fragment with a new FragmentMore.
 */
package com.fenvedex.thehome.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.fenvedex.thehome.R;
import com.fenvedex.thehome.deviceinterface.FontUtils;
import com.fenvedex.thehome.ui.controller.HelpController;
import com.fenvedex.thehome.ui.utilities.BaseFragment;

public class FragmentHelp extends BaseFragment {

    private HelpController _controller;
    /**
     * A fixed page, loaded once in onCreateView.
     */
    private final String _helpPageUrl = "https://www.vendor.example/support/usersGuide/android";
    private WebView wvHelp = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View fragmentView = inflater.inflate(R.layout.help, container, false);

        _controller = new HelpController(this);

        _initTitleBar(fragmentView);

        wvHelp = (WebView) fragmentView.findViewById(R.id.wv_help);

        WebSettings webSettings = wvHelp.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // Without a client, the WebView hands tapped links to the system; MyWebViewClient loads
        // them in place instead.
        wvHelp.setWebViewClient(new MyWebViewClient());

        wvHelp.loadUrl(_helpPageUrl);

        FontUtils.setRobotoFont(getActivity(), fragmentView);

        // Focusing the root view lets key events reach the controller.
        fragmentView.setFocusableInTouchMode(true);
        fragmentView.requestFocus();
        fragmentView.setOnKeyListener(_controller);

        return fragmentView;
    }

    private void _initTitleBar(View parentView) {
        View rippleRootView = parentView.findViewById(R.id.title_bar);
        ((TextView) rippleRootView.findViewById(R.id.tv_title)).setText(R.string.title_help);
        LinearLayout llBack = (LinearLayout) parentView.findViewById(R.id.ll_back);
        // The back area is made visible here and sends its clicks to the controller.
        llBack.setVisibility(View.VISIBLE);
        llBack.setOnClickListener(_controller);
    }

    public void gotoPreviousScreen() {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        FragmentMore fragmentMore = new FragmentMore();
        transaction.remove(FragmentHelp.this);
        // The new screen is added to the shared container without a tag.
        transaction.add(R.id.ll_fragments_container, fragmentMore);
        transaction.commit();
    }

    @Override
    public void onBackPress() {
        gotoPreviousScreen();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Each requested link is loaded in the same WebView, and returning true tells the
            // WebView that this method has handled the navigation.
            wvHelp.loadUrl(url);

            return true;
        }
    }
}
