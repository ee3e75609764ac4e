/*
 * Drag source that turns the provider's selected elements into URI references for the URI
 * reference transfer type. dragStart validates the selection and schedules a short-priority system
 * job that builds the references in the background; dragSetData waits for that job, takes its
 * result and puts it in the event, and dragFinished drops the job. The job field links these
 * calls, so dragSetData supplies nothing unless dragStart scheduled a job in the same drag.
 */
package com.ibm.team.foundation.rcp.ui.internal.dnd;

import com.ibm.team.foundation.client.util.FoundationJob;
import com.ibm.team.foundation.common.URIReference;
import com.ibm.team.foundation.rcp.core.hyperlinks.Hyperlinks;
import com.ibm.team.foundation.rcp.ui.dnd.URIReferenceTransfer;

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

public class URIReferenceTransferDragSourceListener extends DragSourceAdapter
		implements TransferDragSourceListener {

	/**
	 * Computes the references once per drag and keeps them until fetchReferences collects them.
	 */
	private class CreateReferencesJob extends FoundationJob {
		private URIReference[] fReferences= null; 
		private ISelection fSelection= null;
		
		public CreateReferencesJob(ISelection selection) {
			super(""); //$NON-NLS-1$
			fSelection= selection;
		}
		
		private URIReference[] computeReferences(ISelection selection) {
			if (selection instanceof IStructuredSelection)
				return createReferences(((IStructuredSelection)selection).toArray());
			return null;
		}
		
		/**
		 * Returns the computed references and clears them, so a second fetch in the same drag
		 * returns null and makes dragSetData cancel.
		 */
		public URIReference[] fetchReferences() {
			URIReference[] referencesSave= fReferences; 
			fReferences= null;
			return referencesSave;
		}

		@Override
		protected IStatus runProtected(IProgressMonitor monitor) {
			fReferences= computeReferences(fSelection);
			return Status.OK_STATUS;
		}
		
	}
	
	private final ISelectionProvider fProvider;
	private CreateReferencesJob fJob;

	public URIReferenceTransferDragSourceListener(ISelectionProvider provider) {
		Assert.isNotNull(provider);
		fProvider = provider;
	}

	protected ISelection convertSelection(ISelection selection) {
		return selection;
	}

	/**
	 * Each element is converted on its own; elements for which no reference can be created are
	 * left out, so the result may be shorter than the input or empty.
	 */
	protected URIReference[] createReferences(Object[] elements) {
		Assert.isNotNull(elements);
		Collection<URIReference> collection = new ArrayList<URIReference>(elements.length);
		for (Object element: elements) {
			URIReference ref = Hyperlinks
					.create(element, new NullProgressMonitor());
			if(ref != null) {
				collection.add(ref);
			}
		}
		return collection.toArray(new URIReference[collection.size()]);
	}

	public void dragFinished(DragSourceEvent event) {
		fJob= null;
	}

	public void dragSetData(DragSourceEvent event) {
		if (URIReferenceTransfer.getInstance().isSupportedType(event.dataType) && fJob != null) {
			try {
				// Blocks until the job has finished; an interrupt is swallowed, and the fetch
				// below then reads whatever result is present.
				fJob.join();
			} catch (InterruptedException exc) {
			}	
			URIReference[] references= fJob.fetchReferences();
			// A missing or empty result cancels the data transfer by clearing doit.
			if (references != null && references.length > 0)
				event.data= references;
			else
				event.doit= false;
		}
	}

	public void dragStart(DragSourceEvent event) {
		ISelection selection = fProvider.getSelection();
		if (selection != null) {
			if (validateSelection(selection)) {
				selection = convertSelection(selection);
				if (!selection.isEmpty()) {
					fJob= new CreateReferencesJob(selection);
					fJob.setSystem(true);
					fJob.setPriority(Job.SHORT);
					fJob.schedule();
				} else {
					event.doit = false;
				}
			} else {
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
		return URIReferenceTransfer.getInstance();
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
