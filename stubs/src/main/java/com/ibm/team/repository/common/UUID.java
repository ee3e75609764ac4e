/*
 * Stand-in for the product's item and repository id.
 */
package com.ibm.team.repository.common;

public final class UUID implements Comparable<UUID> {

    private final java.util.UUID fValue;

    private UUID(java.util.UUID value) {
        fValue = value;
    }

    /**
     * @return a new, random id
     */
    public static UUID generate() {
        return new UUID(java.util.UUID.randomUUID());
    }

    public int compareTo(UUID other) {
        return fValue.compareTo(other.fValue);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof UUID && fValue.equals(((UUID) other).fValue);
    }

    @Override
    public int hashCode() {
        return fValue.hashCode();
    }

    @Override
    public String toString() {
        // Gives java.util.UUID's hyphenated text, unlike the product's shorter underscore-led ids.
        return fValue.toString();
    }
}
