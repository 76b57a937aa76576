package lanvabex.dms.client.stub;

import javax.xml.namespace.QName;

import org.apache.axis.encoding.SerializationContext;

/**
 * The broker's fault. Its message travels as the fault string; the fault detail names the class.
 */
public class MetadataBrokerException extends org.apache.axis.AxisFault {

    public MetadataBrokerException() {
    }

    public MetadataBrokerException(String message) {
        super(message);
    }

    @Override
    public void writeDetails(QName qname, SerializationContext context) throws java.io.IOException {
        context.serialize(qname, null, this);
    }
}
