/*
 * Stand-in for the product's hyperlink handler registry: URIs of an Eclipse file system open
 * themselves; web URIs resolve to a repository location.
 */
package com.ibm.team.foundation.rcp.core.internal;

import com.ibm.team.repository.common.Location;

import java.net.URI;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.runtime.CoreException;

public class HyperlinkHandlerRegistry {

    private static final HyperlinkHandlerRegistry fgDefault = new HyperlinkHandlerRegistry();

    public static HyperlinkHandlerRegistry getDefault() {
        return fgDefault;
    }

    /**
     * @return true when an Eclipse file system serves the URI's scheme, so Hyperlinks.open opens
     *         it in an editor
     */
    public boolean hasCustomOpenHandler(URI uri) {
        try {
            EFS.getFileSystem(uri.getScheme());
            return true;
        } catch (CoreException e) {
            return false;
        }
    }

    /**
     * @return the location of an http or https URI, else null
     */
    public Location getLocation(URI uri) {
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) { //$NON-NLS-1$ //$NON-NLS-2$
            return new Location(uri);
        }
        return null;
    }
}
