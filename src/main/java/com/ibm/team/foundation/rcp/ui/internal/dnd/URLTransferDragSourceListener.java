/*
 * Drag source that offers the provider's selected elements as URL text for the standard URL
 * transfer type. dragStart validates the selection and schedules a short-priority system job that
 * creates a URI reference for each element and keeps its URI as a string; dragSetData waits for
 * the job and joins its strings into one newline-separated text, and dragFinished forgets the job.
 * dragSetData supplies data only if dragStart scheduled a job in the same drag.
 */
package com.ibm.team.foundation.rcp.ui.internal.dnd;

import com.ibm.team.foundation.client.util.FoundationJob;
import com.ibm.team.foundation.common.URIReference;
import com.ibm.team.foundation.rcp.core.hyperlinks.Hyperlinks;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.util.TransferDragSourceListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.URLTransfer;

public class URLTransferDragSourceListener extends DragSourceAdapter
		implements TransferDragSourceListener {

	private class CreateURLReferencesJob extends FoundationJob {
		private String[] fURLReferences = null;
		private ISelection fSelection = null;

		public CreateURLReferencesJob(ISelection selection) {
			super(""); //$NON-NLS-1$
			fSelection = selection;
		}

		private String[] computeURLReferences(ISelection selection) {
			if (selection instanceof IStructuredSelection)
				return createURLReferences(((IStructuredSelection) selection)
						.toArray());
			return null;
		}

		/**
		 * The result stays in the job after it is read, so repeated dragSetData calls in one drag
		 * get the same strings.
		 */
		public String[] fetchURLReferences() {
			return fURLReferences;
		}

		@Override
		protected IStatus runProtected(IProgressMonitor monitor) {
			fURLReferences = computeURLReferences(fSelection);
			return Status.OK_STATUS;
		}

	}

	private final ISelectionProvider fProvider;

	private CreateURLReferencesJob fJob;

	public URLTransferDragSourceListener(ISelectionProvider provider) {
		Assert.isNotNull(provider);
		fProvider = provider;
	}

	protected ISelection convertSelection(ISelection selection) {
		return selection;
	}

	/**
	 * Elements with no reference are skipped; the rest are kept in selection order as URI strings.
	 */
	protected String[] createURLReferences(Object[] elements) {
		Assert.isNotNull(elements);
		Collection<String> collection = new ArrayList<String>(elements.length);
		for (Object element : elements) {
			URIReference ref = Hyperlinks
					.create(element, new NullProgressMonitor());
			if (ref != null) {
				collection.add(ref.getURI().toString());
			}
		}
		return collection.toArray(new String[collection.size()]);
	}

	public void dragFinished(DragSourceEvent event) {
		fJob = null;
	}

	public void dragSetData(DragSourceEvent event) {
		if (URLTransfer.getInstance().isSupportedType(event.dataType)
				&& fJob != null) {
			try {
				// Blocks until the job finishes so the strings are complete; an interrupt is
				// swallowed.
				fJob.join();
			} catch (InterruptedException exc) {
			}
			String[] references = fJob.fetchURLReferences();
			if (references != null && references.length > 0) {
				// Every URI is followed by a newline, so two URIs a and b become "a\nb\n", with a
				// trailing newline.
				StringBuilder str = new StringBuilder();
				for (String ref: references) {
					str.append(ref).append("\n"); //$NON-NLS-1$
				}
				event.data = str.toString();
			}
			else
				event.doit = false;
		}
	}

	public void dragStart(DragSourceEvent event) {
		ISelection selection = fProvider.getSelection();
		if (selection != null) {
			if (validateSelection(selection)) {
				selection = convertSelection(selection);
				if (!selection.isEmpty()) {
					// Marked as a system job so it stays out of the progress views, and run at
					// short priority.
					fJob = new CreateURLReferencesJob(selection);
					fJob.setSystem(true);
					fJob.setPriority(Job.SHORT);
					fJob.schedule();
				} else {
					event.doit = false;
				}
			} else {
				// Null, invalid or converted-empty selections all cancel the drag by clearing
				// doit, and no job is scheduled.
				event.doit = false;
			}
		} else {
			event.doit = false;
		}
	}

	/**
	 * @return the transfer associated with this provider
	 */
	public Transfer getTransfer() {
		return URLTransfer.getInstance();
	}

	protected boolean validateSelection(ISelection selection) {
		if (selection == null)
			return false;
		if (selection.isEmpty())
			return false;
		if (selection instanceof IStructuredSelection)
			return true;
		return false;
	}
}
