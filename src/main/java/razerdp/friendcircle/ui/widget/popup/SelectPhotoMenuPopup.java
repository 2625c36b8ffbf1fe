/*
 * Bottom menu window with three rows built in code: shoot, pick from the album and cancel. Each
 * row closes the window first; the first two then call the registered listener, if any. The
 * listener is set after construction, and showPopupWindow anchors the window to the bottom of the
 * activity's decor view. The activity passed in is kept both to build the rows and to provide the
 * anchor window.
 */
package razerdp.friendcircle.ui.widget.popup;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 底部弹出的"拍摄 / 从相册选择 / 取消"菜单
 */
public class SelectPhotoMenuPopup extends PopupWindow {

    public interface OnSelectPhotoMenuClickListener {
        void onShootClick();

        void onAlbumClick();
    }

    private final FragmentActivity activity;
    private OnSelectPhotoMenuClickListener onSelectPhotoMenuClickListener;

    public SelectPhotoMenuPopup(FragmentActivity activity) {
        super(activity);
        this.activity = activity;
        LinearLayout menu = new LinearLayout(activity);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(Color.WHITE);

        menu.addView(item("拍摄", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is already closed when the listener runs, so the listener can open
                // another screen right away.
                dismiss();
                // With no listener set, the tap only closes the menu.
                if (onSelectPhotoMenuClickListener != null) onSelectPhotoMenuClickListener.onShootClick();
            }
        }));
        menu.addView(item("从相册选择", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onSelectPhotoMenuClickListener != null) onSelectPhotoMenuClickListener.onAlbumClick();
            }
        }));
        menu.addView(item("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }));

        // Full-width and as tall as its three rows.
        setContentView(menu);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // PopupWindow needs a background drawable for outside touches to dismiss it; a transparent
        // one adds no visible frame.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Focusable lets the window take key events such as back, which then dismisses it.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    private TextView item(String text, View.OnClickListener listener) {
        TextView item = new TextView(activity);
        // 14 dp turned into pixels, e.g. 28 px at density 2.
        int padding = (int) (14 * activity.getResources().getDisplayMetrics().density);
        item.setPadding(padding, padding, padding, padding);
        item.setGravity(Gravity.CENTER);
        item.setTextSize(16);
        item.setTextColor(Color.parseColor("#333333"));
        item.setText(text);
        item.setOnClickListener(listener);
        return item;
    }

    /**
     * Returns the popup so the call can be chained with showPopupWindow.
     */
    public SelectPhotoMenuPopup setOnSelectPhotoMenuClickListener(OnSelectPhotoMenuClickListener listener) {
        this.onSelectPhotoMenuClickListener = listener;
        return this;
    }

    /**
     * Shows the menu at the bottom of the activity's window.
     */
    public void showPopupWindow() {
        // No popup is shown for an activity that is finishing or while the menu is already up.
        if (activity.isFinishing() || isShowing()) return;
        // The decor view only supplies the window token; BOTTOM with zero offsets places the menu
        // flush with the bottom edge.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
