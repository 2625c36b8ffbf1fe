/*
 * Emoji text view whose emoji size is set in one place: every constructor ends in init, which
 * starts from 25 dp in pixels (50 px at density 2) and replaces that with the emojiSize attribute
 * if the context's theme defines one.
 */
package com.galdarix.staff.client.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import org.talleren.baselibrary.R;

public class ResizableEmojiTextView extends EmojiconTextView {

    float emojiSize;

    public ResizableEmojiTextView(Context context) {
        super(context);
        init();
    }

    public ResizableEmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ResizableEmojiTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        emojiSize = TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());
        TypedArray ta = getContext().obtainStyledAttributes(R.styleable.EmojiconTextView);
        emojiSize = ta.getDimension(R.styleable.EmojiconTextView_emojiSize, emojiSize);

        ta.recycle();
        // The size is truncated to whole pixels when it is applied, so 37.5 px becomes 37.
        setEmojiconSize((int) emojiSize);
    }
}
