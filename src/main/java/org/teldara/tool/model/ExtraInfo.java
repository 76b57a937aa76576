/*
 * Holds a record keyed by a numeric id and linked to a Parameter, with optional default, maximum
 * and minimum values and an argument syntax, all kept as text. It also has the JiBX methods that
 * read and write the record as XML. The id travels as an attribute and the four text fields travel
 * as child elements, so the attribute method must run before the content method in both
 * directions. A null text field is left out on output, and an absent element reads back as null,
 * so nulls survive a round trip.
 */
package org.teldara.tool.model;

import org.jibx.runtime.JiBXException;
import org.jibx.runtime.Utility;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class ExtraInfo {
	long id;
	/**
	 * The binding methods here neither read nor write this field, so it is set and read only
	 * through its accessors.
	 */
	Parameter parameterId;
	String defaultValue;
	String maximumValue;
	String minimumValue;
	String argumentSyntax;
	public static final String JiBX_bindingList = "|org.teldara.tool.client.JiBX_bindingFactory|";

	public String getArgumentSyntax() {
		return argumentSyntax;
	}

	public void setArgumentSyntax(String argumentSyntax) {
		this.argumentSyntax = argumentSyntax;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getMaximumValue() {
		return maximumValue;
	}

	public void setMaximumValue(String maximumValue) {
		this.maximumValue = maximumValue;
	}

	public String getMinimumValue() {
		return minimumValue;
	}

	public void setMinimumValue(String minimumValue) {
		this.minimumValue = minimumValue;
	}

	public Parameter getParameterId() {
		return parameterId;
	}

	public void setParameterId(Parameter parameterId) {
		this.parameterId = parameterId;
	}

	/**
	 * Returns an empty instance: id is 0 and every reference is null until the unmarshal methods
	 * fill them.
	 */
	public static ExtraInfo JiBX_binding_newinstance_1_0(UnmarshallingContext ctx) throws JiBXException {
		return new ExtraInfo();
	}

	public final ExtraInfo JiBX_binding_unmarshalAttr_1_0(UnmarshallingContext ctx) throws JiBXException {
		ctx.pushTrackedObject(this);
		id = ctx.attributeLong(null, "id");
		ctx.popObject();
		return this;
	}

	public final ExtraInfo JiBX_binding_unmarshal_1_0(UnmarshallingContext ctx) throws JiBXException {
		ctx.pushObject(this);
		// optional elements: absent ones leave the field null
		String defaultText = ctx.parseElementText("http://teldara.org/tool/model", "defaultValue", null);
		if (defaultText == null) {
			defaultText = null;
		}
		defaultValue = defaultText;
		// The four elements are read in a fixed sequence that matches the order the marshal method
		// writes them, so keep both methods in step when adding or reordering a field.
		String maximumText = ctx.parseElementText("http://teldara.org/tool/model", "maximumValue", null);
		if (maximumText == null) {
			maximumText = null;
		}
		maximumValue = maximumText;
		String minimumText = ctx.parseElementText("http://teldara.org/tool/model", "minimumValue", null);
		if (minimumText == null) {
			minimumText = null;
		}
		minimumValue = minimumText;
		String syntaxText = ctx.parseElementText("http://teldara.org/tool/model", "argumentSyntax", null);
		if (syntaxText == null) {
			syntaxText = null;
		}
		argumentSyntax = syntaxText;
		ctx.popObject();
		return this;
	}

	public final void JiBX_binding_marshalAttr_1_0(MarshallingContext ctx) throws JiBXException {
		ctx.pushObject(this);
		// Writes the long id as decimal text; for example, 42 becomes id="42".
		ctx.attribute(0, "id", Utility.serializeLong(id));
		ctx.popObject();
	}

	public final void JiBX_binding_marshal_1_0(MarshallingContext ctx) throws JiBXException {
		ctx.pushObject(this);
		MarshallingContext context = ctx;
		// Each text field is written only when it is non-null. With only defaultValue set to "5",
		// the output holds one defaultValue element, and reading it back leaves the other three
		// fields null.
		if (defaultValue != null) {
			context = context.element(4, "defaultValue", defaultValue);
		}
		if (maximumValue != null) {
			context = context.element(4, "maximumValue", maximumValue);
		}
		if (minimumValue != null) {
			context = context.element(4, "minimumValue", minimumValue);
		}
		if (argumentSyntax != null) {
			context.element(4, "argumentSyntax", argumentSyntax);
		}
		ctx.popObject();
	}

}
