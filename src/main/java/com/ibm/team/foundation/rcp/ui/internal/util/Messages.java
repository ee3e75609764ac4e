/*
 * Holds localized strings for the util package; when the class initializes, NLS fills each public
 * static field from the key of the same name in the messages bundle.
 */
package com.ibm.team.foundation.rcp.ui.internal.util;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    private static final String BUNDLE_NAME = "com.ibm.team.foundation.rcp.ui.internal.util.messages"; //$NON-NLS-1$

	static {
		// Initialize the message strings
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}

	public static String Utils_AUTH_ERROR;
	public static String Utils_CON_ERROR;
	public static String Utils_COULD_NOT_LOGIN;
	public static String Utils_VALIDATION_ERROR;
	public static String UserInitiatedJobContext_REPOSITORY_CONNECTION_STATUS;
}
