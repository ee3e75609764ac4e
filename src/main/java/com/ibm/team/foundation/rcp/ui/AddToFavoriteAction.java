/*
 * Forwards each object-action callback to an IObjectActionDelegate that Adapters looks up once, at
 * construction. When no delegate is found, setActivePart and run do nothing, and selectionChanged
 * disables the action.
 */
package com.ibm.team.foundation.rcp.ui;

import com.ibm.team.foundation.common.util.Adapters;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Delegates to an adapted implementation and disables the action when none is available.
 * 
 * @see org.eclipse.ui.IObjectActionDelegate
 */
public class AddToFavoriteAction implements IObjectActionDelegate {

    /**
     * Null when the lookup found no adapter; every callback checks it before forwarding.
     */
    private IObjectActionDelegate fImplementation;
    
    public AddToFavoriteAction(){
        super();
        
        fImplementation = Adapters.getAdapter("", IObjectActionDelegate.class); //$NON-NLS-1$
    }

    public void setActivePart(IAction action, IWorkbenchPart targetPart) {
        if (fImplementation != null) {
            fImplementation.setActivePart(action, targetPart);
        }
    }

    public void run(IAction action) {
        if (fImplementation != null) {
            fImplementation.run(action);
        }
    }

    public void selectionChanged(IAction action, ISelection selection) {
        if (fImplementation != null) {
            fImplementation.selectionChanged(action, selection);
        } else {
            // With no implementation, disabling the action on each selection change keeps the
            // entry from offering a run that would do nothing.
            action.setEnabled(false);
        }
    }
}
