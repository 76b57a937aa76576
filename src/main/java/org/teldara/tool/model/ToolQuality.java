/*
 * Holds a text value paired with a Quality and binds it to XML. JiBX_binding_unmarshalAttr_1_0
 * reads the required id attribute from the start tag, and JiBX_binding_unmarshal_1_0 reads the
 * value element and then the qualityId element. The two marshal methods write the same items in
 * that order.
 */
package org.teldara.tool.model;

import org.jibx.runtime.JiBXException;
import org.jibx.runtime.Utility;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class ToolQuality {
	long id;
	/**
	 * Not read or written by the binding methods, so a freshly created instance leaves it null
	 * after unmarshalling.
	 */
	Tool toolId;

	String value;
	Quality qualityId;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public Quality getQualityId() {
		return qualityId;
	}

	public void setQualityId(Quality qualityId) {
		this.qualityId = qualityId;
	}

	public Tool getToolId() {
		return toolId;
	}

	public void setToolId(Tool toolId) {
		this.toolId = toolId;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

    public static final String JiBX_bindingList = "|org.teldara.tool.client.JiBX_bindingFactory|";

    
    public static ToolQuality JiBX_binding_newinstance_1_0(UnmarshallingContext ctx) throws JiBXException {
        return new ToolQuality();
    }
    
    
    public final ToolQuality JiBX_binding_unmarshalAttr_1_0(UnmarshallingContext ctx) throws JiBXException {
        ctx.pushTrackedObject(this);
        // No default is given, so a start tag without id fails with JiBXException.
        id = ctx.attributeLong(null, "id");
        ctx.popObject();
        return this;
    }
    
    
    public final ToolQuality JiBX_binding_unmarshal_1_0(UnmarshallingContext ctx) throws JiBXException {
        // This local shadows the field, hence the explicit this.value on assignment.
        String value;
        
        ctx.pushObject(this);
        value = ctx.parseElementText("http://teldara.org/tool/model", "value", null);
        this.value = value;
        // A qualityId element without an id attribute sets qualityId to null; with one, an
        // existing Quality is reused and filled from the element's attributes and then its
        // content.
        if (ctx.isAt("http://teldara.org/tool/model", "qualityId")) {
            ctx.parseToStartTag("http://teldara.org/tool/model", "qualityId");
            Quality tvalue;
            boolean ue = ctx.hasAttribute(null, "id");
            if (!ue) { tvalue = null; }
            else {
                tvalue = this.qualityId;
                if (tvalue == null) { tvalue = Quality.JiBX_binding_newinstance_1_0(ctx); }
                tvalue = tvalue.JiBX_binding_unmarshalAttr_1_0(ctx);
            }
            this.qualityId = tvalue;
            ctx.parsePastStartTag("http://teldara.org/tool/model", "qualityId");
            if (this.qualityId != null) { this.qualityId.JiBX_binding_unmarshal_1_0(ctx); }
            ctx.parsePastCurrentEndTag("http://teldara.org/tool/model", "qualityId");
        } else {
            this.qualityId = null;
        }
        ctx.popObject();
        return this;
    }
    
    
    public final void JiBX_binding_marshalAttr_1_0(MarshallingContext ctx) throws JiBXException {
        ctx.pushObject(this);
        ctx.attribute(0, "id", Utility.serializeLong(id));
        ctx.popObject();
    }
    
    
    /**
     * value and qualityId are each written only when non-null, matching the optional reads in
     * JiBX_binding_unmarshal_1_0.
     */
    public final void JiBX_binding_marshal_1_0(MarshallingContext ctx) throws JiBXException {
        ctx.pushObject(this);
        if (this.value != null) {
            ctx.element(4, "value", this.value);
        }
        if (this.qualityId != null) {
            Quality tvalue = this.qualityId;
            ctx.startTagAttributes(4, "qualityId");
            tvalue.JiBX_binding_marshalAttr_1_0(ctx);
            ctx.closeStartContent();
            tvalue.JiBX_binding_marshal_1_0(ctx);
            ctx.endTag(4, "qualityId");
        }
        ctx.popObject();
    }
}
