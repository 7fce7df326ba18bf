// Stand-in for the ingxin emoticon keyboard library (not served): the xlh emoticon set.
package cn.ingxin.emoticions.xlh;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.ingxin.emoticons.emoticons.Emoticon;

public class XlhEmoticonUtils {
    private static final String DIR = "/cn/ingxin/emoticions/xlh/";
    private static final List<Emoticon> LIST = Arrays.asList(new Emoticon("[笑哈哈]", DIR + "xiaohaha.png"),
            new Emoticon("[困]", DIR + "kun.png"), new Emoticon("[生气]", DIR + "shengqi.png"));

    public static ArrayList<Emoticon> getEmoticonList() {
        return new ArrayList<>(LIST);
    }
}
