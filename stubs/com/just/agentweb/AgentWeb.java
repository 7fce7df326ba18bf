// Stand-in for the AgentWeb library (not served): a thin wrapper over android.webkit.WebView.
package com.just.agentweb;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

// The settings, JS-interface, creator, loader and life-cycle holders are this object itself.
public class AgentWeb {
    public enum SecurityType { DEFAULT_CHECK, STRICT_CHECK }

    private final WebView webView;

    private AgentWeb(Builder b) {
        webView = new WebView(b.fragment.getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        if (b.client != null) webView.setWebViewClient(b.client);
        b.parent.addView(webView, b.params);
    }

    public static Builder with(Fragment fragment) {
        return new Builder(fragment);
    }

    public AgentWeb getAgentWebSettings() { return this; }

    public WebSettings getWebSettings() { return webView.getSettings(); }

    public AgentWeb getJsInterfaceHolder() { return this; }

    public AgentWeb addJavaObject(String name, Object object) {
        webView.addJavascriptInterface(object, name);
        return this;
    }

    public AgentWeb getWebCreator() { return this; }

    public WebView getWebView() { return webView; }

    public AgentWeb getUrlLoader() { return this; }

    public void loadUrl(String url) { webView.loadUrl(url); }

    public AgentWeb getWebLifeCycle() { return this; }

    public void onPause() { webView.onPause(); }

    public void onResume() { webView.onResume(); }

    public void onDestroy() { webView.destroy(); }

    public boolean back() {
        if (!webView.canGoBack()) return false;
        webView.goBack();
        return true;
    }

    // The indicator, security and other-app options are accepted and not acted on.
    public static class Builder {
        private final Fragment fragment;
        private ViewGroup parent;
        private ViewGroup.LayoutParams params;
        private WebViewClient client;

        Builder(Fragment fragment) { this.fragment = fragment; }

        public Builder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams params) { this.parent = parent; this.params = params; return this; }

        public Builder useDefaultIndicator() { return this; }

        public Builder setWebViewClient(WebViewClient client) { this.client = client; return this; }

        public Builder setSecurityType(SecurityType type) { return this; }

        public Builder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) { return this; }

        public Builder interceptUnkownUrl() { return this; }

        /**
         * This returns the same builder, while in AgentWeb createAgentWeb and ready lead to a
         * separate prepared stage whose go(url) builds the web view and loads the page.
         */
        public Builder createAgentWeb() { return this; }

        public Builder ready() { return this; }

        public AgentWeb go(String url) {
            AgentWeb web = new AgentWeb(this);
            web.loadUrl(url);
            return web;
        }
    }
}
