/*
 * Runs a FoundationUIJob subclass on the default display with a recording context and checks the
 * order of steps the job keeps. The context's precondition is checked first, and an ERROR
 * precondition skips the work. Otherwise the work runs on the UI thread, and whatever status
 * results, including one made from a thrown exception, is handed to the context's handleStatus.
 */
package com.ibm.team.foundation.rcp.ui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ibm.team.foundation.client.util.FoundationJobContext;
import com.ibm.team.foundation.rcp.ui.TestSupport;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Display;
import org.junit.Test;

public class FoundationUIJobTest {

    /** A context with a given precondition that records the status it is handed. */
    static class RecordingContext extends FoundationJobContext {
        /**
         * Returned unchanged from every checkPreconditions call; null means no precondition
         * failed.
         */
        final IStatus fPrecondition;
        /**
         * The last status passed to handleStatus, null until the job reports.
         */
        IStatus fHandled;

        RecordingContext(IStatus precondition) {
            fPrecondition = precondition;
        }

        @Override
        public IStatus checkPreconditions(Job job, IProgressMonitor monitor) {
            return fPrecondition;
        }

        @Override
        public void handleStatus(Job job, IStatus status) {
            fHandled = status;
        }
    }

    static class WorkJob extends FoundationUIJob {
        final RuntimeException fFailure;
        Thread fRanOn;

        WorkJob(FoundationJobContext context, RuntimeException failure) {
            super("work", context);
            fFailure = failure;
            // Binding the job to the default display makes runProtectedInUI run on that display's
            // thread, which here is the test thread.
            setDisplay(Display.getDefault());
        }

        @Override
        protected IStatus runProtectedInUI(IProgressMonitor monitor) {
            // Stays null if the work never runs, which the precondition test checks.
            fRanOn = Thread.currentThread();
            if (fFailure != null) {
                throw fFailure;
            }
            return Status.OK_STATUS;
        }
    }

    private static WorkJob run(RecordingContext context, RuntimeException failure) throws Exception {
        WorkJob job = new WorkJob(context, failure);
        job.schedule();
        // The work runs on the UI thread, which is this thread, so the event loop must be spun for
        // the job to finish; getResult stays null until then.
        TestSupport.spinUntil(() -> job.getResult() != null);
        return job;
    }

    @Test
    public void jobRunsItsWorkOnTheUIThread() throws Exception {
        RecordingContext context = new RecordingContext(null);
        WorkJob job = run(context, null);
        assertSame(Display.getDefault().getThread(), job.fRanOn);
        assertTrue(job.getResult().isOK());
        // Even a successful run passes its OK status to the context.
        assertTrue(context.fHandled.isOK());
    }

    @Test
    public void failedPreconditionSkipsTheWork() throws Exception {
        IStatus failed = new Status(IStatus.ERROR, "test", "not logged in");
        RecordingContext context = new RecordingContext(failed);
        WorkJob job = run(context, null);
        // A null thread here shows that the work never ran.
        assertSame(null, job.fRanOn);
        assertSame(failed, context.fHandled);
        // the context has shown the error, so the job does not end with it
        assertFalse(job.getResult().matches(IStatus.ERROR));

        RecordingContext warned = new RecordingContext(new Status(IStatus.WARNING, "test", "slow"));
        // A WARNING precondition is not a failure, so the work still runs.
        assertTrue(run(warned, null).fRanOn != null);
    }

    @Test
    public void exceptionBecomesAnErrorStatus() throws Exception {
        RecordingContext context = new RecordingContext(null);
        IllegalStateException failure = new IllegalStateException("broken");
        run(context, failure);
        assertEquals(IStatus.ERROR, context.fHandled.getSeverity());
        // The exception is caught and wrapped rather than propagated, and the status keeps the
        // original exception object.
        assertSame(failure, context.fHandled.getException());
    }
}
