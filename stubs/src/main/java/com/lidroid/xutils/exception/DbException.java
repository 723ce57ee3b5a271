/*
 * Stands in for xUtils 2's database exception (com.lidroid.xutils.exception.DbException): the checked
 * exception that the stand-in DbUtils throws when a statement fails.
 */
package com.lidroid.xutils.exception;

public class DbException extends Exception {

    public DbException(String message) {
        super(message);
    }

    public DbException(Throwable cause) {
        super(cause);
    }

    public DbException(String message, Throwable cause) {
        super(message, cause);
    }
}
