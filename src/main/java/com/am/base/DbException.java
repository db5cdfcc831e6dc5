/*
 * Unchecked exception for DAO failures, carrying either a message or a wrapped cause.
 */
package com.am.base;

public class DbException extends RuntimeException {
    public DbException(String detailMessage) {
        super(detailMessage);
    }

    public DbException(Throwable throwable) {
        super(throwable);
    }
}
