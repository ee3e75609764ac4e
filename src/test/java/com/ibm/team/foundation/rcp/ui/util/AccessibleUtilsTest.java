/*
 * Checks that AccessibleUtils.initAccessible names a text control after the label just before it
 * among its siblings. The label's mnemonic becomes an Alt shortcut, and the control's tooltip
 * becomes its help. The test reads these answers by calling the accessible listener directly, as
 * an assistive technology's query would.
 */
package com.ibm.team.foundation.rcp.ui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.Accessible;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.accessibility.AccessibleListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

public class AccessibleUtilsTest {

    /** Asks the control's accessible listener what an assistive technology would ask. */
    private static String[] ask(Control control) throws Exception {
        // The listener list is private in SWT's Accessible, so it is read by reflection.
        Field field = Accessible.class.getDeclaredField("accessibleListeners");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        List<AccessibleListener> listeners = (List<AccessibleListener>) field.get(control.getAccessible());
        // The test takes the most recently added listener to be the one initAccessible registered.
        AccessibleListener listener = listeners.get(listeners.size() - 1);
        AccessibleEvent name = new AccessibleEvent(control);
        AccessibleEvent shortcut = new AccessibleEvent(control);
        AccessibleEvent help = new AccessibleEvent(control);
        listener.getName(name);
        listener.getKeyboardShortcut(shortcut);
        listener.getHelp(help);
        // Queries the listener does not answer leave result null, which the assertions rely on.
        return new String[] { name.result, shortcut.result, help.result };
    }

    @Test
    public void controlIsNamedByTheLabelBeforeIt() throws Exception {
        Shell shell = new Shell(Display.getDefault());
        try {
            new Label(shell, SWT.NONE).setText("&User name");
            Text user = new Text(shell, SWT.BORDER);
            user.setToolTipText("Your login");
            Text unlabelled = new Text(shell, SWT.BORDER);
            Label plain = new Label(shell, SWT.NONE);
            plain.setText("Password");
            Text password = new Text(shell, SWT.BORDER);
            AccessibleUtils.initAccessible(user);
            AccessibleUtils.initAccessible(unlabelled);
            AccessibleUtils.initAccessible(password);

            String[] answers = ask(user);
            // The ampersand marking the mnemonic is dropped from the name and its letter becomes
            // the shortcut: "&User name" gives "User name" and "Alt+u".
            assertEquals("User name", answers[0]);
            assertEquals("Alt+u", answers[1]);
            assertEquals("Your login", answers[2]);

            // This field follows another text field, not a label, so it gets no name.
            assertNull(ask(unlabelled)[0]);
            assertEquals("Password", ask(password)[0]);
            // A label with no ampersand gives a name but no shortcut.
            assertNull(ask(password)[1]);
        } finally {
            shell.dispose();
        }
    }
}
