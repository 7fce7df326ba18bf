/*
 * Hosts a web page inside an AgentWeb view and ties it to the signed-in user. onViewCreated reads
 * the url and flags from the arguments and, for non-external pages, adds the member id and token
 * to the url. It then builds the web view and exposes a script bridge named tmObj. Page scripts
 * report article info through that bridge, and the info is stored per url in infoHashMap. Back
 * navigation, favouriting, sharing and reprint checks all look up the entry for the web view's
 * current url. A login listener reloads the current page with user parameters and sets
 * needClearHistory, which the web client consumes on the next history update.
 */
package com.pelnelix.ventures.tm_qing_news.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.sobey.tmkit.dev.track2.TrackUtils;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.devkit.web.TmHttpsWebViewClient;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.Disposables;
import com.pelnelix.ventures.tm_qing_news.common.FootprintUtils;
import com.pelnelix.ventures.tm_qing_news.common.JsonUtils;
import com.pelnelix.ventures.tm_qing_news.common.Logger;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.ToastUtils;
import com.pelnelix.ventures.tm_qing_news.common.Track;
import com.pelnelix.ventures.tm_qing_news.common.UIUtils;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.network.Api;
import com.pelnelix.ventures.tm_qing_news.network.NetDataUtil;
import com.pelnelix.ventures.tm_qing_news.pojo.BaseResult;
import com.pelnelix.ventures.tm_qing_news.pojo.OutLink;
import com.pelnelix.ventures.tm_qing_news.pojo.Star;
import com.pelnelix.ventures.tools.TMLoginManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 * H5 Fragment
 */

public class H5Fragment extends Fragment implements OnFragmentBack {
    /**
     * Argument key; when true the url is loaded unchanged and the bridge's getTMUser returns an
     * empty string.
     */
    public static final String EXTERNAL = "EXTERNAL";
    /**
     * Argument key that selects handleRecommend instead of handleInner for rewriting the url.
     */
    public static final String IS_RECOMMEND = "is_recommend";

    private AgentWeb mAgentWeb;
    private H5Callback h5Callback;
    private Disposables disposables = new Disposables();
    /**
     * Page info keyed by the web view's full url, user parameters included. It is written through
     * putInfo, removed on back navigation and login, and read by handleStar, handleShareCallback
     * and canReprint.
     */
    private HashMap<String, JSInfo> infoHashMap = new HashMap<>();
    private boolean isExternal;
    /**
     * Track id made each time a page reports info; onKeyBack reuses the latest one when the page
     * is left.
     */
    private String mUUID;
    private boolean isRecommend;
    /**
     * Set by handleInnerLogin so the reload after login drops earlier history; mWebViewClient
     * resets it on the first history update.
     */
    private boolean needClearHistory;


    public static H5Fragment newInstance(Bundle args) {
        H5Fragment fragment = new H5Fragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tm_qing_news_fragment_h5, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        String load_url = null;
        Bundle arguments = getArguments();
        if (arguments != null) {
            load_url = arguments.getString("load_url");
            isExternal = arguments.getBoolean(EXTERNAL, false);
            isRecommend = arguments.getBoolean(IS_RECOMMEND, false);
        }

        // May be null when nobody is signed in; both url handlers check for that.
        TMUser tmUser = TMSharedPUtil.getTMUser(getContext());
        // The recommend flag is checked first, so a url flagged both recommend and external is
        // still rewritten by handleRecommend.
        if (isRecommend) {
            load_url = handleRecommend(load_url, tmUser);
        } else if (!isExternal) {
            load_url = handleInner(load_url, tmUser);
        }
        // mWebViewClient is passed here so that needClearHistory takes effect; go starts loading
        // the rewritten url.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent((ViewGroup) view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setWebViewClient(mWebViewClient)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)//打开其他应用时，弹窗咨询用户是否前往其他应用
                .interceptUnkownUrl()
                .createAgentWeb()
                .ready()
                .go(load_url);

        WebSettings webSettings = mAgentWeb.getAgentWebSettings().getWebSettings();
        webSettings.setLoadWithOverviewMode(true);//把整个网页放到 Webview 窗体中，然后缩放到屏幕的宽度自适应
        webSettings.setSupportZoom(true);           //支持缩放
        webSettings.setBuiltInZoomControls(true);   //启用内置缩放装置
        webSettings.setUseWideViewPort(true);       //支持 viewport 宽度
        webSettings.setDisplayZoomControls(false);  //禁止出现缩放工具
        webSettings.setTextZoom(100);               //恢复WebView字体设置的大小，不跟随手机设置的文字大小进行调整
        // Page scripts call the bridge methods as tmObj.methodName; the bridge keeps the context
        // available at this point.
        mAgentWeb.getJsInterfaceHolder().addJavaObject("tmObj", new AndroidInterface(getContext()));

        // onLogin dereferences mAgentWeb, so registration comes after it is assigned; onDetach
        // unregisters it.
        TMLoginManager.registerLoginChangeListener(onLoginListener);
        AndroidBug5497Workaround.assistActivity(getActivity());
    }

    /**
     * 为内部链接添加参数
     */
    private String handleInner(String load_url, TMUser tmUser) {
        // A member id of zero counts as signed out. Example: with no user and areaCode A1,
        // ".../ArticleDetail/7" becomes ".../ArticleDetail/7/undefined?area_code=A1", with no
        // token.
        if (tmUser == null || tmUser.getMember_id() == 0) {
            load_url = load_url + "/undefined";
            if(!TextUtils.isEmpty(ServerConfig.areaCode) && load_url.contains("ArticleDetail")){
                // 拼接分享参数
                load_url += "?area_code="+ServerConfig.areaCode;
            }
            return load_url;
        }
        // Example: member 42 with token T turns ".../7" into ".../7/42?fc_token=T", plus
        // "&area_code=..." for article detail pages.
        load_url = load_url + "/" + tmUser.getMember_id();
        return appendParameter(tmUser, load_url);
    }

    /**
     * 为推荐链接添加参数
     */
    private String handleRecommend(String load_url, TMUser tmUser) {
        // For signed-out users a recommend url is returned exactly as given.
        if (tmUser == null || tmUser.getMember_id() == 0) {
            return load_url;
        }
        // Only a trailing "/undefined" is swapped, via replaceLast; any other url keeps its path
        // and only gains the token.
        if (load_url.endsWith("/undefined")) {
            load_url = replaceLast(load_url, "/undefined", "/" + tmUser.getMember_id());
        }
        return appendParameter(tmUser, load_url);
    }

    /**
     * 为内部链接添加参数-用户中心点击登录回调
     */
    private String handleInnerLogin(String load_url) {
        // Set before the reload so doUpdateVisitedHistory clears history once the new url is
        // recorded.
        needClearHistory = true;
        TMUser tmUser = TMSharedPUtil.getTMUser(getContext());
        // replace swaps every "/undefined", not just the last one. The url comes from the web view
        // and may already hold area_code, which sends appendParameter down its "&" branch.
        // Example: ".../7/undefined?area_code=A1" for member 42 and token T ends as
        // ".../7/42?area_code=A1&fc_token=T".
        load_url = load_url.replace("/undefined", "/" + tmUser.getMember_id());
        return appendParameter(tmUser, load_url);
    }

    /**
     * 为推荐链接添加参数-用户中心点击登录回调
     */
    private String handleRecommendLogin(String load_url) {
        // Recommend and inner links get the same rewrite after login.
        return handleInnerLogin(load_url);
    }

    /**
     * 拼接参数
     */
    private String appendParameter(TMUser tmUser, String load_url) {
        // The existing query decides whether the token starts with "?" or "&"; area_code always
        // follows the token with "&".
        if (load_url.contains("?")) {
            load_url += "&fc_token=" + tmUser.getToken();
            // 拼接分享参数，已有的不再重复
            if(!TextUtils.isEmpty(ServerConfig.areaCode) && load_url.contains("ArticleDetail") && !load_url.contains("area_code=")){
                load_url += "&area_code="+ServerConfig.areaCode;
            }
        } else {
            load_url += "?fc_token=" + tmUser.getToken();

            // 拼接分享参数
            if(!TextUtils.isEmpty(ServerConfig.areaCode) && load_url.contains("ArticleDetail")){
                load_url += "&area_code="+ServerConfig.areaCode;
            }
        }
        return load_url;
    }

    /**
     * 移除参数
     */
    private String removeParameter(TMUser tmUser, String load_url) {
        // Undoes appendParameter for the current areaCode and the current user's token, removing
        // each at its last occurrence. Example: ".../7/42?fc_token=T&area_code=A1" loses
        // "&area_code=A1", then "?fc_token=T", leaving ".../7/42". For
        // ".../7/42?area_code=A1&fc_token=T" the first step leaves ".../7/42&fc_token=T", and the
        // token step still yields ".../7/42".
        if (load_url.contains("?area_code="+ServerConfig.areaCode)) {
            load_url = replaceLast(load_url, "?area_code="+ServerConfig.areaCode, "");
        }else if(load_url.contains("&area_code="+ServerConfig.areaCode)){
            load_url = replaceLast(load_url, "&area_code="+ServerConfig.areaCode, "");
        }
        // Without a user only the area code is stripped.
        if (tmUser == null) {
            return load_url;
        }
        if (load_url.contains("?fc_token=" + tmUser.getToken())) {
            load_url = replaceLast(load_url, "?fc_token=" + tmUser.getToken(), "");
        } else if (load_url.contains("&fc_token=" + tmUser.getToken())) {
            load_url = replaceLast(load_url, "&fc_token=" + tmUser.getToken(), "");
        }
        return load_url;
    }

    /**
     * Bridge for page scripts. Methods marked JavascriptInterface are called off the main thread,
     * which is why informationCallback posts its work to the UI thread.
     */
    private class AndroidInterface {
        private Context context;

        AndroidInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public String getTMUser() {
            // An empty string is what the page receives when there is no user record.
            String json = "";
            // An external page is a third party's: it gets no user record.
            if (context != null && !isExternal) {
                TMUser tmUser = TMSharedPUtil.getTMUser(context);
                if (tmUser != null) {
                    Gson gson = new Gson();
                    json = gson.toJson(tmUser);
                }
            }
            return json;
        }

        @JavascriptInterface
        public void goToLogin() {
            if (context != null) {
                // The login screen is opened through an implicit intent whose action is built from
                // the app's package name.
                String name = context.getPackageName() + ".usercenter.login";
                Intent intent = new Intent(name);
                context.startActivity(intent);
            }
        }

        @JavascriptInterface
        public void informationCallback(final String json) {
            Log.e("TAGTAG", json);
            if (getActivity() == null) {
                return;
            }
            // The WebView must be read on the UI thread, so the whole update runs in this posted
            // block, and failures are only printed.
            getActivity().runOnUiThread(() -> {
                try {
                    WebView webView = mAgentWeb.getWebCreator().getWebView();

                    JSInfo jsInfo = JsonUtils.fromJson(json, JSInfo.class);
                    // The host callback, footprint and detail tracking run only for parsed info.
                    // putInfo below still runs with a null jsInfo, which reserves the url key.
                    if (h5Callback != null && jsInfo != null) {
                        h5Callback.updateJsInfo(jsInfo);
                        FootprintUtils.addNewsFootprint(getStar(), jsInfo.type, getContext(), jsInfo.informationId, jsInfo.title, jsInfo.title);

                        mUUID = TrackUtils.createUUID();
                        Track.showDetail(jsInfo.informationId, mUUID);
                    }
                    // The key is the web view's current url, the same one the lookup methods use.
                    String url = webView.getUrl();
                    putInfo(url, jsInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }

        @JavascriptInterface
        public void videoDetailCallback(int value) {
            // A value of zero is treated as a missing video id and only shows a toast.
            if (value == 0) {
                Toast.makeText(context, "参数错误", Toast.LENGTH_SHORT).show();
                return;
            }
            if (context != null) {
                NavigateUtils.navigate2Video(context, value);
            }
        }

        @JavascriptInterface
        public void imagesDetailCallback(int pos, int id) {
            // Only pos is checked for zero; id is passed through as given.
            if (pos == 0) {
                Toast.makeText(context, "参数错误", Toast.LENGTH_SHORT).show();
                return;
            }
            if (context != null) {
                NavigateUtils.navigate2Pic(context, pos, id);
            }
        }

        @JavascriptInterface
        public void outlinkCallback(String json) {
            Log.e("TAGTAG", json);
            // Only a footprint is recorded; no navigation happens here.
            OutLink outLink = JsonUtils.fromJson(json, OutLink.class);
            if (outLink != null) {
                FootprintUtils.addExtUrlFootprint(context, outLink.informationId, outLink.appId, outLink.url);
            }
        }

        @JavascriptInterface
        public void livenewsCallback(String json) {
            Log.e("TAGTAG", json);
        }
    }

    /**
     * Web client whose only added job is clearing the back stack once after the post-login reload.
     */
    private TmHttpsWebViewClient mWebViewClient = new TmHttpsWebViewClient() {

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            // Runs after super so the new entry is recorded first; clearHistory then leaves only
            // the current page.
            if (needClearHistory) {
                needClearHistory = false;
                view.clearHistory();
            }
        }
    };

    private TMLoginManager.OnLoginListener onLoginListener = new TMLoginManager.OnLoginListener() {
        @Override
        public void onLogin() {
            // The reload changes the url (member id and token), so the entry under the old url is
            // removed rather than left stale.
            String url = mAgentWeb.getWebCreator().getWebView().getUrl();
            infoHashMap.remove(url);
            // External pages were loaded as given and get no user parameters.
            if (!TextUtils.isEmpty(url) && !isExternal) {
                if (isRecommend) {
                    url = handleRecommendLogin(url);
                } else {
                    url = handleInnerLogin(url);
                }
                mAgentWeb.getUrlLoader().loadUrl(url);
            }
        }

        @Override
        public void onLogout() {
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // h5Callback stays null unless the host activity implements it, and every update to it is
        // then skipped.
        if (getActivity() instanceof H5Callback) {
            h5Callback = (H5Callback) getActivity();
        }
    }

    @Override
    public void onDetach() {
        // Also hands the pending requests from handleStar and handleShareCallback to
        // disposables.clear.
        TMLoginManager.unregisterLoginChangeListener(onLoginListener);
        disposables.clear();
        super.onDetach();
    }

    @Override
    public void onPause() {
        mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        mAgentWeb.getWebLifeCycle().onDestroy();
        super.onDestroyView();
    }

    @Override
    public boolean onKeyBack() {
        String url = mAgentWeb.getWebCreator().getWebView().getUrl();
        // The url is read before back() so that the entry of the page being left can be removed.
        boolean back = mAgentWeb.back();
        if (back) {
            // Leaving a page ends its detail track with the latest mUUID; the host then gets the
            // new page's info, which may be null.
            JSInfo jsInfo = infoHashMap.remove(url);
            if (jsInfo != null) {
                Track.disDetail(jsInfo.informationId, mUUID);
            }

            if (h5Callback != null) {
                url = mAgentWeb.getWebCreator().getWebView().getUrl();
                jsInfo = infoHashMap.get(url);
                h5Callback.updateJsInfo(jsInfo);
            }
        }
        return back;
    }

    private void putInfo(String url, JSInfo jsInfo) {
        // The first report for a url is stored as given, even if null; later non-null reports
        // merge into the stored info via update.
        if (!infoHashMap.containsKey(url)) {
            infoHashMap.put(url, jsInfo);
        } else {
            if (jsInfo != null) {
                JSInfo oldInfo = infoHashMap.get(url);
                oldInfo.update(jsInfo);
            }
        }
    }

    /**
     * 收藏/取消收藏
     */
    public void handleStar() {
        // Does nothing unless the current page reported info with a non-zero informationId.
        String url = mAgentWeb.getWebCreator().getWebView().getUrl();
        JSInfo jsInfo = infoHashMap.get(url);
        if (jsInfo == null) {
            return;
        }
        if (jsInfo.informationId == 0) {
            return;
        }
        // A null user stops here and no request is sent.
        TMUser tmUser = CommonUtils.toLogin(getContext());
        if (tmUser == null) {
            return;
        }
        int member_id = tmUser.getMember_id();
        Observable<BaseResult<String>> observable;
        // A starId of zero means not yet favourited, so an add is sent; otherwise a delete. Type 1
        // uses the star endpoints and every other type uses the theme ones.
        if (jsInfo.starId == 0) {
            Star star = getStar();
            if (jsInfo.type == 1) {
                observable = Api.getInstance().service
                        .addStar(jsInfo.informationId, member_id, true, null, JsonUtils.toJson(star), 1);
            } else {
                observable = Api.getInstance().service
                        .addThemeStar(jsInfo.informationId, member_id, "true", null,
                                JsonUtils.toJson(star), 1);
            }
        } else {
            if (jsInfo.type == 1) {
                observable = Api.getInstance().service.deleteStar(jsInfo.informationId, member_id);
            } else {
                observable = Api.getInstance().service.deleteThemeinStar(jsInfo.informationId, member_id);
            }
        }
        Disposable subscribe = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result.code == 200) {
                        // The result flips starId, to 0 after a delete and to 1 after an add. The
                        // toast shows even when there is no host callback.
                        if (jsInfo.starId > 0) {
                            jsInfo.starId = 0;
                            Track.disCollect(jsInfo.informationId);
                            ToastUtils.showToast(getContext(), "取消收藏成功");
                            if (h5Callback == null) {
                                return;
                            }
                            h5Callback.updateJsInfo(jsInfo);
                        } else {
                            Track.collect(jsInfo.informationId);

                            ToastUtils.showToast(getContext(), "收藏成功");
                            jsInfo.starId = 1;
                            if (h5Callback == null) {
                                return;
                            }
                            h5Callback.updateJsInfo(jsInfo);
                        }
                    } else {
                        // Any code other than 200 is reported as a network error, and starId is
                        // left unchanged.
                        ToastUtils.showToast(getContext(), "网络错误");
                    }
                }, e -> {
                    e.printStackTrace();
                    ToastUtils.showToast(getContext(), NetDataUtil.getMessage(e));
                    Logger.e("点赞或取消操作失败");
                });
        disposables.add(subscribe);
    }

    @NonNull
    private Star getStar() {
        // Builds the favourite record's h5url as the page url without user parameters or the
        // trailing user segment.
        String url = mAgentWeb.getWebCreator().getWebView().getUrl();
        Star star = new Star();

        if (!TextUtils.isEmpty(url)) {
            TMUser tmUser = TMSharedPUtil.getTMUser(getContext());
            url = removeParameter(tmUser, url);

            // Signed-out users give 0, so "/0" is the suffix tested in that case.
            int member_id = tmUser == null ? 0 : tmUser.getMember_id();
            // Example: ".../7/42?fc_token=T" for member 42 becomes ".../7/42" and then ".../7". A
            // url ending in neither suffix leaves h5url unset.
            if (url.endsWith("/undefined")) {
                url = replaceLast(url, "/undefined", "");
            } else if (url.endsWith("/" + member_id)) {
                url = replaceLast(url, "/" + member_id, "");
            } else {
                return star;
            }
            star.h5url = url;
        }

        return star;
    }

    /**
     * 分享回调，服务器记录数量
     */
    public void handleShareCallback() {
        String url = mAgentWeb.getWebCreator().getWebView().getUrl();
        JSInfo jsInfo = infoHashMap.get(url);
        if (jsInfo == null) {
            return;
        }
        if (jsInfo.informationId == 0) {
            return;
        }
        // Increments forward_num for this item and type; the returned disposable is kept so
        // onDetach can clear it.
        disposables.add(UIUtils.incNum(getActivity(), jsInfo.informationId, "forward_num", jsInfo.type, 2));
        // 统计
        Track.share(jsInfo.informationId);
    }

    /**
     * 转载权限
     */
    public boolean canReprint() {
        // Pages that never reported info count as reprintable; otherwise isReprint must be
        // non-zero.
        String url = mAgentWeb.getWebCreator().getWebView().getUrl();
        JSInfo jsInfo = infoHashMap.get(url);
        if (jsInfo == null) {
            return true;
        }
        return jsInfo.isReprint != 0;
    }

    public String getShareLoadUrl() {
        // Produces the signed-out form for sharing: user parameters are stripped and the member id
        // becomes "/undefined". Example: ".../7/42?fc_token=T" becomes ".../7/undefined".
        String load_url = mAgentWeb.getWebCreator().getWebView().getUrl();
        if (!TextUtils.isEmpty(load_url)) {
            TMUser tmUser = TMSharedPUtil.getTMUser(getContext());
            load_url = removeParameter(tmUser, load_url);
            if (!TextUtils.isEmpty(load_url) && tmUser != null && load_url.endsWith("/" + tmUser.getMember_id())) {
                load_url = replaceLast(load_url, "/" + tmUser.getMember_id(), "/undefined");
            }
        }
        return load_url;
    }

    private static String replaceLast(String text, String target, String replacement) {
        // Replaces only the last occurrence, and returns the text unchanged when the target is
        // absent. Example: replaceLast("a/1/1", "/1", "") gives "a/1".
        int startIndex = text.lastIndexOf(target);
        if (startIndex > -1) {
            String start = text.substring(0, startIndex);
            String end = text.substring(startIndex + target.length());
            return start + replacement + end;
        } else {
            return text;
        }
    }

    public String getWebTitle() {
        return mAgentWeb.getWebCreator().getWebView().getTitle();
    }
}
