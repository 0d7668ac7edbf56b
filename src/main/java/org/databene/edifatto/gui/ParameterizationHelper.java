/*
 * Records parameterization names on EDIFACT items as tags under three keys, and generates default
 * names for them. togglePropertyName either clears all three tags or assigns a property name that
 * is unique across the item's whole tree. For groups it also assigns an item name and a bean class
 * name. Names come from formatName, which joins the definition's documentation and name.
 * createDataModel builds a template data model for an interchange from the global configuration.
 */
package org.databene.edifatto.gui;

import freemarker.template.utility.StringUtil;

import org.databene.edifatto.EdifattoConfig;
import org.databene.edifatto.definition.Definition;
import org.databene.edifatto.model.Component;
import org.databene.edifatto.model.EdiGroup;
import org.databene.edifatto.model.EdiItem;
import org.databene.edifatto.model.Interchange;
import org.databene.edifatto.template.DataModel;
import org.databene.edifatto.template.DataModelBuilder;
import org.databene.edifatto.util.EdiUtil;
import org.databene.edifatto.util.Parent;

/**
 * Utility methods for helping the user 
 * to create parameterized EDIFACT definitions.
 */
public class ParameterizationHelper {
	
	private static final String PARAM_NAME = "parameter.name";
	private static final String ITEM_NAME = "item.name";
	private static final String BEANCLASS_NAME = "beanclass.name";

	public static void togglePropertyName(EdiItem item) {
		String name = getPropertyName(item);
		if (name == null) {
			// Groups get all three names, while components get only a property name.
			setPropertyName(createPropertyNameFor(item), item);
			if (item instanceof EdiGroup) {
				setItemName(defaultItemNameFor(item), item);
				setBeanClassName(defaultBeanClassNameFor(item), item);
			}
		} else {
			// Clearing removes all three tags, whatever the type of the item.
			setPropertyName(null, item);
			setItemName(null, item);
			setBeanClassName(null, item);
		}
	}

	private static String defaultBeanClassNameFor(EdiItem item) {
		// Based on the singular item name, so a group named "line_item_LIN" gets a capitalized
		// form of that text.
		return StringUtil.capitalize(defaultItemNameFor(item));
	}

	private static String createPropertyNameFor(EdiItem item) {
		String defaultName = defaultPropertyNameFor(item);
		String name;
		int n = 0;
		// Example with the default "line_items_LIN": the first pass (n=1) tries it unchanged, then
		// "line_items_LIN_2", "line_items_LIN_3" and so on, until no item under the root carries
		// that name.
		do {
			name = defaultName;
			if (++n > 1)
				name += "_" + n;
		} while (nameUsed(name, EdiUtil.getRoot(item)));
		return name;
	}

	/**
	 * Depth-first search: checks the item's own tag first, then each child of a Parent,
	 * recursively.
	 */
	private static boolean nameUsed(String name, EdiItem item) {
		if (name.equals(getPropertyName(item)))
			return true;
		if (item instanceof Parent) {
			@SuppressWarnings("unchecked")
			Parent<EdiItem> parent = (Parent<EdiItem>) item;
			int n = parent.getChildCount();
			for (int i = 0; i < n; i++) {
				EdiItem child = parent.getChild(i);
				if (nameUsed(name, child))
					return true;
			}
		}
		return false;
	}

	private static String defaultPropertyNameFor(EdiItem item) {
		// Groups get a plural name and components a singular one. Any other item type throws, so
		// toggling such an item while it has no name fails.
		if (item instanceof EdiGroup)
			return formatName(item, true);
		else if (item instanceof Component)
			return formatName(item, false);
		else
			throw new UnsupportedOperationException("Cannot provide default parameter name for " + item.getClass());
	}
	
	private static String defaultItemNameFor(EdiItem item) {
		return formatName(item, false);
	}

	private static String formatName(EdiItem item, boolean plural) {
		Definition definition = item.getDefinition();
		// For example, documentation "Line item" with the name "LIN" gives "line_item_LIN", or
		// "line_items_LIN" in the plural. An item with no definition gives an empty string.
		StringBuilder builder = new StringBuilder();
		if (definition != null) {
			String description = definition.getDocumentation();
			// Documentation of 100 or more characters is left out, together with the plural "s",
			// which leaves only the definition name.
			if (description.length() < 100) {
				appendNameToken(description, true, builder);
				if (plural)
					builder.append("s");
			}
			appendNameToken(definition.getName(), false, builder);
		}
		return builder.toString();
	}

	private static void appendNameToken(String token, boolean lowerCase, StringBuilder builder) {
		// A null or blank token adds nothing, not even the '_' separator, which is written only
		// between tokens.
		if (token != null && !token.trim().isEmpty()) {
			if (builder.length() > 0)
				builder.append('_');
			token = token.trim();
			for (int i = 0; i < token.length(); i++) {
				char c = token.charAt(i);
				// Every character that is not a letter or digit becomes '_', so "Line item"
				// becomes "line_item" when lowercased.
				if (Character.isLetterOrDigit(c))
					c = (lowerCase ? Character.toLowerCase(c) : c);
				else
					c = '_';
				builder.append(c);
			}
		}
	}
	
	public static String getPropertyName(EdiItem item) {
		return (String) item.getTag(PARAM_NAME);
	}

	public static void setPropertyName(String parameterName, EdiItem item) {
		item.setTag(PARAM_NAME, parameterName);
	}
	
	public static boolean isParameterized(EdiItem item) {
		// An item counts as parameterized exactly when it carries a property-name tag. The item
		// and bean class names are not checked.
		return (getPropertyName(item) != null);
	}

	public static String getItemName(EdiItem item) {
		return (String) item.getTag(ITEM_NAME);
	}

	public static void setItemName(String itemName, EdiItem item) {
		item.setTag(ITEM_NAME, itemName);
	}

	public static String getBeanClassName(EdiItem item) {
		return (String) item.getTag(BEANCLASS_NAME);
	}

	public static void setBeanClassName(String beanClassName, EdiItem item) {
		item.setTag(BEANCLASS_NAME, beanClassName);
	}

	public static DataModel createDataModel(Interchange interchange) {
		EdifattoConfig cfg = EdifattoConfig.getInstance();
		// Generated data classes take their package and parent from the EdifattoConfig singleton.
		DataModelBuilder builder = new DataModelBuilder(cfg.getDataClassPackage(), cfg.getDataClassParent());
		return builder.buildModel(interchange);
	}
	
}
