/*
 * Static workbench helpers that find a usable page or shell provider and add object actions to a
 * popup menu. Page and shell lookups prefer the active workbench window and otherwise fall back to
 * the other open windows. Object actions are contributed by calling the workbench manager through
 * reflection, trying a three-argument signature first and a four-argument one second.
 */
package com.ibm.team.foundation.rcp.ui.util;

import com.ibm.team.foundation.rcp.ui.internal.FoundationRCPUIPlugin;
import com.ibm.team.foundation.rcp.ui.internal.util.Utils;
import com.ibm.team.repository.client.ITeamRepository;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.IObjectActionContributor;
import org.eclipse.ui.internal.ObjectActionContributorManager;

public class FoundationUIUtils {
	public static IStatus validateRepository(ITeamRepository repository, boolean showErrorDialog, IProgressMonitor monitor) {
		// Pure delegation, so dialog and monitor handling are whatever Utils does.
		return Utils.validateRepository(repository, showErrorDialog, monitor);
	}

	/**
	 * Find an active page, or any page, and return it.
	 * 
	 * @return an open page or null.
	 */
	public static IWorkbenchPage getActivePage() {
		IWorkbenchWindow activeWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		// The active window alone is not enough, because it may have no active page.
		if (activeWindow != null && activeWindow.getActivePage() != null) {
			return activeWindow.getActivePage();
		}

		// Fallback scans windows in array order and returns the first with an active page.
		IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();
		for (IWorkbenchWindow window : windows) {
			if (window.getActivePage() != null) {
				return window.getActivePage();
			}
		}
		return null;
	}

	public static IShellProvider getShellProvider() {
		IWorkbenchWindow activeWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (activeWindow != null) {
			// A workbench window is itself a shell provider, so it is returned directly.
			return activeWindow;
		}
		
		IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();
		if (windows.length > 0)
			return windows[0];
		
		return null;
	}

	public static boolean contributeObjectActions(IWorkbenchPart part, IMenuManager popupMenu, ISelectionProvider selProv) {
		ObjectActionContributorManager manager = ObjectActionContributorManager.getManager();
		try {
			try {
				// Resolved on each call rather than cached, so whichever signature exists at
				// runtime is used.
				Method contributeObjectActionMethod = ObjectActionContributorManager.class.getMethod("contributeObjectActions", new Class[] { IWorkbenchPart.class, IMenuManager.class, ISelectionProvider.class });
				return (Boolean)contributeObjectActionMethod.invoke(manager, part, popupMenu, selProv);
			}
			catch (NoSuchMethodException noSuchMethod) {
				// Fall back to the variant that also takes the set of already contributed contributors
				Method contributeObjectActionMethod = ObjectActionContributorManager.class.getMethod("contributeObjectActions", new Class[] { IWorkbenchPart.class, IMenuManager.class, ISelectionProvider.class, Set.class });
				// A new empty set is passed each call, so no contributor counts as already
				// contributed.
				Set<IObjectActionContributor> contributed = new HashSet<IObjectActionContributor>();
				return (Boolean)contributeObjectActionMethod.invoke(manager , part, popupMenu, selProv, contributed);
            }
        }
        catch (Exception e) {
            // Any failure is logged, including a missing four-argument method or an exception from
            // the invoked method, and the method then returns false.
            FoundationRCPUIPlugin.getDefault().log(e);
        }
        return false;
	}
}
