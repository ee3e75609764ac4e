/*
 * Checks FoundationUIUtils.validateRepository, run off the UI thread, against repositories whose
 * URI is a temporary users file holding one user, alice, with password secret. It covers a
 * successful login, a repeat validation that skips login, and wrong credentials. It also covers a
 * missing file and a monitor cancelled before login.
 */
package com.ibm.team.foundation.rcp.ui.util;

import static com.ibm.team.foundation.rcp.ui.TestSupport.offUIThread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.team.repository.client.internal.TeamRepository;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.BeforeClass;
import org.junit.Test;

public class ValidateRepositoryTest {

    /**
     * Shared by every test in the class; written once before any of them and deleted when the JVM
     * exits.
     */
    static File fgUsers;

    @BeforeClass
    public static void writeUsersFile() throws Exception {
        fgUsers = File.createTempFile("users", ".properties");
        fgUsers.deleteOnExit();
        Files.writeString(fgUsers.toPath(), "alice=secret\n");
    }

    static IStatus validate(TeamRepository repository, IProgressMonitor monitor) throws Exception {
        // Runs on its own thread because the test thread is the UI thread and validation is
        // exercised off it; the monitor is passed through so cancellation can be tested.
        return offUIThread(() -> FoundationUIUtils.validateRepository(repository, false, monitor));
    }

    @Test
    public void validationLogsInOffTheUIThread() throws Exception {
        TeamRepository repository = new TeamRepository(fgUsers.toURI(), "alice", "secret");
        assertEquals(IStatus.OK, validate(repository, new NullProgressMonitor()).getSeverity());
        assertTrue(repository.loggedIn());

        // once logged in, validation does not log in again, so nothing can cancel it
        NullProgressMonitor cancelled = new NullProgressMonitor();
        cancelled.setCanceled(true);
        assertEquals(IStatus.OK, validate(repository, cancelled).getSeverity());
    }

    @Test
    public void failedLoginsBecomeErrorsAndCancelIsSilent() throws Exception {
        IStatus wrongPassword = validate(new TeamRepository(fgUsers.toURI(), "alice", "guess"), new NullProgressMonitor());
        assertEquals(IStatus.ERROR, wrongPassword.getSeverity());
        // The message joins a fixed prefix with the repository's explanation, which names the
        // user.
        assertEquals("Could not log in: The user alice or the password is wrong.", wrongPassword.getMessage());

        // Appending ".missing" gives a path that is expected not to exist, so the repository
        // cannot be reached.
        TeamRepository unreachable = new TeamRepository(new File(fgUsers.getPath() + ".missing").toURI(), "alice", "secret");
        IStatus noConnection = validate(unreachable, new NullProgressMonitor());
        assertEquals(IStatus.ERROR, noConnection.getSeverity());
        // The test expects error state 1 on the repository after the failed connection.
        assertEquals(1, unreachable.getErrorState());

        NullProgressMonitor cancelled = new NullProgressMonitor();
        cancelled.setCanceled(true);
        TeamRepository repository = new TeamRepository(fgUsers.toURI(), "alice", "secret");
        // A monitor already cancelled before login gives CANCEL, not ERROR, and leaves the
        // repository logged out.
        assertEquals(IStatus.CANCEL, validate(repository, cancelled).getSeverity());
        assertFalse(repository.loggedIn());
    }
}
