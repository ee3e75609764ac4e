/*
 * Stand-in for the product's favorites manager: holds the favorites tree and resolves favorites'
 * URIs.
 */
package com.ibm.team.foundation.rcp.core.internal.favorites;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.osgi.util.NLS;

public class FavoritesManager {

    private static final FavoritesManager fgInstance = new FavoritesManager();

    private final FavoritesFolder fFavorites = new FavoritesFolder("Favorites"); //$NON-NLS-1$

    public static FavoritesManager getInstance() {
        return fgInstance;
    }

    /**
     * @return the root folder
     */
    public FavoritesFolder getFavorites() {
        return fFavorites;
    }

    /**
     * Resolves each favorite of a file URI through the file system and shows what was found in
     * its text. Favorites of other URIs keep their text.
     */
    public void resolveModelObjects(List<? extends FavoritesNode> favorites, IProgressMonitor monitor) {
        for (FavoritesNode node : favorites) {
            if (monitor.isCanceled()) {
                return;
            }
            if (node instanceof URIFavorite && "file".equals(((URIFavorite) node).getURI().getScheme())) { //$NON-NLS-1$
                URIFavorite favorite = (URIFavorite) node;
                Path path = Paths.get(favorite.getURI());
                try {
                    if (Files.isDirectory(path)) {
                        favorite.setText(NLS.bind("{0} (folder)", favorite.getName())); //$NON-NLS-1$
                    } else {
                        favorite.setText(NLS.bind("{0} ({1} bytes)", favorite.getName(), Files.size(path))); //$NON-NLS-1$
                    }
                } catch (IOException e) {
                    favorite.setText(NLS.bind("{0} (not found)", favorite.getName())); //$NON-NLS-1$
                }
            }
        }
    }
}
