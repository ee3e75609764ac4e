package com.ibm.team.foundation.rcp.ui;

import java.lang.reflect.Proxy;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Helpers for tests that run SWT on the test thread, which is the UI thread.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Runs the call on a thread of its own, off the UI thread, and returns its result. */
    public static <T> T offUIThread(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<T>(call);
        new Thread(task).start();
        return task.get(30, TimeUnit.SECONDS);
    }

    /** Runs the UI thread's event loop until the condition holds, for at most ten seconds. */
    public static void spinUntil(BooleanSupplier condition) throws InterruptedException {
        Display display = Display.getDefault();
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            if (!display.readAndDispatch()) {
                Thread.sleep(5);
            }
        }
    }

    /** A workbench window that has only a shell. */
    public static IWorkbenchWindow window(Shell shell) {
        return (IWorkbenchWindow) Proxy.newProxyInstance(TestSupport.class.getClassLoader(), new Class<?>[] { IWorkbenchWindow.class },
                (proxy, method, args) -> method.getName().equals("getShell") ? shell : null);
    }
}
