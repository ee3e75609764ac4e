/*
 * Shows exception descriptions and failure statuses to the user through the workbench
 * StatusManager, on the UI thread of the given window. Both public entry points drop the request
 * when the window, its argument or the window's shell is null or disposed. They run directly when
 * already on that display's thread and otherwise post the work with asyncExec. A description is
 * first offered to an ExceptionDescriptionUI adapter for its exception; without one, a warning or
 * error built from it is shown. A status is rebuilt recursively into descriptive statuses, then
 * wrapped so a summary sits on top.
 */
package com.ibm.team.foundation.rcp.ui.internal.util;

import com.ibm.team.foundation.common.internal.util.ExceptionDescription;
import com.ibm.team.foundation.common.internal.util.TeamFoundationException;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.statushandlers.StatusAdapter;
import org.eclipse.ui.statushandlers.StatusManager;

public abstract class ExceptionDescriptionUI {
	/**
	 * Implemented by adapters that ExceptionDescription.findAdapter returns for an exception; it
	 * is invoked on the window's UI thread.
	 */
	public abstract void showExceptionDescription(final IWorkbenchWindow window, final ExceptionDescription description);

	public static void handleDescription(final IWorkbenchWindow window, final ExceptionDescription description) {
		if (window == null || description == null) {
			return;
		}
		if (window.getShell() == null || window.getShell().isDisposed()) {
			return;
		}
		Display display = window.getShell().getDisplay();
		// Matching Display.getCurrent to the window's display shows the caller is already on its
		// UI thread; from any other thread the work is queued and this method returns before it
		// runs.
		if (Display.getCurrent() == display)
		{
			handleDescriptionInUI(window, description);
		} else {
			display.asyncExec(new Runnable() {
				
				@Override
				public void run() {
					handleDescriptionInUI(window, description);
				}
			});
		}
	}

	private static void handleDescriptionInUI(IWorkbenchWindow window,
			ExceptionDescription description) {
		ExceptionDescriptionUI descriptionUI = ExceptionDescription.findAdapter(description.getException(), ExceptionDescriptionUI.class);
		if (descriptionUI != null) {
			descriptionUI.showExceptionDescription(window, description);
		} else {
			// show generic error for now.
			showFallbackUI(window, description);
		}
	}

	private static void showFallbackUI(IWorkbenchWindow window,
			ExceptionDescription description) {
		// Exceptions that TeamFoundationException treats as expected are shown as warnings, all
		// others as errors.
		boolean isExpected = TeamFoundationException.isExpected(description.getException());
		int severity = isExpected ? IStatus.WARNING : IStatus.ERROR;
		String message = description.getDescription() + "\n"; //$NON-NLS-1$

		IStatus status = new Status(severity, "com.ibm.team.foundation.rcp.ui", message, null); //$NON-NLS-1$
		
		StatusAdapter statusAdapter = new StatusAdapter(status);
		// The context summary becomes the dialog title, and the description becomes the body.
		statusAdapter.setProperty(StatusAdapter.TITLE_PROPERTY, description.getContextSummary());
		
		StatusManager.getManager().handle(statusAdapter, StatusManager.SHOW);
	}
	
	/**
	 * Shows a failure status to the user on the UI thread of the given window.
	 * 
	 * @param window
	 * @param operationName
	 * @param status
	 */
	public static void handleStatus(final IWorkbenchWindow window, final String operationName, final IStatus status) {
		if (window == null || status == null) {
			return;
		}
		if (window.getShell() == null || window.getShell().isDisposed()) {
			return;
		}
		Display display = window.getShell().getDisplay();
		// Same thread test as handleDescription: direct call on the window's UI thread, asyncExec
		// otherwise.
		if (Display.getCurrent() == display)
		{
			handleStatusInUI(window, operationName, status);
		} else {
			display.asyncExec(new Runnable() {
				
				@Override
				public void run() {
					handleStatusInUI(window, operationName, status);
				}
			});
		}
	}
	private static void handleStatusInUI(IWorkbenchWindow window,
			String operation, IStatus status) {
		// show generic error for now.
		showFallbackUI(window, operation, status);
	}

	private static void showFallbackUI(IWorkbenchWindow window, String operation, IStatus original) {
		StatusAdapter statusAdapter = getStatusAdapter(operation, original);
		StatusManager.getManager().handle(statusAdapter, StatusManager.SHOW);
	}

	private static StatusAdapter getStatusAdapter(String operation, IStatus original) {
		IStatus status = getStatus(operation, original);
		// The body uses the rebuilt status, whose leaf severities come from isExpected, while the
		// title still uses the original status's severity.
		StatusAdapter statusAdapter = new StatusAdapter(splitTopLevel(operation, original.getSeverity(), status));
		statusAdapter.setProperty(StatusAdapter.TITLE_PROPERTY, ExceptionDescription.getContextSummary(original.getSeverity(), operation));
		return statusAdapter;
	}

	// Puts a summary status on top, with the message and children of the given status one level below it.
	private static IStatus splitTopLevel(String operation, int originalSeverity, IStatus status) {
		int severity = status.getSeverity();
		String message = status.getMessage();
		IStatus[] children = status.getChildren();
		Throwable exception = status.getException();
		
		String exceptionMessage;
		if (exception != null) {
			exceptionMessage = ExceptionDescription.findDescription(operation, exception).getSummary();
		} else {
			exceptionMessage = ExceptionDescription.getContextSummary(originalSeverity, operation);
		}
		IStatus top = null;
		if (children.length > 0) {
			// IStatus.OK is passed as the code argument; this MultiStatus takes its severity from
			// its highest child. The message is the exception's own message when one exists,
			// otherwise the context summary.
			top = new MultiStatus("com.ibm.team.foundation.rcp.ui", IStatus.OK, children, exception != null ? exception.getMessage() : exceptionMessage, null); //$NON-NLS-1$
		} else if (exception != null) {
			// With no children but an exception, a single status carries the exception message;
			// with neither, top stays null.
			top = new Status(severity, "com.ibm.team.foundation.rcp.ui", exception.getMessage(), null); //$NON-NLS-1$
		}
		
		IStatus parent;
		if (top != null) {
			// The summary plus a newline is the headline, and the rebuilt status's message is
			// carried as the parent's exception rather than its text.
			parent = new MultiStatus("com.ibm.team.foundation.rcp.ui", IStatus.OK, new IStatus[] {top}, exceptionMessage + "\n", new Exception(message)); //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			parent = new Status(severity, "com.ibm.team.foundation.rcp.ui", exceptionMessage + "\n", new Exception(message)); //$NON-NLS-1$ //$NON-NLS-2$
		}

		return parent;
	}

	/**
	 * Message precedence: the description found for the exception, else the status's own message,
	 * else a context summary built from severity and operation.
	 */
	private static IStatus getStatus(String operation, IStatus original) {
		String description;
		Throwable exception = original.getException();
		if (exception != null) {
			description = ExceptionDescription.findDescription(operation, exception).getDescription();
		} else if (original.getMessage() != null) {
			description = original.getMessage();
		} else {
			description = ExceptionDescription.getContextSummary(original.getSeverity(), operation);
		}
		// Children are rebuilt recursively, so the result has the same tree shape as the original,
		// and each parent's severity follows its rebuilt children.
		if (original.getChildren().length != 0) {
			List<IStatus> children = new ArrayList<IStatus>();
			for (IStatus child : original.getChildren()) {
				children.add(getStatus(operation, child));
			}
			return new MultiStatus("com.ibm.team.foundation.rcp.ui", IStatus.OK, children.toArray(new IStatus[children.size()]), description, exception); //$NON-NLS-1$
		} else {
			int severity = TeamFoundationException.isExpected(exception) ? IStatus.WARNING : IStatus.ERROR;
			// currently ignore original severity
			return new Status(severity, "com.ibm.team.foundation.rcp.ui", description, exception); //$NON-NLS-1$
		}
	}

}
