package org.databene.edifatto.template;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.databene.edifatto.gui.ParameterizationHelper;
import org.databene.edifatto.model.Component;
import org.databene.edifatto.model.EdiGroup;
import org.databene.edifatto.model.EdiItem;
import org.databene.edifatto.model.Interchange;
import org.databene.edifatto.template.DataModel.DataClass;
import org.databene.edifatto.template.DataModel.Property;
import org.databene.edifatto.util.Parent;

/**
 * Creates the {@link DataModel} of a parameterized interchange: a root class for the interchange
 * and one class per parameterized group bean class name.
 */
public class DataModelBuilder {

	private String packageName;
	private String parentClass;

	public DataModelBuilder(String packageName, String parentClass) {
		this.packageName = packageName;
		this.parentClass = parentClass;
	}

	/**
	 * The root class has exactly one instance, whose map is the FreeMarker data model for the
	 * template of {@link FtlTemplateWriter}. Groups with the same bean class name share a class.
	 */
	public DataModel buildModel(Interchange interchange) {
		DataModel model = new DataModel(packageName, parentClass);
		String rootName = ParameterizationHelper.getBeanClassName(interchange);
		// Without a bean class name the root class is called "Interchange".
		DataClass root = new DataClass(rootName != null ? rootName : "Interchange");
		model.getClasses().add(root);
		Map<String, Object> rootInstance = new LinkedHashMap<>();
		root.getInstances().add(rootInstance);
		// The interchange itself is the root, so its own tags make no list.
		visitChildren(interchange, root, rootInstance, model);
		return model;
	}

	// private helpers -------------------------------------------------------------------------------------------------

	@SuppressWarnings("unchecked")
	private void visit(EdiItem item, DataClass owner, Map<String, Object> instance, DataModel model) {
		String property = ParameterizationHelper.getPropertyName(item);
		// A property on a segment is ignored here, and its components are visited for the
		// enclosing instance; FtlTemplateWriter does the same.
		if (property != null && item instanceof EdiGroup) {
			// Groups with the same bean class name get one class, and their properties are merged.
			DataClass groupClass = classNamed(ParameterizationHelper.getBeanClassName(item), model);
			owner.addProperty(new Property(property, groupClass.getName(), true));
			Map<String, Object> groupInstance = new LinkedHashMap<>();
			groupClass.getInstances().add(groupInstance);
			// Repeated groups with the same property collect into one list in order, e.g. two
			// parameterized NAD groups give parties = [map1, map2].
			List<Object> list = (List<Object>) instance.get(property);
			if (list == null)
				instance.put(property, list = new ArrayList<>());
			list.add(groupInstance);
			// Nested items fill the group's own instance, so their values don't go to the owner.
			visitChildren(item, groupClass, groupInstance, model);
		} else if (property != null && item instanceof Component) {
			owner.addProperty(new Property(property, "String", false));
			String value = ((Component) item).getValue();
			// A null value becomes "", and a later component with the same property overwrites an
			// earlier value.
			instance.put(property, value != null ? value : "");
		} else if (item instanceof Parent)
			visitChildren(item, owner, instance, model);
	}

	private void visitChildren(EdiItem item, DataClass owner, Map<String, Object> instance, DataModel model) {
		Parent<?> parent = (Parent<?>) item;
		for (int i = 0; i < parent.getChildCount(); i++)
			visit((EdiItem) parent.getChild(i), owner, instance, model);
	}

	/**
	 * Linear search; the classes stay in order of first appearance, root first.
	 */
	private static DataClass classNamed(String name, DataModel model) {
		for (DataClass candidate : model.getClasses())
			if (candidate.getName().equals(name))
				return candidate;
		DataClass result = new DataClass(name);
		model.getClasses().add(result);
		return result;
	}

}
