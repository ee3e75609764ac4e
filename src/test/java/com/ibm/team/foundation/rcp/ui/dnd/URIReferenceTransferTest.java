/*
 * Round-trips two URI references through the system clipboard, writing with one transfer instance
 * and reading with URIReferenceTransfer.getInstance(). The test checks that order, name, details,
 * type and URI all survive, including a null type.
 */
package com.ibm.team.foundation.rcp.ui.dnd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ibm.team.foundation.common.URIReference;

import java.net.URI;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;
import org.junit.Test;

public class URIReferenceTransferTest {

    @Test
    public void referencesSurviveTheClipboard() throws Exception {
        // The four-argument form carries a type; the three-argument form on the next line leaves
        // it null.
        URIReference typed = new URIReference("Plan", "the plan", "plan.type", new URI("https://example.org/plan/1"));
        URIReference untyped = new URIReference("notes.txt", "/p/notes.txt", new URI("file:/tmp/notes.txt"));
        // the instance that other plug-ins see under the older package
        Transfer transfer = com.ibm.team.foundation.ui.URIReferenceTransfer.getInstance();

        Clipboard clipboard = new Clipboard(Display.getDefault());
        try {
            // The contents array holds one element, the whole URIReference array, matched to the
            // single transfer.
            clipboard.setContents(new Object[] { new URIReference[] { typed, untyped } }, new Transfer[] { transfer });
            URIReference[] read = (URIReference[]) clipboard.getContents(URIReferenceTransfer.getInstance());

            assertEquals(2, read.length);
            assertEquals("Plan", read[0].getName());
            assertEquals("the plan", read[0].getDetails());
            assertEquals("plan.type", read[0].getType());
            assertEquals(typed.getURI(), read[0].getURI());
            assertEquals("notes.txt", read[1].getName());
            assertNull(read[1].getType());
            assertEquals(untyped.getURI(), read[1].getURI());
        } finally {
            // The clipboard holds native resources, so it is disposed even when an assertion
            // fails.
            clipboard.dispose();
        }
    }
}
