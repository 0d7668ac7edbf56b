package org.databene.edifatto.xml;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.databene.edifatto.model.Component;
import org.databene.edifatto.model.EdiItem;
import org.databene.edifatto.model.EdiParent;
import org.databene.edifatto.model.Interchange;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Converts an interchange to XML with one element per item, named after the item's definition,
 * or positionally where there is none. Names that start with a digit get a leading underscore.
 * The root element tells the UNA symbols in an attribute 'una' if the interchange had a UNA.
 */
public class NameBasedEdiToXMLConverter {

	public Document convert(Interchange interchange) {
		try {
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = convert(interchange, document);
			if (interchange.isWithUNA())
				root.setAttribute("una", interchange.getSymbols().getUNA().substring(3));
			document.appendChild(root);
			return document;
		} catch (ParserConfigurationException e) {
			// Rethrown unchecked, so convert declares no exception.
			throw new RuntimeException(e);
		}
	}

	protected Element convert(EdiItem item, Document document) {
		Element element = document.createElement(elementName(item));
		if (item instanceof Component)
			element.setTextContent(((Component) item).getValue());
		else
			for (EdiItem child : ((EdiParent<?>) item).getChildren())
				element.appendChild(convert(child, document));
		return element;
	}

	protected String elementName(EdiItem item) {
		String name = item.getName();
		// XML names cannot start with a digit; any name not starting with a letter gets a leading
		// underscore, e.g. 1234 becomes _1234.
		return (Character.isLetter(name.charAt(0)) ? name : "_" + name);
	}

}
