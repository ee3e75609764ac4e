/*
 * Stand-in for the product's job settings: the compatibility context that jobs take when none is
 * given, the package admin, and the hand-over of a job's outcome to its context.
 */
package com.ibm.team.foundation.client.internal.util;

import com.ibm.team.foundation.client.util.FoundationJobContext;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.osgi.service.packageadmin.PackageAdmin;

public class FoundationJobUtil {

    private static volatile FoundationJobContext fgCompatibilityContext = new FoundationJobContext();

    private static volatile PackageAdmin fgPackageAdmin;

    private FoundationJobUtil() {
    }

    public static FoundationJobContext getCompatibilityContext() {
        return fgCompatibilityContext;
    }

    public static void setCompatibilityContext(FoundationJobContext context) {
        fgCompatibilityContext = context;
    }

    public static void setPackageAdmin(PackageAdmin packageAdmin) {
        fgPackageAdmin = packageAdmin;
    }

    /**
     * The context handles the status. An error it has handled ends the job with an OK result, so
     * that the workbench does not show it to the user a second time.
     * 
     * @return the job's result
     */
    public static IStatus handleStatus(Job job, FoundationJobContext context, IStatus status) {
        if (status == null) {
            status = Status.OK_STATUS;
        }
        context.handleStatus(job, status);
        return status.getSeverity() == IStatus.ERROR ? Status.OK_STATUS : status;
    }
}
