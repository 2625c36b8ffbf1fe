/*
 * Shows text in a bubble-style text view with emoji in the text turned into image spans. Each
 * setText runs non-empty text through EmojiconHandler.addEmojis, using the size, alignment, text
 * range and system-default flag that init reads from the Emojicon styleable. The superclass
 * constructor may call setText before these fields are initialised. So each constructor calls
 * init, which stores the settings and then sets the current text again so it is converted with
 * them.
 */
package com.galdarix.staff.client.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.github.library.bubbleview.BubbleTextVew;

import io.github.rockerhieu.emojicon.EmojiconHandler;

import org.talleren.baselibrary.R;

public class EmojBubbleTextView extends BubbleTextVew {


    /**
     * Image size in pixels for emoji spans; defaults to the text size when no attributes are
     * given.
     */
    private int mEmojiconSize;
    /**
     * Text size captured once in init; later text-size changes do not update it.
     */
    private int mEmojiconTextSize;
    /**
     * Stays 0 (DynamicDrawableSpan.ALIGN_BOTTOM) when there are no attributes; the attribute
     * default is ALIGN_BASELINE.
     */
    private int mEmojiconAlignment;
    private int mTextStart = 0;
    /**
     * Passed through to EmojiconHandler unchanged, together with mTextStart.
     */
    private int mTextLength = -1;
    private boolean mUseSystemDefault = false;



    public EmojBubbleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public EmojBubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public EmojBubbleTextView(Context context) {
        super(context);
        init(null);
    }

    /**
     * With attrs null, only the two size fields are set, and alignment, start, length and the flag
     * keep their field values.
     */
    private void init(AttributeSet attrs) {
        mEmojiconTextSize = (int) getTextSize();
        if (attrs == null) {
            mEmojiconSize = (int) getTextSize();
        } else {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.Emojicon);
            mEmojiconSize = (int) a.getDimension(R.styleable.Emojicon_emojiconSize, getTextSize());
            mEmojiconAlignment = a.getInt(R.styleable.Emojicon_emojiconAlignment, DynamicDrawableSpan.ALIGN_BASELINE);
            mTextStart = a.getInteger(R.styleable.Emojicon_emojiconTextStart, 0);
            mTextLength = a.getInteger(R.styleable.Emojicon_emojiconTextLength, -1);
            mUseSystemDefault = a.getBoolean(R.styleable.Emojicon_emojiconUseSystemDefault, false);
            a.recycle();
        }
        // Goes through the overridden setText, so text set during the superclass constructor gets
        // emoji spans built with the values just read.
        setText(getText());
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Null or empty text goes to super unchanged.
        if (!TextUtils.isEmpty(text)) {
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            EmojiconHandler.addEmojis(getContext(), builder, mEmojiconSize, mEmojiconAlignment, mEmojiconTextSize,
                    mTextStart, mTextLength, mUseSystemDefault);
            text = builder;
        }
        super.setText(text, type);
    }

    /**
     * super.setText(CharSequence) dispatches back to the overridden setText, so the current text
     * is re-parsed with the new size.
     */
    public void setEmojiconSize(int pixels) {
        mEmojiconSize = pixels;
        super.setText(getText());
    }

    /**
     * Only stores the flag; text already shown is not re-parsed until the next setText.
     */
    public void setUseSystemDefault(boolean useSystemDefault) {
        mUseSystemDefault = useSystemDefault;
    }
}
