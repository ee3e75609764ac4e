/*
 * Stand-in for the product's adapter helper: hands on to Eclipse's adapter manager.
 */
package com.ibm.team.foundation.common.util;

public class Adapters {

    private Adapters() {
    }

    /**
     * Returns the object itself when it is of the type, else its IAdaptable adapter, else an
     * adapter from the adapter manager, loading the factory's plug-in when needed.
     */
    public static <T> T getAdapter(Object object, Class<T> type) {
        return org.eclipse.core.runtime.Adapters.adapt(object, type, true);
    }
}
