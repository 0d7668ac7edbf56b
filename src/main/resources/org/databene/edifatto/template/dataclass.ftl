<#-- Java data class; variables: model (DataModel), dataClass (DataModel.DataClass). Indent with tabs. -->
<#if model.packageName?has_content>
package ${model.packageName};

</#if>
<#if dataClass.properties?filter(p -> p.list)?has_content>
import java.util.ArrayList;
import java.util.List;

</#if>
public class ${dataClass.name}<#if model.parentClass?has_content> extends ${model.parentClass}</#if> {

<#list dataClass.properties as property>
	private ${property.type} ${property.name}<#if property.list> = new ArrayList<>()</#if>;
</#list>
<#list dataClass.properties as property>

	public ${property.type} get${property.name?cap_first}() {
		return ${property.name};
	}

	public void set${property.name?cap_first}(${property.type} ${property.name}) {
		this.${property.name} = ${property.name};
	}
</#list>

}
