package com.ibm.team.foundation.rcp.ui.util;

import com.ibm.team.foundation.client.internal.util.FoundationJobUtil;
import com.ibm.team.foundation.client.util.FoundationJobContext;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.ui.progress.UIJob;

/**
 * This is a specialized UIJob that enables the platform conditions to be checked before running the job.
 *
 */
public abstract class FoundationUIJob extends UIJob {
	
	/**
	 * Configures the job, checks preconditions, turns exceptions into statuses and handles the
	 * final status.
	 */
	private FoundationJobContext fContext;

	/**
	 * Create a Foundation UIJob with the given name.
	 * @param name the name
	 */
	public FoundationUIJob(String name) {
		this(name, FoundationJobUtil.getCompatibilityContext());
	}

	/**
	 * Create a Foundation UIJob with the given name and job context
	 * @param name the name
	 * @param context the job context
	 */
	public FoundationUIJob(String name, FoundationJobContext context) {
		super(name);
		this.fContext = context;
		// Runs before any subclass constructor body, so subclass fields are not yet set here. The
		// context must not be null.
		fContext.configureJob(this);
	}

	/**
	 * Perform the work for this UIJob. This will by default catch all exceptions.
	 * @param monitor the progress monitor to use
	 * @return the status of the UI job
	 * @throws Exception the exception
	 */
	protected abstract IStatus runProtectedInUI(IProgressMonitor monitor) throws Exception;

	/**
	 * Final, so subclasses cannot skip the precondition check or the exception handling.
	 */
	public final IStatus runInUIThread(IProgressMonitor monitor) {
		IStatus status;
		try {
			status = fContext.checkPreconditions(this, monitor);
			// The work runs when the check returns null or a status other than CANCEL or ERROR,
			// such as WARNING. Otherwise the precondition status is returned.
			if (status == null || (status.getSeverity() != IStatus.CANCEL && status.getSeverity() != IStatus.ERROR))
				status = runProtectedInUI(monitor);
		} catch (Exception x) {
			// An exception from either the check or the work becomes a status.
			status = fContext.createStatus(this, x);
		}
		return FoundationJobUtil.handleStatus(this, fContext, status);
	}
}
