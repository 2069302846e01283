/*
 * Holds the ordered table of emotion codes and their display strings. It marks every known code in
 * a Spannable with a Span that draws the mapped string in place of the code's characters, so the
 * text itself stays unchanged. EmotionEditText, EmotionTextView and EmotionGrid all read from it.
 */
package com.obrinex.lib_eco_im.ui.view.Emotion;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.style.ReplacementSpan;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情码 (如 "[微笑]") 与显示用的 emoji. 文字内容始终保存表情码, 显示时以 span 画成 emoji.
 */
final class EmotionCodes {
    /**
     * Insertion order of the table is kept, so EmotionGrid shows the codes in the order listed
     * below.
     */
    static final Map<String, String> EMOTIONS = new LinkedHashMap<>();
    /**
     * Matches a bracket pair holding one to four non-bracket characters; in "[[微笑]" the first
     * bracket fails and the match is "[微笑]".
     */
    private static final Pattern CODE = Pattern.compile("\\[[^\\[\\]]{1,4}\\]");

    static {
        String[] table = {
                "[微笑]", "\uD83D\uDE42", "[大笑]", "\uD83D\uDE04", "[偷笑]", "\uD83E\uDD2D",
                "[害羞]", "\uD83D\uDE0A", "[色]", "\uD83D\uDE0D", "[亲亲]", "\uD83D\uDE18",
                "[调皮]", "\uD83D\uDE1C", "[得意]", "\uD83D\uDE0E", "[流泪]", "\uD83D\uDE22",
                "[大哭]", "\uD83D\uDE2D", "[发怒]", "\uD83D\uDE20", "[惊讶]", "\uD83D\uDE32",
                "[疑问]", "\uD83E\uDD14", "[晕]", "\uD83D\uDE35", "[困]", "\uD83D\uDE34",
                "[汗]", "\uD83D\uDE13", "[尴尬]", "\uD83D\uDE05", "[吐]", "\uD83E\uDD2E",
                "[再见]", "\uD83D\uDC4B", "[强]", "\uD83D\uDC4D", "[弱]", "\uD83D\uDC4E",
                "[握手]", "\uD83E\uDD1D", "[胜利]", "\u270C\uFE0F", "[抱拳]", "\uD83D\uDE4F",
                "[爱心]", "\u2764\uFE0F", "[心碎]", "\uD83D\uDC94", "[玫瑰]", "\uD83C\uDF39",
                "[太阳]", "\u2600\uFE0F", "[月亮]", "\uD83C\uDF19", "[汽车]", "\uD83D\uDE97",
                "[堵车]", "\uD83D\uDEA5", "[礼物]", "\uD83C\uDF81",
        };
        // The table alternates code and display string, so entries are read two at a time.
        for (int i = 0; i < table.length; i += 2) {
            EMOTIONS.put(table[i], table[i + 1]);
        }
    }

    private EmotionCodes() {}

    /** 去掉旧的表情 span, 给文本中每个已知表情码加上 span. */
    static void apply(Spannable text) {
        // Old spans are removed first, so a code broken by an edit no longer draws as an emotion.
        for (Span old : text.getSpans(0, text.length(), Span.class)) {
            text.removeSpan(old);
        }
        Matcher m = CODE.matcher(text);
        while (m.find()) {
            String emoji = EMOTIONS.get(m.group());
            // Bracketed text not in the table, such as "[abc]", stays plain text; in "a[微笑]b" the
            // span covers indices 1 to 5.
            if (emoji != null) {
                text.setSpan(new Span(emoji), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /** 把所盖的表情码画成 emoji. */
    static class Span extends ReplacementSpan {
        private final String mEmoji;

        Span(String emoji) {
            mEmoji = emoji;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // Copying the paint's metrics into fm keeps the line height the same as for plain
            // text.
            if (fm != null) {
                paint.getFontMetricsInt(fm);
            }
            return Math.round(paint.measureText(mEmoji));
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top,
                         int y, int bottom, Paint paint) {
            canvas.drawText(mEmoji, x, y, paint);
        }
    }
}
