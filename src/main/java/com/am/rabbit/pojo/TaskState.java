/*
 * Two task states whose getId is the ordinal, so 未完成 is 0 and 已完成 is 1.
 */
package com.am.rabbit.pojo;

public enum TaskState {
    未完成,
    已完成;

    public int getId() {
        return this.ordinal();
    }
}
