/*
 * Stand-in for the product's favorites: a folder of favorites.
 */
package com.ibm.team.foundation.rcp.core.internal.favorites;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FavoritesFolder extends FavoritesNode {

    private final List<FavoritesNode> fChildren = new CopyOnWriteArrayList<FavoritesNode>();

    public FavoritesFolder(String text) {
        super(text);
    }

    public List<FavoritesNode> getChildren() {
        return Collections.unmodifiableList(fChildren);
    }

    /**
     * Adds the node after the folder's last child.
     */
    public synchronized void add(FavoritesNode node) {
        node.setParent(this, fChildren.isEmpty() ? 0 : fChildren.get(fChildren.size() - 1).getSortOrder() + 1);
        fChildren.add(node);
    }
}
