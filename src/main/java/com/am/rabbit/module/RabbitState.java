/*
 * Rabbit states keyed by ordinal: 空怀期 is 0, 怀孕期 1, 哺乳期 2, 死亡 3.
 */
package com.am.rabbit.module;

public enum RabbitState {
    空怀期,怀孕期,哺乳期,死亡;
    public int getId(){
        return this.ordinal();
    }
}
