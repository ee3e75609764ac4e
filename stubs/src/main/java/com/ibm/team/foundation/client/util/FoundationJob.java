/*
 * Stand-in for the product's background job: checks its context's preconditions, runs its work
 * and hands the outcome to the context, as the plug-in's FoundationUIJob does on the UI thread.
 */
package com.ibm.team.foundation.client.util;

import com.ibm.team.foundation.client.internal.util.FoundationJobUtil;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.Job;

public abstract class FoundationJob extends Job {

    private final FoundationJobContext fContext;

    /**
     * Creates a job in the compatibility context.
     */
    public FoundationJob(String name) {
        super(name);
        fContext = FoundationJobUtil.getCompatibilityContext();
        fContext.configureJob(this);
    }

    protected abstract IStatus runProtected(IProgressMonitor monitor) throws Exception;

    @Override
    protected final IStatus run(IProgressMonitor monitor) {
        IStatus status;
        try {
            status = fContext.checkPreconditions(this, monitor);
            if (status == null || (status.getSeverity() != IStatus.CANCEL && status.getSeverity() != IStatus.ERROR))
                status = runProtected(monitor);
        } catch (Exception x) {
            status = fContext.createStatus(this, x);
        }
        return FoundationJobUtil.handleStatus(this, fContext, status);
    }
}
