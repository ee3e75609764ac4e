package com.ibm.team.foundation.rcp.ui.internal.favorites;

import org.eclipse.osgi.util.NLS;

/**
 * Externalized message strings for the Favorites UI
 */
public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.ibm.team.foundation.rcp.ui.internal.favorites.messages"; //$NON-NLS-1$
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
	
	private Messages() {
	}
	
	/**
	 * NLS fills this from the key of the same name in BUNDLE_NAME's bundle; renaming the field
	 * means renaming the key.
	 */
	public static String FavoritesContentProvider_RESOLVING_FAVORITES;
}
