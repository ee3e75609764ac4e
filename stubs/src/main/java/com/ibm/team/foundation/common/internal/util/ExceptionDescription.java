/*
 * Stand-in for the product's exception descriptions: describes the failure of an operation for
 * the user, with its causes.
 */
package com.ibm.team.foundation.common.internal.util;

import com.ibm.team.foundation.common.util.Adapters;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.osgi.util.NLS;

public class ExceptionDescription {

    private final String fOperation;
    private final Throwable fException;

    private ExceptionDescription(String operation, Throwable exception) {
        fOperation = operation;
        fException = exception;
    }

    public static ExceptionDescription findDescription(String operation, Throwable t) {
        return new ExceptionDescription(operation, t);
    }

    public Throwable getException() {
        return fException;
    }

    /**
     * @return the first line of the exception's message, or its type when it has none
     */
    public String getSummary() {
        return summarize(fException);
    }

    /**
     * @return the exception's message followed by a line for each of its causes
     */
    public String getDescription() {
        StringBuilder description = new StringBuilder(fException.getLocalizedMessage() != null ? fException.getLocalizedMessage() : summarize(fException));
        for (Throwable cause = fException.getCause(); cause != null && cause != fException; cause = cause.getCause()) {
            description.append('\n').append(NLS.bind("Caused by: {0}", summarize(cause))); //$NON-NLS-1$
        }
        return description.toString();
    }

    public String getContextSummary() {
        return getContextSummary(TeamFoundationException.isExpected(fException) ? IStatus.WARNING : IStatus.ERROR, fOperation);
    }

    /**
     * @return a title naming the severity and the operation
     */
    public static String getContextSummary(int severity, String operation) {
        String kind;
        switch (severity) {
        case IStatus.ERROR:
            kind = "Error"; //$NON-NLS-1$
            break;
        case IStatus.WARNING:
            kind = "Warning"; //$NON-NLS-1$
            break;
        case IStatus.CANCEL:
            kind = "Canceled"; //$NON-NLS-1$
            break;
        default:
            kind = "Information"; //$NON-NLS-1$
        }
        if (operation == null || operation.length() == 0) {
            return kind;
        }
        return NLS.bind("{0}: {1}", kind, operation); //$NON-NLS-1$
    }

    public static <T> T findAdapter(Throwable t, Class<T> type) {
        return Adapters.getAdapter(t, type);
    }

    private static String summarize(Throwable t) {
        String message = t.getLocalizedMessage();
        if (message == null || message.trim().length() == 0) {
            return t.getClass().getSimpleName();
        }
        return message.trim().split("\\R", 2)[0]; //$NON-NLS-1$
    }
}
