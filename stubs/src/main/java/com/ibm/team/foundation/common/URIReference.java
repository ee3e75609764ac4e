/*
 * Stand-in for the product's URI reference, which is not available here: a named reference to a
 * URI, with details and an optional type.
 */
package com.ibm.team.foundation.common;

import java.net.URI;

public class URIReference {

    private final String fName;
    private final String fDetails;
    private final String fType;
    private final URI fURI;

    /**
     * Creates an untyped reference.
     */
    public URIReference(String name, String details, URI uri) {
        this(name, details, null, uri);
    }

    public URIReference(String name, String details, String type, URI uri) {
        fName = name;
        fDetails = details;
        fType = type;
        fURI = uri;
    }

    public String getName() {
        return fName;
    }

    public String getDetails() {
        return fDetails;
    }

    /**
     * @return the type, or null for an untyped reference
     */
    public String getType() {
        return fType;
    }

    public URI getURI() {
        return fURI;
    }
}
