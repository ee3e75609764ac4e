/*
 * Stand-in for the product's favorites: a favorite that holds a URI. Its text is its name, with
 * what resolving the URI found.
 */
package com.ibm.team.foundation.rcp.core.internal.favorites;

import java.net.URI;

public class URIFavorite extends FavoritesNode {

    private final String fName;
    private final URI fURI;

    public URIFavorite(String name, URI uri) {
        super(name);
        fName = name;
        fURI = uri;
    }

    public String getName() {
        return fName;
    }

    public URI getURI() {
        return fURI;
    }
}
