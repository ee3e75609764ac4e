/*
 * Reads the text on the system clipboard when the action runs, splits it on whitespace and opens
 * each token that parses as a URL. getClipboardContents turns the text into URIs, and run either
 * hands each URI to its registered custom open handler or maps it to a repository location and
 * opens that location's absolute URI. When init has supplied a window, its active page is passed
 * as the UI context.
 */
package com.ibm.team.foundation.rcp.ui.internal;

import com.ibm.team.foundation.rcp.core.hyperlinks.Hyperlinks;
import com.ibm.team.foundation.rcp.core.hyperlinks.StandardContextProvider;
import com.ibm.team.foundation.rcp.core.internal.HyperlinkHandlerRegistry;
import com.ibm.team.repository.common.Location;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * Provides a way to open any artifacts currently on the clipboard
 *  
 *
 */
public class OpenArtifactFromClipboardAction implements
		IWorkbenchWindowActionDelegate {

	/**
	 * Set by init; while it is null the clipboard is never read, so run opens nothing.
	 */
	private IWorkbenchWindow fWindow;

	public OpenArtifactFromClipboardAction() {
	}

	public void init(IWorkbenchWindow window) {
		this.fWindow = window;
	}

	public void run(IAction action) {
		List<URI> uris = getClipboardContents();
		if(uris.isEmpty()) 
			return;
		
		StandardContextProvider contextProvider = new StandardContextProvider(null);
		if(fWindow != null)
			contextProvider.setUIContext(fWindow.getActivePage());
		
		// URIs with a custom handler are opened as they are; the others open only if the registry
		// maps them to a location, and unmapped ones are skipped without notice.
		for (URI uri : uris) {
			if(HyperlinkHandlerRegistry.getDefault().hasCustomOpenHandler(uri)) {
				Hyperlinks.open(uri, contextProvider);
			} else {
				Location location = HyperlinkHandlerRegistry.getDefault().getLocation(uri);
				if(location != null)
					Hyperlinks.open(location.toAbsoluteUri(), contextProvider);
			}
		}
	}

	public void selectionChanged(IAction action, ISelection selection) {
		// nothing to do
	}

	public void dispose() {
		// nothing to do
	}

	private List<URI> getClipboardContents() {
		if(fWindow == null)
			return Collections.emptyList();
		
		// A new clipboard is created for each read and disposed before parsing, so no clipboard
		// handle outlives this call.
		Clipboard cb = new Clipboard(fWindow.getShell().getDisplay());
		TextTransfer textTransfer = TextTransfer.getInstance();
		String text = (String) cb.getContents(textTransfer);
		if(text != null)
			text = text.trim();
		cb.dispose();
		
        if(text == null)
        	return Collections.emptyList();

        List<URI> uris = new ArrayList<URI>();
        StringTokenizer strtok = new StringTokenizer(text);
		while (strtok.hasMoreTokens()) {
			String token = strtok.nextToken();
			try {
				URL url = new URL(token);
				URI uri = url.toURI();
				uris.add(uri);
			} catch (MalformedURLException e) {
				continue;
			} catch (URISyntaxException e) {
				continue;
			}
		}

        return uris;
	}
}
