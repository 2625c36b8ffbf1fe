// Stand-in for emojiconize (io.github.rockerhieu.emojiconize.Emojiconize): the builder that would
// make every text view of an Activity render emoji at one size. The size is kept; go() styles
// nothing, so text shows as the system draws it.
package io.github.rockerhieu.emojiconize;

import android.app.Activity;

public final class Emojiconize {

    private final Activity activity;
    private int size;

    private Emojiconize(Activity activity) {
        this.activity = activity;
    }

    public static Emojiconize activity(Activity activity) {
        return new Emojiconize(activity);
    }

    /** Emoji size in pixels. */
    public Emojiconize size(int size) {
        this.size = size;
        return this;
    }

    public int getSize() {
        return size;
    }

    public Activity getActivity() {
        return activity;
    }

    /** Applies the settings; this stand-in leaves the Activity's views as they are. */
    public void go() {
    }
}
