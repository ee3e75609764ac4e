/*
 * Stand-in for the product's repository location.
 */
package com.ibm.team.repository.common;

import java.net.URI;

public class Location {

    private final URI fUri;

    public Location(URI uri) {
        fUri = uri;
    }

    /**
     * @return the location's URI in normal form
     */
    public URI toAbsoluteUri() {
        return fUri.normalize();
    }
}
