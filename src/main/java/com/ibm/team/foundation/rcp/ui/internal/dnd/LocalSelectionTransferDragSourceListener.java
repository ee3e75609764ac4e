/*
 * Drag source that carries the provider's current selection within the same application through
 * the JFace local selection transfer. dragStart validates and converts the selection and stores
 * it, with the event time, in the shared transfer singleton; dragSetData hands that stored
 * selection to the drop side, and dragFinished clears it again. Subclasses may override
 * validateSelection and convertSelection to narrow or reshape what is dragged.
 */
package com.ibm.team.foundation.rcp.ui.internal.dnd;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.util.TransferDragSourceListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;

public class LocalSelectionTransferDragSourceListener extends DragSourceAdapter
		implements TransferDragSourceListener {

	private final ISelectionProvider fProvider;

	public LocalSelectionTransferDragSourceListener(ISelectionProvider provider) {
		Assert.isNotNull(provider);
		fProvider= provider;
	}

	protected ISelection convertSelection(ISelection selection) {
		return selection;
	}

	public void dragFinished(DragSourceEvent event) {
		LocalSelectionTransfer.getTransfer().setSelection(null);
	}

	public void dragSetData(DragSourceEvent event) {
		LocalSelectionTransfer transfer= LocalSelectionTransfer.getTransfer();
		if (transfer.isSupportedType(event.dataType)) {
			event.data= transfer.getSelection();
		}
	}
	
	public void dragStart(DragSourceEvent event) {
		ISelection selection= fProvider.getSelection();
		if (selection != null) {
			if (validateSelection(selection)) {
				selection= convertSelection(selection);
				// A selection that converts to empty cancels the drag, as do null or invalid ones
				// below, so nothing is stored in the transfer.
				if (!selection.isEmpty()) {
					LocalSelectionTransfer transfer= LocalSelectionTransfer.getTransfer();
					transfer.setSelection(selection);
					// event.time is a signed int; masking with 0xFFFFFFFFL reads it as unsigned,
					// so a time of -1 becomes 4294967295 rather than a negative long.
					transfer.setSelectionSetTime(event.time & 0xFFFFFFFFL);
				} else {
					event.doit= false;
				}
			} else {
				event.doit= false;
			}
		} else {
			event.doit= false;
		}
	}
	
	/**
	 * @return the transfer associated with this provider
	 */
	public Transfer getTransfer() {
		return LocalSelectionTransfer.getTransfer();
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
