// Stand-in for the circle demo module of the app (com.yiw.circledemo), which has no artifact; written from
// its callers in this project: implemented by the screen hosting the comment bar, so the bar controller can place the
// commented post above the keyboard.
package com.yiw.circledemo.utils;

public interface HeightComputable {
    int getScreenHeight();

    int getEditTextBodyHeight();
}
