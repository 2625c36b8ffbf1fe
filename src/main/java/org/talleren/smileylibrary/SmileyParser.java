/*
 * Turns plain text into a Spannable in which the emojicon library replaces emoji characters with
 * image spans. The span size is 20sp, converted to pixels once at construction.
 */
package org.talleren.smileylibrary;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.DynamicDrawableSpan;
import android.util.TypedValue;

import io.github.rockerhieu.emojicon.EmojiconHandler;

/**
 * 表情解析：把文本中的 emoji 换成表情图片 span。
 */
public class SmileyParser {
    private final Context context;
    private final int emojiSize;

    public SmileyParser(Context context) {
        // Only the application context is kept, so a parser held for long does not retain an
        // Activity.
        this.context = context.getApplicationContext();
        // The pixel value depends on density and font scale when the parser is made: density 2
        // with font scale 1 gives 40 px.
        this.emojiSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
                context.getResources().getDisplayMetrics());
    }

    /**
     * @return 带表情图片 span 的文本；text 为 null 时返回空文本
     */
    public CharSequence replace(String text) {
        if (text == null) {
            return "";
        }
        Spannable spannable = new SpannableStringBuilder(text);
        // The builder is edited in place, and the same pixel size is passed for both the emoji and
        // the text size.
        EmojiconHandler.addEmojis(context, spannable, emojiSize, DynamicDrawableSpan.ALIGN_BASELINE, emojiSize);
        return spannable;
    }
}
