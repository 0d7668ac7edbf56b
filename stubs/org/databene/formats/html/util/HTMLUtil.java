/* Stand-in for org.databene.formats, written for this project from its callers. */
package org.databene.formats.html.util;

import java.awt.Desktop;
import java.net.URI;

/**
 * HTML helpers.
 */
public class HTMLUtil {

	/** Opens the URL in the default browser, where the desktop supports it. */
	public static void openBrowser(String url) {
		if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
			return;
		try {
			Desktop.getDesktop().browse(new URI(url));
		} catch (Exception e) {
			throw new RuntimeException("Failed to open browser for " + url, e);
		}
	}

}
