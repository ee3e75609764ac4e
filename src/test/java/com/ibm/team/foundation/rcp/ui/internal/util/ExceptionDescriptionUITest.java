/*
 * Registers an adapter factory that maps ConflictException to a recording ExceptionDescriptionUI,
 * then checks where and when handleDescription shows a description. Called off the UI thread, it
 * defers the showing to the event loop; called on the UI thread, it shows at once; with the
 * window's shell disposed, it shows nothing.
 */
package com.ibm.team.foundation.rcp.ui.internal.util;

import static org.junit.Assert.assertEquals;

import com.ibm.team.foundation.common.internal.util.ExceptionDescription;
import com.ibm.team.foundation.rcp.ui.TestSupport;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.core.internal.runtime.AdapterManager;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.junit.Test;

public class ExceptionDescriptionUITest {

    static class ConflictException extends Exception {
        private static final long serialVersionUID = 1L;

        ConflictException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    /** Shows descriptions of conflicts by remembering them, with the thread it ran on. */
    static class ConflictUI extends ExceptionDescriptionUI {
        /**
         * Written only from showExceptionDescription; each entry joins the summary, the
         * description and the thread name with " | ".
         */
        final List<String> fShown = new ArrayList<String>();

        @Override
        public void showExceptionDescription(IWorkbenchWindow window, ExceptionDescription description) {
            fShown.add(description.getContextSummary() + " | " + description.getDescription() + " | " + Thread.currentThread().getName());
        }
    }

    @Test
    public void failureIsShownByTheExceptionsAdapterOnTheUIThread() throws Exception {
        ConflictUI ui = new ConflictUI();
        // The factory answers every request with the same recording UI, cast to whatever adapter
        // type is asked for.
        IAdapterFactory factory = new IAdapterFactory() {
            public <T> T getAdapter(Object adaptableObject, Class<T> adapterType) {
                return adapterType.cast(ui);
            }

            public Class<?>[] getAdapterList() {
                return new Class<?>[] { ExceptionDescriptionUI.class };
            }
        };
        // Only ConflictException adapts to the recording UI; the factory is unregistered in
        // finally because the adapter manager is shared by every test.
        AdapterManager.getDefault().registerAdapters(factory, ConflictException.class);
        Shell shell = new Shell(Display.getDefault());
        try {
            IWorkbenchWindow window = TestSupport.window(shell);
            ConflictException conflict = new ConflictException("Save clashed", new IllegalStateException("stale copy"));
            // The summary is built from the context text, and the description from the exception's
            // message plus its cause, as the expected string below shows.
            ExceptionDescription description = ExceptionDescription.findDescription("Save plan", conflict);
            // Recorded here because the test thread is the UI thread, so the shown entry must name
            // it.
            String ui_thread = Thread.currentThread().getName();

            TestSupport.offUIThread(() -> {
                ExceptionDescriptionUI.handleDescription(window, description);
                return null;
            });
            // Nothing is recorded yet after the off-thread call returns, because the showing waits
            // for the UI event loop to run.
            assertEquals(0, ui.fShown.size());
            TestSupport.spinUntil(() -> !ui.fShown.isEmpty());
            assertEquals("Error: Save plan | Save clashed\nCaused by: stale copy | " + ui_thread, ui.fShown.get(0));

            // On the UI thread the call shows synchronously, so the count reaches two with no
            // spinning.
            ExceptionDescriptionUI.handleDescription(window, description);
            assertEquals(2, ui.fShown.size());

            shell.dispose();
            // With the shell gone, the description is dropped rather than shown.
            ExceptionDescriptionUI.handleDescription(window, description);
            assertEquals(2, ui.fShown.size());
        } finally {
            AdapterManager.getDefault().unregisterAdapters(factory);
        }
    }
}
