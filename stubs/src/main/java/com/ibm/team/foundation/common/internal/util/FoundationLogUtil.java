/*
 * Stand-in for the product's log settings: keeps the log that FoundationLog writes to.
 */
package com.ibm.team.foundation.common.internal.util;

import org.eclipse.core.runtime.ILog;

public class FoundationLogUtil {

    private static volatile ILog fgCompatibilityLog;

    private FoundationLogUtil() {
    }

    public static ILog getCompatibilityLog() {
        return fgCompatibilityLog;
    }

    /**
     * @param log the log to write to, or null for the runtime's log
     */
    public static void setCompatibilityLog(ILog log) {
        fgCompatibilityLog = log;
    }
}
