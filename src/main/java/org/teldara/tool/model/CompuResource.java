/*
 * Describes a compute resource by processor count, total bandwidth, total memory and host name,
 * and converts it to and from XML through JiBX. The id and the three numbers are attributes of the
 * element, and host is the only child element and may be absent. Writing and reading use the same
 * attribute names, which lets a written resource be read back.
 */
package org.teldara.tool.model;

import org.jibx.runtime.JiBXException;
import org.jibx.runtime.Utility;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class CompuResource {
	long id;
	/**
	 * Plain ints with no range check; a new instance holds 0 until it is set or unmarshalled.
	 */
	int processors;
	int totalBandwidth;
	int totalMemory;
	String host;
	public static final String JiBX_bindingList = "|org.teldara.tool.client.JiBX_bindingFactory|";

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public int getProcessors() {
		return processors;
	}
	public void setProcessors(int processors) {
		this.processors = processors;
	}
	public int getTotalBandwidth() {
		return totalBandwidth;
	}
	public void setTotalBandwidth(int totalBandwidth) {
		this.totalBandwidth = totalBandwidth;
	}
	public int getTotalMemory() {
		return totalMemory;
	}
	public void setTotalMemory(int totalMemory) {
		this.totalMemory = totalMemory;
	}

	public static CompuResource JiBX_binding_newinstance_1_0(UnmarshallingContext ctx) throws JiBXException {
		return new CompuResource();
	}

	public final CompuResource JiBX_binding_unmarshalAttr_1_0(UnmarshallingContext ctx) throws JiBXException {
		ctx.pushTrackedObject(this);
		// Each attribute is read without a default, so missing any one of the four fails the whole
		// unmarshal with a JiBXException.
		id = ctx.attributeLong(null, "id");
		processors = ctx.attributeInt(null, "processors");
		totalBandwidth = ctx.attributeInt(null, "totalBandwidth");
		totalMemory = ctx.attributeInt(null, "totalMemory");
		ctx.popObject();
		return this;
	}

	public final CompuResource JiBX_binding_unmarshal_1_0(UnmarshallingContext ctx) throws JiBXException {
		ctx.pushObject(this);
		String hostText = ctx.parseElementText("http://teldara.org/tool/model", "host", null);
		if (hostText == null) {
			hostText = null;
		}
		host = hostText;
		ctx.popObject();
		return this;
	}

	public final void JiBX_binding_marshalAttr_1_0(MarshallingContext ctx) throws JiBXException {
		ctx.pushObject(this);
		// Each attribute call returns the context, so the four writes chain. For example,
		// processors 8 is serialized to the text "8", and attributeInt reads it back as 8.
		ctx.attribute(0, "id", Utility.serializeLong(id)).attribute(0, "processors", Utility.serializeInt(processors))
				.attribute(0, "totalBandwidth", Utility.serializeInt(totalBandwidth))
				.attribute(0, "totalMemory", Utility.serializeInt(totalMemory));
		ctx.popObject();
	}

	public final void JiBX_binding_marshal_1_0(MarshallingContext ctx) throws JiBXException {
		ctx.pushObject(this);
		// A null host writes no element, and the unmarshal side then leaves host null.
		if (host != null) {
			ctx.element(4, "host", host);
		}
		ctx.popObject();
	}
	
}
