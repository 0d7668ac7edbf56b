package org.databene.edifatto;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.databene.commons.IOUtil;
import org.databene.edifatto.gui.EdifattoMainPane;
import org.databene.edifatto.gui.browse.InterchangeBrowserPane;
import org.databene.edifatto.gui.param.ParameterizationPane;
import org.databene.edifatto.gui.template.TemplateMainPane;

/**
 * Holds the settings of Edifatto, read from the file edifatto.properties in the working directory,
 * or else from the resource of that name.
 */
public class EdifattoConfig {

	private static EdifattoConfig instance;

	private Properties properties = new Properties();

	/**
	 * On failure, getInstance throws and instance stays null, so the next call tries again.
	 */
	private EdifattoConfig() {
		try (InputStream in = IOUtil.getInputStreamForURI("edifatto.properties")) {
			properties.load(in);
		} catch (IOException e) {
			throw new RuntimeException("Error reading edifatto.properties", e);
		}
	}

	/**
	 * This is created lazily, once, under the class lock.
	 */
	public static synchronized EdifattoConfig getInstance() {
		if (instance == null)
			instance = new EdifattoConfig();
		return instance;
	}

	public String getDataClassTemplate() {
		// These getters return null for a missing key.
		return properties.getProperty("dataClassTemplate");
	}

	public String getTemplateTargetFolder() {
		return properties.getProperty("templateTargetFolder");
	}

	public String getDataClassPackage() {
		return properties.getProperty("dataClassPackage");
	}

	public String getDataClassParent() {
		return properties.getProperty("dataClassParent");
	}

	public int getJavaTabSize() {
		// Throws NumberFormatException if javaTabSize is missing or not an integer.
		return Integer.parseInt(properties.getProperty("javaTabSize"));
	}

	/**
	 * Creates the panes of the main window, in the order of their toolbar buttons.
	 */
	public List<EdifattoMainPane> getGUIPanes() {
		// Each call creates new pane instances.
		List<EdifattoMainPane> panes = new ArrayList<EdifattoMainPane>();
		panes.add(new InterchangeBrowserPane());
		panes.add(new ParameterizationPane());
		panes.add(new TemplateMainPane());
		return panes;
	}

}
