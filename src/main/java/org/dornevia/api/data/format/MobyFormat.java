/*
 * Converts Data values to and from XML with JDOM: parseData builds a document from a Reader and
 * walks its elements recursively, and toString serializes the tree that toJDOM builds. A basic
 * value becomes an element named after its data type, holding the value as text. A composed value
 * becomes an element with one child per member, each tagged with an articleName. An array becomes
 * a Collection element wrapping each item in a Simple element. Data types are found by element
 * name through the data module, and String id or namespace members travel as attributes.
 */
package org.dornevia.api.data.format;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.dornevia.api.data.ArrayData;
import org.dornevia.api.data.BasicData;
import org.dornevia.api.data.ComposedData;
import org.dornevia.api.data.Data;
import org.dornevia.api.data.DataModule;
import org.dornevia.api.datatype.DataType;
import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.exception.IllegalFormatException;
import org.dornevia.api.exception.IncompatibleTypeException;
import org.dornevia.api.exception.LoaderImplementationException;
import org.dornevia.api.exception.ResourceNotFoundException;
import org.dornevia.api.exception.StorageCommunicationException;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

public class MobyFormat extends Format {
	
	protected static final String name = "Moby";
	
	public MobyFormat(DataModule dataModule) {
		super(dataModule);
	}
	
	public String getName() {
		return name;	
	}
	
	/**
	 * Accepts every data type.
	 */
	public boolean isCompatibleWith(DataType dataType) {
		return true;
	}
	
	public Data parseData(Reader data)throws IllegalFormatException, IOException, StorageCommunicationException, 
	ResourceNotFoundException, IncompatibleTypeException, LoaderImplementationException, AccessDeniedException{
		SAXBuilder builder = new SAXBuilder();
		// Do not resolve external entities or DTDs from the input
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Document doc;
		try {
			doc = builder.build(data);
		} catch (JDOMException e) {
			throw new IllegalFormatException(e);
		}
		// Only the root element is converted; it decides whether the result is a basic, composed
		// or array value.
		return parseData(doc.getRootElement());
	}
	
	protected Data parseData(Element EData)throws ResourceNotFoundException,	LoaderImplementationException,
	StorageCommunicationException,	IncompatibleTypeException, IllegalFormatException, AccessDeniedException{
		ArrayData data = null;
		// The tag name is compared ignoring case, so both collection and COLLECTION start an
		// array.
		if (EData.getName().equalsIgnoreCase("Collection")){
			for(Object child : EData.getChildren()){
				Element ESimple = (Element) child;
				if (!ESimple.getName().equalsIgnoreCase("Simple"))
					throw new IllegalFormatException("A collection tag only can have simple tags inside.");
				// Only the first child element of each Simple is parsed; any further children are
				// ignored.
				Element EElement = (Element) ESimple.getChildren().get(0);
				Data element = parseData(EElement);
				// The element type of the whole array comes from the first Simple's element alone; an
				// empty Collection returns null.
				if (data == null){
					data = dataModule.newData(element.getDataType(),new ArrayList<Data>());
				}
				data.addObject(element);
			}
			return data;
		}else{
			// When several data types match the tag name, the first one returned is used.
			List<DataType> dts = dataModule.getDataTypeModule().searchDataType(EData.getName());
			if (dts.size() == 0)
				throw new ResourceNotFoundException("Datatype: " + EData.getName());
			Data data1 = dataModule.newData(dts.get(0));
			if (data1.getCategory().equals(Data.ECategory.BasicData)){
				((BasicData)data1).setValue(EData.getText());
			}else{
				// Each child element becomes a member keyed by its articlename attribute;
				// getAttributeValue matches case-insensitively, so the articleName written by
				// toJDOM is found.
				for(Object child : EData.getChildren()){
					Element e=(Element) child;
					((ComposedData)data1).setData(getAttributeValue("articlename", e), parseData(e));
				}
				// The String members id and namespace come back from the attributes that toJDOM
				// writes them to.
				for(String a : new String[] {"id", "namespace"})
					if (EData.getAttribute(a) != null)
						((ComposedData)data1).setData(a, dataModule.newData(dataModule.getDataTypeModule().searchDataType("String").get(0), EData.getAttributeValue(a)));
			}
			return data1;
		}
	}

	/**
	 * Scans the attributes in order until a name matches ignoring case; with attributes [id,
	 * articleName] and attr "articlename", the loop stops at i = 1 and returns that value.
	 */
	protected String getAttributeValue(String attr, Element e)throws IllegalFormatException{
		List<?> la = e.getAttributes();
		int i;
		for(i = 0; i < la.size() && !attr.equalsIgnoreCase(((Attribute) la.get(i)).getName()); i++);
		// i only reaches the list size when no attribute matched, which is reported as a format
		// error.
		if (i >= la.size())
			throw new IllegalFormatException("Missed attribute '"+attr+"' at '"+e.getName()+"' tag.");
		return ((Attribute)la.get(i)).getValue();
	}
	
	protected Element toJDOM(Data data) throws AccessDeniedException{
		return toJDOM(data,null);
	}
	
	/**
	 * attr is the member name, written as articleName; it is null for the root and for array
	 * items.
	 */
	protected Element toJDOM(Data data, String attr)throws AccessDeniedException{
		Data.ECategory c = data.getCategory();
		if (c.equals(Data.ECategory.BasicData)){
			BasicData bData = (BasicData)data;
			Element basic = new Element(bData.getDataType().getName());
			if (attr != null)
				basic.setAttribute("articleName", attr);
			basic.setText(bData.getValue());
			return basic;
		}
		else if (c.equals(Data.ECategory.ComposedData)){
			ComposedData cData = (ComposedData)data;
			Element composed = new Element(cData.getDataType().getName());
			if (attr != null)
				composed.setAttribute("articleName", attr);
			for(Map.Entry<String, Data> e :cData.getAttributes().entrySet()){
				// Only String-typed id and namespace members become attributes, which is the form
				// parseData reads back; an id of any other type is written as a child element.
				if ((e.getKey().equals("namespace") || e.getKey().equals("id")) && 
					e.getValue().getDataType().getName().equalsIgnoreCase("String"))
					composed.setAttribute(e.getKey(), ((BasicData)e.getValue()).getValue());
				else
					composed.addContent(toJDOM(e.getValue(),e.getKey()));
			}
			return composed;
		}
		else if (c.equals(Data.ECategory.ArrayData)){
			ArrayData aData = (ArrayData)data;
			Element array = new Element("Collection");
			if (attr != null)
				array.setAttribute("articleName", attr);
			for(Data d : aData.getComponent()){
				Element simple = new Element("Simple");
				array.addContent(simple);
				// Array items get no articleName, since parseData never reads one inside Simple.
				simple.addContent(toJDOM(d));
			}
			return array;
		}
		// Any other category yields null.
		return null;
	}
	
	public String toString(Data data)throws AccessDeniedException{
		Document doc=new Document();
		doc.setRootElement(toJDOM(data));
		XMLOutputter xmlo = new XMLOutputter();
		return xmlo.outputString(doc);
	}
}
