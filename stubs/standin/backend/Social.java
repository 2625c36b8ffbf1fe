/*
 * Part of the stand-in back end (see BackEnd): friends, friend requests, remarks and groups of the
 * business API (port 1287), over the accounts that the back end keeps.
 */
package standin.backend;

import java.util.Collections;
import java.util.Set;

final class Social {
    Social(BackEnd backEnd) {
    }

    /** The ids of the user's friends (whose friend-circle posts the user sees). */
    Set<Integer> friends(int uid) {
        return Collections.emptySet();
    }
}
