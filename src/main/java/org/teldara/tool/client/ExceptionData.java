/*
 * Holds one fault text value and reads or writes it as a child text element in the namespace at
 * index 3 of the binding's URI table. The access class wraps these calls between the tool start
 * and end tags.
 */
package org.teldara.tool.client;

public class ExceptionData {

	String text;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * The fault text travels as a text element in the service namespace (index 3 of the binding).
	 */
	public static ExceptionData JiBX_binding_newinstance_1_0(org.jibx.runtime.impl.UnmarshallingContext ctx)
	 throws org.jibx.runtime.JiBXException {
		return new ExceptionData();
	}

	public final ExceptionData JiBX_binding_unmarshal_1_0(org.jibx.runtime.impl.UnmarshallingContext ctx)
	 throws org.jibx.runtime.JiBXException {
		ctx.pushObject(this);
		this.text = ctx.parseElementText("http://teldara.org/tool/client/ToolPersistence/ToolPersistence", "text", null);
		ctx.popObject();
		return this;
	}

	public final void JiBX_binding_marshal_1_0(org.jibx.runtime.impl.MarshallingContext ctx)
	 throws org.jibx.runtime.JiBXException {
		ctx.pushObject(this);
		// A null text writes no element at all.
		if (this.text != null) {
			ctx.element(3, "text", this.text);
		}
		ctx.popObject();
	}
}
