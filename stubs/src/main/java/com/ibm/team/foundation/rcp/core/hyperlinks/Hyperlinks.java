/*
 * Stand-in for the product's hyperlinks: makes references for elements and opens URIs, in an
 * editor for a file system's URI, else in the workbench's browser.
 */
package com.ibm.team.foundation.rcp.core.hyperlinks;

import com.ibm.team.foundation.common.URIReference;
import com.ibm.team.foundation.common.util.Adapters;
import com.ibm.team.foundation.common.util.FoundationLog;
import com.ibm.team.foundation.rcp.core.internal.HyperlinkHandlerRegistry;
import com.ibm.team.foundation.rcp.core.internal.favorites.URIFavorite;

import java.net.URI;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

public class Hyperlinks {

    private Hyperlinks() {
    }

    /**
     * @return a reference to the element, or null when it has none
     */
    public static URIReference create(Object element, IProgressMonitor monitor) {
        if (element instanceof URIReference) {
            return (URIReference) element;
        }
        if (element instanceof URIFavorite) {
            URIFavorite favorite = (URIFavorite) element;
            return new URIReference(favorite.getName(), favorite.getURI().toString(), favorite.getURI());
        }
        if (element instanceof IResource) {
            IResource resource = (IResource) element;
            URI location = resource.getLocationURI();
            return location == null ? null : new URIReference(resource.getName(), resource.getFullPath().toString(), location);
        }
        return Adapters.getAdapter(element, URIReference.class);
    }

    public static void open(URI uri, StandardContextProvider context) {
        try {
            if (HyperlinkHandlerRegistry.getDefault().hasCustomOpenHandler(uri)) {
                IDE.openEditorOnFileStore(context.getUIContext(), EFS.getStore(uri));
            } else {
                PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser().openURL(uri.toURL());
            }
        } catch (Exception e) {
            FoundationLog.log(new Status(IStatus.ERROR, "com.ibm.team.foundation.stubs", e.getLocalizedMessage(), e)); //$NON-NLS-1$
        }
    }
}
