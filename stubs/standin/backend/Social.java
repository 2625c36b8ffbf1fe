/*
 * Part of the stand-in back end (see BackEnd): friends, friend requests, remarks and groups of the
 * business API (port 1287), over the accounts that the back end keeps.
 */
package standin.backend;

final class Social {
    Social(BackEnd backEnd) {
    }
}
