/*
 * Stand-in for the product's repository client interface.
 */
package com.ibm.team.repository.client;

import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.UUID;

import org.eclipse.core.runtime.IProgressMonitor;

public interface ITeamRepository {

    /** Error state: none. */
    int ERROR_STATE_NONE = 0;

    /** Error state: the repository could not be reached. */
    int ERROR_STATE_CONNECTION_FAILURE = 1;

    /** Error state: the user name or password was refused. */
    int ERROR_STATE_AUTHENTICATION_FAILURE = 2;

    boolean loggedIn();

    int getErrorState();

    /**
     * @throws org.eclipse.core.runtime.OperationCanceledException when the monitor is cancelled
     */
    void login(IProgressMonitor monitor) throws TeamRepositoryException;

    UUID getId();
}
