/*
 * Converts between XML text and the data model built by the data module. Parsing builds a JDOM
 * document and walks it recursively, choosing by element name between basic, array and composed.
 * Each kind resolves its "type" attribute through the data type module and hands the parsed value,
 * list or attribute map to dataModule.newData. Writing walks a Data tree by category and builds
 * the same element shapes, then serializes them, so the output matches what the parser reads.
 */
package org.dornevia.api.data.format;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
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
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * XML Format.
 *
 */
public class XMLFormat extends Format {

    /**
     * Value reported by getName as this format's identifier.
     */
    protected static final String name = "XML";

    public XMLFormat(DataModule dataModule) throws StorageCommunicationException {
        super(dataModule);
    }

    @Override
    public boolean isCompatibleWith(DataType dataType){
        // Accepts every data type; no type is rejected up front.
        return true;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Data parseData(Reader data) throws IllegalFormatException, IOException, StorageCommunicationException, ResourceNotFoundException, IncompatibleTypeException, LoaderImplementationException, AccessDeniedException {
        SAXBuilder builder = new SAXBuilder();
        // Do not resolve external entities from the input
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        Document doc = null;
        try {
            // Malformed XML surfaces as IllegalFormatException, while read failures from the
            // Reader propagate as IOException.
            doc = builder.build(data);
        }  catch (JDOMException e) {
            throw new IllegalFormatException(e);
        }
        // The root element must itself be a basic, array or composed element, or parsing fails.
        return parseData(doc.getRootElement());
    }

    // Package of parser methods to XML Documents
    protected Data parseData(Element data)
            throws StorageCommunicationException, ResourceNotFoundException, IncompatibleTypeException, IllegalFormatException, LoaderImplementationException, AccessDeniedException{
        // Element names match case-insensitively, so "Array" and "ARRAY" both parse as arrays. Any
        // other name, such as an "attr" element out of place, throws IllegalFormatException.
        if (data.getName().equalsIgnoreCase("basic")) {
            return parseBasic(data);
        } else if (data.getName().equalsIgnoreCase("array")) {
            return parseArray(data);
        } else if (data.getName().equalsIgnoreCase("composed")) {
            return parseComposed(data);
        } else {
            throw new IllegalFormatException("Error in data format.");
        }
    }

    protected Data parseBasic(Element basicData)
            throws StorageCommunicationException, ResourceNotFoundException, LoaderImplementationException, AccessDeniedException{
        // The type id comes from the "type" attribute. The element's text is passed as the value,
        // and dataModule.newData builds the result from the type and that string.
        DataType dataType =  dataModule.getDataTypeModule().getDataType(basicData.getAttributeValue("type"));
        String value = basicData.getText();
        return dataModule.newData(dataType,value);
    }

    protected Data parseArray(Element arrayData)
            throws IncompatibleTypeException, StorageCommunicationException, ResourceNotFoundException, IllegalFormatException, LoaderImplementationException, AccessDeniedException{
        DataType dataType =  dataModule.getDataTypeModule().getDataType(arrayData.getAttributeValue("type"));
        List<Data> data = new ArrayList<>();
        // Each child is parsed recursively and must be a subtype of the array's declared type. For
        // example, an array declared as type A holding a B that is not a subtype of A stops with
        // "B isn't a A.".
        for (Object o : arrayData.getChildren()){
            Data d = parseData((Element) o);
            if (d.getDataType().isSubtypeOf(dataType)){
                data.add(d);
            } else {
                throw new IncompatibleTypeException(d.getDataType().getId() +
                        " isn't a " + dataType.getId() + ".");
            }
        }
        return dataModule.newData(dataType,data);
    }

    protected Data parseComposed(Element composedData)
            throws IncompatibleTypeException, StorageCommunicationException, ResourceNotFoundException, IllegalFormatException, LoaderImplementationException, AccessDeniedException{
        DataType dataType =  dataModule.getDataTypeModule().getDataType(composedData.getAttributeValue("type"));
        Map<String,Data> attr = new HashMap<>();
        for (Object o : composedData.getChildren()){
            Element eAttr = (Element) o;
            List children = eAttr.getChildren();
            // Requires exactly one child. Both an empty attr element and one with two values
            // throw.
            if (children.size() != 0 && children.size() <= 1){
                Data d = parseData((Element) children.get(0));
                // The wrapper element's own name is not checked; only its "name" attribute is used
                // as the key.
                String name = eAttr.getAttributeValue("name");
                // If two attr elements share a name, the later one replaces the earlier in the
                // map.
                attr.put(name,d);
            } else {
                throw new IllegalFormatException("Each Attr tag only can contain one object.");
            }
        }
        return dataModule.newData(dataType,attr);
    }

    // Package of constructors methods to get Documents from data
    protected Element toJDOM(Data data) throws AccessDeniedException {
        // The category decides which element shape is built, mirroring the three cases the parser
        // accepts.
        Data.ECategory c = data.getCategory();
        if (c.equals(Data.ECategory.BasicData)){
            BasicData bData = (BasicData) data;
            Element basic = new Element("basic");
            basic.setAttribute("type",bData.getDataType().getId());
            basic.setText(bData.getValue());
            return basic;
        } else if (c.equals(Data.ECategory.ComposedData)){
            ComposedData cData = (ComposedData) data;
            Element composed = new Element("composed");
            composed.setAttribute("type",cData.getDataType().getId());
            for (Map.Entry<String,Data> e : cData.getAttributes().entrySet()){
                Element attr = new Element("attr");
                composed.addContent(attr);
                attr.setAttribute("name",e.getKey());
                // Nested values recurse, so a composed value inside an attribute becomes a nested
                // composed element.
                attr.addContent(toJDOM(e.getValue()));
            }
            return composed;
        } else if (c.equals(Data.ECategory.ArrayData)){
            ArrayData aData = (ArrayData) data;
            Element array = new Element("array");
            array.setAttribute("type",aData.getDataType().getId());
            // Components are written in iteration order, and parseArray collects them back in
            // document order.
            for (Data d : aData.getComponent()){               
                array.addContent(toJDOM(d));
            }
            return array;
        }
        return null;
    }
    
    @Override
    public String toString(Data data) throws AccessDeniedException {
        Document doc = new Document();
        // The element tree from toJDOM becomes the document root. XMLOutputter's default format
        // decides the layout of the resulting string.
        doc.setRootElement(toJDOM(data));
        XMLOutputter xmlo = new XMLOutputter();
        return xmlo.outputString(doc);                       
    }
    
}
