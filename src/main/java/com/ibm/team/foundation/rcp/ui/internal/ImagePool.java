/*
 * Holds the image descriptors for the favorites icons as static constants, each looked up once at
 * class initialization from a path relative to this plug-in; the private constructor keeps the
 * class from being instantiated.
 */
package com.ibm.team.foundation.rcp.ui.internal;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Pool for image descriptors in the plug-in.
 * 
 */
public class ImagePool {

    /*
     * Non-instantiable class.
     */
    private ImagePool() {
        /* empty */
    }

    /* ------------------
     * Favorites
     * ------------------ */

    public static final ImageDescriptor FAVORITES_DEFAULT = FoundationRCPUIPlugin.getImageDescriptor("icons/obj16/favorite_dflt.gif"); //$NON-NLS-1$

    public static final ImageDescriptor FAVORITES_DOMAIN = FoundationRCPUIPlugin.getImageDescriptor("icons/obj16/favorites_domain.gif"); //$NON-NLS-1$

    public static final ImageDescriptor FAVORITES_FOLDER = FoundationRCPUIPlugin.getImageDescriptor("icons/obj16/favorite_folder.gif"); //$NON-NLS-1$

}
