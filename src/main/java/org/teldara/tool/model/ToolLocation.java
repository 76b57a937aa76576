/*
 * Holds a status, type, URI, an int mainProvider, a CompuResource and a set of LocationValues, and
 * binds them to XML the same way Tool does. JiBX_binding_unmarshalAttr_1_0 reads id, mainProvider
 * and created from the start tag. JiBX_binding_unmarshal_1_0 then reads the child elements in the
 * order JiBX_binding_marshal_1_0 writes them.
 */
package org.teldara.tool.model;

import java.sql.Timestamp;
import java.util.HashSet;
import java.util.Set;

import org.teldara.tool.client.JiBX_MungeAdapter;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.Utility;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class ToolLocation {
	long id;
	String toolStatus;
	/**
	 * Not part of the XML: no binding method reads or writes it, so an instance from
	 * JiBX_binding_newinstance_1_0 keeps it null until setToolId is called.
	 */
	Tool toolId;
	/**
	 * Required attribute: attributeInt with no default fails the unmarshal when it is missing,
	 * unlike created, which falls back to null.
	 */
	int mainProvider;
	CompuResource compuResourceId;
	Timestamp created;
	String toolType;
	String uri;

	/**
	 * Starts empty so that unmarshalling fills this set in place instead of asking the adapter for
	 * a new one.
	 */
	Set<LocationValues> locationsValues = new HashSet<LocationValues>();

	public Timestamp getCreated() {
		return created;
	}

	public void setCreated(Timestamp created) {
		this.created = created;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getMainProvider() {
		return mainProvider;
	}

	public void setMainProvider(int mainProvider) {
		this.mainProvider = mainProvider;
	}

	public Set<LocationValues> getLocationsValues() {
		return locationsValues;
	}

	public void setLocationsValues(Set<LocationValues> locationValues) {
		this.locationsValues = locationValues;
	}

	public CompuResource getCompuResourceId() {
		return compuResourceId;
	}

	public void setCompuResourceId(CompuResource compuResourceId) {
		this.compuResourceId = compuResourceId;
	}

	public Tool getToolId() {
		return toolId;
	}

	public void setToolId(Tool toolId) {
		this.toolId = toolId;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getToolStatus() {
		return toolStatus;
	}

	public void setToolStatus(String toolStatus) {
		this.toolStatus = toolStatus;
	}

	public String getToolType() {
		return toolType;
	}

	public void setToolType(String toolType) {
		this.toolType = toolType;
	}

    public static final String JiBX_bindingList = "|org.teldara.tool.client.JiBX_bindingFactory|";

    
    public static ToolLocation JiBX_binding_newinstance_1_0(UnmarshallingContext ctx) throws JiBXException {
        return new ToolLocation();
    }
    
    
    public final ToolLocation JiBX_binding_unmarshalAttr_1_0(UnmarshallingContext ctx) throws JiBXException {
        String value;
        ctx.pushTrackedObject(this);
        id = ctx.attributeLong(null, "id");
        mainProvider = ctx.attributeInt(null, "mainProvider");
        value = ctx.attributeText(null, "created", null);
        created = value == null ? null : Utility.deserializeTimestamp(value);
        ctx.popObject();
        return this;
    }
    
    
    public final ToolLocation JiBX_binding_unmarshal_1_0(UnmarshallingContext ctx) throws JiBXException {
        String value;
        
        ctx.pushObject(this);
        value = ctx.parseElementText("http://teldara.org/tool/model", "toolStatus", null);
        this.toolStatus = value;
        if (ctx.isAt("http://teldara.org/tool/model", "compuResourceId")) {
            ctx.parseToStartTag("http://teldara.org/tool/model", "compuResourceId");
            CompuResource tvalue;
            // A compuResourceId element counts as a resource when it has any one of the attributes
            // id, processors, totalBandwidth or totalMemory. With none of them, compuResourceId is
            // set to null and its content is not read.
            boolean ue = ctx.hasAttribute(null, "id") || ctx.hasAttribute(null, "processors") || ctx.hasAttribute(null, "totalBandwidth")
                 || ctx.hasAttribute(null, "totalMemory");
            if (!ue) { tvalue = null; }
            else {
                // An existing CompuResource is reused and overwritten rather than replaced by a
                // new instance.
                tvalue = this.compuResourceId;
                if (tvalue == null) { tvalue = CompuResource.JiBX_binding_newinstance_1_0(ctx); }
                tvalue = tvalue.JiBX_binding_unmarshalAttr_1_0(ctx);
            }
            this.compuResourceId = tvalue;
            ctx.parsePastStartTag("http://teldara.org/tool/model", "compuResourceId");
            if (this.compuResourceId != null) { this.compuResourceId.JiBX_binding_unmarshal_1_0(ctx); }
            ctx.parsePastCurrentEndTag("http://teldara.org/tool/model", "compuResourceId");
        } else {
            this.compuResourceId = null;
        }
        value = ctx.parseElementText("http://teldara.org/tool/model", "toolType", null);
        this.toolType = value;
        value = ctx.parseElementText("http://teldara.org/tool/model", "uri", null);
        this.uri = value;
        Set<LocationValues> cavalue;
        cavalue = this.locationsValues;
        if (cavalue == null) { cavalue = JiBX_MungeAdapter.JiBX_binding_newinstance_1_0(ctx); }
        cavalue = JiBX_MungeAdapter.JiBX_binding_unmarshal_1_6(cavalue, ctx);
        this.locationsValues = cavalue;
        ctx.popObject();
        return this;
    }
    
    
    /**
     * mainProvider is always written, so a value of 0 appears as mainProvider="0" rather than
     * being left out.
     */
    public final void JiBX_binding_marshalAttr_1_0(MarshallingContext ctx) throws JiBXException {
        ctx.pushObject(this);
        ctx.attribute(0, "id", Utility.serializeLong(id));
        ctx.attribute(0, "mainProvider", Utility.serializeInt(mainProvider));
        if (created != null) {
            ctx.attribute(0, "created", Utility.serializeTimestamp(created));
        }
        ctx.popObject();
    }
    
    
    public final void JiBX_binding_marshal_1_0(MarshallingContext ctx) throws JiBXException {
        ctx.pushObject(this);
        if (this.toolStatus != null) {
            ctx.element(4, "toolStatus", this.toolStatus);
        }
        if (this.compuResourceId != null) {
            CompuResource tvalue = this.compuResourceId;
            ctx.startTagAttributes(4, "compuResourceId");
            tvalue.JiBX_binding_marshalAttr_1_0(ctx);
            ctx.closeStartContent();
            tvalue.JiBX_binding_marshal_1_0(ctx);
            ctx.endTag(4, "compuResourceId");
        }
        if (this.toolType != null) {
            ctx.element(4, "toolType", this.toolType);
        }
        if (this.uri != null) {
            ctx.element(4, "uri", this.uri);
        }
        // locationsValues is handed to the adapter without a null check.
        JiBX_MungeAdapter.JiBX_binding_marshal_1_17(this.locationsValues, ctx);
        ctx.popObject();
    }
}
