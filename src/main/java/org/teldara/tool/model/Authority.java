/*
 * Describes an authority by name, URI and email and converts it to and from XML through JiBX. The
 * id is written and read as an attribute. The three strings are optional child elements in the
 * order name, uri, email, which the unmarshal method reads in that same sequence. Null strings are
 * left out on writing and come back as null, so a partly filled authority keeps its gaps through a
 * round trip.
 */
package org.teldara.tool.model;

import org.jibx.runtime.JiBXException;
import org.jibx.runtime.Utility;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class Authority {

	long id;
	String name;
	String uri;
	String email;
	public static final String JiBX_bindingList = "|org.teldara.tool.client.JiBX_bindingFactory|";
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getUri() {
		return uri;
	}
	public void setUri(String uri) {
		this.uri = uri;
	}

	public static Authority JiBX_binding_newinstance_1_0(UnmarshallingContext ctx) throws JiBXException {
		return new Authority();
	}

	public final Authority JiBX_binding_unmarshalAttr_1_0(UnmarshallingContext ctx) throws JiBXException {
		ctx.pushTrackedObject(this);
		// No default value is given, so a missing id attribute makes unmarshalling fail with a
		// JiBXException.
		id = ctx.attributeLong(null, "id");
		ctx.popObject();
		return this;
	}

	public final Authority JiBX_binding_unmarshal_1_0(UnmarshallingContext ctx) throws JiBXException {
		ctx.pushObject(this);
		// The null default means an absent name element leaves name null, and reading then
		// continues with uri.
		String nameText = ctx.parseElementText("http://teldara.org/tool/model", "name", null);
		if (nameText == null) {
			nameText = null;
		}
		name = nameText;
		String uriText = ctx.parseElementText("http://teldara.org/tool/model", "uri", null);
		if (uriText == null) {
			uriText = null;
		}
		uri = uriText;
		String emailText = ctx.parseElementText("http://teldara.org/tool/model", "email", null);
		if (emailText == null) {
			emailText = null;
		}
		email = emailText;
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
		// element returns the context it wrote to, so each write continues through the returned
		// context. The last call needs no assignment because nothing follows it.
		MarshallingContext context = ctx;
		if (name != null) {
			context = context.element(4, "name", name);
		}
		if (uri != null) {
			context = context.element(4, "uri", uri);
		}
		if (email != null) {
			context.element(4, "email", email);
		}
		// Pops the object pushed at the start, keeping the context's object stack balanced for the
		// enclosing element.
		ctx.popObject();
	}
	
}
