/*
 * Holds an id, an Author reference and two text values, and converts them to and from XML through
 * JiBX binding hooks. The attribute hooks handle only the id, as an "id" attribute. The content
 * hooks handle userData and userValue as child elements in the model namespace. None of the hooks
 * reads or writes authorId. Each hook pushes this object onto the context and pops it before
 * returning.
 */
package org.teldara.tool.model;

import org.jibx.runtime.JiBXException;
import org.jibx.runtime.Utility;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class UsersInfo  {
	long id;
	Author authorId;
	String userData;
	String userValue;
	
	
	
	public long getId() {
		return id;
	}
	
	
	
	public void setId(long id) {
		this.id = id;
	}
	
	
	
	public Author getAuthorId() {
		return authorId;
	}
	
	
	
	public void setAuthorId(Author authorId) {
		this.authorId = authorId;
	}
	
	
	
	public String getUserData() {
		return userData;
	}
	
	
	
	public void setUserData(String userData) {
		this.userData = userData;
	}
	
	
	
	public String getUserValue() {
		return userValue;
	}
	
	
	
	public void setUserValue(String userValue) {
		this.userValue = userValue;
	}
	
	
	/**
	 * Names the binding factory class that the JiBX runtime looks up for this class.
	 */
	public static final String JiBX_bindingList = 
		"|org.teldara.tool.client.JiBX_bindingFactory|";
	
	
	/**
	 * Returns an empty instance that the unmarshal hooks then fill in.
	 */
	public static UsersInfo JiBX_binding_newinstance_1_0(UnmarshallingContext ctx) throws JiBXException {
		return new UsersInfo();
	}
	
	
	public final UsersInfo JiBX_binding_unmarshalAttr_1_0(UnmarshallingContext ctx)
		throws JiBXException {
		ctx.pushTrackedObject(this);
		
		id = ctx.attributeLong(null, "id");
		ctx.popObject();
		return this;
	}
	
	
	public final UsersInfo JiBX_binding_unmarshal_1_0(UnmarshallingContext ctx)
		throws JiBXException {
		ctx.pushObject(this);
		
		String a1;
		// The elements are read in a fixed order, userData before userValue; a field can end up
		// null, which matches marshalling skipping null fields.
		a1 = ctx.parseElementText("http://teldara.org/tool/model", "userData", null);
		userData = a1;
		a1 = ctx.parseElementText("http://teldara.org/tool/model", "userValue", null);
		userValue = a1;
		ctx.popObject();
		return this;
	}
	
	
	public final void JiBX_binding_marshalAttr_1_0(MarshallingContext ctx) throws JiBXException {
		ctx.pushObject(this);
		
		// Always written, even when id is 0.
		ctx.attribute(0, "id", Utility.serializeLong(id));
		ctx.popObject();
	}
	
	
	public final void JiBX_binding_marshal_1_0(MarshallingContext ctx) throws JiBXException {
		ctx.pushObject(this);
		
		MarshallingContext ctx1 = ctx;
		// Null fields are left out of the output entirely.
		if (userData != null) {
			ctx1 = ctx1.element(4, "userData", userData);
		}
		if (userValue != null) {
			ctx1.element(4, "userValue", userValue);
		}
		ctx.popObject();
	}
}
