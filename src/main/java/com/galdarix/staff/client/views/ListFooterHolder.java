/*
 * Inflates a list footer with a tip label and a progress wheel and updates them. initView must be
 * called before setState, because setState writes to the views that initView looks up.
 */
package com.galdarix.staff.client.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.yao.order.R;

public class ListFooterHolder {

    private TextView tip;
    private ProgressWheel progresswheel;
    private Context context;

    public ListFooterHolder(Context context) {
        this.context = context;
    }

    public View initView() {
        // Inflated with no parent and not attached; the caller adds the returned view.
        View inflate = LayoutInflater.from(context).inflate(R.layout
                .footer_item, null, false);
        tip = ((TextView) inflate.findViewById(R.id.tip));
        progresswheel = ((ProgressWheel) inflate.findViewById(R
                .id.progress_wheel));
        return inflate;
    }

    public ListFooterHolder setState(String string, boolean
            progress) {
        tip.setText(string);
        // GONE rather than INVISIBLE, so the hidden wheel takes no space.
        progresswheel.setVisibility(progress ? View.VISIBLE :
                View.GONE);
        return this;
    }
}
