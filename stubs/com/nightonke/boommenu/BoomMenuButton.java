// Stand-in for BoomMenu (com.nightonke.boommenu.BoomMenuButton): the menu button as a plain View
// that layouts can hold; the app only shows or hides it.
package com.nightonke.boommenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class BoomMenuButton extends View {

    public BoomMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
