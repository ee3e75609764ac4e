package com.ibm.team.foundation.rcp.ui.dnd;

import com.ibm.team.foundation.common.URIReference;
import com.ibm.team.foundation.rcp.core.hyperlinks.Hyperlinks;
import com.ibm.team.foundation.rcp.ui.internal.dnd.LocalSelectionTransferDragSourceListener;
import com.ibm.team.foundation.rcp.ui.internal.dnd.URIReferenceTransferDragSourceListener;
import com.ibm.team.foundation.rcp.ui.internal.dnd.URLTransferDragSourceListener;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.util.DelegatingDragAdapter;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * Standard drag support will delegate to three different drag source listeners:
 * <ul>
 * <li>{@link LocalSelectionTransferDragSourceListener}</li>
 * <li>{@link URIReferenceTransferDragSourceListener}</li>
 * <li>{@link URLTransferDragSourceListener}</li>
 * </ul>
 * <p>
 * Each delegate routes its selection conversion and validation to this adapter, which gives the
 * delegates a common place in which to define what is actually a valid selection.
 * 
 * @see LocalSelectionTransferDragSourceListener
 * @see URIReferenceTransferDragSourceListener
 * @see URLTransferDragSourceListener
 * @see DelegatingDragAdapter
 */
public class StandardDelegatingDragAdapter extends DelegatingDragAdapter {

    /**
     * Create an instance of <code>StandardDelegatingDragAdapter</code> with a selection provider
     * used by the delegates.
     * 
     * @param selectionProvider
     *            selection provider to be used for all delegates and dragging, must not be null.
     */
    public StandardDelegatingDragAdapter(ISelectionProvider selectionProvider) {
        super();
        // A null provider is rejected before any of the three delegates captures it.
        Assert.isNotNull(selectionProvider);

        // local selection transfer drag source
        addDragSourceListener(new LocalSelectionTransferDragSourceListener(selectionProvider) {

            /**
             * {@inheritDoc} Indirect to enclosing class
             */
            @Override
            protected ISelection convertSelection(ISelection selection) {
                // Every delegate forwards conversion and validation to this adapter. Overriding
                // one method here therefore changes the behaviour of all three formats at once.
                return StandardDelegatingDragAdapter.this.convertSelection(selection);
            }

            /**
             * {@inheritDoc} Indirect to enclosing class
             */
            @Override
            protected boolean validateSelection(ISelection selection) {
                return StandardDelegatingDragAdapter.this.validateSelection(selection);
            }

        });

        // uri reference transfer drag source
        addDragSourceListener(new URIReferenceTransferDragSourceListener(selectionProvider) {

            /**
             * {@inheritDoc} Indirect to enclosing class
             */
            @Override
            protected ISelection convertSelection(ISelection selection) {
                return StandardDelegatingDragAdapter.this.convertSelection(selection);
            }

            /**
             * {@inheritDoc} Indirect to enclosing class
             */
            @Override
            protected URIReference[] createReferences(Object[] objects) {
                // Only the URI reference delegate builds references, so this is the one delegate
                // that also forwards createReferences.
                return StandardDelegatingDragAdapter.this.createReferences(objects);
            }
            
            /**
             * {@inheritDoc} Indirect to enclosing class
             */
            @Override
            protected boolean validateSelection(ISelection selection) {
                return StandardDelegatingDragAdapter.this.validateSelection(selection);
            }

        });

        // URL transfer drag source
        addDragSourceListener(new URLTransferDragSourceListener(selectionProvider) {

            /**
             * {@inheritDoc} Indirect to enclosing class
             */
            @Override
            protected ISelection convertSelection(ISelection selection) {
                return StandardDelegatingDragAdapter.this.convertSelection(selection);
            }
            
            /**
             * {@inheritDoc} Indirect to enclosing class
             */
            @Override
            protected boolean validateSelection(ISelection selection) {
                return StandardDelegatingDragAdapter.this.validateSelection(selection);
            }

        });
    }

    /**
     * By default, the method simply returns <code>selection</code>. Subclasses can override it to
     * convert the selection to some other type before it is offered to the delegates.
     * <p>
     * Be careful not to replace the selection with a selection of types that are not supported by
     * the drag sources; such data will simply be unavailable to the drop recipients.
     * 
     * @param selection
     *            selection that must be converted into a different type, not <code>null</code>.
     * @return conversion of the drag source.
     */
    protected ISelection convertSelection(ISelection selection) {
        // The identity default keeps the selection as given; it is never null here.
        return selection;
    }

    /**
     * The method returns an appropriate array of references for the given elements.
     * 
     * @param elements
     *            elements with to create references from, not <code>null</code>
     * @return array of {@link URIReference}s that will be dragged in conjunction with this drag
     *         source, empty if none could be created.
     */
    protected URIReference[] createReferences(Object[] elements) {
        // An empty array yields an empty result.
        Assert.isNotNull(elements);

        // references created for the elements
        Collection<URIReference> collection = new ArrayList<URIReference>(elements.length);

        // iterate over the elements looking for references
        for (Object element : elements) {
            // No progress is reported and the creation cannot be cancelled. Elements without a
            // reference are skipped, so the result can be shorter than the input or empty.
            URIReference reference = Hyperlinks.create(element, new NullProgressMonitor());
            if (reference != null) {
                collection.add(reference);
            }
        }

        return collection.toArray(new URIReference[collection.size()]);
    }

    /**
     * Validates the given selection against the following:
     * <ul>
     * <li>the selection exists, meaning not null</li>
     * <li>the selection is not empty</li>
     * <li>the selection is an instance of {@link IStructuredSelection}</li>
     * </ul>
     * 
     * @param selection
     *            selection to validate
     * @return <code>true</code> if the selection can be dragged
     */
    protected boolean validateSelection(ISelection selection) {
        // The null check precedes isEmpty. A non-empty selection passes only if it is an
        // IStructuredSelection.
        if (selection == null) {
            return false;
        }

        if (selection.isEmpty()) {
            return false;
        }

        if (selection instanceof IStructuredSelection) {
            return true;
        }

        return false;
    }

}
