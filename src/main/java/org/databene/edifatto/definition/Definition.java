package org.databene.edifatto.definition;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Definition of an EDIFACT item: interchange, functional group, message type, segment group,
 * segment, composite or data element. All definitions are read from the resource definitions.txt.
 */
public class Definition {

	/**
	 * Group 1 is the type and group 2 marks a maximum length. "an..35" allows up to 35 characters,
	 * and "n3" exactly three digits.
	 */
	private static final Pattern FORMAT = Pattern.compile("(an|a|n)(\\.\\.)?(\\d+)");

	private static Map<String, Definition> definitions;

	private char kind;
	private String name;
	private String documentation;
	private String content;

	private Definition(char kind, String name, String documentation, String content) {
		this.kind = kind;
		this.name = name;
		this.documentation = documentation;
		this.content = content;
	}

	/**
	 * Returns the definition of the given name, or null if there is none.
	 */
	public static synchronized Definition get(String name) {
		// Loaded at most once, under the class lock.
		if (definitions == null)
			definitions = load();
		return definitions.get(name);
	}

	public String getName() {
		return name;
	}

	public String getDocumentation() {
		return documentation;
	}

	public boolean isGroup() {
		// Kinds I, F, M and G count as groups.
		return "IFMG".indexOf(kind) >= 0;
	}

	public boolean isComposite() {
		return kind == 'C';
	}

	/**
	 * The children of a message type, group, segment or composite, in order; null entries stand
	 * for names without a definition.
	 */
	public List<Definition> getChildren() {
		// Each call builds a new list, looking up every child name.
		List<Definition> children = new ArrayList<Definition>();
		if (kind != 'E' && !content.isEmpty())
			for (String childName : content.split(" "))
				children.add(get(childName));
		return children;
	}

	/**
	 * Checks a data element's value against its format, like an..35 or n3: the length, and digits
	 * for n. Returns a message for a value that breaks the rule, null for a valid one.
	 */
	public String checkValue(String value) {
		Matcher matcher = FORMAT.matcher(content);
		// Empty values, kinds other than E, and unrecognized formats all pass.
		if (kind != 'E' || !matcher.matches() || value.isEmpty())
			return null;
		int length = Integer.parseInt(matcher.group(3));
		if (matcher.group(2) == null ? value.length() != length : value.length() > length)
			return "Value '" + value + "' of " + name + " does not match the length of format " + content;
		if ("n".equals(matcher.group(1)) && !value.matches("\\d+"))
			return "Value '" + value + "' of " + name + " is not numeric";
		return null;
	}

	private static Map<String, Definition> load() {
		Map<String, Definition> result = new HashMap<String, Definition>();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				Definition.class.getResourceAsStream("definitions.txt"), "UTF-8"))) {
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.startsWith("#") || line.trim().isEmpty())
					continue;
				// The line format is kind|name|documentation|content. The -1 keeps trailing empty
				// fields so tokens[3] exists. A later line with the same name replaces the earlier
				// one.
				String[] tokens = line.split("\\|", -1);
				result.put(tokens[1], new Definition(tokens[0].charAt(0), tokens[1], tokens[2], tokens[3]));
			}
		} catch (IOException e) {
			throw new RuntimeException("Error reading the EDIFACT definitions", e);
		}
		return result;
	}

	@Override
	public String toString() {
		return name;
	}

}
