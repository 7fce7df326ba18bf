// Stand-in for the ingxin emoticon keyboard library (not served): turns emoticon codes in text into images.
package cn.ingxin.emoticons.emoticons;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class XEmoticon {
    private final Map<String, Emoticon> emoticons = new LinkedHashMap<>();

    public static class Builder {
        private final XEmoticon result = new XEmoticon();

        // a resolver is the list of emoticons whose codes it knows
        public Builder addResolverFactory(List<Emoticon> resolver) {
            for (Emoticon e : resolver) result.emoticons.put(e.code, e);
            return this;
        }

        public XEmoticon build() {
            return result;
        }
    }

    public void insert2View(EditText editText, Emoticon emoticon) {
        SpannableString s = new SpannableString(emoticon.code);
        s.setSpan(new ImageSpan(emoticon.getDrawable(editText.getContext(), (int) editText.getTextSize())), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int a = Math.max(editText.getSelectionStart(), 0), b = Math.max(editText.getSelectionEnd(), 0);
        editText.getText().replace(Math.min(a, b), Math.max(a, b), s);
    }

    // a backspace: removes the selection, else the emoticon or character before the cursor
    public static void deleteEvent(EditText editText) {
        Editable text = editText.getText();
        int start = editText.getSelectionStart(), end = editText.getSelectionEnd();
        if (start != end) {
            text.delete(Math.min(start, end), Math.max(start, end));
            return;
        }
        if (end <= 0) return;
        int from = end - 1;
        for (ImageSpan span : text.getSpans(end - 1, end, ImageSpan.class)) {
            if (text.getSpanEnd(span) == end) from = text.getSpanStart(span);
        }
        text.delete(from, end);
    }

    public CharSequence parserContent(Context context, String content, int size) {
        SpannableStringBuilder b = new SpannableStringBuilder(content);
        for (Emoticon e : emoticons.values()) {
            for (int i = content.indexOf(e.code); i >= 0; i = content.indexOf(e.code, i + e.code.length())) {
                b.setSpan(new ImageSpan(e.getDrawable(context, size)), i, i + e.code.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return b;
    }
}
