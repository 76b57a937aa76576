/*
 * A blocking Axis2 SOAP client for a storage service that covers namespaces, authorities, object
 * and service types, services and mirrors, with login, logout, commit and rollback operations for
 * each of these areas. Each public method passes its operation name and its (child name, value)
 * argument pairs to invoke, either directly or through call, callR or callA, which pick out the
 * faults that method declares. invoke builds the request with request, sends it with sendReceive
 * on the ServiceClient set up by the constructor, and reads the answer with read. It maps any
 * failure through convert and then releases the transport of that exchange. The JiBX binding
 * factory and the namespace tables are static and shared by every instance.
 */
package org.melravan.api;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;
import org.apache.axiom.om.OMNamespace;
import org.apache.axis2.AxisFault;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.ServiceClient;
import org.apache.axis2.client.Stub;
import org.apache.axis2.context.ConfigurationContext;
import org.apache.axis2.context.MessageContext;
import org.apache.axis2.context.OperationContext;
import org.apache.axis2.jibx.JiBXDataSource;
import org.apache.axis2.wsdl.WSDLConstants;
import org.jibx.runtime.IBindingFactory;
import org.jibx.runtime.impl.StAXReaderWrapper;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * AccessDBWrapper java implementation. Every operation goes through one path: a request wrapper
 * {SVC}op holding one child per argument, in the order of the interface and named after it
 * (numbers and strings as text, null as the text "null" as Map writes it, a Map as its key and
 * value elements, an Integer[] as one item element per entry), and an answer {SVC}opResponse
 * whose child return holds the result (text, a Map's keys and values, a list's map elements, or
 * one item element per String); a void operation answers with an empty wrapper. A map entry whose
 * value is "null" reads back as absent. A fault whose detail is {SVC}storageCommunication,
 * resourceNotFound or accessDenied becomes the matching *Fault carrying that detail as its fault
 * message, where the operation declares that fault; any other error is a RemoteException.
 */
public class AccessDBWrapperStub extends Stub implements AccessDBWrapper {

    /**
     * Every request wrapper, every answer wrapper and their children are in this namespace, and
     * convert only maps a fault detail that is in it too.
     */
    private static final String SVC = "http://melravan.org/api/AccessDBWrapper/AccessDBWrapper";
    /**
     * Namespace of the map type: request and read look the map binding up as "{API}:map".
     */
    private static final String API = "http://melravan.org/api";

    /**
     * Every type index, unmarshaller and unmarshalling context in this class comes from this one
     * factory.
     */
    private static final IBindingFactory bindingFactory = JiBX_bindingFactory.getInstance();
    /** Prefixes the marshalled maps use: ns2 for the map's keys and values, ns1 for the service. */
    private static final int[] namespaceIndexes = {
        Arrays.asList(bindingFactory.getNamespaces()).indexOf(API),
        Arrays.asList(bindingFactory.getNamespaces()).indexOf(SVC) };
    /**
     * The prefixes pair with namespaceIndexes by position, so both arrays must keep the same order
     * and length. indexOf gives -1 for a namespace that the factory does not list.
     */
    private static final String[] namespacePrefixes = { "ns2", "ns1" };

    /**
     * Nothing is sent here. The first request goes out on the first operation call.
     */
    public AccessDBWrapperStub(ConfigurationContext configurationContext, String targetEndpoint)
            throws AxisFault {
        // A null second argument passes no AxisService, so _service then takes the one the client
        // holds.
        _serviceClient = new ServiceClient(configurationContext, null);
        _service = _serviceClient.getAxisService();
        // Every operation of this stub goes to this endpoint as its To address.
        _serviceClient.getOptions().setTo(new EndpointReference(targetEndpoint));
    }

    public AccessDBWrapperStub(String targetEndpoint) throws AxisFault {
        // Passes a null ConfigurationContext, which leaves the ServiceClient to build a default
        // one.
        this(null, targetEndpoint);
    }

    /** The request for op; args are (child name, value) pairs. */
    private static OMElement request(String op, Object[] args) {
        OMFactory factory = OMAbstractFactory.getOMFactory();
        // With an empty prefix, SVC is the default namespace, so the wrapper and every child
        // created with ns are in SVC, which is what read checks on the way back.
        OMNamespace ns = factory.createOMNamespace(SVC, "");
        OMElement wrapper = factory.createOMElement(op, ns);
        // args alternate name and value, so it must have an even length: an odd count reads past
        // the end and throws ArrayIndexOutOfBoundsException. Example: ("getNamespace",
        // {"namespaceId", 12}) builds <getNamespace><namespaceId>12</namespaceId></getNamespace>.
        for (int i = 0; i < args.length; i += 2) {
            String name = (String) args[i];
            Object value = args[i + 1];
            // A Map is marshalled lazily by JiBXDataSource as an element named after the argument.
            // The continue is needed because without it a second child holding the map's text
            // would also be added.
            if (value instanceof Map) {
                wrapper.addChild(factory.createOMElement(new JiBXDataSource(value, bindingFactory.getTypeIndex("{" + API + "}:map"),
                        name, SVC, "", namespaceIndexes, namespacePrefixes, bindingFactory), name, ns));
                continue;
            }
            // The three-argument createOMElement already attaches the child to the wrapper, so no
            // addChild call is needed.
            OMElement child = factory.createOMElement(name, ns, wrapper);
            // Integer[] falls in here. {3, 5} gives <item>3</item><item>5</item>, a null entry
            // gives an item with the text "null", and an empty array gives an empty child.
            if (value instanceof Object[]) {
                for (Object item : (Object[]) value) {
                    factory.createOMElement("item", ns, child).setText(String.valueOf(item));
                }
            } else {
                // Any other value goes through String.valueOf: an int 7 becomes "7", and a null
                // String or null array becomes "null", since null is not an instance of Map or
                // Object[].
                child.setText(String.valueOf(value));
            }
        }
        return wrapper;
    }

    private static UnmarshallingContext context(OMElement element) throws Exception {
        UnmarshallingContext ctx = (UnmarshallingContext) bindingFactory.createUnmarshallingContext();
        // The reader streams the element without caching it, so any change to the tree must be
        // made before this context is created.
        ctx.setDocument(new StAXReaderWrapper(element.getXMLStreamReaderWithoutCaching(), "SOAP-message", true));
        // Moves the cursor to the element's own start tag, so callers can parse past it by name.
        ctx.toTag();
        return ctx;
    }

    /**
     * Checks the answer wrapper of op and reads its return child as result: Map, List (of Map),
     * String[], Integer or Boolean; null for void.
     */
    private static Object read(OMElement response, String op, Class<?> result) throws Exception {
        // A null answer counts as a missing wrapper too. For op "getMirror" the element must be
        // exactly {SVC}getMirrorResponse, or the call fails with an AxisFault.
        if (response == null || !(op + "Response").equals(response.getLocalName())
                || !SVC.equals(response.getNamespace().getNamespaceURI())) {
            throw new AxisFault("Missing expected return wrapper element {" + SVC + "}" + op + "Response");
        }
        // For a void operation the wrapper check is all that is read. Any content inside the
        // wrapper is ignored.
        if (result == void.class) {
            return null;
        }
        if (result == Map.class || result == List.class) {
            // This runs before context(response) because the streaming reader then reads the tree
            // with the "null" entries already removed.
            dropNulls(response.getFirstChildWithName(new QName(SVC, "return")));
        }
        UnmarshallingContext ctx = context(response);
        // Steps inside the answer wrapper, so the cursor reaches its return child next.
        ctx.parsePastStartTag(SVC, op + "Response");
        if (result == Map.class || result == List.class) {
            boolean map = result == Map.class;
            // The unmarshaller fills the fresh Map or ArrayList that is passed in, using the map
            // binding or the mapList binding.
            Object value = ctx.getUnmarshaller(bindingFactory.getTypeIndex(map ? "{" + API + "}:map" : "{" + SVC + "}:mapList"))
                    .unmarshal(map ? new Map() : new ArrayList(), ctx);
            // The cursor is left past the return end tag, and nothing after it is read.
            ctx.parsePastCurrentEndTag(SVC, "return");
            return value;
        }
        if (result == String[].class) {
            List<String> items = new ArrayList<String>();
            // Enters return and collects items until the first element that is not an item. An
            // empty return gives a String array of length 0.
            ctx.parsePastStartTag(SVC, "return");
            while (ctx.isAt(SVC, "item")) {
                items.add(ctx.parseElementText(SVC, "item"));
            }
            return items.toArray(new String[items.size()]);
        }
        String text = ctx.parseElementText(SVC, "return");
        // Integer.valueOf throws NumberFormatException on text such as "abc", and convert passes
        // it on unchanged as a RuntimeException. Boolean.valueOf gives true only for "true" in any
        // case, so "yes" reads as false. Any result class other than Integer is read as Boolean.
        return result == Integer.class ? (Object) Integer.valueOf(text) : Boolean.valueOf(text);
    }

    /**
     * Drops from the map in element, or from each map element in it, the entries whose value is
     * the text "null", the form Map gives a null value on the wire, so that they read back as null.
     */
    private static void dropNulls(OMElement element) {
        // Pairs are collected first and detached only after the walk, so no element is removed
        // while its siblings are still being iterated.
        List<OMElement> keys = new ArrayList<OMElement>(), values = new ArrayList<OMElement>();
        // With no return child the element is null, the iterator stays null and the loop is
        // skipped.
        for (Iterator<?> it = element == null ? null : element.getChildElements(); it != null && it.hasNext();) {
            OMElement child = (OMElement) it.next();
            // Each nested map is handled by its own call with its own lists, so keys are paired
            // only with values of the same map. Any child not named map or key is taken as a
            // value.
            if (child.getLocalName().equals("map")) {
                dropNulls(child);
            } else {
                (child.getLocalName().equals("key") ? keys : values).add(child);
            }
        }
        // The i-th key pairs with the i-th value in document order. Example: key a, value 1, key
        // b, value "null" drops only the b pair. Keys or values beyond the shorter list are kept.
        for (int i = 0; i < keys.size() && i < values.size(); i++) {
            if ("null".equals(values.get(i).getText())) {
                keys.get(i).detach();
                values.get(i).detach();
            }
        }
    }

    /**
     * A mapped fault as the *Fault named after its detail's data class, with that data as fault
     * message; any other exception as RuntimeException or RemoteException.
     */
    private static Exception convert(Exception e) {
        // Only an AxisFault carries a detail. Any other exception skips the mapping below.
        OMElement detail = e instanceof AxisFault ? ((AxisFault) e).getDetail() : null;
        // A detail outside the SVC namespace is not mapped and falls through to the generic
        // wrapping.
        if (detail != null && SVC.equals(detail.getNamespace().getNamespaceURI())) {
            try {
                // Reads the detail element into whatever class the binding ties to its element
                // name.
                Object data = context(detail).unmarshalElement();
                String name = data.getClass().getName();
                // The data class name must end in Data. For example, x.AccessDeniedData leads to
                // x.AccessDeniedFault, built with the fault's message and the AxisFault as cause
                // through a (String, Throwable) constructor.
                Exception fault = (Exception) Class.forName(name.substring(0, name.length() - "Data".length()) + "Fault")
                        .getConstructor(String.class, Throwable.class).newInstance(e.getMessage(), e);
                // setFaultMessage is looked up with the data object's exact class as its parameter
                // type.
                fault.getClass().getMethod("setFaultMessage", data.getClass()).invoke(fault, data);
                return fault;
            } catch (Exception x) {
                // Any parse or reflection failure, such as a missing Fault class or constructor,
                // yields an AxisFault that wraps that failure rather than the original fault.
                return AxisFault.makeFault(x);
            }
        }
        // Runtime exceptions pass through unchanged. Checked ones are wrapped by
        // AxisFault.makeFault, which is a RemoteException.
        return e instanceof RuntimeException ? e : AxisFault.makeFault(e);
    }

    /** Blocking call of op, answering result (see read); args as in request. */
    private Object invoke(String op, Class<?> result, Object... args) throws RemoteException, StorageCommunicationFault,
            ResourceNotFoundFault, AccessDeniedFault {
        try {
            // read runs inside the try, so the answer is fully parsed before the finally block
            // releases the transport.
            return read(_serviceClient.sendReceive(request(op, args)), op, result);
        } catch (Exception e) {
            Exception out = convert(e);
            // The three mapped faults are tested first, then runtime exceptions. Whatever remains
            // is what convert built with AxisFault.makeFault.
            if (out instanceof StorageCommunicationFault) {
                throw (StorageCommunicationFault) out;
            }
            if (out instanceof ResourceNotFoundFault) {
                throw (ResourceNotFoundFault) out;
            }
            if (out instanceof AccessDeniedFault) {
                throw (AccessDeniedFault) out;
            }
            if (out instanceof RuntimeException) {
                throw (RuntimeException) out;
            }
            throw (RemoteException) out;
        } finally {
            // A call that failed before it got a transport has no connection to release.
            OperationContext last = _serviceClient.getLastOperationContext();
            // Takes the outgoing message context of the last exchange, which is the one whose
            // sender holds the connection.
            MessageContext sent = last == null ? null : last.getMessageContext(WSDLConstants.MESSAGE_LABEL_OUT_VALUE);
            if (sent != null && sent.getTransportOut() != null) {
                // The cleanup runs after every call, whether it succeeded or failed.
                sent.getTransportOut().getSender().cleanup(sent);
            }
        }
    }

    /** invoke for an operation declaring only StorageCommunicationFault. */
    private Object call(String op, Class<?> result, Object... args) throws RemoteException, StorageCommunicationFault {
        try {
            return invoke(op, result, args);
        } catch (ResourceNotFoundFault | AccessDeniedFault e) {
            // A fault that this operation does not declare reaches the caller wrapped by
            // AxisFault.makeFault, so it surfaces as a RemoteException.
            throw AxisFault.makeFault(e);
        }
    }

    /** invoke for an operation declaring StorageCommunicationFault and ResourceNotFoundFault. */
    private Object callR(String op, Class<?> result, Object... args) throws RemoteException, StorageCommunicationFault,
            ResourceNotFoundFault {
        try {
            return invoke(op, result, args);
        } catch (AccessDeniedFault e) {
            // AccessDeniedFault is not declared here, so it is wrapped as a RemoteException as
            // well.
            throw AxisFault.makeFault(e);
        }
    }

    /** invoke for an operation declaring StorageCommunicationFault and AccessDeniedFault. */
    private Object callA(String op, Class<?> result, Object... args) throws RemoteException, StorageCommunicationFault,
            AccessDeniedFault {
        try {
            return invoke(op, result, args);
        } catch (ResourceNotFoundFault e) {
            // ResourceNotFoundFault is not declared here, so it is wrapped as a RemoteException as
            // well.
            throw AxisFault.makeFault(e);
        }
    }

    public List getNamespaces() throws RemoteException, StorageCommunicationFault {
        // The request wrapper has no children. Entries whose value is "null" are missing from each
        // map in the list.
        return (List) call("getNamespaces", List.class);
    }

    public Map getNamespace(int namespaceId) throws RemoteException, StorageCommunicationFault, ResourceNotFoundFault {
        // The int is boxed and sent as text: 12 becomes <namespaceId>12</namespaceId>.
        return (Map) callR("getNamespace", Map.class, "namespaceId", namespaceId);
    }

    public List getNamespacesThatVerify(Map constraints) throws RemoteException, StorageCommunicationFault {
        // The constraints map is marshalled as key and value children. A null map is sent as the
        // text "null" instead.
        return (List) call("getNamespacesThatVerify", List.class, "constraints", constraints);
    }

    public List getNamespaceRelationships() throws RemoteException, StorageCommunicationFault {
        return (List) call("getNamespaceRelationships", List.class);
    }

    public Map getNamespaceRelationship(int namespaceRelationshipId) throws RemoteException, StorageCommunicationFault,
            ResourceNotFoundFault {
        return (Map) callR("getNamespaceRelationship", Map.class, "namespaceRelationshipId", namespaceRelationshipId);
    }

    public List getNamespaceRelationshipsThatVerify(Map constraints) throws RemoteException, StorageCommunicationFault {
        return (List) call("getNamespaceRelationshipsThatVerify", List.class, "constraints", constraints);
    }

    public Map addNamespace(Map namespaceData) throws RemoteException, AccessDeniedFault, StorageCommunicationFault {
        return (Map) callA("addNamespace", Map.class, "namespaceData", namespaceData);
    }

    public Map addNamespaceRelationship(Map namespaceRelationshipData) throws RemoteException, AccessDeniedFault,
            StorageCommunicationFault, ResourceNotFoundFault {
        // Calls invoke directly because this operation declares all three faults.
        return (Map) invoke("addNamespaceRelationship", Map.class, "namespaceRelationshipData", namespaceRelationshipData);
    }

    public int updateNamespace(int namespaceId, Map values) throws RemoteException, StorageCommunicationFault,
            AccessDeniedFault, ResourceNotFoundFault {
        // The Integer from read is unboxed to int. read either returns a non-null Integer or
        // throws.
        return (Integer) invoke("updateNamespace", Integer.class, "namespaceId", namespaceId, "values", values);
    }

    public boolean deleteNamespace(int namespaceId) throws RemoteException, AccessDeniedFault, StorageCommunicationFault,
            ResourceNotFoundFault {
        // The answer is true only for the text "true" in any case.
        return (Boolean) invoke("deleteNamespace", Boolean.class, "namespaceId", namespaceId);
    }

    public int deleteNamespacesThatVerify(Map constraints) throws RemoteException, AccessDeniedFault,
            StorageCommunicationFault, ResourceNotFoundFault {
        return (Integer) invoke("deleteNamespacesThatVerify", Integer.class, "constraints", constraints);
    }

    public boolean deleteNamespaceRelationship(int namespaceRelationshipId) throws RemoteException, AccessDeniedFault,
            StorageCommunicationFault, ResourceNotFoundFault {
        return (Boolean) invoke("deleteNamespaceRelationship", Boolean.class, "namespaceRelationshipId", namespaceRelationshipId);
    }

    public int deleteNamespacesRelationshipsThatVerify(Map constraints) throws RemoteException, AccessDeniedFault,
            StorageCommunicationFault, ResourceNotFoundFault {
        return (Integer) invoke("deleteNamespacesRelationshipsThatVerify", Integer.class, "constraints", constraints);
    }

    public void namespaceRollback() throws RemoteException, StorageCommunicationFault {
        // read returns null for void once the wrapper checks out, and that null is dropped here.
        call("namespaceRollback", void.class);
    }

    public void namespaceCommit() throws RemoteException, StorageCommunicationFault {
        call("namespaceCommit", void.class);
    }

    public boolean namespaceLogin(int userId, Integer[] groupIds, String userIp) throws RemoteException,
            StorageCommunicationFault {
        // groupIds {1, 2} becomes two item children. A null userIp is sent as "null".
        return (Boolean) call("namespaceLogin", Boolean.class, "userId", userId, "groupIds", groupIds, "userIp", userIp);
    }

    public boolean namespaceLogout() throws RemoteException, StorageCommunicationFault {
        return (Boolean) call("namespaceLogout", Boolean.class);
    }

    public Map addAuthority(Map authorityData) throws RemoteException, StorageCommunicationFault, ResourceNotFoundFault {
        return (Map) callR("addAuthority", Map.class, "authorityData", authorityData);
    }

    public int deleteAuthoritiesThatVerify(Map constraints) throws RemoteException, AccessDeniedFault,
            StorageCommunicationFault {
        // callA keeps AccessDeniedFault and wraps a ResourceNotFoundFault as a RemoteException.
        return (Integer) callA("deleteAuthoritiesThatVerify", Integer.class, "constraints", constraints);
    }

    public boolean deleteAuthority(int authorityId) throws RemoteException, AccessDeniedFault, StorageCommunicationFault {
        return (Boolean) callA("deleteAuthority", Boolean.class, "authorityId", authorityId);
    }

    public List getAuthorities() throws RemoteException, StorageCommunicationFault, ResourceNotFoundFault {
        return (List) callR("getAuthorities", List.class);
    }

    public List getAuthoritiesThatVerify(Map constraints) throws RemoteException, StorageCommunicationFault,
            ResourceNotFoundFault {
        return (List) callR("getAuthoritiesThatVerify", List.class, "constraints", constraints);
    }

    public Map getAuthority(int authorityId) throws RemoteException, StorageCommunicationFault, ResourceNotFoundFault {
        return (Map) callR("getAuthority", Map.class, "authorityId", authorityId);
    }

    public int updateAuthority(int authorityId, Map values) throws RemoteException, StorageCommunicationFault,
            AccessDeniedFault, ResourceNotFoundFault {
        // All three faults are declared here, so the call goes through invoke.
        return (Integer) invoke("updateAuthority", Integer.class, "authorityId", authorityId, "values", values);
    }

    public boolean authorityLogin(int userId, Integer[] groupIds, String userIP) throws RemoteException,
            StorageCommunicationFault {
        // Child names come from each method's own argument names, so this one sends userIP, while
        // namespaceLogin sends userIp.
        return (Boolean) call("authorityLogin", Boolean.class, "userId", userId, "groupIds", groupIds, "userIP", userIP);
    }

    public boolean authorityLogout() throws RemoteException, StorageCommunicationFault {
        return (Boolean) call("authorityLogout", Boolean.class);
    }

    public void authorityRollback() throws RemoteException, StorageCommunicationFault {
        call("authorityRollback", void.class);
    }

    public void authorityCommit() throws RemoteException, StorageCommunicationFault {
        call("authorityCommit", void.class);
    }

    public Map addObjectType(Map objectTypeData) throws RemoteException, AccessDeniedFault, StorageCommunicationFault,
            ResourceNotFoundFault {
        // The answer map has entries with the value "null" removed.
        return (Map) invoke("addObjectType", Map.class, "objectTypeData", objectTypeData);
    }

    public boolean addObjectTypeRelationship(Map objectTypeRelationshipData) throws RemoteException, AccessDeniedFault,
            StorageCommunicationFault, ResourceNotFoundFault {
        return (Boolean) invoke("addObjectTypeRelationship", Boolean.class, "objectTypeRelationshipData", objectTypeRelationshipData);
    }

    public Map addServiceType(Map serviceTypeData) throws RemoteException, StorageCommunicationFault, AccessDeniedFault,
            ResourceNotFoundFault {
        return (Map) invoke("addServiceType", Map.class, "serviceTypeData", serviceTypeData);
    }

    public boolean addServiceTypeRelationship(Map serviceTypeRelationshipData) throws RemoteException,
            StorageCommunicationFault, AccessDeniedFault, ResourceNotFoundFault {
        return (Boolean) invoke("addServiceTypeRelationship", Boolean.class, "serviceTypeRelationshipData", serviceTypeRelationshipData);
    }

    public boolean deleteObjectType(int objectTypeId) throws RemoteException, StorageCommunicationFault, AccessDeniedFault,
            ResourceNotFoundFault {
        return (Boolean) invoke("deleteObjectType", Boolean.class, "objectTypeId", objectTypeId);
    }

    public boolean deleteObjectTypeRelationship(int objectTypeRelationshipId) throws RemoteException,
            StorageCommunicationFault, AccessDeniedFault, ResourceNotFoundFault {
        return (Boolean) invoke("deleteObjectTypeRelationship", Boolean.class, "objectTypeRelationshipId", objectTypeRelationshipId);
    }

    public int deleteObjectTypeRelationshipsThatVerify(Map constraints) throws RemoteException, StorageCommunicationFault,
            ResourceNotFoundFault {
        // Uses callR, so an AccessDeniedFault arrives as a RemoteException.
        return (Integer) callR("deleteObjectTypeRelationshipsThatVerify", Integer.class, "constraints", constraints);
    }

    public int deleteObjectTypesThatVerify(Map constraints) throws RemoteException, StorageCommunicationFault,
            ResourceNotFoundFault {
        return (Integer) callR("deleteObjectTypesThatVerify", Integer.class, "constraints", constraints);
    }

    public boolean deleteServiceType(int serviceTypeId) throws RemoteException, StorageCommunicationFault,
            AccessDeniedFault, ResourceNotFoundFault {
        return (Boolean) invoke("deleteServiceType", Boolean.class, "serviceTypeId", serviceTypeId);
    }

    public boolean deleteServiceTypeRelationship(int serviceTypeRelationshipId) throws RemoteException, AccessDeniedFault,
            StorageCommunicationFault, ResourceNotFoundFault {
        return (Boolean) invoke("deleteServiceTypeRelationship", Boolean.class, "serviceTypeRelationshipId", serviceTypeRelationshipId);
    }

    public int deleteServiceTypeRelationshipsThatVerify(Map constraints) throws RemoteException, StorageCommunicationFault,
            ResourceNotFoundFault {
        return (Integer) callR("deleteServiceTypeRelationshipsThatVerify", Integer.class, "constraints", constraints);
    }

    public int deleteServiceTypesThatVerify(Map constraints) throws RemoteException, StorageCommunicationFault,
            ResourceNotFoundFault {
        return (Integer) callR("deleteServiceTypesThatVerify", Integer.class, "constraints", constraints);
    }

    public Map getObjectType(int objectTypeId) throws RemoteException, StorageCommunicationFault, AccessDeniedFault,
            ResourceNotFoundFault {
        return (Map) invoke("getObjectType", Map.class, "objectTypeId", objectTypeId);
    }

    public Map getObjectTypeRelationship(int objectTypeRelationshipId) throws RemoteException, StorageCommunicationFault,
            AccessDeniedFault, ResourceNotFoundFault {
        return (Map) invoke("getObjectTypeRelationship", Map.class, "objectTypeRelationshipId", objectTypeRelationshipId);
    }

    public List getObjectTypeRelationshipsThatVerify(Map constraints) throws RemoteException, StorageCommunicationFault,
            ResourceNotFoundFault {
        return (List) callR("getObjectTypeRelationshipsThatVerify", List.class, "constraints", constraints);
    }

    public List getObjectTypeRelationships() throws RemoteException, StorageCommunicationFault, ResourceNotFoundFault {
        return (List) callR("getObjectTypeRelationships", List.class);
    }

    public List getObjectTypes() throws RemoteException, StorageCommunicationFault {
        // Only StorageCommunicationFault is declared, so the other two faults arrive wrapped as
        // RemoteException.
        return (List) call("getObjectTypes", List.class);
    }

    public List getObjectTypesThatVerify(Map constraints) throws RemoteException, StorageCommunicationFault {
        return (List) call("getObjectTypesThatVerify", List.class, "constraints", constraints);
    }

    public Map getServiceType(int serviceTypeId) throws RemoteException, StorageCommunicationFault, ResourceNotFoundFault {
        return (Map) callR("getServiceType", Map.class, "serviceTypeId", serviceTypeId);
    }

    public Map getServiceTypeRelationship(int serviceTypeId) throws RemoteException, StorageCommunicationFault,
            ResourceNotFoundFault {
        // The request child is named serviceTypeId, after this method's argument.
        return (Map) callR("getServiceTypeRelationship", Map.class, "serviceTypeId", serviceTypeId);
    }

    public List getServiceTypeRelationshipsThatVerify(Map constraints) throws RemoteException, StorageCommunicationFault {
        return (List) call("getServiceTypeRelationshipsThatVerify", List.class, "constraints", constraints);
    }

    public List getServiceTypes() throws RemoteException, StorageCommunicationFault {
        return (List) call("getServiceTypes", List.class);
    }

    public List getServiceTypesThatVerify(Map constraints) throws RemoteException, StorageCommunicationFault {
        return (List) call("getServiceTypesThatVerify", List.class, "constraints", constraints);
    }

    public void setDefaultObjectTypeValues(Map objectTypeOptions) throws RemoteException, StorageCommunicationFault {
        // The void operation still sends its map, and only the answer wrapper is checked.
        call("setDefaultObjectTypeValues", void.class, "objectTypeOptions", objectTypeOptions);
    }

    public int updateObjectType(int objectTypeId, Map updatedValues) throws RemoteException, StorageCommunicationFault,
            AccessDeniedFault, ResourceNotFoundFault {
        return (Integer) invoke("updateObjectType", Integer.class, "objectTypeId", objectTypeId, "updatedValues", updatedValues);
    }

    public int updateServiceType(int serviceTypeId, Map updatedValues) throws RemoteException, StorageCommunicationFault,
            AccessDeniedFault, ResourceNotFoundFault {
        return (Integer) invoke("updateServiceType", Integer.class, "serviceTypeId", serviceTypeId, "updatedValues", updatedValues);
    }

    public boolean typeLogin(int userId, Integer[] userGroupIds, String userIP) throws RemoteException,
            StorageCommunicationFault {
        // userGroupIds is sent as item children, one for each entry.
        return (Boolean) call("typeLogin", Boolean.class, "userId", userId, "userGroupIds", userGroupIds, "userIP", userIP);
    }

    public boolean typeLogout() throws RemoteException, StorageCommunicationFault {
        return (Boolean) call("typeLogout", Boolean.class);
    }

    public void typeRollback() throws RemoteException, StorageCommunicationFault {
        call("typeRollback", void.class);
    }

    public void typeCommit() throws RemoteException, StorageCommunicationFault {
        call("typeCommit", void.class);
    }

    public List getCompatibleServicesWithNamespace(String namespaceUri) throws RemoteException, StorageCommunicationFault {
        // A null namespaceUri is sent as the text "null".
        return (List) call("getCompatibleServicesWithNamespace", List.class, "namespaceUri", namespaceUri);
    }

    public List getCompatibleServicesWithObjectType(String objectTypeName) throws RemoteException,
            StorageCommunicationFault {
        return (List) call("getCompatibleServicesWithObjectType", List.class, "objectTypeName", objectTypeName);
    }

    public Map getService(int serviceId) throws RemoteException, StorageCommunicationFault, AccessDeniedFault,
            ResourceNotFoundFault {
        return (Map) invoke("getService", Map.class, "serviceId", serviceId);
    }

    public Map getServiceParam(int serviceParameterId) throws RemoteException, StorageCommunicationFault,
            ResourceNotFoundFault {
        return (Map) callR("getServiceParam", Map.class, "serviceParameterId", serviceParameterId);
    }

    public String[] getServiceParamEnumValues(int serviceParameterId) throws RemoteException, StorageCommunicationFault,
            ResourceNotFoundFault {
        // Each item child of return becomes one entry, in document order.
        return (String[]) callR("getServiceParamEnumValues", String[].class, "serviceParameterId", serviceParameterId);
    }

    public String[] getServiceParamNamespaceUris(int serviceParameterId) throws RemoteException,
            StorageCommunicationFault, ResourceNotFoundFault {
        // Same item reading as getServiceParamEnumValues, for a different operation.
        return (String[]) callR("getServiceParamNamespaceUris", String[].class, "serviceParameterId", serviceParameterId);
    }

    public List getServiceParamsThatVerify(Map constraints) throws RemoteException, StorageCommunicationFault {
        return (List) call("getServiceParamsThatVerify", List.class, "constraints", constraints);
    }

    public List getServices() throws RemoteException, StorageCommunicationFault {
        // A list of maps, each with its "null" entries removed.
        return (List) call("getServices", List.class);
    }

    public List getServicesThatVerify(Map constraints) throws RemoteException, StorageCommunicationFault {
        return (List) call("getServicesThatVerify", List.class, "constraints", constraints);
    }

    public boolean serviceLogin(int userId, Integer[] userGroupIds, String userIP) throws RemoteException,
            StorageCommunicationFault {
        // The child names are userId, userGroupIds and userIP, taken from the argument names.
        return (Boolean) call("serviceLogin", Boolean.class, "userId", userId, "userGroupIds", userGroupIds, "userIP", userIP);
    }

    public boolean serviceLogout() throws RemoteException, StorageCommunicationFault {
        return (Boolean) call("serviceLogout", Boolean.class);
    }

    public void serviceRollback() throws RemoteException, StorageCommunicationFault {
        call("serviceRollback", void.class);
    }

    public void serviceCommit() throws RemoteException, StorageCommunicationFault {
        call("serviceCommit", void.class);
    }

    public List getMirrors() throws RemoteException, StorageCommunicationFault {
        return (List) call("getMirrors", List.class);
    }

    public Map getMirror(int mirrorId) throws RemoteException, AccessDeniedFault, StorageCommunicationFault,
            ResourceNotFoundFault {
        // All three faults are declared, so none of them is wrapped.
        return (Map) invoke("getMirror", Map.class, "mirrorId", mirrorId);
    }

    public List getMirrorsThatVerify(Map constraints) throws RemoteException, StorageCommunicationFault {
        return (List) call("getMirrorsThatVerify", List.class, "constraints", constraints);
    }

    public Map addMirror(Map mirrorData) throws RemoteException, AccessDeniedFault, StorageCommunicationFault,
            ResourceNotFoundFault {
        return (Map) invoke("addMirror", Map.class, "mirrorData", mirrorData);
    }

    public int updateMirror(int mirrorId, Map values) throws RemoteException, StorageCommunicationFault, AccessDeniedFault,
            ResourceNotFoundFault {
        // The Integer answer is unboxed to int, and non-numeric text throws NumberFormatException.
        return (Integer) invoke("updateMirror", Integer.class, "mirrorId", mirrorId, "values", values);
    }

    public boolean deleteMirror(int mirrorId) throws RemoteException, AccessDeniedFault, StorageCommunicationFault,
            ResourceNotFoundFault {
        return (Boolean) invoke("deleteMirror", Boolean.class, "mirrorId", mirrorId);
    }

    public int deleteMirrorsThatVerify(Map constraints) throws RemoteException, AccessDeniedFault,
            StorageCommunicationFault, ResourceNotFoundFault {
        // Calls invoke directly with all three faults declared.
        return (Integer) invoke("deleteMirrorsThatVerify", Integer.class, "constraints", constraints);
    }

    public boolean mirrorLogin(int userId, Integer[] userGroups, String userIp) throws RemoteException,
            StorageCommunicationFault {
        // This login sends its groups under the child name userGroups.
        return (Boolean) call("mirrorLogin", Boolean.class, "userId", userId, "userGroups", userGroups, "userIp", userIp);
    }

    public boolean mirrorLogout() throws RemoteException, StorageCommunicationFault {
        return (Boolean) call("mirrorLogout", Boolean.class);
    }

    public void mirrorRollback() throws RemoteException, StorageCommunicationFault {
        call("mirrorRollback", void.class);
    }

    public void mirrorCommit() throws RemoteException, StorageCommunicationFault {
        // Void, so only the mirrorCommitResponse wrapper is checked.
        call("mirrorCommit", void.class);
    }
}
