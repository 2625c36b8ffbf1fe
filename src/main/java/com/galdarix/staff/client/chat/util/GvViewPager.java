/*
 * A ViewPager of emoji grids for an EmojiconEditText. On construction, init splits the People
 * emoji set into pages of 20, adds a "cancel" delete item to each page and gives each page a
 * seven-column GridView. Tapping an emoji first notifies the optional OnEmojClick listener. The
 * emoji is then inserted at the cursor of the edit text set through setEditText, or a delete key
 * event is sent to it for the cancel item. The edit text must be set for taps to change any text.
 */
package com.galdarix.staff.client.chat.util;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.galdarix.staff.client.util.Logger;
import com.galdarix.staff.client.util.Utils;

import io.github.rockerhieu.emojicon.EmojiconEditText;
import io.github.rockerhieu.emojicon.emoji.Emojicon;
import io.github.rockerhieu.emojicon.emoji.People;

import java.util.ArrayList;
import java.util.List;

import org.talleren.baselibrary.R;

public class GvViewPager extends ViewPager {
    /**
     * Chooses the default emoji set as the source of tapped text. When false, no emoji text is
     * produced.
     */
    private boolean mIsSelectedDefault = true;//用于检测用户 是否选择默认表情文件

    private static final int MAX_NUMBER = 20;
    /**
     * Static and recomputed by every instance's init. It depends only on People.DATA, so each
     * instance gets the same value.
     */
    private static int MAX_PAGERS;
    private final Emojicon[] emojiconList = People.DATA;
    private List<View> views = new ArrayList<>();
    private Context context;
    private EmojiconEditText mEEtView;

    //点击表情的回调
    public OnEmojClick onEmojClick;
    public interface OnEmojClick{
        void onEmojClick(String text);
    }
    
    private String CANCEL = "cancel";
    /**
     * Sentinel item added to every page, which EmoteAdapter and the click handler recognise by its
     * "cancel" text.
     */
    private Emojicon cacelEmoj = new Emojicon(CANCEL);

    public GvViewPager(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public GvViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    private void init() {
        // One page per 20 emoji, plus one. For example, 45 emoji give 45 / 20 + 1 = 3 pages
        // holding 20, 20 and 5 emoji.
        MAX_PAGERS = emojiconList.length / MAX_NUMBER + 1;
        for (int i = 0 ; i < MAX_PAGERS; i++){
            List<Emojicon> partString = new ArrayList<>();
            // The bounds check keeps the last page from reading past the end of the array.
            for (int j = i * MAX_NUMBER; j < (i + 1) * MAX_NUMBER; j++){
                if (j < emojiconList.length){
                    partString.add(emojiconList[j]);
                }
            }
            // The delete item always takes the last cell of each page.
            partString.add(cacelEmoj);
            EmoteAdapter emoteAdapter = new EmoteAdapter(getContext(), partString, i);
            GridView gridView = new GridView(context);

            gridView.setCacheColorHint(context.getResources().getColor(R.color.transparent));
            gridView.setGravity(Gravity.CENTER_HORIZONTAL);
            gridView.setVerticalSpacing(Utils.dip2px(context, 10));
            // Seven columns, so 20 emoji plus the delete item fill three rows of seven.
            gridView.setNumColumns(7);
            gridView.setAdapter(emoteAdapter);
            // Each page's listener holds that page's list, so a click position maps to an emoji on
            // the same page.
            gridView.setOnItemClickListener(new GvItemOnClick(partString));
            views.add(gridView);

            Log.d("GvViewPager","gv data string"+partString.toString());
        }
        Log.d("GvViewPager","views's count:"+views);
        // The adapter is set only after every page view has been built, because it hands out views
        // straight from the list.
        setAdapter(new GvViewPageAdapter());

    }
    
    public void setEditText(EmojiconEditText eEtView) {
        mEEtView = eEtView;
    }

    public void setOnEmojClick(OnEmojClick onEmojClick) {
        this.onEmojClick = onEmojClick;
    }

    private class GvViewPageAdapter extends PagerAdapter {

        /**
         * Pages are prebuilt, so the view at that index is attached to the container and used as
         * the page key, which isViewFromObject compares by identity.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager)container).addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager)container).removeView(views.get(position));
        }

        @Override
        public int getCount() {
            return MAX_PAGERS;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    private class GvItemOnClick implements AdapterView.OnItemClickListener {
        private List<Emojicon> partString = new ArrayList<>();
        
        public GvItemOnClick(List<Emojicon> text) {
            partString = text;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String emoj = null;
            // Only the default set yields text. Otherwise emoj stays null.
            if (mIsSelectedDefault){
                emoj = partString.get(position).getEmoji();
            }else {
                //TODO 如若需要自己添加新的表情文件，请处理
            }
            Logger.w(this, "position:"+position+" text:"+emoj);
            // The listener is told before the edit text changes, and it also receives the "cancel"
            // text for the delete item.
            if (onEmojClick != null){
                onEmojClick.onEmojClick(emoj);
            }
            // The delete item acts like a soft-keyboard backspace, and it is sent only when the
            // edit text holds some text.
            if (emoj.equals(CANCEL)) {
                if (mEEtView != null && !TextUtils.isEmpty(mEEtView.getText().toString())){
                    KeyEvent keyEvent = new KeyEvent(0,0,0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                            KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
                    mEEtView.dispatchKeyEvent(keyEvent);
                }

            } else {
                if (mEEtView != null && !TextUtils.isEmpty(emoj)) {
                    // The emoji is inserted at the start of the current selection.
                    int cursor = mEEtView.getSelectionStart();
                    Editable editable = mEEtView.getText().insert(cursor, emoj);
                    // Resetting the text moves the cursor, so the selection is put back after the
                    // inserted emoji. For example, a cursor at 3 with a two-char emoji ends at 5.
                    mEEtView.setText(editable);
                    Editable spanText = mEEtView.getText();
                    if (spanText instanceof Spannable) {
                        Selection.setSelection((Spannable) spanText, cursor + emoj.length());
                    }
                }
            }
        }
    }
}
