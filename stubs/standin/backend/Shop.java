/*
 * Part of the stand-in back end (see BackEnd): the shop of the business API (Api/Ecological/ and the
 * paths beside it): goods, cart, orders, deliveries, pickup codes, payment, points and vouchers.
 */
package standin.backend;

final class Shop {
    Shop(BackEnd backEnd) {
    }
}
