package org.globus.wsrf.encoding;

import java.io.IOException;
import java.io.StringWriter;

import javax.xml.namespace.QName;

import org.apache.axis.AxisEngine;
import org.apache.axis.MessageContext;
import org.apache.axis.client.AxisClient;
import org.apache.axis.encoding.SerializationContext;

/**
 * Stand-in for the WSRF object serializer of the Grid toolkit: writes an Axis bean as the element
 * of the given name, literal and without type attributes, its content laid out by the bean's own
 * Axis type description.
 */
public class ObjectSerializer {

	public static String toString(Object object, QName name) throws IOException {
		StringWriter writer = new StringWriter();
		MessageContext context = new MessageContext(new AxisClient());
		context.setEncodingStyle("");
		context.setProperty(AxisEngine.PROP_SEND_XSI, Boolean.FALSE);
		SerializationContext serializer = new SerializationContext(writer, context);
		serializer.setPretty(true);
		serializer.setSendDecl(false);
		serializer.serialize(name, null, object, null, Boolean.FALSE, Boolean.FALSE);
		return writer.toString();
	}
}
