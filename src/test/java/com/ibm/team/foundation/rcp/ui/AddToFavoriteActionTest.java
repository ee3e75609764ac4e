/*
 * Checks that AddToFavoriteAction keeps its action disabled until an AddToFavoritesAdapterFactory
 * is registered with the global adapter manager. Once that factory is registered, a URI reference
 * selection must enable the action, and running it must append a URIFavorite to the root favorites
 * folder. The factory is unregistered in finally, so later tests see the adapter manager as it was
 * before.
 */
package com.ibm.team.foundation.rcp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.team.foundation.common.URIReference;
import com.ibm.team.foundation.rcp.core.internal.favorites.AddToFavoritesAdapterFactory;
import com.ibm.team.foundation.rcp.core.internal.favorites.FavoritesManager;
import com.ibm.team.foundation.rcp.core.internal.favorites.FavoritesNode;
import com.ibm.team.foundation.rcp.core.internal.favorites.URIFavorite;

import java.net.URI;
import java.util.List;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.core.internal.runtime.AdapterManager;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredSelection;
import org.junit.Test;

public class AddToFavoriteActionTest {

    @Test
    public void actionNeedsAnImplementationAndAddsFavorites() throws Exception {
        // A plain Action represents the UI proxy whose enabled state the delegate sets.
        Action action = new Action("Add to Favorites") {
        };
        StructuredSelection selection = new StructuredSelection(new URIReference("plan", "", new URI("https://example.org/plan")));

        AddToFavoriteAction unimplemented = new AddToFavoriteAction();
        unimplemented.selectionChanged(action, selection);
        // With no adapter registered, the action must stay disabled even for a valid selection.
        assertFalse(action.isEnabled());

        // what the stand-in bundle's plugin.xml registers in the IDE
        IAdapterFactory factory = new AddToFavoritesAdapterFactory();
        AdapterManager.getDefault().registerAdapters(factory, String.class);
        try {
            AddToFavoriteAction implemented = new AddToFavoriteAction();
            implemented.selectionChanged(action, StructuredSelection.EMPTY);
            // An empty selection disables the action even when the adapter is available.
            assertFalse(action.isEnabled());
            implemented.selectionChanged(action, selection);
            assertTrue(action.isEnabled());

            // This is the root's own child list, not a copy, since the test expects its size to
            // grow after run; the new favorite is expected at index before, the end of the list.
            List<FavoritesNode> favorites = FavoritesManager.getInstance().getFavorites().getChildren();
            int before = favorites.size();
            implemented.run(action);
            assertEquals(before + 1, favorites.size());
            URIFavorite added = (URIFavorite) favorites.get(before);
            // The favorite's text comes from the reference's name, and its URI from the
            // reference's URI.
            assertEquals("plan", added.getText());
            assertEquals(new URI("https://example.org/plan"), added.getURI());
        } finally {
            AdapterManager.getDefault().unregisterAdapters(factory);
        }
    }
}
