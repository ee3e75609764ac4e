/*
 * Stand-in for the product's message formatting: hands on to Eclipse's NLS.
 */
package com.ibm.team.repository.common.util;

public class NLS {

    private NLS() {
    }

    public static String bind(String message, Object binding) {
        return org.eclipse.osgi.util.NLS.bind(message, binding);
    }
}
