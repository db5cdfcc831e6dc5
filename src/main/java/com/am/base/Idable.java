/*
 * Gives DAO code an entity's integer id so it can choose between insert and update.
 */
package com.am.base;

public interface Idable {
	int getId();
}
