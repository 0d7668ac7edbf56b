package org.databene.edifatto.template;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds the data classes of a parameterized interchange, the root class first, and the sample
 * values of each.
 */
public class DataModel {

	private String packageName;
	private String parentClass;
	private List<DataClass> classes;

	/**
	 * Both values may be null, as with the Excel export, which uses neither.
	 */
	public DataModel(String packageName, String parentClass) {
		this.packageName = packageName;
		this.parentClass = parentClass;
		this.classes = new ArrayList<>();
	}

	public String getPackageName() {
		return packageName;
	}

	public String getParentClass() {
		return parentClass;
	}

	public List<DataClass> getClasses() {
		return classes;
	}

	public DataClass getRootClass() {
		// Needs at least one class; DataModelBuilder always adds the root class first.
		return classes.get(0);
	}

	// inner classes ---------------------------------------------------------------------------------------------------

	/**
	 * A class with String and list properties. Each instance is a Map from property name to a
	 * String value or to a List of the nested instance maps.
	 */
	public static class DataClass {

		private String name;
		private List<Property> properties;
		/**
		 * Filled in document order, since each instance is added before its nested items are
		 * visited.
		 */
		private List<Map<String, Object>> instances;

		public DataClass(String name) {
			this.name = name;
			this.properties = new ArrayList<>();
			this.instances = new ArrayList<>();
		}

		public String getName() {
			return name;
		}

		public List<Property> getProperties() {
			return properties;
		}

		public List<Map<String, Object>> getInstances() {
			return instances;
		}

		/**
		 * Adds the property unless one of that name is there already.
		 */
		void addProperty(Property property) {
			// The first property of a name wins, even if a later one has another type; this merges
			// the properties of groups sharing a class.
			for (Property candidate : properties)
				if (candidate.getName().equals(property.getName()))
					return;
			properties.add(property);
		}
	}

	/**
	 * A String property, or a list property of a data class's type.
	 */
	public static class Property {

		private String name;
		private String type;
		private boolean list;

		public Property(String name, String elementType, boolean list) {
			this.name = name;
			// The type is stored already wrapped, so getType needs no list check.
			this.type = (list ? "List<" + elementType + ">" : elementType);
			this.list = list;
		}

		public String getName() {
			return name;
		}

		public boolean isList() {
			return list;
		}

		/**
		 * "String", or e.g. "List<NameAndAddress>".
		 */
		public String getType() {
			return type;
		}
	}

}
