// Stand-in for the SmartRefreshLayout library (not served): the plain footer shown while it runs.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class ClassicsFooter extends TextView {
    public ClassicsFooter(Context context) {
        super(context);
        setText("上拉加载");
        setGravity(Gravity.CENTER);
        setPadding(0, 24, 0, 24);
    }
}
