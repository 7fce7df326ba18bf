// Stand-in for the ingxin emoticon keyboard library (not served): the default emoticon set.
package cn.ingxin.emoticons.def;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.ingxin.emoticons.emoticons.Emoticon;

public class DefEmoticonUtils {
    private static final String DIR = "/cn/ingxin/emoticons/def/";
    private static final List<Emoticon> LIST = Arrays.asList(new Emoticon("[微笑]", DIR + "weixiao.png"),
            new Emoticon("[大笑]", DIR + "daxiao.png"), new Emoticon("[流泪]", DIR + "liulei.png"));

    public static ArrayList<Emoticon> getEmoticonList() {
        return new ArrayList<>(LIST);
    }
}
