package org.talleren.smileylibrary;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.DynamicDrawableSpan;
import android.util.TypedValue;

import io.github.rockerhieu.emojicon.EmojiconHandler;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情解析：把文字表情（如 ":)"、"&lt;3"，前后须为空白或首尾）换成对应的 emoji，
 * 再把文本中的 emoji 换成表情图片 span。
 */
public class SmileyParser {
    private static final Map<String, String> EMOTICONS = new LinkedHashMap<>();

    static {
        EMOTICONS.put(":-)", new String(Character.toChars(0x1F60A)));
        EMOTICONS.put(":)", new String(Character.toChars(0x1F60A)));
        EMOTICONS.put(":-(", new String(Character.toChars(0x1F61E)));
        EMOTICONS.put(":(", new String(Character.toChars(0x1F61E)));
        EMOTICONS.put(":-D", new String(Character.toChars(0x1F603)));
        EMOTICONS.put(":D", new String(Character.toChars(0x1F603)));
        EMOTICONS.put(";-)", new String(Character.toChars(0x1F609)));
        EMOTICONS.put(";)", new String(Character.toChars(0x1F609)));
        EMOTICONS.put(":-P", new String(Character.toChars(0x1F61B)));
        EMOTICONS.put(":P", new String(Character.toChars(0x1F61B)));
        EMOTICONS.put(":-O", new String(Character.toChars(0x1F62E)));
        EMOTICONS.put(":O", new String(Character.toChars(0x1F62E)));
        EMOTICONS.put(":'(", new String(Character.toChars(0x1F622)));
        EMOTICONS.put("<3", "\u2764");
    }

    private static final Pattern PATTERN = buildPattern();

    private final Context context;
    private final int emojiSize;

    public SmileyParser(Context context) {
        this.context = context.getApplicationContext();
        this.emojiSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
                context.getResources().getDisplayMetrics());
    }

    private static Pattern buildPattern() {
        StringBuilder alternatives = new StringBuilder();
        for (String key : EMOTICONS.keySet()) {
            if (alternatives.length() > 0) alternatives.append('|');
            alternatives.append(Pattern.quote(key));
        }
        return Pattern.compile("(?<=^|\\s)(" + alternatives + ")(?=\\s|$)");
    }

    /**
     * @return 带表情图片 span 的文本；text 为 null 时返回空文本
     */
    public CharSequence replace(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder converted = new StringBuilder();
        Matcher matcher = PATTERN.matcher(text);
        int last = 0;
        while (matcher.find()) {
            converted.append(text, last, matcher.start()).append(EMOTICONS.get(matcher.group(1)));
            last = matcher.end();
        }
        converted.append(text.substring(last));
        Spannable spannable = new SpannableStringBuilder(converted);
        EmojiconHandler.addEmojis(context, spannable, emojiSize, DynamicDrawableSpan.ALIGN_BASELINE, emojiSize);
        return spannable;
    }
}
