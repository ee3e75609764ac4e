package com.ibm.team.foundation.rcp.ui.dnd;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Control;

/**
 * ViewerDragSupport provides the basic functionality desired in order to provide support for drag
 * operations with Viewer controls. It is intended to be used as a base class for other,
 * specialized support classes.
 * <p>
 * This class is intended to be subclassed. It is only necessary to implement a constructor
 * appropriate to the data you wish to drag. For example:
 * 
 * <pre>
 * public class MyViewerDragSupport extends ViewerDragSupport {
 *     public MyViewerDragSupport(TableViewer viewer) {
 *  super(viewer, DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_LINK | DND.DROP_TARGET_MOVE);
 *     }
 *  }
 * </pre>
 * 
 * Should you wish to drag additional types, the method {@link #convertSelection(ISelection)} can be
 * overridden. Constraints on what can be dragged are defined in
 * {@link #validateSelection(ISelection)}.
 * 
 * @see StandardDelegatingDragAdapter
 */
public class ViewerDragSupport extends DragSupport {

    /** Viewer whose selection is dragged. */
    private final Viewer fViewer;

    /**
     * Accessor method to get an appropriate control from the given viewer.
     * 
     * @param viewer
     *            viewer that will be used by the drag support, must not be <code>null</code>.
     * @return control from the viewer which may be null if viewer has no control
     */
    private static Control getControl(Viewer viewer) {
        // A null viewer fails here, before the DragSupport constructor runs.
        Assert.isNotNull(viewer);

        // A TableViewer supplies its table; any other viewer supplies getControl. A null control
        // is then rejected by DragSupport.
        if (viewer instanceof TableViewer) {
            return ((TableViewer) viewer).getTable();
        }
        return viewer.getControl();
    }

    /**
     * Create an instance of <code>ViewerDragSupport</code> for the given viewer.
     * 
     * @param viewer
     *            <code>Viewer</code> responsible for controlling drag/drop operations
     */
    public ViewerDragSupport(Viewer viewer) {
        // getControl is static because nothing of this instance can be used before the super call.
        super(getControl(viewer));
        // fViewer is set only after DragSupport is constructed. getSelection must therefore not be
        // reached from that constructor, or it would see a null viewer.
        fViewer = viewer;
    }

    /**
     * Create an instance of <code>ViewerDragSupport</code> for the given viewer.
     * 
     * @param viewer
     *            <code>Viewer</code> responsible for receiving drag events, can not be
     *            <code>null</code>.
     * @param operations
     *            drags operation to be supported
     * @see DND#DROP_COPY
     * @see DND#DROP_LINK
     * @see DND#DROP_MOVE
     * @see DND#DROP_TARGET_MOVE
     */
    public ViewerDragSupport(Viewer viewer, int operations) {
        super(getControl(viewer), operations);
        fViewer = viewer;
    }

    /**
     * Current implementation actually provides the selection of the contained viewer.
     * 
     * {@inheritDoc}
     */
    public ISelection getSelection() {
        // This replaces the active-page lookup, so the drag carries this viewer's own selection.
        return fViewer.getSelection();
    }

}
