/*
 * Supplies screen-reader name, keyboard shortcut and help text for an SWT control from the Label
 * placed just before it among its parent's children. initAccessible registers a listener whose
 * callbacks look that label up again on every request, so later label text changes are picked up.
 * The name is the label text with its first '&' removed, the shortcut is "Alt+" plus the
 * lowercased character after the first '&', and help is the control's tooltip.
 */
package com.ibm.team.foundation.rcp.ui.util;

import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class AccessibleUtils {

	public static void initAccessible(final Control control) {

		AccessibleAdapter acc = new AccessibleAdapter() {

			public void getName(AccessibleEvent e) {

				String name = null;
				Label label = getAssociatedLabel(control);

				if (label != null)
					name = stripMnemonic(label.getText());

				// Left null when no preceding label exists.
				e.result = name;
			}

			public void getKeyboardShortcut(AccessibleEvent e) {

				String ks = null;
				Label label = getAssociatedLabel(control);

				if (label != null) {

					String text = label.getText();
					if (text != null) {
						char m = findMnemonic(text);
						if (m != 0)
							ks = "Alt+" + m; //$NON-NLS-1$
					}
				}

				e.result = ks;
			}

			public void getHelp(AccessibleEvent e) {
				e.result = control.getToolTipText();
			}

		};

		control.getAccessible().addAccessibleListener(acc);
	}

	private static Label getAssociatedLabel(Control control) {
		Label label = null;
		// Requires a parent. Only the sibling directly before the control counts, so a first child
		// or a control preceded by a non-Label gets null.
		Control[] siblings = control.getParent().getChildren();
		for (int i = 0; i < siblings.length; i++) {
			if (siblings[i].equals(control)) {
				// find a label immediately before control
				if (i > 0 && siblings[i - 1] instanceof Label) {
					label = (Label) siblings[i - 1];
				}
				break;
			}
		}
		return label;
	}

	private static String stripMnemonic(String label) {
		// Only the first '&' is deleted, e.g. "&Name" becomes "Name" and "a&&b" becomes "a&b".
		StringBuffer sb = new StringBuffer(label);
		String outstring = label;
		char currChar;
		int i, len = label.length();
		for (i = 0; i < len; i++) {
			currChar = sb.charAt(i);
			if (currChar == '&') {
				sb.deleteCharAt(i);
				outstring = sb.toString();
				break;
			}
		}
		return outstring;
	}

	private static char findMnemonic(String label) {
		char m = 0;
		char currChar;
		int i, len = label.length();
		// Stopping at len - 1 means a trailing '&' gives 0 and no shortcut; "&File" gives 'f',
		// reported as "Alt+f".
		for (i = 0; i < len - 1; i++) {
			currChar = label.charAt(i);
			if (currChar == '&') {
				m = Character.toLowerCase(label.charAt(i + 1));
				break;
			}
		}
		return m;
	}

}
