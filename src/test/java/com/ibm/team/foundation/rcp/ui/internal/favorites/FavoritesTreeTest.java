/*
 * Adds a folder holding one favorite, and an empty folder, under the singleton's root. It then
 * checks the content provider's tree-path answers, the sorter's order, and the labels once the
 * favorite has been resolved in the background. The favorite points at a file name under the
 * temporary directory that the test expects not to exist, so its label gains a not-found suffix.
 */
package com.ibm.team.foundation.rcp.ui.internal.favorites;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.team.foundation.rcp.core.internal.favorites.FavoritesFolder;
import com.ibm.team.foundation.rcp.core.internal.favorites.FavoritesManager;
import com.ibm.team.foundation.rcp.core.internal.favorites.URIFavorite;
import com.ibm.team.foundation.rcp.ui.TestSupport;
import com.ibm.team.foundation.rcp.ui.internal.favorites.FavoritesContentProvider.FavoritesSorter;

import java.io.File;

import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.ViewerLabel;
import org.junit.Test;

public class FavoritesTreeTest {

    @Test
    public void treeShowsFavoritesInOrderWithTheirResolvedText() throws Exception {
        FavoritesFolder root = FavoritesManager.getInstance().getFavorites();
        FavoritesFolder folder = new FavoritesFolder("Plans");
        FavoritesFolder empty = new FavoritesFolder("Empty");
        root.add(folder);
        root.add(empty);
        File gone = new File(System.getProperty("java.io.tmpdir"), "no-such-favorite.txt");
        URIFavorite missing = new URIFavorite("gone.txt", gone.toURI());
        folder.add(missing);

        // A null IViewerSettable is passed because only the provider's path queries are exercised.
        FavoritesContentProvider provider = new FavoritesContentProvider(null);
        // Children are judged per folder: one favorite gives true, none gives false.
        assertTrue(provider.hasChildren(new TreePath(new Object[] { root, folder })));
        assertFalse(provider.hasChildren(new TreePath(new Object[] { root, empty })));
        assertArrayEquals(new Object[] { missing }, provider.getChildren(new TreePath(new Object[] { root, folder })));
        // The parent path of a favorite runs from the root to its folder.
        assertEquals(new TreePath(new Object[] { root, folder }), provider.getParents(missing)[0]);

        FavoritesSorter sorter = new FavoritesSorter();
        // The sorter does not order these by name alphabetically: "Plans" sorts before "Empty",
        // and the two were added to root in that order.
        assertEquals(-1, sorter.compare(null, folder, empty));
        assertEquals(1, sorter.compare(null, empty, folder));

        // getChildren resolved the favorite in the background: its file is gone, and its label says so
        FavoritesLabelProvider labels = new FavoritesLabelProvider();
        ViewerLabel label = new ViewerLabel("", null);
        // spinUntil gives up after ten seconds without failing, so a resolution that never happens
        // shows up as the label assertion below failing.
        TestSupport.spinUntil(() -> !missing.getText().equals("gone.txt"));
        // A path ending in the favorite gets the resolved text, here the name plus " (not found)",
        // while a folder given directly is labelled by its name alone.
        labels.updateLabel(label, new TreePath(new Object[] { root, folder, missing }));
        assertEquals("gone.txt (not found)", label.getText());
        labels.updateLabel(label, folder);
        assertEquals("Plans", label.getText());
        labels.dispose();
    }
}
