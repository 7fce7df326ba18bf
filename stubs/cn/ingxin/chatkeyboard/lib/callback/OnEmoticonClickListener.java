// Stand-in for the ingxin emoticon keyboard library (not served): hears emoticon taps and operations ("DELETE_OPERATION").
package cn.ingxin.chatkeyboard.lib.callback;

import cn.ingxin.emoticons.emoticons.Emoticon;

public interface OnEmoticonClickListener {
    void onEmoticonClick(Emoticon emoticon, int pageSetIndex, int orderInPageSet);

    void onOperation(String operationTag);
}
