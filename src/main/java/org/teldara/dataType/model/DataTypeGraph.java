/*
 * Represents a named, typed relation between a source DataType and a target DataType, and maps it
 * to XML with the JiBX runtime contexts. Only id is written as an attribute. name, description and
 * relationType follow as text elements, and then optional source and target elements nest a
 * DataType. For each nested DataType, its attribute and content methods are called in the required
 * order: attributes on the start tag, then content inside the element.
 */
package org.teldara.dataType.model;

import org.jibx.runtime.JiBXException;
import org.jibx.runtime.Utility;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class DataTypeGraph {
	
	long id;
	String name;
	String description;
	String relationType;
	/**
	 * Either end may be null; a null end is left out when writing, and an end whose element is
	 * absent becomes null when reading.
	 */
	DataType source;
	DataType target;
	
	/**
	* @return the id
	*/
	public long getId() {
		return id;
	}
	/**
	* @param id the id to set
	*/
	public void setId(long id) {
		this.id = id;
	}
	/**
	* @return the name
	*/
	public String getName() {
		return name;
	}
	/**
	* @param name the name to set
	*/
	public void setName(String name) {
		this.name = name;
	}
	/**
	* @return the description
	*/
	public String getDescription() {
		return description;
	}
	/**
	* @param description the description to set
	*/
	public void setDescription(String description) {
		this.description = description;
	}
	/**
	* @return the relationType
	*/
	public String getRelationType() {
		return relationType;
	}
	/**
	* @param relationType the relationType to set
	*/
	public void setRelationType(String relationType) {
		this.relationType = relationType;
	}
	/**
	* @return the source
	*/
	public DataType getSource() {
		return source;
	}
	/**
	* @param source the source to set
	*/
	public void setSource(DataType source) {
		this.source = source;
	}
	/**
	* @return the target
	*/
	public DataType getTarget() {
		return target;
	}
	/**
	* @param target the target to set
	*/
	public void setTarget(DataType target) {
		this.target = target;
	}
	public static final String JiBX_bindingList = "|org.teldara.dataType.client.JiBX_bindingFactory|";
	public static DataTypeGraph JiBX_binding_newinstance_1_0(UnmarshallingContext ctx)
	 throws JiBXException
	{
	    return new DataTypeGraph();
	}
	public final DataTypeGraph JiBX_binding_unmarshalAttr_1_0(UnmarshallingContext ctx)
	 throws JiBXException
	{
	    ctx.pushTrackedObject(this);
	    // Required attribute: the two-argument attributeLong throws JiBXException when id is
	    // missing.
	    this.id = ctx.attributeLong(null, "id");
	    ctx.popObject();
	    return this;
	}

	public final DataTypeGraph JiBX_binding_unmarshal_1_0(UnmarshallingContext ctx)
	 throws JiBXException
	{
	    ctx.pushObject(this);
	    
	    String child = ctx.parseElementText("http://teldara.org/dataType/model", "name", null);
	    this.name = child;
	    child = ctx.parseElementText("http://teldara.org/dataType/model", "description", null);
	    this.description = child;
	    child = ctx.parseElementText("http://teldara.org/dataType/model", "relationType", null);
	    this.relationType = child;
	    // The source element is optional. A DataType is built only if the tag carries at least one
	    // of id, primitiveType or created. An existing source object is reused instead of
	    // replaced, so <source id="3"> on a graph with no source creates a new DataType with id 3.
	    if (ctx.isAt("http://teldara.org/dataType/model", "source")) {
	        ctx.parseToStartTag("http://teldara.org/dataType/model", "source");
	        DataType newvalue = null;
	        if (ctx.hasAttribute(null, "id")||ctx.hasAttribute(null, "primitiveType")||ctx.hasAttribute(null, "created")) {
	            newvalue = (this.source != null ? this.source : DataType.JiBX_binding_newinstance_1_0(ctx));
	            newvalue = ((newvalue)).JiBX_binding_unmarshalAttr_1_0(ctx);
	        }
	        // With none of the three attributes present, newvalue stays null, so source is cleared
	        // and the element's content is not read into any object.
	        this.source = newvalue;
	 
	        // The attributes are read while on the start tag, and the content is read only after
	        // moving past it; the two steps cannot be swapped.
	        ctx.parsePastStartTag("http://teldara.org/dataType/model", "source");
	        if (this.source != null) {
	            ((this.source)).JiBX_binding_unmarshal_1_0(ctx);
	        }
	        ctx.parsePastCurrentEndTag("http://teldara.org/dataType/model", "source");
	    } else {
	        // An absent source element clears any earlier value, so reusing this object does not
	        // keep a stale source.
	        this.source = null;
	    }
	    // Target follows the same rules as source and is read after it, so in the document target
	    // must come after source.
	    if (ctx.isAt("http://teldara.org/dataType/model", "target")) {
	        ctx.parseToStartTag("http://teldara.org/dataType/model", "target");
	        DataType newvalue = null;
	        if (ctx.hasAttribute(null, "id")||ctx.hasAttribute(null, "primitiveType")||ctx.hasAttribute(null, "created")) {
	            newvalue = (this.target != null ? this.target : DataType.JiBX_binding_newinstance_1_0(ctx));
	            newvalue = ((newvalue)).JiBX_binding_unmarshalAttr_1_0(ctx);
	        }
	        this.target = newvalue;
	 
	        ctx.parsePastStartTag("http://teldara.org/dataType/model", "target");
	        if (this.target != null) {
	            ((this.target)).JiBX_binding_unmarshal_1_0(ctx);
	        }
	        ctx.parsePastCurrentEndTag("http://teldara.org/dataType/model", "target");
	    } else {
	        this.target = null;
	    }
	    ctx.popObject();
	    return this;
	}

	/**
	 * Writes only id as an attribute; the other fields are child content written by the marshal
	 * method below.
	 */
	public final void JiBX_binding_marshalAttr_1_0(MarshallingContext ctx)
	 throws JiBXException
	{
	    ctx.pushObject(this);
	    ctx.attribute(0, "id", Utility.serializeLong(this.id));
	    ctx.popObject();
	}

	public final void JiBX_binding_marshal_1_0(MarshallingContext ctx)
	 throws JiBXException
	{
	    ctx.pushObject(this);
	    MarshallingContext child = ctx;
	    if (this.name!=null) {
	        child = child.element(4, "name", this.name);
	    }
	    if (this.description!=null) {
	        child = child.element(4, "description", this.description);
	    }
	    if (this.relationType!=null) {
	        child = child.element(4, "relationType", this.relationType);
	    }
	    // The nested element is built in a set order: open the source start tag, add the
	    // DataType's attributes, close the start tag, write its content, then end the tag.
	    // Attributes can only be added before closeStartContent.
	    if (this.source!=null) {
	        DataType temp = this.source;
	        ctx.startTagAttributes(4, "source");
	        (temp).JiBX_binding_marshalAttr_1_0(ctx);
	        ctx.closeStartContent();
	        (temp).JiBX_binding_marshal_1_0(ctx);
	        ctx.endTag(4, "source");
	    }
	    // Same sequence as source, written second to match the order the unmarshal method reads.
	    if (this.target!=null) {
	        DataType temp = this.target;
	        ctx.startTagAttributes(4, "target");
	        (temp).JiBX_binding_marshalAttr_1_0(ctx);
	        ctx.closeStartContent();
	        (temp).JiBX_binding_marshal_1_0(ctx);
	        ctx.endTag(4, "target");
	    }
	    ctx.popObject();
	}

}
