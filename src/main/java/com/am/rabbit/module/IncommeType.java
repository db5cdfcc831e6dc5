/*
 * Declares no constants, so it has no values; values() returns an empty array.
 */
package com.am.rabbit.module;

public enum IncommeType {

    ;

}
