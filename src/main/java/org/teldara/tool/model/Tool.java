/*
 * Holds one tool's descriptive fields, its author and authority, an optional image and five sets
 * of related records, and moves them to and from XML through the JiBX runtime. Reading a tool is a
 * sequence of calls. JiBX_binding_newinstance_1_0 makes the object, JiBX_binding_unmarshalAttr_1_0
 * reads id and created from the start tag, and JiBX_binding_unmarshal then reads the child
 * elements in a fixed order. Writing mirrors this with JiBX_binding_marshalAttr_1_0 and
 * JiBX_binding_marshal. Child objects and the sets go through their own binding methods and
 * JiBX_MungeAdapter. Two static helpers turn a JDBC Blob into a String and back.
 */
package org.teldara.tool.model;

import java.io.IOException;
import java.sql.Blob;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashSet;
import java.util.Set;

import javax.sql.rowset.serial.SerialException;

import org.teldara.tool.client.JiBX_MungeAdapter;
import org.teldara.util.HibernateUtil;
import org.hibernate.Hibernate;
import org.hibernate.Session;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.Utility;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class Tool {
	/**
	 * Bound to the id attribute, never to a child element; setId is private, so code outside this
	 * package cannot change it once the object exists.
	 */
	long id;
	String version;
	String name;
	String longDescription;
	String shortDescription;
	/**
	 * Optional attribute: written only when non-null, and set to null on read when the attribute
	 * is absent.
	 */
	Timestamp created;
	String uri;
	String wsdl;
	//Used to describe differences in versions
	String versionChanges;
	Author authorId;
	Authority authorityId;
	byte[] imageBytes;
	String imageType;
	/**
	 * The five sets start empty rather than null, so the unmarshaller fills these same instances
	 * unless a setter has stored null.
	 */
	Set<Operation> operations = new HashSet<Operation>();
	Set<ToolLocation> toolLocations = new HashSet<ToolLocation>();
	Set<ToolQuality> toolQualities = new HashSet<ToolQuality>();
	/**
	 * Holds Operation objects like operations, but is bound as its own separate sequence of
	 * elements through its own adapter methods.
	 */
	Set<Operation> workflowNodes = new HashSet<Operation>();
	Set<Tool> nestedWorkflows = new HashSet<Tool>();

	public Set<Operation> getWorkflowNodes() {
		return workflowNodes;
	}

	public void setWorkflowNodes(Set<Operation> workflowNodes) {
		this.workflowNodes = workflowNodes;
	}

	public String getWsdl() {
		return wsdl;
	}

	public void setWsdl(String wsdl) {
		this.wsdl = wsdl;
	}

	public String getVersionChanges() {
		return versionChanges;
	}

	public void setVersionChanges(String versionChanges) {
		this.versionChanges = versionChanges;
	}

	public long getId() {
		return id;
	}

	private void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Set<Operation> getOperations() {
		return operations;
	}

	public void setOperations(Set<Operation> operations) {
		this.operations = operations;
	}

	public Timestamp getCreated() {
		return created;
	}

	public void setCreated(Timestamp created) {
		this.created = created;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public Author getAuthorId() {
		return authorId;
	}

	public void setAuthorId(Author authorId) {
		this.authorId = authorId;
	}

	public Authority getAuthorityId() {
		return authorityId;
	}

	public void setAuthorityId(Authority authorityId) {
		this.authorityId = authorityId;
	}

	public byte[] getImageBytes() {
		return imageBytes;
	}

	public void setImageBytes(byte[] imageBytes) {
		this.imageBytes = imageBytes;
	}

	public String getImageType() {
		return imageType;
	}

	public void setImageType(String imageType) {
		this.imageType = imageType;
	}

	/**
	 * Returns the blob's content as text, one character per byte (ISO-8859-1), which
	 * deserializeBlob2 turns back into the same bytes. A transaction on the current session is
	 * opened and committed before the content is read. A null blob throws NullPointerException.
	 */
	public static String serializeBlob2(Blob image)
			throws SerialException, SQLException, IOException {

		Session session = HibernateUtil.getSessionTool().getCurrentSession();
		session.beginTransaction();
		session.getTransaction().commit();

		// JDBC blob positions start at 1, so getBytes(1, length) returns the whole content; for
		// example, a 3-byte blob gives a 3-character string, each char equal to one byte's value
		// from 0 to 255.
		return new String(image.getBytes(1, (int) image.length()), java.nio.charset.StandardCharsets.ISO_8859_1);
	}

	/**
	 * Each character of the string becomes one byte of the blob (ISO-8859-1), as serializeBlob2
	 * wrote them. A null string throws NullPointerException.
	 */
	public static Blob deserializeBlob2(String image) {
		return Hibernate.createBlob(image.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
	}

	public String getLongDescription() {
		return longDescription;
	}

	public void setLongDescription(String longDescription) {
		this.longDescription = longDescription;
	}

	public String getShortDescription() {
		return shortDescription;
	}

	public void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}

	public Set<Tool> getNestedWorkflows() {
		return nestedWorkflows;
	}

	public void setNestedWorkflows(Set<Tool> nestedWorkflows) {
		this.nestedWorkflows = nestedWorkflows;
	}

	public Set<ToolLocation> getToolLocations() {
		return toolLocations;
	}

	public void setToolLocations(Set<ToolLocation> toolLocations) {
		this.toolLocations = toolLocations;
	}

	public Set<ToolQuality> getToolQualities() {
		return toolQualities;
	}

	public void setToolQualities(Set<ToolQuality> toolQualities) {
		this.toolQualities = toolQualities;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

    /**
     * Names, between bars, the binding factory class this class is bound through, which the JiBX
     * runtime reads to find its binding.
     */
    public static final String JiBX_bindingList = "|org.teldara.tool.client.JiBX_bindingFactory|";

    
    /**
     * Called before any attributes are read; the context argument is not used.
     */
    public static Tool JiBX_binding_newinstance_1_0(UnmarshallingContext ctx) throws JiBXException {
        return new Tool();
    }
   
    
    /**
     * Must run while the parser is at this tool's start tag, before JiBX_binding_unmarshal. id has
     * no default, so a start tag without it fails with JiBXException. A missing created overwrites
     * the field with null.
     */
    public final Tool JiBX_binding_unmarshalAttr_1_0(UnmarshallingContext ctx) throws JiBXException {
        String value;
        ctx.pushTrackedObject(this);
        id = ctx.attributeLong(null, "id");
        value = ctx.attributeText(null, "created", null);
        created = value == null ? null : Utility.deserializeTimestamp(value);
        ctx.popObject();
        return this;
    }
    
    
    /**
     * Reads child elements in exactly the order JiBX_binding_marshal writes them. Each
     * parseElementText call with a null default leaves its field null when the element is absent,
     * so reordering either method breaks round trips.
     */
    public final Tool JiBX_binding_unmarshal(UnmarshallingContext ctx) throws JiBXException {
        String value;
        
        ctx.pushObject(this);
        value = ctx.parseElementText("http://teldara.org/tool/model", "version", null);
        this.version = value;
        value = ctx.parseElementText("http://teldara.org/tool/model", "name", null);
        this.name = value;
        value = ctx.parseElementText("http://teldara.org/tool/model", "longDescription", null);
        this.longDescription = value;
        value = ctx.parseElementText("http://teldara.org/tool/model", "shortDescription", null);
        this.shortDescription = value;
        value = ctx.parseElementText("http://teldara.org/tool/model", "uri", null);
        this.uri = value;
        value = ctx.parseElementText("http://teldara.org/tool/model", "wsdl", null);
        this.wsdl = value;
        value = ctx.parseElementText("http://teldara.org/tool/model", "versionChanges", null);
        this.versionChanges = value;
        // An authorId element counts as a reference only when it carries an id attribute; without
        // one, the field becomes null but the element is still consumed. An Author already present
        // is reused and overwritten rather than replaced.
        if (ctx.isAt("http://teldara.org/tool/model", "authorId")) {
            ctx.parseToStartTag("http://teldara.org/tool/model", "authorId");
            Author tvalue;
            boolean ue = ctx.hasAttribute(null, "id");
            if (!ue) { tvalue = null; }
            else {
                tvalue = this.authorId;
                if (tvalue == null) { tvalue = Author.JiBX_binding_newinstance_1_0(ctx); }
                tvalue = tvalue.JiBX_binding_unmarshalAttr_1_0(ctx);
            }
            this.authorId = tvalue;
            // Attributes must be read before parsing past the start tag, and content only after
            // it, which is why these steps run in this order.
            ctx.parsePastStartTag("http://teldara.org/tool/model", "authorId");
            if (this.authorId != null) { this.authorId.JiBX_binding_unmarshal_1_0(ctx); }
            ctx.parsePastCurrentEndTag("http://teldara.org/tool/model", "authorId");
        } else {
            this.authorId = null;
        }
        // Same handling as authorId, applied to the Authority reference.
        if (ctx.isAt("http://teldara.org/tool/model", "authorityId")) {
            ctx.parseToStartTag("http://teldara.org/tool/model", "authorityId");
            Authority tvalue;
            boolean ue = ctx.hasAttribute(null, "id");
            if (!ue) { tvalue = null; }
            else {
                tvalue = this.authorityId;
                if (tvalue == null) { tvalue = Authority.JiBX_binding_newinstance_1_0(ctx); }
                tvalue = tvalue.JiBX_binding_unmarshalAttr_1_0(ctx);
            }
            this.authorityId = tvalue;
            ctx.parsePastStartTag("http://teldara.org/tool/model", "authorityId");
            if (this.authorityId != null) { this.authorityId.JiBX_binding_unmarshal_1_0(ctx); }
            ctx.parsePastCurrentEndTag("http://teldara.org/tool/model", "authorityId");
        } else {
            this.authorityId = null;
        }
        // imageBytes goes through the adapter, only when its element is present
        byte[] avalue;
        // The presence check looks for an imageByte element; when it is absent, imageBytes is set
        // to null even if it held data before.
        boolean ue = ctx.isAt("http://teldara.org/tool/model", "imageByte");
        if (!ue) { avalue = null; }
        else {
            avalue = this.imageBytes;
            if (avalue == null) { avalue = JiBX_MungeAdapter.JiBX_binding_newinstance_1_1(ctx); }
            avalue = JiBX_MungeAdapter.JiBX_binding_unmarshal_1_1(avalue, ctx);
        }
        this.imageBytes = avalue;
        value = ctx.parseElementText("http://teldara.org/tool/model", "imageType", null);
        this.imageType = value;
        // Each set is filled in place when the field already holds one; otherwise the adapter
        // first supplies a new set, then reads that set's elements into it.
        Set<Operation> cavalue;
        cavalue = this.operations;
        if (cavalue == null) { cavalue = JiBX_MungeAdapter.JiBX_binding_newinstance_1_0(ctx); }
        cavalue = JiBX_MungeAdapter.JiBX_binding_unmarshal_1_5(cavalue, ctx);
        this.operations = cavalue;
        Set<ToolLocation> cavalue2;
        cavalue2 = this.toolLocations;
        if (cavalue2 == null) { cavalue2 = JiBX_MungeAdapter.JiBX_binding_newinstance_1_0(ctx); }
        cavalue2 = JiBX_MungeAdapter.JiBX_binding_unmarshal_1_7(cavalue2, ctx);
        this.toolLocations = cavalue2;
        Set<ToolQuality> cavalue3;
        cavalue3 = this.toolQualities;
        if (cavalue3 == null) { cavalue3 = JiBX_MungeAdapter.JiBX_binding_newinstance_1_0(ctx); }
        cavalue3 = JiBX_MungeAdapter.JiBX_binding_unmarshal_1_8(cavalue3, ctx);
        this.toolQualities = cavalue3;
        Set<Operation> cavalue4;
        cavalue4 = this.workflowNodes;
        if (cavalue4 == null) { cavalue4 = JiBX_MungeAdapter.JiBX_binding_newinstance_1_0(ctx); }
        cavalue4 = JiBX_MungeAdapter.JiBX_binding_unmarshal_1_9(cavalue4, ctx);
        this.workflowNodes = cavalue4;
        Set<Tool> cavalue5;
        cavalue5 = this.nestedWorkflows;
        if (cavalue5 == null) { cavalue5 = JiBX_MungeAdapter.JiBX_binding_newinstance_1_0(ctx); }
        cavalue5 = JiBX_MungeAdapter.JiBX_binding_unmarshal_1_10(cavalue5, ctx);
        this.nestedWorkflows = cavalue5;
        ctx.popObject();
        return this;
    }
    
    
    /**
     * Writes the attributes of this tool's start tag. id is always written (for example, id 42
     * becomes "42"), while created is written only when set.
     */
    public final void JiBX_binding_marshalAttr_1_0(MarshallingContext ctx) throws JiBXException {
        ctx.pushObject(this);
        ctx.attribute(0, "id", Utility.serializeLong(id));
        if (created != null) {
            ctx.attribute(0, "created", Utility.serializeTimestamp(created));
        }
        ctx.popObject();
    }
    
    
    /**
     * Optional strings, author, authority, image and image type are written only when non-null, in
     * the same order JiBX_binding_unmarshal reads them.
     */
    public final void JiBX_binding_marshal(MarshallingContext ctx) throws JiBXException {
        ctx.pushObject(this);
        if (this.version != null) {
            ctx.element(4, "version", this.version);
        }
        if (this.name != null) {
            ctx.element(4, "name", this.name);
        }
        if (this.longDescription != null) {
            ctx.element(4, "longDescription", this.longDescription);
        }
        if (this.shortDescription != null) {
            ctx.element(4, "shortDescription", this.shortDescription);
        }
        if (this.uri != null) {
            ctx.element(4, "uri", this.uri);
        }
        if (this.wsdl != null) {
            ctx.element(4, "wsdl", this.wsdl);
        }
        if (this.versionChanges != null) {
            ctx.element(4, "versionChanges", this.versionChanges);
        }
        // The start tag is opened, the Author adds its own attributes, and only then is the start
        // tag closed before its content; swapping these calls would put attributes after content.
        if (this.authorId != null) {
            Author tvalue = this.authorId;
            ctx.startTagAttributes(4, "authorId");
            tvalue.JiBX_binding_marshalAttr_1_0(ctx);
            ctx.closeStartContent();
            tvalue.JiBX_binding_marshal_1_0(ctx);
            ctx.endTag(4, "authorId");
        }
        if (this.authorityId != null) {
            Authority tvalue2 = this.authorityId;
            ctx.startTagAttributes(4, "authorityId");
            tvalue2.JiBX_binding_marshalAttr_1_0(ctx);
            ctx.closeStartContent();
            tvalue2.JiBX_binding_marshal_1_0(ctx);
            ctx.endTag(4, "authorityId");
        }
        // imageBytes is written through the adapter
        byte[] avalue = this.imageBytes;
        if (avalue != null) {
            JiBX_MungeAdapter.JiBX_binding_marshal_1_12(avalue, ctx);
        }
        if (this.imageType != null) {
            ctx.element(4, "imageType", this.imageType);
        }
        // The five sets are passed to the adapter here without a null check.
        JiBX_MungeAdapter.JiBX_binding_marshal_1_16(this.operations, ctx);
        JiBX_MungeAdapter.JiBX_binding_marshal_1_18(this.toolLocations, ctx);
        JiBX_MungeAdapter.JiBX_binding_marshal_1_19(this.toolQualities, ctx);
        JiBX_MungeAdapter.JiBX_binding_marshal_1_20(this.workflowNodes, ctx);
        JiBX_MungeAdapter.JiBX_binding_marshal_1_21(this.nestedWorkflows, ctx);
        ctx.popObject();
    }
}
