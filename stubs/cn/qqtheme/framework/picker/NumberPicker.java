// Stand-in for WheelPicker (cn.qqtheme.framework.picker.NumberPicker): an OptionPicker over a
// range of whole numbers; the pick is reported as the plain digits ("3").
package cn.qqtheme.framework.picker;

import android.app.Activity;

public class NumberPicker extends OptionPicker {

    public NumberPicker(Activity activity) {
        super(activity, new String[0]);
    }

    /** Offers startNumber to endNumber, both included, in steps of 1. */
    public void setRange(int startNumber, int endNumber) {
        options.clear();
        for (int i = startNumber; i <= endNumber; i++) {
            options.add(String.valueOf(i));
        }
    }

    public void setSelectedItem(int number) {
        setSelectedItem(String.valueOf(number));
    }
}
