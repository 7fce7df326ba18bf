// Stand-in for the ingxin emoticon keyboard library (not served): one emoticon set of the panel, its columns and tab icon.
package cn.ingxin.chatkeyboard.lib.data;

import java.util.ArrayList;

import cn.ingxin.emoticons.emoticons.Emoticon;

public class PageSet {
    public int column;
    public ArrayList<Emoticon> emoticons = new ArrayList<>();
    public int icon;

    public static class Builder {
        private final PageSet set = new PageSet();

        public Builder setColumn(int column) { set.column = column; return this; }

        public Builder setEmoticons(ArrayList<Emoticon> emoticons) { set.emoticons = emoticons; return this; }

        public Builder setIcon(int icon) { set.icon = icon; return this; }

        public PageSet build() { return set; }
    }
}
