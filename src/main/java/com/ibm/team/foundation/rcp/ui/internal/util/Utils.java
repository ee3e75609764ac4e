/*
 * Checks that a team repository is logged in and free of errors, logging in when it is not, and
 * turns the outcome into an OK, CANCEL or ERROR status. A caller on the UI thread logs in through
 * the workbench progress service, and a background caller logs in directly with its own monitor.
 * Both paths share one status assessment. It also escapes text for HTML transfer on Windows,
 * turning characters the default charset can't encode into numeric character references.
 */
package com.ibm.team.foundation.rcp.ui.internal.util;

import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.util.NLS;

import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.IProgressService;

public class Utils {

	/**
	 * The maximum number of items to display in a combo before scrolling is required.
	 */
	public final static int MAX_VISIBLE_ITEMS_PER_COMBO = 15;
	
	/**
	 * Tests a repository for log in status.  If the repository is validated,
	 * this method simply returns a passing status.  Otherwise, a login is
	 * attempted.
	 * 
	 * @param repository
	 * @param showErrorDialog
	 * @param monitor
	 * @return the resulting status
	 */
	public static IStatus validateRepository(final ITeamRepository repository, final boolean showErrorDialog, final IProgressMonitor monitor) {
		final IStatus status;
		// A repository that is already usable is not logged in again; assessStatus then returns
		// OK.
		if (repository.loggedIn() && repository.getErrorState() == ITeamRepository.ERROR_STATE_NONE) {
			status = assessStatus(repository, false, null);
		} else {
			// Display.getCurrent is non-null only on a UI thread, which decides whether login runs
			// under the progress service or directly.
			boolean inUIthread = Display.getCurrent() != null;
			if (inUIthread) {
				status = loginFromUIThread(repository);
			} else {
				status = loginFromBackgroundThread(repository, monitor);				
			}
			
			// A dialog follows only a login attempt that ended in ERROR; cancellation gives CANCEL
			// and shows nothing.
			if (showErrorDialog && status.getSeverity() == IStatus.ERROR) {
				if (inUIthread) {
					MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.Utils_VALIDATION_ERROR,  status.getMessage());
				} else {
					// Off the UI thread, the dialog is queued onto the workbench display, and the
					// status is returned before it appears.
					PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
						public void run() {
							MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.Utils_VALIDATION_ERROR,  status.getMessage());
						}
					});
				}
			}
		}
		return status;
	}

	private static IStatus loginFromUIThread(final ITeamRepository repository) {
		try
		{
			// A one-element array lets the anonymous runnable pass its result out, since captured
			// locals must be final.
			final IStatus[] status = new IStatus[1];
			final IProgressService progressService = PlatformUI.getWorkbench().getProgressService();
			// fork=true runs the login off the UI thread and cancelable=true lets the user cancel,
			// which reaches login through the monitor.
			progressService.run(true, true, new IRunnableWithProgress() {
				public void run(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
				{
					status[0] = loginFromBackgroundThread(repository, monitor);
				}});
			return status[0];
		}
		catch (InvocationTargetException ex)
		{	
			// unlikely, because of our use of loginFromBackgroundThread. Unexpected otherwise.
			return assessStatus(repository, false, (Exception) ex.getCause());
		}
		catch (InterruptedException e)
		{
			// treated as canceled
			return assessStatus(repository, true, null);
		}
	}
	
	private static IStatus loginFromBackgroundThread(final ITeamRepository repository, final IProgressMonitor monitor) {
		try {
			repository.login(monitor);
			return assessStatus(repository, false, null);
		}  catch (OperationCanceledException e) {
			// Cancellation becomes CANCEL unless the repository ended up usable anyway.
			return assessStatus(repository, true, null);
		}  catch (TeamRepositoryException e) {
			return assessStatus(repository, false, e);
		}
	}

	private static IStatus assessStatus(final ITeamRepository repository, final boolean wasCanceled, final Exception cause) {
		// Repository state is checked first, so even a canceled or failed attempt returns OK when
		// the repository is logged in with no error state.
		if (repository.loggedIn() && repository.getErrorState() == ITeamRepository.ERROR_STATE_NONE) {
			return Status.OK_STATUS;
		}
		
		if (wasCanceled) {
			return Status.CANCEL_STATUS;
		}
		
		String reason;
		// Reason precedence: the exception's localized message, then authentication-failure text,
		// then connection-error text; the reason fills the Utils_COULD_NOT_LOGIN pattern.
		if (cause != null) {
			reason = cause.getLocalizedMessage();
		} else if (repository.getErrorState() == ITeamRepository.ERROR_STATE_AUTHENTICATION_FAILURE) {
			reason = Messages.Utils_AUTH_ERROR;
		} else {
			reason = Messages.Utils_CON_ERROR;
		}
		String message = NLS.bind(Messages.Utils_COULD_NOT_LOGIN, reason);
		return new Status(IStatus.ERROR, "com.ibm.team.foundation.rcp.ui", message, cause); //$NON-NLS-1$
	}
	
	public static String escapeForHTMLTransfer(String string)
    {
      // Null or empty input, or any platform other than win32, returns the input unchanged.
      if ((string == null)
        || (string.length() == 0)
        || (!SWT.getPlatform().equals("win32"))) //$NON-NLS-1$
      {
        return string;
      }
      Charset charset = Charset.defaultCharset();
      // A charset that cannot encode at all, or a string it encodes fully, is returned as is, so
      // escaping happens only when needed.
      if (!charset.canEncode())
      {
        return string;
      }
      CharsetEncoder encoder = charset.newEncoder();
      if (encoder.canEncode(string))
      {
        return string;
      }
      // Characters are escaped one at a time; with a US-ASCII default, "café" becomes "caf&#233;".
      StringBuilder buffer = new StringBuilder();

      // Iterating code points keeps surrogate pairs together, so a character beyond the BMP
      // becomes one reference: U+1F600 becomes &#128512;.
      for (int element : string.codePoints().toArray())
      {
        if (encoder.canEncode(new String(Character.toChars(element))))
        {
          buffer.appendCodePoint(element);
        }
        else
        {
          // characters the default charset can't encode become numeric character references
          buffer.append("&#"); //$NON-NLS-1$
          buffer.append(element);
          buffer.append(";"); //$NON-NLS-1$
        }
      }

      return buffer.toString();
    }
}
