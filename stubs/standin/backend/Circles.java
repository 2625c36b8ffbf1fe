/*
 * Part of the stand-in back end (see BackEnd): the friend circle and moments, video and article
 * comments and likes, live rooms, news, shops and livelihood services, the showcase goods, the track
 * and feedback.
 */
package standin.backend;

final class Circles {
    Circles(BackEnd backEnd) {
    }
}
