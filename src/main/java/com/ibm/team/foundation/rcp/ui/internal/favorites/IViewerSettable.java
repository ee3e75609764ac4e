package com.ibm.team.foundation.rcp.ui.internal.favorites;

import org.eclipse.jface.viewers.TreeViewer;

/**
 * Objects implementing this interface are able to have a TreeViewer set for them
 */
public interface IViewerSettable {
	/**
	 * @param viewer the TreeViewer
	 */
	void setViewer(final TreeViewer viewer);
}
