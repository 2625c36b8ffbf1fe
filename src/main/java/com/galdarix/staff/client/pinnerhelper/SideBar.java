/*
 * Draws 27 index letters in equal cells down its height, turns a touch's y position into a letter,
 * highlights that letter, shows it in the floating text view and scrolls the list. touchedIndex is
 * shared by onTouchEvent and onDraw. Scrolling needs setListView first, and the floating text
 * needs setTextView; each is skipped while unset.
 */
package com.galdarix.staff.client.pinnerhelper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.galdarix.staff.client.entity.FriendsUserInfoEntity;

/**
 * A-Z index bar beside the contacts list. Touching a letter shows it in the floating text view and
 * scrolls the list to the first friend with that index letter.
 */
public class SideBar extends View {

    /**
     * The cell order used both to draw and to map a touch. "#" comes last, as in PinyinComparator.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means no letter is under the finger, so none is highlighted.
     */
    private int touchedIndex = -1;
    private TextView textDialog;
    private ListView listView;
    private Adapter adapter;

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The view that shows the touched letter while the finger is down.
     */
    public void setTextView(TextView textDialog) {
        this.textDialog = textDialog;
    }

    /**
     * The list to scroll and its adapter: a SectionIndexer whose section is the letter's char code,
     * or an adapter whose items are FriendsUserInfoEntity.
     */
    public void setListView(ListView listView, Adapter adapter) {
        this.listView = listView;
        this.adapter = adapter;
    }

    /** Wrap-content size: one letter column wide and one 16 dp row per letter high. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 16 dp in pixels. At density 2 that is 32 px, so the wrap height is 27 × 32 = 864 px plus
        // padding.
        int letter = Math.round(16 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(
                resolveSize(letter + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(letter * LETTERS.length + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        int width = getWidth();
        // The text is 80% of the smaller of the cell height and the view width, so letters fit in
        // either direction.
        float cell = height / (float) LETTERS.length;
        paint.setTextSize(Math.min(cell * 0.8f, width * 0.8f));
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == touchedIndex ? Color.parseColor("#3399FF") : Color.GRAY);
            paint.setFakeBoldText(i == touchedIndex);
            // Subtracting the mean of descent and the negative ascent centres each glyph
            // vertically in its cell.
            float y = getPaddingTop() + cell * i + cell / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(LETTERS[i], width / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // With a height of 540 and a touch 100 px below the top padding, 100 / 540 × 27 = 5.0
        // gives index 5, "F". The int cast truncates toward zero, so a touch just above the top
        // still maps to 0.
        int index = height <= 0 ? -1 : (int) ((event.getY() - getPaddingTop()) / height * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Acts only when the finger enters a new cell, so moving within one letter does
                // not scroll again. Indices outside 0..26 are ignored.
                if (index >= 0 && index < LETTERS.length && index != touchedIndex) {
                    touchedIndex = index;
                    showLetter(LETTERS[index]);
                    scrollTo(LETTERS[index]);
                    invalidate();
                }
                // Returning true on ACTION_DOWN keeps the later MOVE and UP events of the gesture
                // coming to this view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchedIndex = -1;
                if (textDialog != null) {
                    textDialog.setVisibility(View.INVISIBLE);
                }
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void showLetter(String letter) {
        if (textDialog != null) {
            textDialog.setText(letter);
            textDialog.setVisibility(View.VISIBLE);
        }
    }

    private void scrollTo(String letter) {
        if (listView == null || adapter == null) {
            return;
        }
        int position = -1;
        if (adapter instanceof SectionIndexer) {
            // The contacts adapters take the letter's char code as the section.
            position = ((SectionIndexer) adapter).getPositionForSection(letter.charAt(0));
        }
        // Falls back to a linear scan when the adapter is no SectionIndexer or returns a negative
        // position. The scan picks the first friend whose letter equals exactly.
        if (position < 0) {
            for (int i = 0; i < adapter.getCount(); i++) {
                Object item = adapter.getItem(i);
                if (item instanceof FriendsUserInfoEntity
                        && letter.equals(((FriendsUserInfoEntity) item).getLetter())) {
                    position = i;
                    break;
                }
            }
        }
        if (position >= 0) {
            // setSelection counts header views as positions, so the adapter index is shifted past
            // them.
            listView.setSelection(position + listView.getHeaderViewsCount());
        }
    }
}
