/*
 * Stand-in for the product's add-to-favorites implementation, which the plug-in's
 * AddToFavoriteAction finds as the adapter of a string to IObjectActionDelegate.
 */
package com.ibm.team.foundation.rcp.core.internal.favorites;

import com.ibm.team.foundation.common.URIReference;
import com.ibm.team.foundation.rcp.core.hyperlinks.Hyperlinks;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

public class AddToFavoritesAction implements IObjectActionDelegate {

    private List<URIReference> fReferences = new ArrayList<URIReference>();

    public void setActivePart(IAction action, IWorkbenchPart targetPart) {
        // favorites do not depend on the part
    }

    /**
     * Enables the action when the selection holds an element that can be referenced.
     */
    public void selectionChanged(IAction action, ISelection selection) {
        List<URIReference> references = new ArrayList<URIReference>();
        if (selection instanceof IStructuredSelection) {
            for (Object element : ((IStructuredSelection) selection).toList()) {
                URIReference reference = Hyperlinks.create(element, new NullProgressMonitor());
                if (reference != null) {
                    references.add(reference);
                }
            }
        }
        fReferences = references;
        action.setEnabled(!references.isEmpty());
    }

    /**
     * Adds a favorite for each referenced element to the favorites root.
     */
    public void run(IAction action) {
        FavoritesFolder favorites = FavoritesManager.getInstance().getFavorites();
        for (URIReference reference : fReferences) {
            favorites.add(new URIFavorite(reference.getName(), reference.getURI()));
        }
    }
}
