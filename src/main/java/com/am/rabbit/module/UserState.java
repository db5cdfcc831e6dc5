/*
 * Account usability states keyed by ordinal: 可以使用 is 0, 禁止使用 is 1.
 */
package com.am.rabbit.module;

public enum UserState {
    可以使用,禁止使用;

    public int getId() {
        return this.ordinal();
    }
}
