/*
 * Adds no methods of its own; it only binds DataOperateable's element type under the name I.
 */
package com.galdarix.staff.client.interfaces.view;

public interface IProductView<I> extends DataOperateable<I> {


}
