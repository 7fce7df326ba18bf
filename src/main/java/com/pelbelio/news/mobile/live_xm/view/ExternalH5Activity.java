/*
 * Hosts an H5Fragment below a title bar with back, star and share buttons. On first creation it
 * builds the fragment's arguments and adds it to the container. After a recreation it picks up the
 * fragment that the fragment manager restored instead. The fragment reports the page's title and
 * star state through updateJsInfo, and back presses go to the fragment first.
 */
package com.pelbelio.news.mobile.live_xm.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelbelio.news.mobile.live_xm.R;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.share.util.TMShareUtil;
import com.pelnelix.ventures.tm_qing_news.web.H5Callback;
import com.pelnelix.ventures.tm_qing_news.web.H5Fragment;
import com.pelnelix.ventures.tm_qing_news.web.JSInfo;

/**
 * Hosts H5Fragment. Extras: "h5_url" (an external page, loaded as given), or "load_url" (+ H5Fragment.IS_RECOMMEND)
 * for the app's own articles, passed on as the fragment's arguments.
 */
public class ExternalH5Activity extends TMActivity implements H5Callback {
    /**
     * Set on both onCreate paths; every click handler and onBackPressed depend on it.
     */
    private H5Fragment fragment;
    private TextView title;
    private TextView star;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_external_h5);
        title = findViewById(R.id.external_h5_title);
        star = findViewById(R.id.external_h5_star);
        findViewById(R.id.external_h5_back).setOnClickListener(this);
        star.setOnClickListener(this);
        findViewById(R.id.external_h5_share).setOnClickListener(this);

        // The fragment manager restores the fragment itself, so adding another would stack a
        // second copy.
        if (savedInstanceState != null) {
            fragment = (H5Fragment) getSupportFragmentManager().findFragmentById(R.id.external_h5_container);
            return;
        }
        // By default the fragment receives all the intent extras unchanged.
        Bundle args = getIntent().getExtras();
        String h5Url = getIntent().getStringExtra("h5_url");
        // With h5_url present, a fresh bundle replaces the extras: it carries only load_url and
        // the EXTERNAL flag, and any other extras are dropped.
        if (h5Url != null) {
            args = new Bundle();
            args.putString("load_url", h5Url);
            args.putBoolean(H5Fragment.EXTERNAL, true);
        }
        fragment = H5Fragment.newInstance(args);
        getSupportFragmentManager().beginTransaction().add(R.id.external_h5_container, fragment).commit();
    }

    @Override
    public void updateJsInfo(JSInfo jsInfo) {
        // A null jsInfo clears the title and shows the unstarred label.
        boolean starred = jsInfo != null && jsInfo.starId != 0;
        title.setText(jsInfo == null ? null : jsInfo.title);
        star.setText(starred ? "已收藏" : "收藏");
        star.setSelected(starred);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.external_h5_back) {
            onBackPressed();
        } else if (id == R.id.external_h5_star) {
            fragment.handleStar();
        } else if (id == R.id.external_h5_share && fragment.canReprint()) {
            TMShareUtil.getInstance(this).shareUrl(fragment.getWebTitle(), fragment.getShareLoadUrl());
            // The fragment is told about the share as soon as the sheet is started.
            fragment.handleShareCallback();
        }
    }

    @Override
    public void onBackPressed() {
        // The activity handles back itself only when the fragment's onKeyBack returns false.
        if (!fragment.onKeyBack()) {
            super.onBackPressed();
        }
    }
}
