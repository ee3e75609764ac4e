/*
 * Supplies a JFace tree viewer with the favorites hierarchy, which it addresses by tree paths.
 * Only FavoritesFolder nodes have children. Each time a folder's children are fetched, its
 * URIFavorite children go to a background job that asks the FavoritesManager singleton to resolve
 * their model objects, while the children are returned at once. Parent paths are rebuilt by
 * walking getParent up to the manager's root favorites folder. On input change, the viewer goes to
 * the IViewerSettable given at construction, if there is one, and a nested sorter orders nodes by
 * their numeric sort order.
 */
package com.ibm.team.foundation.rcp.ui.internal.favorites;

import com.ibm.team.foundation.client.util.FoundationJob;
import com.ibm.team.foundation.rcp.core.internal.favorites.FavoritesFolder;
import com.ibm.team.foundation.rcp.core.internal.favorites.FavoritesManager;
import com.ibm.team.foundation.rcp.core.internal.favorites.FavoritesNode;
import com.ibm.team.foundation.rcp.core.internal.favorites.URIFavorite;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.ITreePathContentProvider;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

/**
 * Content provider for the Favorites tree
 */
public class FavoritesContentProvider implements ITreePathContentProvider {

	/**
	 * Receives the tree viewer on each input change; it may be null, and then inputChanged does
	 * nothing.
	 */
	IViewerSettable fViewerSettable;
	
	/**
	 * Constructs a new content provider for the Favorites tree
	 * 
	 * @param viewerSettable
	 */
	public FavoritesContentProvider(IViewerSettable viewerSettable) {
		super();
		
		this.fViewerSettable = viewerSettable;
	}

	/**
	 * {@inheritDoc}
	 */
	public Object[] getElements(final Object inputElement) {
		// Wraps the input in a one-segment path so root elements come from the same folder logic;
		// an input that is not a folder yields no elements.
		return getChildren(new TreePath(new Object[] { inputElement }));
	}

	/**
	 * {@inheritDoc}
	 */
	public void dispose() {
	}

	/**
	 * {@inheritDoc}
	 */
	public Object[] getChildren(final TreePath parentPath) {
		// Return children for FavoritesFolders
		Object parent = parentPath.getLastSegment();
		if (parent instanceof FavoritesFolder) {
			// Every entry of this list is returned to the viewer, but only URIFavorite entries are
			// queued for resolution below.
			final List children = ((FavoritesFolder) parent).getChildren();
			
			// A separate new list, so the background job works on its own collection rather than
			// on the folder's list.
			final List<FavoritesNode> favoritesChildren = new ArrayList<FavoritesNode>();
			for (Iterator iter = children.iterator(); iter.hasNext();) {
				Object child = iter.next();
				if (child instanceof URIFavorite) {
					favoritesChildren.add((URIFavorite) child);
				}
			}
			
			// Resolution runs asynchronously, so the returned array can reach the viewer before
			// model objects are resolved; each call for a folder schedules a new job.
			new FoundationJob(Messages.FavoritesContentProvider_RESOLVING_FAVORITES) {
				protected IStatus runProtected(IProgressMonitor monitor) {
					FavoritesManager.getInstance().resolveModelObjects(favoritesChildren, monitor);
					return Status.OK_STATUS;
				}
				
			}.schedule();
			
			return children.toArray();
		}
		
		// Leaf favorites and any other non-folder segment have no children.
		return new Object[0];
	}

	/**
	 * {@inheritDoc}
	 */
	public TreePath[] getParents(final Object element) {
		// Return the single parent path for this element
		if (element instanceof FavoritesNode) {
			FavoritesNode favoritesNode = (FavoritesNode) element;

			LinkedList<FavoritesNode> path = new LinkedList<FavoritesNode>();
			// Walks upward until the current node is, by identity, the manager's root. For an
			// element two levels below the root, the loop runs twice and gives [root, parent],
			// which excludes the element itself; the root itself gives an empty path.
			while (favoritesNode != FavoritesManager.getInstance().getFavorites()) {
				favoritesNode = favoritesNode.getParent();
				// Inserting at the front keeps the path ordered from the root downward.
				path.addFirst(favoritesNode);
			}
			return new TreePath[] { new TreePath(path.toArray()) };
		}

		// We don't know the parent for non FavoritesNode objects
		return new TreePath[0];
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean hasChildren(final TreePath path) {
		// Only folders with favorites under them have children
		Object element = path.getLastSegment();
		if (element instanceof FavoritesFolder) {
			// Any child counts, including entries that are not URIFavorite, which matches what
			// getChildren returns.
			if (((FavoritesFolder) element).getChildren().size() > 0) {
				return true;
			}
		}
		
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	public void inputChanged(final Viewer viewer, final Object oldInput, final Object newInput) {
		// The cast requires a TreeViewer; with a settable present, any other viewer type throws
		// ClassCastException.
		if (fViewerSettable != null)
			fViewerSettable.setViewer((TreeViewer) viewer);
	}
	
	/**
	 * Sorts the Favorites tree
	 */
	public static class FavoritesSorter extends ViewerSorter {
		@Override
		public int compare(final Viewer viewer, final Object e1, final Object e2) {
			if (e1 instanceof FavoritesNode && e2 instanceof FavoritesNode) {
				// Sort orders are doubles, so the difference is reduced to its sign rather than
				// cast to int: 2.5 and 2.0 give 0.5 and return 1, where an int cast would give 0
				// and treat them as equal.
				double comparison = ((FavoritesNode)e1).getSortOrder() - ((FavoritesNode)e2).getSortOrder();
				if (comparison < 0) {
					return -1;
				} else if (comparison > 0)  {
					return 1;
				} else {
					return 0;
				}
			}
			
			// Pairs where either element is not a FavoritesNode use ViewerSorter's default
			// comparison.
			return super.compare(viewer, e1, e2);
		}
	}

}
