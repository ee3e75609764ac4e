/*
 * Checks UserInitiatedJobContext.checkPreconditions against repositories whose URI is a temporary
 * users file. No repositories gives null, and one failing repository gives a single error. Several
 * repositories give a multi-status with one child per repository in the given order, and a system
 * job skips the check entirely.
 */
package com.ibm.team.foundation.rcp.ui.internal.util;

import static com.ibm.team.foundation.rcp.ui.TestSupport.offUIThread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.team.foundation.client.util.FoundationJobContext;
import com.ibm.team.foundation.rcp.ui.TestSupport;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.client.internal.TeamRepository;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

public class UserInitiatedJobContextTest {

    /**
     * Builds the context for a fresh shell's window and an empty action, runs the check off the UI
     * thread, and disposes the shell afterwards even if the check throws.
     */
    private static IStatus check(Job job, ITeamRepository... repositories) throws Exception {
        Shell shell = new Shell(Display.getDefault());
        try {
            FoundationJobContext context = UserInitiatedJobContext.create(TestSupport.window(shell), new Action() {
            }, repositories);
            return offUIThread(() -> context.checkPreconditions(job, new NullProgressMonitor()));
        } finally {
            shell.dispose();
        }
    }

    @Test
    public void preconditionsValidateTheGivenRepositories() throws Exception {
        File users = File.createTempFile("users", ".properties");
        users.deleteOnExit();
        // The file maps user bob to password pw, so the good repository's credentials match and
        // the bad one's do not.
        Files.writeString(users.toPath(), "bob=pw\n");
        TeamRepository good = new TeamRepository(users.toURI(), "bob", "pw");
        TeamRepository bad = new TeamRepository(users.toURI(), "bob", "wrong");
        Job job = Job.create("work", monitor -> Status.OK_STATUS);

        // With no repositories there is nothing to validate, and the result is null, not an OK
        // status.
        assertNull(check(job));

        IStatus one = check(job, bad);
        assertEquals(IStatus.ERROR, one.getSeverity());
        // A single repository's status is returned as is, not wrapped in a multi-status.
        assertFalse(one.isMultiStatus());

        IStatus several = check(job, good, bad);
        assertTrue(several.isMultiStatus());
        assertEquals(IStatus.ERROR, several.getSeverity());
        // Children follow the argument order, and the overall severity is the worst child's, here
        // ERROR.
        assertEquals(IStatus.OK, several.getChildren()[0].getSeverity());
        assertEquals(IStatus.ERROR, several.getChildren()[1].getSeverity());
        // Validating the good repository left it logged in even though the other one failed.
        assertTrue(good.loggedIn());

        Job system = Job.create("system work", monitor -> Status.OK_STATUS);
        system.setSystem(true);
        // System jobs are not validated at all, so even a bad repository yields null.
        assertNull(check(system, bad));
    }
}
