/*
 * Prints 5.3f times 3 rounded to two decimals by scaling by 100, rounding, then dividing, giving
 * "---------15.9".
 */
package com.am.rabbit.test;

public class JavaTest {

    public static void main(String[] args) {
        float f=5.3f;
        float b=3;
        float pay=f*b;
        System.out.println("---------"+Math.round(pay*100)/100f);
    }

}
