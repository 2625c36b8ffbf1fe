// Stand-in for WheelPicker (cn.qqtheme.framework.picker.OptionPicker): shows the options in a
// plain android.widget.NumberPicker inside an AlertDialog and reports the chosen option text to
// OnOptionPickListener when the user confirms.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class OptionPicker {

    protected final Activity activity;
    protected final List<String> options = new ArrayList<>();
    private int selectedIndex;
    private String selectedOption;
    private String label = "";
    private OnOptionPickListener onOptionPickListener;

    public OptionPicker(Activity activity, String[] options) {
        this.activity = activity;
        if (options != null) {
            for (String option : options) {
                this.options.add(option);
            }
        }
    }

    /** Rows shown above and below the selection on a wheel; a plain number picker has none. */
    public void setOffset(int offset) {
    }

    /** Text shown after the picker, e.g. a unit. */
    public void setLabel(String label) {
        this.label = label == null ? "" : label;
    }

    /** May be called before the options are complete; it is matched when the picker shows. */
    public void setSelectedItem(String option) {
        this.selectedOption = option;
    }

    public void setOnOptionPickListener(OnOptionPickListener listener) {
        this.onOptionPickListener = listener;
    }

    public void show() {
        if (options.isEmpty()) {
            return;
        }
        if (selectedOption != null && options.indexOf(selectedOption) >= 0) {
            selectedIndex = options.indexOf(selectedOption);
        }
        final android.widget.NumberPicker picker = new android.widget.NumberPicker(activity);
        picker.setMinValue(0);
        picker.setMaxValue(options.size() - 1);
        picker.setDisplayedValues(options.toArray(new String[0]));
        picker.setWrapSelectorWheel(false);
        picker.setValue(Math.max(0, Math.min(selectedIndex, options.size() - 1)));
        picker.setDescendantFocusability(android.widget.NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(picker);
        if (label.length() > 0) {
            TextView labelView = new TextView(activity);
            labelView.setText(label);
            layout.addView(labelView);
        }
        new AlertDialog.Builder(activity)
                .setView(layout)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedIndex = picker.getValue();
                        selectedOption = options.get(selectedIndex);
                        if (onOptionPickListener != null) {
                            onOptionPickListener.onOptionPicked(options.get(selectedIndex));
                        }
                    }
                })
                .show();
    }

    public interface OnOptionPickListener {
        void onOptionPicked(String option);
    }
}
