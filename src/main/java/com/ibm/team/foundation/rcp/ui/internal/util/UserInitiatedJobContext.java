package com.ibm.team.foundation.rcp.ui.internal.util;

import com.ibm.team.foundation.client.internal.util.FoundationJobUtil;
import com.ibm.team.foundation.client.util.FoundationJobContext;
import com.ibm.team.foundation.common.internal.util.FoundationLogUtil;
import com.ibm.team.foundation.rcp.ui.internal.FoundationRCPUIPlugin;
import com.ibm.team.repository.client.ITeamRepository;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.osgi.service.packageadmin.PackageAdmin;

/**
 * A context flagging jobs as 'user initiated'. It validates the given team
 * repositories before the job runs and shows job errors to the user.
 */
public final class UserInitiatedJobContext extends FoundationJobContext {

	private IWorkbenchWindow fWindow;
	IWorkbenchPart fPart;
	IAction fAction;
	/**
	 * Taken from the varargs parameter, so it is an empty array when no repositories are passed.
	 */
	private ITeamRepository[] fTeamRepositories;

	/**
	 * Creates a new user-initiated job context.
	 * 
	 * @param part
	 *            the part whose window this job will live in
	 * @param action
	 *            the action which is kicking off this job
	 */
	public static FoundationJobContext create(final IWorkbenchPart part, final IAction action, final ITeamRepository... teamRepositories) {
		Assert.isNotNull(part);
		Assert.isNotNull(action);
		// The part's window is captured now, so errors go to that window even if another window is
		// active later.
		return new UserInitiatedJobContext(part.getSite().getWorkbenchWindow(), part, action, teamRepositories);
	}

	/**
	 * Creates a new user-initiated job context.
	 * 
	 * @param window
	 *            the window where this job will live
	 * @param action
	 *            the action which is kicking off this job
	 */
	public static FoundationJobContext create(final IWorkbenchWindow window, final IAction action, final ITeamRepository... teamRepositories) {
		Assert.isNotNull(window);
		Assert.isNotNull(action);
		return new UserInitiatedJobContext(window, null, action, teamRepositories);
	}

	private UserInitiatedJobContext(final IWorkbenchWindow window, final IWorkbenchPart part, final IAction action, final ITeamRepository... teamRepositories) {
		fWindow = window;
		fPart = part;
		fAction = action;
		fTeamRepositories = teamRepositories;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void configureJob(final Job job) {
		// nothing to do
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IStatus checkPreconditions(final Job job, final IProgressMonitor monitor)
			throws Exception {
		// Sys jobs don't participate in this
		if (job.isSystem()) {
			// Null means there is no precondition status, and the job runs without repository
			// validation.
			return null;
		}
		
		// nothing to check if no team repositories were specified
		if (fTeamRepositories.length == 0) {
			return null;
		}

		// validate provided repositories, starting with the single-repository case
		if (fTeamRepositories.length == 1) {
			// A single repository's status is returned as is, without a MultiStatus wrapper.
			return Utils.validateRepository(fTeamRepositories[0], false, monitor);
		}

		List<IStatus> statuses = new ArrayList<IStatus>();
		for (final ITeamRepository teamRepository : fTeamRepositories) {
			// Every repository is validated even after one fails, so all failures are reported
			// together. The false argument suppresses error dialogs here.
			statuses.add(Utils.validateRepository(teamRepository, false, monitor));
		}

		// IStatus.OK is the code; the MultiStatus severity becomes the worst repository status.
		return new MultiStatus("com.ibm.team.foundation.rcp.ui", IStatus.OK, statuses.toArray(new IStatus[statuses.size()]), Messages.UserInitiatedJobContext_REPOSITORY_CONNECTION_STATUS, null); //$NON-NLS-1$
	}

	public void handleStatus(final Job job, final IStatus status) {
		if (job.isSystem()) {
			// sys jobs don't interact with any of this
			return;
		}
		// Warnings, infos and cancellations are never shown to the user.
		if (status.getSeverity() != IStatus.ERROR) {
			// only deal with errors
			return;
		}
		if (fWindow != null) {
			ExceptionDescriptionUI.handleStatus(fWindow, job.getName(), status);
		} else {
			// With no window (the shared context from internalInitialize), a window is chosen on
			// the UI thread when the status is shown.
			if (Display.getCurrent() != null) {
				handleStatusInUI(job.getName(), status);
			} else if (Display.getDefault() != null) {
				Display.getDefault().asyncExec(new Runnable() {
					
					@Override
					public void run() {
						handleStatusInUI(job.getName(), status);
					}
				});
			}
		}
	}
	private void handleStatusInUI(String operation, IStatus status) {
		if (!PlatformUI.isWorkbenchRunning()) {
			return;
		}
		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
		// Uses the first window when none is active; with no windows at all, the status is
		// dropped.
		if (window == null && workbench.getWorkbenchWindowCount() > 0) {
			window = workbench.getWorkbenchWindows()[0];
		}
		if (window != null) {
			ExceptionDescriptionUI.handleStatus(window, operation, status);
		}
	}

	/**
	 * Configures the job utility statics.
	 * 
	 * @param packageAdmin
	 */
	public static void internalInitialize(PackageAdmin packageAdmin) {
		// This shared context has no window, part, action or repositories. It never validates and
		// shows errors in whichever window is active.
		UserInitiatedJobContext userInitiatedJobContext = new UserInitiatedJobContext(null, null, null);
		FoundationJobUtil.setCompatibilityContext(userInitiatedJobContext);
		FoundationJobUtil.setPackageAdmin(packageAdmin);
		FoundationLogUtil.setCompatibilityLog(FoundationRCPUIPlugin.getDefault().getLog());
	}
	
	/**
	 * Resets the job utility statics.
	 */
	public static void internalDispose() {
		// Resets to a plain context rather than null.
		FoundationJobUtil.setCompatibilityContext(new FoundationJobContext());
		FoundationJobUtil.setPackageAdmin(null);
		FoundationLogUtil.setCompatibilityLog(null);
	}
}
