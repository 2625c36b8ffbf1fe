// Stand-in for emojiconize (io.github.rockerhieu.emojiconize.Emojiconize): the builder that would
// make every text view of an Activity render emoji at one size. go() styles nothing, so text
// shows as the system draws it.
package io.github.rockerhieu.emojiconize;

import android.app.Activity;

public final class Emojiconize {

    private Emojiconize() {
    }

    public static Emojiconize activity(Activity activity) {
        return new Emojiconize();
    }

    /** Emoji size in pixels. */
    public Emojiconize size(int size) {
        return this;
    }

    /** Applies the settings; this stand-in leaves the Activity's views as they are. */
    public void go() {
    }
}
