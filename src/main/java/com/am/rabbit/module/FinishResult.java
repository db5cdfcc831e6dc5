/*
 * Three finish outcomes; getId returns the ordinal, so 新建 is 0, 放弃 1, 完成 2.
 */
package com.am.rabbit.module;

public enum FinishResult {
    新建,放弃,完成
    ;
    public int getId(){
        return this.ordinal();
    }
}
