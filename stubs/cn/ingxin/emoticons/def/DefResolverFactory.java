// Stand-in for the ingxin emoticon keyboard library (not served): resolves the default set's codes.
package cn.ingxin.emoticons.def;

import java.util.List;

import cn.ingxin.emoticons.emoticons.Emoticon;

public class DefResolverFactory {
    public static List<Emoticon> create() {
        return DefEmoticonUtils.getEmoticonList();
    }
}
