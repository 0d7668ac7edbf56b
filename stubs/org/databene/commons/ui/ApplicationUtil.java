/* Stand-in for org.databene.commons, written for this project from its callers. */
package org.databene.commons.ui;

import java.awt.Desktop;
import java.awt.Window;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

/**
 * Fits an application into the desktop it runs on.
 */
public class ApplicationUtil {

	/** Asks for the platform look and feel and, on macOS, the screen menu bar; failures are ignored. */
	public static void prepareNativeLAF(String appName) {
		System.setProperty("apple.laf.useScreenMenuBar", "true");
		System.setProperty("com.apple.mrj.application.apple.menu.about.name", appName);
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			// keep the default look and feel
		}
	}

	/**
	 * Routes the platform's About and Quit menu items to the application, where supported, and
	 * sets the window icon. Quit is cancelled so that exit() decides whether to stop.
	 */
	public static void configureApplication(final JavaApplication app) {
		if (Desktop.isDesktopSupported()) {
			Desktop desktop = Desktop.getDesktop();
			if (desktop.isSupported(Desktop.Action.APP_ABOUT))
				desktop.setAboutHandler(e -> app.about());
			if (desktop.isSupported(Desktop.Action.APP_QUIT_HANDLER))
				desktop.setQuitHandler((e, response) -> {
					response.cancelQuit();
					app.exit();
				});
		}
		String iconPath = app.iconPath();
		if (iconPath != null && app instanceof Window) {
			String resource = (iconPath.startsWith("/") ? iconPath.substring(1) : iconPath);
			URL url = Thread.currentThread().getContextClassLoader().getResource(resource);
			if (url != null)
				((Window) app).setIconImage(new ImageIcon(url).getImage());
		}
	}

}
