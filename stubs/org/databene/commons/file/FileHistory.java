/* Stand-in for org.databene.commons, written for this project from its callers. */
package org.databene.commons.file;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * A list of recently used files, most recent first, kept across runs in the user preferences.
 * The system property edifatto.history.node moves the store to another node, for tests.
 */
public class FileHistory {

	private final Preferences prefs;
	private final String key;
	private final int maxLength;
	private final List<File> files = new ArrayList<File>();

	public FileHistory(Class<?> owner, int maxLength, boolean load) {
		String node = System.getProperty("edifatto.history.node");
		this.prefs = (node != null ? Preferences.userRoot().node(node) : Preferences.userNodeForPackage(owner));
		this.key = owner.getSimpleName() + ".fileHistory";
		this.maxLength = maxLength;
		if (load)
			load();
	}

	/** Returns the files, most recent first. */
	public File[] getFiles() {
		return files.toArray(new File[files.size()]);
	}

	/** Puts the file in front, dropping an older entry for it and the oldest ones beyond the maximum. */
	public void addFile(File file) {
		files.remove(file);
		files.add(0, file);
		while (files.size() > maxLength)
			files.remove(files.size() - 1);
	}

	/** Returns the folder of the most recent file, or the default when there is none. */
	public File getMostRecentFolder(File defaultFolder) {
		if (files.isEmpty())
			return defaultFolder;
		File folder = files.get(0).getAbsoluteFile().getParentFile();
		return (folder != null ? folder : defaultFolder);
	}

	/** Writes the list to the preferences store. */
	public void save() {
		StringBuilder builder = new StringBuilder();
		for (File file : files) {
			if (builder.length() > 0)
				builder.append(File.pathSeparator);
			builder.append(file.getPath());
		}
		prefs.put(key, builder.toString());
		try {
			prefs.flush();
		} catch (BackingStoreException e) {
			// the value stays in memory and the JDK writes it later if it can
		}
	}

	private void load() {
		files.clear();
		for (String path : prefs.get(key, "").split(File.pathSeparator))
			if (!path.isEmpty() && files.size() < maxLength)
				files.add(new File(path));
	}

}
