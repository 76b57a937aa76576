/*
 * Turns each broker operation into a SOAP RPC through Apache Axis. Every public method hands its
 * operation name, a blank-separated list of parameter names, the expected result class and its
 * arguments to the private call helper, then casts what comes back. call builds a fresh Call per
 * request, copies the stub's cached credentials, endpoint, timeout and properties onto it,
 * registers the bean mappings for BEANS on the stub's first call only, and converts the answer
 * with JavaUtils. Headers and attachments set on the stub go with each request, and the reply's
 * attachments are taken back after invoke.
 */
package lanvabex.dms.client.stub;

import java.rmi.RemoteException;
import java.util.Vector;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.apache.axis.Constants;
import org.apache.axis.client.Call;
import org.apache.axis.constants.Style;
import org.apache.axis.constants.Use;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;
import org.apache.axis.message.RPCParam;
import org.apache.axis.utils.JavaUtils;

/**
 * Axis client of the ISOAPMetadataBroker port. Every operation is an RPC/encoded call in the
 * broker's namespace with its parameters named as in DMSMetadataBroker_PortType; the types of
 * this package travel as beans named after their classes in that namespace.
 */
public class DMSMetadataBroker_Soap_BindingStub extends org.apache.axis.client.Stub implements DMSMetadataBroker_PortType {

    /**
     * Qualifies every operation name, every bean type name and the fault name, so changing it
     * changes what the broker receives in all of them.
     */
    public static final String NAMESPACE = "http://lanvabex.org/dms/1.0";

    /** The bean types, each mapped to its simple class name in NAMESPACE. */
    public static final Class[] BEANS = {Schema.class, SchemaInstance.class, Attributes.class,
        AttributesInstance.class, Language.class, NodeElement.class, MetadataBrokerException.class};

    /**
     * Serves as both the fault's element name and its XML type in addFault, so a fault detail with
     * this name is read back as a MetadataBrokerException.
     */
    private static final QName FAULT = new QName(NAMESPACE, "MetadataBrokerException");

    /**
     * A null service is replaced by a new Axis Service. The endpoint is only cached here and is
     * copied onto each Call inside call.
     */
    public DMSMetadataBroker_Soap_BindingStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws AxisFault {
        super.cachedEndpoint = endpointURL;
        super.service = service == null ? new org.apache.axis.client.Service() : service;
    }

    /**
     * Calls operation with values as the parameters named in names (blank separated) and gives the
     * answer converted to type.
     */
    private Object call(String operation, String names, Class type, Object... values) throws RemoteException {
        Call call;
        try {
            // A new Call is made for every request, so the operation name, parameters and fault
            // are set afresh each time.
            call = _createCall();
        } catch (javax.xml.rpc.ServiceException e) {
            // AxisFault is a RemoteException, so a failure to create the Call reaches callers
            // through the same throws clause as a failed invocation.
            throw new AxisFault("Failure trying to get the Call object", e);
        }
        // Each cached setting is copied only if it was set on the stub; otherwise the Call keeps
        // its own default.
        if (maintainSessionSet) call.setMaintainSession(maintainSession);
        if (cachedUsername != null) call.setUsername(cachedUsername);
        if (cachedPassword != null) call.setPassword(cachedPassword);
        if (cachedEndpoint != null) call.setTargetEndpointAddress(cachedEndpoint);
        if (cachedTimeout != null) call.setTimeout(cachedTimeout);
        if (cachedPortName != null) call.setPortName(cachedPortName);
        // Every property set on the stub is also put on this Call.
        for (Object key : cachedProperties.keySet()) call.setProperty((String) key, cachedProperties.get(key));
        // SOAP 1.1 encoding, matching the ENCODED use set further down.
        call.setEncodingStyle(Constants.URI_SOAP11_ENC);
        // firstCall reports true once and then clears its flag. The lock makes that test-and-clear
        // happen in one thread only, so a single Call registers the bean types.
        synchronized (this) {
            if (firstCall()) {
                for (Class bean : BEANS) {
                    QName xmlType = new QName(NAMESPACE, bean.getSimpleName());
                    // Each class maps to a QName named after its simple name, for example
                    // Schema.class to Schema in NAMESPACE. With force set to false, a mapping that
                    // is already present is kept.
                    call.registerTypeMapping(bean, xmlType, new BeanSerializerFactory(bean, xmlType), new BeanDeserializerFactory(bean, xmlType), false);
                }
            }
        }
        call.setOperationStyle(Style.RPC);
        call.setOperationUse(Use.ENCODED);
        // A SOAPAction header is sent, and the next line gives it an empty value.
        call.setUseSOAPAction(true);
        call.setSOAPActionURI("");
        // The request element is named exactly as the operation string passed in, for example
        // getMetaSchema, qualified by NAMESPACE.
        call.setOperationName(new QName(NAMESPACE, operation));
        // The final true marks the fault as complex, so its detail is deserialized into
        // MetadataBrokerException.
        call.addFault(FAULT, MetadataBrokerException.class, FAULT, true);
        // Names are matched to values by position after a split on single blanks: "schemaID
        // ticketID" gives [schemaID, ticketID]. names must hold at least as many entries as
        // values, or the loop throws ArrayIndexOutOfBoundsException. For no parameters, "" splits
        // into one empty name that the loop never reads.
        String[] name = names.split(" ");
        Object[] params = new Object[values.length];
        for (int i = 0; i < values.length; i++) {
            // An empty namespace leaves the parameter elements unqualified. Primitive arguments
            // arrive here boxed, for example schemaID as an Integer.
            params[i] = new RPCParam("", name[i], values[i]);
        }
        // Headers and attachments set on the stub are put on the request here, before invoke, and
        // the reply's attachments are read back right after it.
        setRequestHeaders(call);
        setAttachments(call);
        // A MetadataBrokerException from the broker is what invoke throws.
        Object answer = call.invoke(params);
        extractAttachments(call);
        // JavaUtils.convert turns the deserialized answer into the requested class, for example an
        // array or list of beans into a Schema[]. The public methods then only cast it.
        return JavaUtils.convert(answer, type);
    }

    public String getMessageInfo() throws RemoteException {
        // An empty name list and no values send the operation with no parameters.
        return (String) call("getMessageInfo", "", String.class);
    }

    public Schema[] getMetaSchemas(String ticketID) throws RemoteException {
        // The five getMetaSchemas variants differ only in their operation name. Each one sends
        // ticketID alone and expects a Schema array.
        return (Schema[]) call("getMetaSchemas", "ticketID", Schema[].class, ticketID);
    }

    public Schema[] getMetaSchemasUpdateable(String ticketID) throws RemoteException {
        return (Schema[]) call("getMetaSchemasUpdateable", "ticketID", Schema[].class, ticketID);
    }

    public Schema[] getMetaSchemasWriteable(String ticketID) throws RemoteException {
        return (Schema[]) call("getMetaSchemasWriteable", "ticketID", Schema[].class, ticketID);
    }

    public Schema[] getMetaSchemasPermissionable(String ticketID) throws RemoteException {
        return (Schema[]) call("getMetaSchemasPermissionable", "ticketID", Schema[].class, ticketID);
    }

    public Schema[] getMetaSchemasExecutable(String ticketID) throws RemoteException {
        return (Schema[]) call("getMetaSchemasExecutable", "ticketID", Schema[].class, ticketID);
    }

    public Schema getMetaSchema(int schemaID, String ticketID) throws RemoteException {
        return (Schema) call("getMetaSchema", "schemaID ticketID", Schema.class, schemaID, ticketID);
    }

    public SchemaInstance getMetaSchemaInstance(int schemaID, String ticketID) throws RemoteException {
        return (SchemaInstance) call("getMetaSchemaInstance", "schemaID ticketID", SchemaInstance.class, schemaID, ticketID);
    }

    public Schema[] getUserMetaSchemas(int nodeID, String ticketID) throws RemoteException {
        return (Schema[]) call("getUserMetaSchemas", "nodeID ticketID", Schema[].class, nodeID, ticketID);
    }

    public Attributes[] getMetaSchemaAttributes(Schema schema, String ticketID) throws RemoteException {
        return (Attributes[]) call("getMetaSchemaAttributes", "schema ticketID", Attributes[].class, schema, ticketID);
    }

    public SchemaInstance assignMetaSchemaToFile(Schema schema, AttributesInstance[] attributes, int nodeID, String ticketID) throws RemoteException {
        // Bean and array arguments are serialized through the mappings registered for BEANS. Here
        // attributes travels as an encoded array of AttributesInstance.
        return (SchemaInstance) call("assignMetaSchemaToFile", "schema attributes nodeID ticketID", SchemaInstance.class, schema, attributes, nodeID, ticketID);
    }

    public boolean assignMetaSchemaToFileSimple(int metaschemaId, String[] attributevalues, int nodeId, String ticketID) throws RemoteException {
        // The answer is converted to Boolean, cast, and unboxed to the boolean result.
        return (Boolean) call("assignMetaSchemaToFileSimple", "metaschemaId attributevalues nodeId ticketID", Boolean.class, metaschemaId, attributevalues, nodeId, ticketID);
    }

    public boolean setMetaSchemaAttributesValues(SchemaInstance metaSchemaInstance, AttributesInstance[] attributes, String ticketID) throws RemoteException {
        return (Boolean) call("setMetaSchemaAttributesValues", "metaSchemaInstance attributes ticketID", Boolean.class, metaSchemaInstance, attributes, ticketID);
    }

    public boolean removeMetaSchemaFromFile(SchemaInstance metaSchemaInstance, String ticketID) throws RemoteException {
        return (Boolean) call("removeMetaSchemaFromFile", "metaSchemaInstance ticketID", Boolean.class, metaSchemaInstance, ticketID);
    }

    public Schema addMetaSchema(Schema schema, Attributes[] attributes, String ticketID) throws RemoteException {
        return (Schema) call("addMetaSchema", "schema attributes ticketID", Schema.class, schema, attributes, ticketID);
    }

    public boolean removeMetaSchema(Schema schema, boolean overrideBoolean, String ticketID) throws RemoteException {
        return (Boolean) call("removeMetaSchema", "schema overrideBoolean ticketID", Boolean.class, schema, overrideBoolean, ticketID);
    }

    public Language[] getLanguages(String ticketID) throws RemoteException {
        return (Language[]) call("getLanguages", "ticketID", Language[].class, ticketID);
    }

    public SchemaInstance[] getMetaSchemasFromFile(int nodeID, String ticketID) throws RemoteException {
        return (SchemaInstance[]) call("getMetaSchemasFromFile", "nodeID ticketID", SchemaInstance[].class, nodeID, ticketID);
    }

    public AttributesInstance[] getMetaAttributesFromFile(SchemaInstance schemaInstance, String ticketID) throws RemoteException {
        return (AttributesInstance[]) call("getMetaAttributesFromFile", "schemaInstance ticketID", AttributesInstance[].class, schemaInstance, ticketID);
    }

    public Vector findUserNodesBySchema(Schema[] schema, String ticketID) throws RemoteException {
        // The answer is converted to a Vector rather than to a bean array, holding whatever
        // elements Axis deserialized.
        return (Vector) call("findUserNodesBySchema", "schema ticketID", Vector.class, schema, ticketID);
    }

    public NodeElement[] findUserNodesBySchemaSimple(Schema[] schema, String ticketID) throws RemoteException {
        // Sends the same parameters as findUserNodesBySchema under another operation name and gets
        // NodeElement beans back.
        return (NodeElement[]) call("findUserNodesBySchemaSimple", "schema ticketID", NodeElement[].class, schema, ticketID);
    }

    public boolean setMetaSchemaAttributes(Schema schema, Attributes[] attributes, String ticketID) throws RemoteException {
        return (Boolean) call("setMetaSchemaAttributes", "schema attributes ticketID", Boolean.class, schema, attributes, ticketID);
    }

    public boolean addMetaSchemaAttribute(int schemaID, Attributes attributes, String ticketID) throws RemoteException {
        return (Boolean) call("addMetaSchemaAttribute", "schemaID attributes ticketID", Boolean.class, schemaID, attributes, ticketID);
    }

    public boolean removeMetaSchemaAttribute(int schemaID, int attributeID, String ticketID) throws RemoteException {
        return (Boolean) call("removeMetaSchemaAttribute", "schemaID attributeID ticketID", Boolean.class, schemaID, attributeID, ticketID);
    }

    public boolean updateMetaSchemaAttributes(Schema schema, Attributes[] attributes, boolean overrideBoolean, String ticketID) throws RemoteException {
        return (Boolean) call("updateMetaSchemaAttributes", "schema attributes overrideBoolean ticketID", Boolean.class, schema, attributes, overrideBoolean, ticketID);
    }

    public Schema[] findMetaSchema(String name, String description, String owner, String group, String submitDate) throws RemoteException {
        // The search strings follow the order of Schema's fields after the id.
        return (Schema[]) call("findMetaSchema", "name description owner group submitDate", Schema[].class, name, description, owner, group, submitDate);
    }

    public Schema[] findMetaSchemaByAttributes(String[] attributeName, String[] attributeType, String ticketId, String ticketID) throws RemoteException {
        // ticketId and ticketID go out as two distinct parameters under those exact names.
        return (Schema[]) call("findMetaSchemaByAttributes", "attributeName attributeType ticketId ticketID", Schema[].class, attributeName, attributeType, ticketId, ticketID);
    }

    public Vector findUserNodesByAttributes(String[] attributeName, String[] attributeType, String ticketId, String ticketID) throws RemoteException {
        return (Vector) call("findUserNodesByAttributes", "attributeName attributeType ticketId ticketID", Vector.class, attributeName, attributeType, ticketId, ticketID);
    }

    public NodeElement[] findUserNodesByAttributesSimple(String[] attributeName, String[] attributeType, String ticketId, String ticketID) throws RemoteException {
        // Takes the same four parameters as findUserNodesByAttributes and gets NodeElement beans
        // back instead of a Vector.
        return (NodeElement[]) call("findUserNodesByAttributesSimple", "attributeName attributeType ticketId ticketID", NodeElement[].class, attributeName, attributeType, ticketId, ticketID);
    }
}
