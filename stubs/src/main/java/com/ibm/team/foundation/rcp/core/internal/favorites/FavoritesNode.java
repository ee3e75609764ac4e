/*
 * Stand-in for the product's favorites: a node of the favorites tree.
 */
package com.ibm.team.foundation.rcp.core.internal.favorites;

public abstract class FavoritesNode {

    private FavoritesFolder fParent;
    private double fSortOrder;
    private volatile String fText;

    protected FavoritesNode(String text) {
        fText = text;
    }

    /**
     * @return the folder holding this node, or null for the root
     */
    public FavoritesFolder getParent() {
        return fParent;
    }

    public String getText() {
        return fText;
    }

    void setText(String text) {
        fText = text;
    }

    /**
     * @return the position of the node among its siblings
     */
    public double getSortOrder() {
        return fSortOrder;
    }

    void setParent(FavoritesFolder parent, double sortOrder) {
        fParent = parent;
        fSortOrder = sortOrder;
    }
}
