package com.ibm.team.foundation.rcp.ui.dnd;

import com.ibm.team.foundation.common.URIReference;
import com.ibm.team.foundation.rcp.core.hyperlinks.Hyperlinks;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * DragSupport provides the basics of drag support. It is intended to be used as a base class for
 * other, specialized support classes.
 * <p>
 * This class is intended to be subclassed. It is only necessary to implement a constructor
 * appropriate to the data you wish to drag. For example:
 * 
 * <pre>
 * public class MyDragSupport extends DragSupport {
 *     public MyDragSupport(Control control) {
 *  super(control, DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_LINK | DND.DROP_TARGET_MOVE);
 *     }
 *  }
 * </pre>
 * 
 * Should you wish to drag additional types, the method {@link #convertSelection(ISelection)} can be
 * overridden. Constraints on what can be dragged are defined in
 * {@link #validateSelection(ISelection)}.
 * 
 * @see StandardDelegatingDragAdapter
 * @see ViewerDragSupport
 */
public class DragSupport {

    /**
     * The "selection provider" used to provide standard drag formats. It uses the
     * {@link #getSelection()} method of the enclosing {@link DragSupport} instance.
     */
    private class DragSupportSelectionProvider implements ISelectionProvider {

        /** @see ISelectionProvider#addSelectionChangedListener(ISelectionChangedListener) */
        public void addSelectionChangedListener(ISelectionChangedListener listener) {
        }

        /** @see ISelectionProvider#getSelection() */
        public ISelection getSelection() {
            // Routes the delegates' selection requests to the overridable getSelection. Subclasses
            // such as ViewerDragSupport can therefore change what is dragged without touching the
            // adapter.
            return DragSupport.this.getSelection();
        }

        /** @see ISelectionProvider#removeSelectionChangedListener(ISelectionChangedListener) */
        public void removeSelectionChangedListener(ISelectionChangedListener listener) {
        }

        /** @see ISelectionProvider#setSelection(ISelection) */
        public void setSelection(ISelection selection) {
        }

    }

    /** Drag Adapter that delegates */
    private final StandardDelegatingDragAdapter fDragAdapter;

    /** Drag Source for drag operations */
    private final DragSource fSource;

    /**
     * Create an instance of <code>DragSupport</code> for the given control.
     * 
     * @param control
     *            {@link Control} responsible for receiving drag events, can not be <code>null</code>.
     */
    public DragSupport(Control control) {
        // The default set leaves out DND.DROP_TARGET_MOVE; use the two-argument constructor to add
        // it.
        this(control, DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_LINK);
    }

    /**
     * Create an instance of <code>DragSupport</code> for the given control.
     * 
     * @param control
     *            {@link Control} responsible for receiving drag events, can not be <code>null</code>.
     * @param operations
     *            drags operation to be supported
     * @see DND#DROP_COPY
     * @see DND#DROP_LINK
     * @see DND#DROP_MOVE
     * @see DND#DROP_TARGET_MOVE
     */
    public DragSupport(Control control, int operations) {
        // A null control is rejected here, before the adapter or the DragSource is built.
        Assert.isNotNull(control);

        // Each hook forwards to an overridable method of DragSupport. Subclasses customize the
        // drag by overriding this class, and these overrides replace the adapter's own validation
        // and conversion entirely.
        fDragAdapter = new StandardDelegatingDragAdapter(new DragSupportSelectionProvider()) {

            @Override
            protected ISelection convertSelection(ISelection selection) {
                return DragSupport.this.convertSelection(selection);
            }

            @Override
            protected URIReference[] createReferences(Object[] elements) {
                return DragSupport.this.createReferences(elements);
            }

            @Override
            public void dragFinished(DragSourceEvent event) {
                // The delegates finish their own handling before the subclass hook runs.
                super.dragFinished(event);
                DragSupport.this.dragFinished(event);
            }

            @Override
            public void dragStart(DragSourceEvent event) {
                // The delegates process the start event first, so dragStarting sees the event
                // after they have handled it.
                super.dragStart(event);
                DragSupport.this.dragStarting(event);
            }

            @Override
            protected boolean validateSelection(ISelection selection) {
                return DragSupport.this.validateSelection(selection);
            }

        };

        // The adapter must exist before this point, because the transfers come from the delegates
        // it registered. The formats offered by the source therefore always match those delegates.
        fSource = new DragSource(control, operations);
        fSource.addDragListener(fDragAdapter);
        fSource.setTransfer(fDragAdapter.getTransfers());
    }

    /**
     * Called to convert the selection before it is offered to the drag. By default, the
     * implementation simply returns the same object that is passed in. The method can be
     * overridden in order to return the format expected by the transfers.
     * 
     * @param selection
     *            current selection of the drag, not <code>null</code>
     * @return conversion of the selection or target type
     */
    protected ISelection convertSelection(ISelection selection) {
        return selection;
    }

    /**
     * Create the references to be assigned to the drag.
     * 
     * @param elements
     *            selected for the drag, not <code>null</code>
     * @return array of references to be dragged, empty if nothing can be dragged.
     */
    protected URIReference[] createReferences(Object[] elements) {
        // An empty array yields an empty result.
        Assert.isNotNull(elements);

        Collection<URIReference> collection = new ArrayList<URIReference>(elements.length);
        for (Object element : elements) {
            // No progress is reported and the creation cannot be cancelled. Elements without a
            // reference are dropped, so three elements with one unresolvable give an array of two.
            URIReference reference = Hyperlinks.create(element, new NullProgressMonitor());
            if (reference != null) {
                collection.add(reference);
            }
        }
        return collection.toArray(new URIReference[collection.size()]);
    }

    /**
     * Called to allow implementation-specific behavior to occur just after a drag completes. By
     * default, this method does nothing.
     */
    protected void dragFinished() {
    }

    /**
     * Called by the drag adapter just after the end of a drag to allow implementation-specific
     * behavior to occur. The default implementation merely calls {@link #dragFinished()}.
     * 
     * @param event
     *            event representing the event of the stated drag
     */
    protected void dragFinished(DragSourceEvent event) {
        Assert.isNotNull(event);

        // Overriding this event form without calling super skips the no-argument hook.
        dragFinished();
    }

    /**
     * Called just as a drag starts to allow implementation-specific behavior to occur. By default,
     * this method does nothing.
     */
    protected void dragStarting() {
    }

    /**
     * Called by the drag adapter just at the start of a drag to allow implementation-specific
     * behavior to occur. The default implementation simply calls {@link #dragStarting()}.
     * 
     * @param event
     *            event for the state of the stated drag
     */
    protected void dragStarting(DragSourceEvent event) {
        // Overriding this event form without calling super skips the no-argument hook.
        Assert.isNotNull(event);

        dragStarting();
    }

    /**
     * A final accessor method for allowing access to the contained control of this instance. The
     * control you see is the same control you got from construction.
     * 
     * @return control contained with this instance
     * @see #DragSupport(Control)
     * @see #DragSupport(Control, int)
     */
    public final Control getControl() {
        // Read back through the drag source, so this is the control given at construction.
        return fSource.getControl();
    }

    /**
     * A final accessor method for allowing access to the contained drag source of this instance.
     * 
     * @return drag source for this instance
     */
    public final DragSource getDragSource() {
        return fSource;
    }

    /**
     * Returns the current selection within this instance. This is actually the "active page" of the
     * "active workbench window" that determines the current selection. This method can be
     * overridden in order to handle alternate UI implementations for gaining access to "selected"
     * data.
     * 
     * @return the selection of the "active page" for the "active workbench window", or
     *         <code>null</code> if there is none
     * @see IWorkbenchWindow#getActivePage()
     */
    public ISelection getSelection() {
        // Resolved at call time from the active window. The selection therefore need not come from
        // the control this instance was built for.
        IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        if (window != null) {
            IWorkbenchPage page = window.getActivePage();
            if (page != null) {
                return page.getSelection();
            }
        }
        // With no active window or page, the result is null, which validateSelection rejects.
        return null;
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
        // The null check must come first, so isEmpty is never called on null.
        if (selection == null) {
            return false;
        }

        if (selection.isEmpty()) {
            return false;
        }

        if (selection instanceof IStructuredSelection) {
            return true;
        }

        // A non-empty selection that is not structured cannot be dragged.
        return false;
    }

}
