package com.ibm.team.foundation.ui;

public final class URIReferenceTransfer extends com.ibm.team.foundation.rcp.ui.dnd.URIReferenceTransfer {
	/**
	 * Returns the shared instance of the transfer.
	 *
	 * @return the shared instance
	 */
	public static URIReferenceTransfer getInstance() {
		// Throws ClassCastException unless the inherited shared instance is of this subclass.
		return (URIReferenceTransfer) com.ibm.team.foundation.rcp.ui.dnd.URIReferenceTransfer.getInstance();
	}
	
}
