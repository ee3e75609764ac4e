/*
 * Stand-in for the product's repository exception.
 */
package com.ibm.team.repository.common;

import com.ibm.team.foundation.common.internal.util.TeamFoundationException;

public class TeamRepositoryException extends TeamFoundationException {

    private static final long serialVersionUID = 1L;

    public TeamRepositoryException(String message) {
        super(message);
    }

    public TeamRepositoryException(String message, Throwable cause) {
        super(message, cause);
    }
}
