/*
 * Stand-in for the product's job context: the plain default that configures, checks and reports
 * on a job.
 */
package com.ibm.team.foundation.client.util;

import com.ibm.team.foundation.common.util.FoundationLog;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class FoundationJobContext {

    private static final String ID = "com.ibm.team.foundation.stubs"; //$NON-NLS-1$

    public void configureJob(Job job) {
        // the plain context leaves the job as it is
    }

    /**
     * @return a status that stops the job when it is an error or a cancel, or null to run it
     */
    public IStatus checkPreconditions(Job job, IProgressMonitor monitor) throws Exception {
        return null;
    }

    /**
     * Logs errors.
     */
    public void handleStatus(Job job, IStatus status) {
        if (status.getSeverity() == IStatus.ERROR) {
            FoundationLog.log(status);
        }
    }

    public IStatus createStatus(Job job, Throwable throwable) {
        if (throwable instanceof OperationCanceledException) {
            return Status.CANCEL_STATUS;
        }
        return new Status(IStatus.ERROR, ID, throwable.getLocalizedMessage(), throwable);
    }
}
