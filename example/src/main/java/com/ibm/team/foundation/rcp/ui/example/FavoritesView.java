/*
 * Builds a tree of the favorites root held by the FavoritesManager singleton, with drag support, a
 * context menu filled from object contributions, and two toolbar actions that work against a
 * repository built from system properties. A job-change listener is registered in
 * createPartControl and removed in dispose. It watches for the content provider's resolving job
 * and, once that job ends, relabels every node on the UI thread by walking the folders
 * recursively. fViewer is assigned only in setViewer, and the view passes itself as the
 * IViewerSettable to its content provider.
 */
package com.ibm.team.foundation.rcp.ui.example;

import com.ibm.team.foundation.rcp.core.internal.favorites.FavoritesFolder;
import com.ibm.team.foundation.rcp.core.internal.favorites.FavoritesManager;
import com.ibm.team.foundation.rcp.core.internal.favorites.FavoritesNode;
import com.ibm.team.foundation.rcp.ui.dnd.ViewerDragSupport;
import com.ibm.team.foundation.rcp.ui.internal.favorites.FavoritesContentProvider;
import com.ibm.team.foundation.rcp.ui.internal.favorites.FavoritesLabelProvider;
import com.ibm.team.foundation.rcp.ui.internal.favorites.IViewerSettable;
import com.ibm.team.foundation.rcp.ui.internal.favorites.Messages;
import com.ibm.team.foundation.rcp.ui.internal.util.UserInitiatedJobContext;
import com.ibm.team.foundation.rcp.ui.util.FoundationUIJob;
import com.ibm.team.foundation.rcp.ui.util.FoundationUIUtils;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.client.internal.TeamRepository;

import java.net.URI;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

/**
 * Shows the favorites, and runs a job and a validation against the stand-in repository that the
 * settings example.repository, example.user and example.password name.
 */
public class FavoritesView extends ViewPart implements IViewerSettable {

    /**
     * Assigned only by setViewer; read by the resolve listener, the context menu listener,
     * updateLabels and setFocus.
     */
    private TreeViewer fViewer;

    /** Updates the labels once the content provider has resolved the favorites. */
    private final JobChangeAdapter fResolved = new JobChangeAdapter() {
        @Override
        public void done(IJobChangeEvent event) {
            // The listener is added to the global job manager, so it hears every job in the
            // workbench; only the job whose name equals the content provider's resolving message
            // triggers a relabel.
            if (Messages.FavoritesContentProvider_RESOLVING_FAVORITES.equals(event.getJob().getName())) {
                // done may be called on any job thread, so the widget work is posted to the
                // display thread with asyncExec rather than run here.
                getSite().getShell().getDisplay().asyncExec(() -> {
                    // The view may have been closed by the time the posted runnable runs, so a
                    // disposed tree is skipped rather than updated.
                    if (!fViewer.getControl().isDisposed()) {
                        // Relabels from the root down, because resolution can change the text of
                        // favorites in any folder.
                        updateLabels(FavoritesManager.getInstance().getFavorites());
                    }
                });
            }
        }
    };

    @Override
    public void createPartControl(Composite parent) {
        TreeViewer viewer = new TreeViewer(parent);
        // The provider is given this view as its IViewerSettable.
        viewer.setContentProvider(new FavoritesContentProvider(this));
        viewer.setLabelProvider(new FavoritesLabelProvider());
        viewer.setComparator(new FavoritesContentProvider.FavoritesSorter());
        // The input is the singleton's root folder itself, so the tree shows the same nodes that
        // other code adds to it.
        viewer.setInput(FavoritesManager.getInstance().getFavorites());
        new ViewerDragSupport(viewer);
        getSite().setSelectionProvider(viewer);

        MenuManager menu = new MenuManager();
        // With remove-all-when-shown the menu is emptied before each showing, so the listener
        // rebuilds the contributions for the current selection every time.
        menu.setRemoveAllWhenShown(true);
        menu.addMenuListener(manager -> FoundationUIUtils.contributeObjectActions(this, manager, fViewer));
        viewer.getControl().setMenu(menu.createContextMenu(viewer.getControl()));
        // Paired with removeJobChangeListener in dispose; without that the job manager would keep
        // calling into a closed view.
        Job.getJobManager().addJobChangeListener(fResolved);

        IToolBarManager toolBar = getViewSite().getActionBars().getToolBarManager();
        toolBar.add(new Action("Run Repository Job") { //$NON-NLS-1$
            @Override
            public void run() {
                // Passes the action itself, so the job context knows which user action started the
                // job.
                runJob(this);
            }
        });
        toolBar.add(new Action("Validate Repository") { //$NON-NLS-1$
            @Override
            public void run() {
                // Validates synchronously on the UI thread with a monitor that is never cancelled,
                // then shows either "Logged in" or the status message in the status line.
                IStatus status = FoundationUIUtils.validateRepository(createRepository(), true, new NullProgressMonitor());
                getViewSite().getActionBars().getStatusLineManager().setMessage(status.isOK() ? "Logged in" : status.getMessage()); //$NON-NLS-1$
            }
        });
    }

    public void setViewer(TreeViewer viewer) {
        fViewer = viewer;
    }

    /**
     * Builds a fresh repository on each call from the example.repository, example.user and
     * example.password system properties, so each toolbar click gets its own instance.
     */
    private static ITeamRepository createRepository() {
        return new TeamRepository(URI.create(System.getProperty("example.repository", "")), //$NON-NLS-1$ //$NON-NLS-2$
                System.getProperty("example.user"), System.getProperty("example.password")); //$NON-NLS-1$ //$NON-NLS-2$
    }

    private void runJob(Action action) {
        // The job context is created for this view, the triggering action and a new repository;
        // the work itself only shows a message, and the name passed here becomes the dialog title
        // through getName.
        new FoundationUIJob("Repository Job", UserInitiatedJobContext.create(this, action, createRepository())) { //$NON-NLS-1$
            @Override
            protected IStatus runProtectedInUI(IProgressMonitor monitor) {
                MessageDialog.openInformation(FoundationUIUtils.getShellProvider().getShell(), getName(),
                        "The job ran after logging in to the repository."); //$NON-NLS-1$
                return Status.OK_STATUS;
            }
        }.schedule();
    }

    /**
     * Refreshes the labels of a folder's direct children, then recurses into each child folder, so
     * the whole tree costs one update call per folder.
     */
    private void updateLabels(FavoritesFolder folder) {
        fViewer.update(folder.getChildren().toArray(), null);
        for (FavoritesNode node : folder.getChildren()) {
            if (node instanceof FavoritesFolder) {
                updateLabels((FavoritesFolder) node);
            }
        }
    }

    @Override
    public void setFocus() {
        // favorites may have been added elsewhere
        fViewer.refresh();
        fViewer.getControl().setFocus();
    }

    @Override
    public void dispose() {
        Job.getJobManager().removeJobChangeListener(fResolved);
        super.dispose();
    }
}
