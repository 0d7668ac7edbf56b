/* Stand-in for org.databene.commons, written for this project from its callers. */
package org.databene.commons;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Input and output helpers.
 */
public class IOUtil {

	/** Opens the file at the path if it exists, else the classpath resource of that name. */
	public static InputStream getInputStreamForURI(String uri) throws IOException {
		File file = new File(uri);
		if (file.isFile())
			return new FileInputStream(file);
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null)
			loader = IOUtil.class.getClassLoader();
		String resource = (uri.startsWith("/") ? uri.substring(1) : uri);
		InputStream in = loader.getResourceAsStream(resource);
		if (in == null)
			throw new FileNotFoundException(uri);
		return in;
	}

	/** Closes quietly; null is allowed. */
	public static void close(Closeable c) {
		if (c == null)
			return;
		try {
			c.close();
		} catch (IOException e) {
			// ignored
		}
	}

	/** Writes the text as UTF-8, creating missing parent folders. */
	public static void writeTextFile(String path, String content) throws IOException {
		File parent = new File(path).getAbsoluteFile().getParentFile();
		if (parent != null && !parent.isDirectory() && !parent.mkdirs())
			throw new IOException("Cannot create folder " + parent);
		Files.write(new File(path).toPath(), content.getBytes(StandardCharsets.UTF_8));
	}

	/** Reads the whole resource as UTF-8 text. */
	public static String getContentOfURI(String uri) throws IOException {
		InputStream in = getInputStreamForURI(uri);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1)
				out.write(buffer, 0, n);
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		} finally {
			close(in);
		}
	}

}
