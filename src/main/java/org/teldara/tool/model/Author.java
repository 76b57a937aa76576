/*
 * Describes an author by name, URI, login, pass and a set of UsersInfo, and converts it to and
 * from XML through JiBX. The id is carried as an attribute. The four strings are optional child
 * elements, written and read in the fixed order name, uri, login, pass, and the set follows them,
 * handled by JiBX_MungeAdapter. Because the reader takes elements in sequence, any change to that
 * order must be made on both the marshal and the unmarshal side.
 */
package org.teldara.tool.model;

import java.util.HashSet;
import java.util.Set;

import org.teldara.tool.client.JiBX_MungeAdapter;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.Utility;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class Author {

	long id;
	String name;
	String uri;
	String login;
	String pass;
	/**
	 * Starts as an empty HashSet, so a new author has no null set. setUsersInfo can still store
	 * null, and the getter returns the live set, so changes made through it alter this author.
	 */
	Set<UsersInfo> usersInfo = new HashSet<UsersInfo>();
	public static final String JiBX_bindingList = "|org.teldara.tool.client.JiBX_bindingFactory|";

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPass() {
		return pass;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public Set<UsersInfo> getUsersInfo() {
		return usersInfo;
	}

	public void setUsersInfo(Set<UsersInfo> usersInfo) {
		this.usersInfo = usersInfo;
	}

	public static Author JiBX_binding_newinstance_1_0(UnmarshallingContext ctx) throws JiBXException {
		return new Author();
	}

	public final Author JiBX_binding_unmarshalAttr_1_0(UnmarshallingContext ctx) throws JiBXException {
		ctx.pushTrackedObject(this);
		// Required attribute: no default is given, so a missing id raises a JiBXException.
		id = ctx.attributeLong(null, "id");
		ctx.popObject();
		return this;
	}

	public final Author JiBX_binding_unmarshal_1_0(UnmarshallingContext ctx) throws JiBXException {
		ctx.pushObject(this);
		// Each element is optional with a null default, so an absent element leaves its field null
		// and reading moves on to the next name.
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
		String loginText = ctx.parseElementText("http://teldara.org/tool/model", "login", null);
		if (loginText == null) {
			loginText = null;
		}
		login = loginText;
		String passText = ctx.parseElementText("http://teldara.org/tool/model", "pass", null);
		if (passText == null) {
			passText = null;
		}
		pass = passText;
		// Reuses the set already held, normally the empty one from the field initializer. Only
		// when it is null does the adapter create one, and the field then takes whatever set the
		// adapter returns.
		Set infos = this.usersInfo;
		if (infos == null) {
			infos = JiBX_MungeAdapter.JiBX_binding_newinstance_1_0(ctx);
		}
		this.usersInfo = JiBX_MungeAdapter.JiBX_binding_unmarshal_1_0(infos, ctx);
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
		MarshallingContext context = ctx;
		// Null strings are skipped. For example, an author with only a name is written as one name
		// element plus the set, and reading it back gives null for uri, login and pass.
		if (name != null) {
			context = context.element(4, "name", name);
		}
		if (uri != null) {
			context = context.element(4, "uri", uri);
		}
		if (login != null) {
			context = context.element(4, "login", login);
		}
		if (pass != null) {
			context.element(4, "pass", pass);
		}
		// Written after the strings, in the same place the unmarshal method expects the set.
		JiBX_MungeAdapter.JiBX_binding_marshal_1_11(usersInfo, ctx);
		ctx.popObject();
	}

}
