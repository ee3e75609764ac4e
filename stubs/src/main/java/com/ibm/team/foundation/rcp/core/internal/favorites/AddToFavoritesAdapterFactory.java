/*
 * Stand-in registration of the add-to-favorites implementation: plugin.xml registers this factory
 * for strings, and it makes a new delegate for each request.
 */
package com.ibm.team.foundation.rcp.core.internal.favorites;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.ui.IObjectActionDelegate;

public class AddToFavoritesAdapterFactory implements IAdapterFactory {

    public <T> T getAdapter(Object adaptableObject, Class<T> adapterType) {
        if (adapterType == IObjectActionDelegate.class) {
            return adapterType.cast(new AddToFavoritesAction());
        }
        return null;
    }

    public Class<?>[] getAdapterList() {
        return new Class<?>[] { IObjectActionDelegate.class };
    }
}
