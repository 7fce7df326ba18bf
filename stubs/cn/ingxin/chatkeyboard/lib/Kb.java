// Stand-in for the ingxin emoticon keyboard library (not served): the emoticon panel in a container, switched with the soft keyboard.
package cn.ingxin.chatkeyboard.lib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.ingxin.chatkeyboard.lib.callback.OnEmoticonClickListener;
import cn.ingxin.chatkeyboard.lib.data.PageSet;
import cn.ingxin.emoticons.emoticons.Emoticon;

public class Kb {
    private static final int HIDDEN = 100, PANEL = 101, SOFT_KEYBOARD = 102;
    private final List<PageSet> pageSets;
    private final OnEmoticonClickListener listener;
    private final ViewGroup container;
    private final GridLayout grid;
    private final int cell;
    private int state = HIDDEN;

    private Kb(Builder b) {
        pageSets = b.pageSets;
        listener = b.listener;
        container = b.container;
        cell = (int) (40 * b.context.getResources().getDisplayMetrics().density);
        grid = new GridLayout(b.context);
        LinearLayout tabs = new LinearLayout(b.context);
        for (int i = 0; i < pageSets.size(); i++) {
            ImageView tab = new ImageView(b.context);
            tab.setImageResource(pageSets.get(i).icon);
            int index = i;
            tab.setOnClickListener(v -> showPage(index));
            tabs.addView(tab, cell, cell);
        }
        TextView delete = new TextView(b.context);
        delete.setText("删除");
        delete.setOnClickListener(v -> listener.onOperation("DELETE_OPERATION"));
        tabs.addView(delete);
        LinearLayout panel = new LinearLayout(b.context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.addView(grid);
        panel.addView(tabs);
        container.addView(panel);
        container.setVisibility(View.GONE);
        showPage(0);
    }

    private void showPage(int index) {
        PageSet set = pageSets.get(index);
        grid.removeAllViews();
        grid.setColumnCount(set.column);
        for (int i = 0; i < set.emoticons.size(); i++) {
            Emoticon e = set.emoticons.get(i);
            ImageView view = new ImageView(grid.getContext());
            view.setImageBitmap(e.getBitmap());
            view.setContentDescription(e.code);
            int order = i;
            view.setOnClickListener(v -> listener.onEmoticonClick(e, index, order));
            grid.addView(view, cell, cell);
        }
    }

    private InputMethodManager imm() {
        return (InputMethodManager) container.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public int getKbState() {
        return state;
    }

    public void showKb() {
        imm().hideSoftInputFromWindow(container.getWindowToken(), 0);
        container.setVisibility(View.VISIBLE);
        state = PANEL;
    }

    public void openSoftKeyboard(EditText editText) {
        container.setVisibility(View.GONE);
        editText.requestFocus();
        imm().showSoftInput(editText, 0);
        state = SOFT_KEYBOARD;
    }

    public void closeSoftKeyboard() {
        imm().hideSoftInputFromWindow(container.getWindowToken(), 0);
        state = HIDDEN;
    }

    public boolean onBackPressed() {
        if (state != PANEL) return false;
        container.setVisibility(View.GONE);
        state = HIDDEN;
        return true;
    }

    public static class Builder {
        private final Context context;
        private final List<PageSet> pageSets = new ArrayList<>();
        private OnEmoticonClickListener listener;
        private ViewGroup container;

        public Builder(Context context) { this.context = context; }

        public Builder addPageSet(PageSet pageSet) { pageSets.add(pageSet); return this; }

        public Builder setOnEmoticonClickListener(OnEmoticonClickListener listener) { this.listener = listener; return this; }

        public Builder with(ViewGroup container) { this.container = container; return this; }

        public Kb build() { return new Kb(this); }
    }
}
