/*
 * Holds one allowed value for a parameter and converts it to and from XML through JiBX. The id
 * travels as an attribute of the element and the value as an optional child element. The attribute
 * methods handle the start tag and the content methods handle the children, and they are used in
 * pairs in both directions.
 */
package org.teldara.tool.model;

import org.jibx.runtime.JiBXException;
import org.jibx.runtime.Utility;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class AllowedValues {
	long id;
	/**
	 * None of the binding methods in this class read or write this reference.
	 */
	Parameter parameterId;
	String value;
	/**
	 * Names the binding factory class the JiBX runtime looks up for this class.
	 */
	public static final String JiBX_bindingList = "|org.teldara.tool.client.JiBX_bindingFactory|";

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public Parameter getParameterId() {
		return parameterId;
	}

	public void setParameterId(Parameter parameterId) {
		this.parameterId = parameterId;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public static AllowedValues JiBX_binding_newinstance_1_0(UnmarshallingContext ctx) throws JiBXException {
		return new AllowedValues();
	}

	public final AllowedValues JiBX_binding_unmarshalAttr_1_0(UnmarshallingContext ctx) throws JiBXException {
		ctx.pushTrackedObject(this);
		// Read with no default value, so an element lacking id fails with a JiBXException instead
		// of leaving id at 0.
		id = ctx.attributeLong(null, "id");
		ctx.popObject();
		return this;
	}

	public final AllowedValues JiBX_binding_unmarshal_1_0(UnmarshallingContext ctx) throws JiBXException {
		ctx.pushObject(this);
		// With a null default, a missing value element leaves value null, which matches the
		// marshal side leaving the element out when value is null.
		String text = ctx.parseElementText("http://teldara.org/tool/model", "value", null);
		if (text == null) {
			text = null;
		}
		value = text;
		ctx.popObject();
		return this;
	}

	public final void JiBX_binding_marshalAttr_1_0(MarshallingContext ctx) throws JiBXException {
		ctx.pushObject(this);
		ctx.attribute(0, "id", Utility.serializeLong(id));
		ctx.popObject();
	}

	public final void JiBX_binding_marshal_1_0(MarshallingContext ctx) throws JiBXException {
		ctx.pushObject(this);
		if (value != null) {
			ctx.element(4, "value", value);
		}
		ctx.popObject();
	}

}
