// Stand-in for the ingxin emoticon keyboard library (not served): resolves the xlh set's codes.
package cn.ingxin.emoticions.xlh;

import java.util.List;

import cn.ingxin.emoticons.emoticons.Emoticon;

public class XlhResolverFactory {
    public static List<Emoticon> create() {
        return XlhEmoticonUtils.getEmoticonList();
    }
}
