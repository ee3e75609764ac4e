/*
 * Stand-in for the product's base exception: its thrower can mark it as expected, a user's mistake
 * rather than a fault.
 */
package com.ibm.team.foundation.common.internal.util;

public class TeamFoundationException extends Exception {

    private static final long serialVersionUID = 1L;

    private boolean fExpected;

    public TeamFoundationException(String message) {
        super(message);
    }

    public TeamFoundationException(String message, Throwable cause) {
        super(message, cause);
    }

    public void setExpected(boolean expected) {
        fExpected = expected;
    }

    /**
     * @return true when t is a TeamFoundationException marked as expected; false for null
     */
    public static boolean isExpected(Throwable t) {
        return t instanceof TeamFoundationException && ((TeamFoundationException) t).fExpected;
    }
}
