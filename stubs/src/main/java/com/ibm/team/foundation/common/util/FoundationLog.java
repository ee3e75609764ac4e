/*
 * Stand-in for the product's log: writes to the log set through FoundationLogUtil, else to the
 * runtime's log.
 */
package com.ibm.team.foundation.common.util;

import com.ibm.team.foundation.common.internal.util.FoundationLogUtil;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;

public class FoundationLog {

    private FoundationLog() {
    }

    public static void log(IStatus status) {
        ILog log = FoundationLogUtil.getCompatibilityLog();
        if (log == null) {
            log = ILog.of(FoundationLog.class);
        }
        log.log(status);
    }
}
