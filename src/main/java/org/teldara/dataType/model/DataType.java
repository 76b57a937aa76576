/*
 * Holds one data type's descriptive values as a bean and reads and writes them as XML through the
 * JiBX runtime contexts. The id, primitiveType and created values travel as attributes of the
 * enclosing element, and the five text values travel as child elements. Callers must use the
 * attribute methods while positioned on the start tag, then the content methods once that tag has
 * been passed or closed. The same element order is used for reading and writing, so a written
 * record reads back into the same fields.
 */
package org.teldara.dataType.model;

import java.sql.Timestamp;

import org.jibx.runtime.JiBXException;
import org.jibx.runtime.Utility;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class DataType {
	
	long id;
	String name;
	int primitiveType;
	/**
	 * Optional timestamp: when null it is left out of the XML, and when its attribute is absent it
	 * reads back as null.
	 */
	Timestamp created;
	String version;
	String uri;
	String description;
	String versionChanges;
	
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
	 * @return the created
	 */
	public Timestamp getCreated() {
		return created;
	}
	/**
	 * @param created the created to set
	 */
	public void setCreated(Timestamp created) {
		this.created = created;
	}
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
	 * @return the uri
	 */
	public String getUri() {
		return uri;
	}
	/**
	 * @param uri the uri to set
	 */
	public void setUri(String uri) {
		this.uri = uri;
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
	 * @return the primitiveType
	 */
	public int getPrimitiveType() {
		return primitiveType;
	}
	/**
	 * @param primitiveType the primitiveType to set
	 */
	public void setPrimitiveType(int primitiveType) {
		this.primitiveType = primitiveType;
	}
	/**
	 * @return the version
	 */
	public String getVersion() {
		return version;
	}
	/**
	 * @param version the version to set
	 */
	public void setVersion(String version) {
		this.version = version;
	}
	/**
	 * @return the versionChanges
	 */
	public String getVersionChanges() {
		return versionChanges;
	}
	/**
	 * @param versionChanges the versionChanges to set
	 */
	public void setVersionChanges(String versionChanges) {
		this.versionChanges = versionChanges;
	}
	/**
	 * Names the binding factory class between bar delimiters, tying this class to the binding that
	 * uses the methods below.
	 */
	public static final String JiBX_bindingList = "|org.teldara.dataType.client.JiBX_bindingFactory|";
	/**
	 * Supplies a fresh empty instance when an unmarshaller has no existing object to fill, as
	 * DataTypeGraph does for a new source or target.
	 */
	public static DataType JiBX_binding_newinstance_1_0(UnmarshallingContext ctx)
	 throws JiBXException
	{
	    return new DataType();
	}
	/**
	 * Reads the three attributes from the current start tag, so the context must still be
	 * positioned on that tag. The two-argument attributeLong and attributeInt forms treat id and
	 * primitiveType as required and throw JiBXException if either is missing.
	 */
	public final DataType JiBX_binding_unmarshalAttr_1_0(UnmarshallingContext ctx)
	 throws JiBXException
	{
	    ctx.pushTrackedObject(this);
	    this.id = ctx.attributeLong(null, "id");
	    this.primitiveType = ctx.attributeInt(null, "primitiveType");
	    String child = ctx.attributeText(null, "created", null);
	    // An absent created attribute yields the null default, which keeps created null instead of
	    // calling the timestamp parser on nothing.
	    this.created = (child==null?null:Utility.deserializeTimestamp(child));
	    ctx.popObject();
	    return this;
	}

	/**
	 * Reads the text child elements in a fixed sequence: name, version, uri, description,
	 * versionChanges. A missing element gives the null default, so that field becomes null. The
	 * context advances in this order, so the document must list the elements in the same order.
	 */
	public final DataType JiBX_binding_unmarshal_1_0(UnmarshallingContext ctx)
	 throws JiBXException
	{
	    ctx.pushObject(this);
	    
	    String child = ctx.parseElementText("http://teldara.org/dataType/model", "name", null);
	    this.name = child;
	    child = ctx.parseElementText("http://teldara.org/dataType/model", "version", null);
	    this.version = child;
	    child = ctx.parseElementText("http://teldara.org/dataType/model", "uri", null);
	    this.uri = child;
	    child = ctx.parseElementText("http://teldara.org/dataType/model", "description", null);
	    this.description = child;
	    child = ctx.parseElementText("http://teldara.org/dataType/model", "versionChanges", null);
	    this.versionChanges = child;
	    ctx.popObject();
	    return this;
	}

	/**
	 * Writes id and primitiveType every time, for example id 7 and primitiveType 2 become id="7"
	 * primitiveType="2". It writes created only when it is set, which matches the optional read
	 * above.
	 */
	public final void JiBX_binding_marshalAttr_1_0(MarshallingContext ctx)
	 throws JiBXException
	{
	    ctx.pushObject(this);
	    (ctx.attribute(0, "id", Utility.serializeLong(this.id))).attribute(0, "primitiveType", Utility.serializeInt(this.primitiveType));
	    if (this.created!=null) {
	        ctx.attribute(0, "created", Utility.serializeTimestamp(this.created));
	    }
	    ctx.popObject();
	}

	/**
	 * Writes each text field as a child element in the order the read method expects, and skips
	 * null fields so they come back as null. The element calls return the context, which is why
	 * the result is reassigned to child.
	 */
	public final void JiBX_binding_marshal_1_0(MarshallingContext ctx)
	 throws JiBXException
	{
	    ctx.pushObject(this);
	    MarshallingContext child = ctx;
	    if (this.name!=null) {
	        child = child.element(4, "name", this.name);
	    }
	    if (this.version!=null) {
	        child = child.element(4, "version", this.version);
	    }
	    if (this.uri!=null) {
	        child = child.element(4, "uri", this.uri);
	    }
	    if (this.description!=null) {
	        child = child.element(4, "description", this.description);
	    }
	    if (this.versionChanges!=null) {
	        child = child.element(4, "versionChanges", this.versionChanges);
	    }
	    ctx.popObject();
	}

}
