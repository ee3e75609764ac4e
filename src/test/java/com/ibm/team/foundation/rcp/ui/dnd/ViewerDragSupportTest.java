/*
 * Drives ViewerDragSupport's drag source with synthetic drag events. It checks that drag start is
 * vetoed for an empty selection, and that a two-item selection is offered as a local selection, as
 * a URIReference array and as newline-terminated URL text. setUp builds a table of two references
 * in a fresh shell, and tearDown disposes the shell and with it the viewer's control and its drag
 * source.
 */
package com.ibm.team.foundation.rcp.ui.dnd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.team.foundation.common.URIReference;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.URI;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.URLTransfer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ViewerDragSupportTest {

    private Shell fShell;
    private TableViewer fViewer;
    private DragSource fSource;
    private URIReference fFirst;
    private URIReference fSecond;

    @Before
    public void setUp() throws Exception {
        fShell = new Shell(Display.getDefault());
        fViewer = new TableViewer(fShell);
        fViewer.setContentProvider(ArrayContentProvider.getInstance());
        fFirst = new URIReference("a", "", new URI("https://example.org/a"));
        // The second reference has a type and the first does not, so both forms pass through the
        // transfers.
        fSecond = new URIReference("b", "", "t", new URI("https://example.org/b"));
        fViewer.setInput(new Object[] { fFirst, fSecond });
        fSource = new ViewerDragSupport(fViewer).getDragSource();
        fShell.open();
    }

    @After
    public void tearDown() {
        fShell.dispose();
    }

    /** Delivers a drag event to the drag source the way SWT does. */
    private Event send(int type, int time, Transfer transfer) throws Exception {
        // SWT's drag-and-drop event class is not public, so it is created through its declared
        // no-argument constructor with access forced open.
        Constructor<?> constructor = Class.forName("org.eclipse.swt.dnd.DNDEvent").getDeclaredConstructor();
        constructor.setAccessible(true);
        Event event = (Event) constructor.newInstance();
        event.time = time;
        // doit starts true as for a real drag; a listener that vetoes sets it false, and the tests
        // read that back.
        event.doit = true;
        if (transfer != null) {
            Field dataType = event.getClass().getField("dataType");
            dataType.setAccessible(true);
            // dataType tells the set-data handler which transfer it must answer for; the first
            // supported type of that transfer is enough to identify it.
            dataType.set(event, transfer.getSupportedTypes()[0]);
        }
        fSource.notifyListeners(type, event);
        return event;
    }

    @Test
    public void dragOffersTheViewerSelectionInEveryFormat() throws Exception {
        fViewer.setSelection(new StructuredSelection(new Object[] { fFirst, fSecond }));
        // 0x87654321 has its top bit set, so as an int it is negative (-2023406815); masking with
        // 0xFFFFFFFFL gives 2271560481, and the test expects that unsigned value as the local
        // transfer's selection time.
        int time = 0x87654321;
        assertTrue(send(DND.DragStart, time, null).doit);

        LocalSelectionTransfer local = LocalSelectionTransfer.getTransfer();
        assertEquals(time & 0xFFFFFFFFL, local.getSelectionSetTime());
        // Each DragSetData call returns its event, so the data field can be read for the requested
        // transfer.
        assertArrayEquals(new Object[] { fFirst, fSecond }, ((IStructuredSelection) send(DND.DragSetData, time, local).data).toArray());
        assertArrayEquals(new URIReference[] { fFirst, fSecond }, (Object[]) send(DND.DragSetData, time, URIReferenceTransfer.getInstance()).data);
        // The URL text puts each URI on its own line, with a trailing newline after the last one
        // too.
        assertEquals("https://example.org/a\nhttps://example.org/b\n", send(DND.DragSetData, time, URLTransfer.getInstance()).data);
    }

    @Test
    public void emptySelectionIsVetoed() throws Exception {
        fViewer.setSelection(StructuredSelection.EMPTY);
        // With no selection there is nothing to drag, so the start event comes back with doit
        // cleared.
        assertFalse(send(DND.DragStart, 1, null).doit);
    }
}
