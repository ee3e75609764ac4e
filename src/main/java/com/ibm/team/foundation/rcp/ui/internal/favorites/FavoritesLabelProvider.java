/*
 * Supplies text and images for favorites tree elements, given either an element or a tree path
 * whose last segment is used. Text comes from FavoritesNode elements. The image depends on the
 * kind of element: the manager's root folder, any other folder, or anything else. Images come
 * through a local resource manager created on the first label update and released on dispose.
 */
package com.ibm.team.foundation.rcp.ui.internal.favorites;

import com.ibm.team.foundation.rcp.core.internal.favorites.FavoritesFolder;
import com.ibm.team.foundation.rcp.core.internal.favorites.FavoritesManager;
import com.ibm.team.foundation.rcp.core.internal.favorites.FavoritesNode;
import com.ibm.team.foundation.rcp.ui.internal.FoundationRCPUIPlugin;
import com.ibm.team.foundation.rcp.ui.internal.ImagePool;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.resource.ResourceManager;
import org.eclipse.jface.viewers.ITreePathLabelProvider;
import org.eclipse.jface.viewers.IViewerLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.ViewerLabel;

/**
 * Label provider for the Favorites tree
 */
public class FavoritesLabelProvider extends LabelProvider implements
		ITreePathLabelProvider, IViewerLabelProvider {

	/**
	 * Created lazily by updateLabel, then disposed and nulled in dispose; a later updateLabel
	 * creates a fresh one.
	 */
	ResourceManager fResources;

	/**
	 * {@inheritDoc}
	 */
	public void updateLabel(final ViewerLabel label, final Object element) {		
		if (fResources == null) {
			fResources = new LocalResourceManager(JFaceResources
					.getResources());
		}
		
		if (element instanceof FavoritesNode) {
			FavoritesNode favorite = (FavoritesNode) element;
			label.setText(favorite.getText());
		}
		
		// Separate from the text step, so an element that is not a node still gets the default
		// image and its text is left untouched.
		if (element instanceof FavoritesFolder) {
			// Identity comparison picks out the root favorites folder for its own image.
			if (element == FavoritesManager.getInstance().getFavorites()) {
				label.setImage(FoundationRCPUIPlugin.getImage(fResources,
						ImagePool.FAVORITES_DOMAIN, null));				
			} else {
				label.setImage(FoundationRCPUIPlugin.getImage(fResources,
						ImagePool.FAVORITES_FOLDER, null));				
			}
		} else {
			label.setImage(FoundationRCPUIPlugin.getImage(fResources,
					ImagePool.FAVORITES_DEFAULT, null));
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void updateLabel(final ViewerLabel label,
			final TreePath elementPath) {
		// Get the last segment on the path
		Object element = elementPath.getLastSegment();
		updateLabel(label, element);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void dispose() {
		super.dispose();

		// The null check lets dispose run when no label was ever updated, and clearing the field
		// prevents a second disposal.
		if (fResources != null) {
			fResources.dispose();
			fResources = null;
		}
	}
}
