/*
 * Stand-in for a repository and its sign-in, which are not rebuilt here. The repository URI names
 * a users file of "user=password" lines that stands in for the server.
 */
package com.ibm.team.repository.client.internal;

import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.UUID;
import com.ibm.team.repository.common.util.NLS;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.Properties;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;

public class TeamRepository implements ITeamRepository {

    /**
     * The id is random for each instance, so two stubs on the same users file get different ids,
     * while the product's repository takes its id from the server.
     */
    private final UUID fId = UUID.generate();
    private final URI fUsersFile;
    private final String fUser;
    private final String fPassword;
    private volatile boolean fLoggedIn;
    private volatile int fErrorState = ERROR_STATE_NONE;

    public TeamRepository(URI usersFile, String user, String password) {
        fUsersFile = usersFile;
        fUser = user;
        fPassword = password;
    }

    public boolean loggedIn() {
        return fLoggedIn;
    }

    public int getErrorState() {
        return fErrorState;
    }

    public UUID getId() {
        return fId;
    }

    public synchronized void login(IProgressMonitor monitor) throws TeamRepositoryException {
        if (monitor != null && monitor.isCanceled()) {
            throw new OperationCanceledException();
        }
        fLoggedIn = false;
        Properties users = new Properties();
        try (InputStream in = fUsersFile.toURL().openStream()) {
            users.load(in);
        } catch (IOException | IllegalArgumentException e) {
            fErrorState = ERROR_STATE_CONNECTION_FAILURE;
            throw new TeamRepositoryException(NLS.bind("The repository {0} cannot be reached.", fUsersFile), e); //$NON-NLS-1$
        }
        if (fUser == null || fPassword == null || !fPassword.equals(users.getProperty(fUser))) {
            fErrorState = ERROR_STATE_AUTHENTICATION_FAILURE;
            TeamRepositoryException e = new TeamRepositoryException(NLS.bind("The user {0} or the password is wrong.", fUser)); //$NON-NLS-1$
            e.setExpected(true);
            throw e;
        }
        fErrorState = ERROR_STATE_NONE;
        fLoggedIn = true;
    }
}
