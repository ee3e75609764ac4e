/*
 * Stand-in for the product's hyperlink context: the workbench page that links open in.
 */
package com.ibm.team.foundation.rcp.core.hyperlinks;

import org.eclipse.ui.IWorkbenchPage;

public class StandardContextProvider {

    private IWorkbenchPage fPage;

    /**
     * @param page the page to open in, or null
     */
    public StandardContextProvider(IWorkbenchPage page) {
        fPage = page;
    }

    public void setUIContext(IWorkbenchPage page) {
        fPage = page;
    }

    public IWorkbenchPage getUIContext() {
        return fPage;
    }
}
