/*
 * Turns each method of the service interface into a SOAP exchange run by Axis2 and serialised with
 * one JiBX binding factory shared by all instances. Blocking methods go through call, which builds
 * the message with request, runs it synchronously, reads the answer with response and maps errors
 * with fault. The start forms send the same request through start, and a callback does the reading
 * and mapping. Each instance owns its own service description and client, built in the constructor
 * with one operation per blocking interface method, so every op passed to request must be one of
 * those names. Retrieve methods pass a new result object on each call for the unmarshaller to
 * fill.
 */
package org.teldara.functionalCategory.service;

import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import javax.xml.namespace.QName;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMNamespace;
import org.apache.axiom.soap.SOAPEnvelope;
import org.apache.axiom.soap.SOAPFactory;
import org.apache.axis2.AxisFault;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.OperationClient;
import org.apache.axis2.client.ServiceClient;
import org.apache.axis2.client.Stub;
import org.apache.axis2.client.async.AsyncResult;
import org.apache.axis2.client.async.Callback;
import org.apache.axis2.context.MessageContext;
import org.apache.axis2.description.AxisOperation;
import org.apache.axis2.description.AxisService;
import org.apache.axis2.description.OutInAxisOperation;
import org.apache.axis2.jibx.JiBXDataSource;
import org.apache.axis2.wsdl.WSDLConstants;
import org.jibx.runtime.IBindingFactory;
import org.jibx.runtime.impl.StAXReaderWrapper;
import org.jibx.runtime.impl.UnmarshallingContext;
import org.teldara.functionalCategory.client.ExceptionData;
import org.teldara.functionalCategory.client.JiBX_bindingFactory;
import org.teldara.functionalCategory.model.FunctionalCategory;
import org.teldara.functionalCategory.model.FunctionalCategoryGraph;
import org.teldara.functionalCategory.model.ToolFunctionalCategory;

/**
 * FunctionalCategoryPersistenceStub java implementation. Every operation takes one path: a wrapper
 * {SVC}op holding the arguments in the order given (strings as text children, model objects
 * marshalled by the JiBX binding, null arguments left out), sent with SOAPAction urn:op, and an
 * answer {SVC}opResponse whose optional child in SVC is the result. A SOAP fault whose detail is
 * {SVC}functionalCategory becomes a FunctionalCategoryFault carrying that ExceptionData.
 */
public class FunctionalCategoryPersistenceStub extends Stub
        implements FunctionalCategoryPersistence {

    /**
     * Namespace of the request and response wrappers, their string children and the fault detail;
     * it is index 3 of the factory's namespace array.
     */
    private static final String SVC =
            "http://teldara.org/functionalCategory/client/FunctionalCategoryPersistence/FunctionalCategoryPersistence";
    /**
     * Namespace that typeIndex uses for every value that is not a List; it is index 4 of the
     * factory's namespace array.
     */
    private static final String MODEL = "http://teldara.org/functionalCategory/model";
    /**
     * Namespace of operation names only: the constructor registers operations under it and request
     * looks them up under it, so the two must stay equal.
     */
    private static final String OPERATIONS =
            "http://teldara.org/functionalCategory/client/FunctionalCategoryPersistence";

    // Result element names; each is also the name of its mapping in the binding.
    private static final String FC = "functionalCategory";
    /**
     * typeIndex looks up list names in SVC and single names in MODEL, which matches the keys of
     * the factory's type map.
     */
    private static final String FC_LIST = "functionalCategoryList";
    private static final String TFC = "toolFunctionalCategory";
    private static final String TFC_LIST = "toolFunctionalCategoryList";
    private static final String FCG = "functionalCategoryGraph";
    private static final String FCG_LIST = "functionalCategoryGraphList";

    /**
     * Built once by getInstance and shared by every instance; every context, namespace and mapping
     * index used below comes from it.
     */
    private static final IBindingFactory bindingFactory = JiBX_bindingFactory.getInstance();

    /**
     * Declared on every request wrapper; the marshalled arguments take them as already open.
     */
    private static final String[] bindingNamespacePrefixes = { "ns2", "ns1", "xsi" };
    /**
     * Runs in parallel with the prefixes. Looking the URIs up in the factory's namespace array
     * gives 4, 3 and 2, so ns2 binds the model namespace, ns1 binds SVC and xsi binds the
     * schema-instance namespace. Each URI must be in that array, because an index of -1 would fail
     * when request reads the array.
     */
    private static final int[] bindingNamespaceIndexes = {
        Arrays.asList(bindingFactory.getNamespaces()).indexOf(MODEL),
        Arrays.asList(bindingFactory.getNamespaces()).indexOf(SVC),
        Arrays.asList(bindingFactory.getNamespaces()).indexOf("http://www.w3.org/2001/XMLSchema-instance")
    };

    /**
     * Constructor taking the target endpoint. One out-in operation per blocking method of the
     * interface.
     */
    public FunctionalCategoryPersistenceStub(String targetEndpoint) throws AxisFault {
        // The hash code suffix gives each stub its own service name.
        _service = new AxisService("FunctionalCategoryPersistence" + this.hashCode());
        for (Method m : FunctionalCategoryPersistence.class.getMethods()) {
            // Names starting with start are the non-blocking forms and reuse the operation of
            // their blocking twin. Only blocking names are registered, for example
            // saveFunctionalCategory but not startsaveFunctionalCategory.
            if (!m.getName().startsWith("start")) {
                AxisOperation operation = new OutInAxisOperation();
                operation.setName(new QName(OPERATIONS, m.getName()));
                _service.addOperation(operation);
            }
        }
        _serviceClient = new ServiceClient(null, _service);
        _serviceClient.getOptions().setTo(new EndpointReference(targetEndpoint));
    }

    /**
     * Builds a type-map key of the form {namespace}:name, with SVC for lists and MODEL for
     * anything else. An ArrayList with functionalCategoryList gives index 1, and a
     * FunctionalCategory with functionalCategory gives 4. So any child name passed with a model
     * object must be its exact mapping name.
     */
    private static int typeIndex(Object value, String name) {
        return bindingFactory.getTypeIndex("{" + (value instanceof List ? SVC : MODEL) + "}:" + name);
    }

    /**
     * An operation client for op with its request in place; args are pairs of child name and value.
     */
    private OperationClient request(String op, Object... args) throws AxisFault {
        // op must match an operation added by the constructor, that is, the name of a blocking
        // method.
        OperationClient client = _serviceClient.createClient(new QName(OPERATIONS, op));
        client.getOptions().setAction("urn:" + op);
        // Makes a SOAP fault arrive as an AxisFault, which fault then checks for the mapped detail
        // element.
        client.getOptions().setExceptionToBeThrownOnSOAPFault(true);
        SOAPEnvelope env = createEnvelope(client.getOptions());
        SOAPFactory factory = getFactory(client.getOptions().getSoapVersionURI());
        // The empty prefix makes SVC the default namespace, so the wrapper and its string children
        // carry no prefix.
        OMNamespace svc = factory.createOMNamespace(SVC, "");
        OMElement wrapper = factory.createOMElement(op, svc);
        // Declaring the binding namespaces on the wrapper lets each marshalled argument use these
        // prefixes instead of declaring them again.
        for (int i = 0; i < bindingNamespaceIndexes.length; i++) {
            wrapper.declareNamespace(bindingFactory.getNamespaces()[bindingNamespaceIndexes[i]], bindingNamespacePrefixes[i]);
        }
        env.getBody().addChild(wrapper);
        // Arguments come in name/value pairs, so args must have even length, and an odd count
        // fails on args[i + 1]. Pairs become children in the order given, for example toolUri
        // before functionalCategoryUri.
        for (int i = 0; i < args.length; i += 2) {
            String name = (String) args[i];
            // A null value fails both tests and adds no child, so a null string or object is sent
            // as an absent element.
            if (args[i + 1] instanceof String) {
                OMElement child = factory.createOMElement(name, svc);
                child.setText((String) args[i + 1]);
                wrapper.addChild(child);
            } else if (args[i + 1] != null) {
                // The model object is wrapped in a data source that marshals it later with the
                // mapping index from typeIndex, as an element named name in SVC, using the shared
                // namespace declarations.
                wrapper.addChild(factory.createOMElement(new JiBXDataSource(args[i + 1], typeIndex(args[i + 1], name),
                        name, SVC, "", bindingNamespaceIndexes, bindingNamespacePrefixes, bindingFactory), name, svc));
            }
        }
        // Adds any headers set on the service client to this envelope before it is attached to the
        // outgoing message context.
        _serviceClient.addHeadersToEnvelope(env);
        MessageContext messageContext = new MessageContext();
        messageContext.setEnvelope(env);
        // This outgoing context becomes the OUT message that call looks up afterwards for
        // transport cleanup.
        client.addMessageContext(messageContext);
        return client;
    }

    /**
     * Every call gets a new unmarshalling context from the shared factory, so concurrent calls
     * share no parse state.
     */
    private static UnmarshallingContext unmarshalContext(OMElement element) throws Exception {
        UnmarshallingContext ctx = (UnmarshallingContext) bindingFactory.createUnmarshallingContext();
        // The element is read as a stream; the name labels the document for the wrapper, and true
        // turns on namespace handling.
        ctx.setDocument(new StAXReaderWrapper(element.getXMLStreamReaderWithoutCaching(), "SOAP-message", true));
        // Moves to the first start tag, so the caller begins at the element itself.
        ctx.toTag();
        return ctx;
    }

    /**
     * The result child named result of the answer to op, read into into, or null when it is absent.
     */
    private static Object response(String op, String result, Object into, SOAPEnvelope env) throws Exception {
        // The answer wrapper must be the first body element, named op plus Response in SVC, such
        // as retrieveFunctionalCategoryListResponse. Anything else, including an empty body,
        // raises an AxisFault.
        OMElement response = env.getBody().getFirstElement();
        if (response == null || !new QName(SVC, op + "Response").equals(response.getQName())) {
            throw new AxisFault("Missing expected return wrapper element {" + SVC + "}" + op + "Response");
        }
        UnmarshallingContext ctx = unmarshalContext(response);
        // Steps inside the wrapper. If the wrapper is empty the context is left at its end tag,
        // the isAt test below fails and null is returned.
        ctx.parsePastStartTag(SVC, op + "Response");
        // A null result name marks an operation with no return value: the wrapper is still
        // checked, but nothing inside it is read.
        if (result == null || !ctx.isAt(SVC, result)) {
            return null;
        }
        // Fills the caller's new object with the unmarshaller at the index from typeIndex. For
        // retrieveFunctionalCategoryList, an ArrayList with functionalCategoryList gives index 1.
        // For retrieveFunctionalCategoryByUri, a FunctionalCategory with functionalCategory gives
        // 4. The public methods cast whatever the unmarshaller returns to their own type.
        Object value = ctx.getUnmarshaller(typeIndex(into, result)).unmarshal(into, ctx);
        // Consumes the result's end tag; anything after it inside the wrapper is not read.
        ctx.parsePastCurrentEndTag(SVC, result);
        return value;
    }

    /**
     * Returns the mapped fault; throws every other failure as RemoteException or RuntimeException.
     */
    private FunctionalCategoryFault fault(Exception ex) throws RemoteException {
        // With the SOAP-fault option set in request, a server fault arrives as an AxisFault, and
        // only that type can carry a detail element.
        if (ex instanceof AxisFault) {
            OMElement detail = ((AxisFault) ex).getDetail();
            // The factory maps functionalCategory in SVC, its only global element, to
            // ExceptionData at index 0. That is why unmarshalElement can read this detail into
            // that class.
            if (detail != null && new QName(SVC, FC).equals(detail.getQName())) {
                FunctionalCategoryFault fault = new FunctionalCategoryFault();
                try {
                    fault.setFaultMessage((ExceptionData) unmarshalContext(detail).unmarshalElement(ExceptionData.class));
                } catch (Exception e) {
                    // A detail that fails to unmarshal is reported as a plain AxisFault holding
                    // the parse message, not as a FunctionalCategoryFault.
                    throw new AxisFault(e.getMessage());
                }
                return fault;
            }
            // Any other AxisFault, whether it has no detail or a detail with another name, is
            // rethrown unchanged.
            throw (AxisFault) ex;
        }
        if (ex instanceof RuntimeException) {
            throw (RuntimeException) ex;
        }
        // AxisFault was handled above, so only other RemoteException types reach this test.
        if (ex instanceof RemoteException) {
            throw (RemoteException) ex;
        }
        // Any other checked exception is wrapped into an AxisFault. So apart from the returned
        // FunctionalCategoryFault, callers see only a RemoteException or a RuntimeException from
        // here.
        throw AxisFault.makeFault(ex);
    }

    /**
     * The blocking exchange. result names the child to read and into is the new object to fill,
     * both null for operations with no return value; args are the name/value pairs for request.
     */
    private Object call(String op, String result, Object into, Object... args)
            throws RemoteException, FunctionalCategoryFault {
        OperationClient client = null;
        try {
            client = request(op, args);
            // true blocks until the answer or a fault arrives.
            client.execute(true);
            // The answer is taken from the IN message context, which is read only after execute
            // returns.
            return response(op, result, into,
                    client.getMessageContext(WSDLConstants.MESSAGE_LABEL_IN_VALUE).getEnvelope());
        } catch (Exception e) {
            // fault either returns the mapped FunctionalCategoryFault, which is thrown here, or
            // throws the exception itself.
            throw fault(e);
        } finally {
            // Runs after success or failure so the sender used for the OUT message can clean up.
            // client stays null when request itself failed, and then nothing was sent.
            if (client != null) {
                MessageContext out = client.getMessageContext(WSDLConstants.MESSAGE_LABEL_OUT_VALUE);
                // Cleanup is skipped when the outgoing context has no transport set.
                if (out.getTransportOut() != null) {
                    out.getTransportOut().getSender().cleanup(out);
                }
            }
        }
    }

    /**
     * Non-blocking form of call: returns once the request is handed off; the result reaches done,
     * any failure after that point failed.
     */
    private void start(final String op, final String result, final Object into, final Consumer<Object> done,
            final Consumer<Exception> failed, Object... args) throws RemoteException {
        try {
            OperationClient client = request(op, args);
            client.setCallback(new Callback() {
                // Runs when the answer arrives. done receives null for operations with no result,
                // and their lambdas ignore it.
                public void onComplete(AsyncResult asyncResult) {
                    try {
                        done.accept(response(op, result, into, asyncResult.getResponseEnvelope()));
                    } catch (Exception e) {
                        // A parse failure goes through the same mapping as a transport error, so
                        // failed receives it instead of done.
                        onError(e);
                    }
                }

                public void onError(Exception error) {
                    try {
                        // fault either returns a FunctionalCategoryFault or throws. Whichever
                        // comes out, returned or thrown, is what failed receives.
                        error = fault(error);
                    } catch (Exception e) {
                        error = e;
                    }
                    failed.accept(error);
                }
            });
            // false returns without waiting for the answer; from here on, results and errors reach
            // only the callback.
            client.execute(false);
        } catch (Exception e) {
            // These are failures before the handoff. Exceptions that fault throws pass straight
            // out. A returned FunctionalCategoryFault is not in this method's throws clause, so it
            // is wrapped in a RuntimeException.
            Exception outex = fault(e);
            throw new RuntimeException("Unexpected exception type: " + outex.getClass().getName(), outex);
        }
    }

    // FunctionalCategory

    public void saveFunctionalCategory(FunctionalCategory functionalCategory)
            throws RemoteException, FunctionalCategoryFault {
        // No result is read, so success returns nothing. A null category adds no child, and the
        // wrapper is sent empty.
        call("saveFunctionalCategory", null, null, "functionalCategory", functionalCategory);
    }

    /**
     * The result lambda ignores the null that start passes it, since this operation returns
     * nothing.
     */
    public void startsaveFunctionalCategory(FunctionalCategory functionalCategory,
            final FunctionalCategoryPersistenceCallbackHandler callback) throws RemoteException {
        start("saveFunctionalCategory", null, null, r -> callback.receiveResultsaveFunctionalCategory(),
                callback::receiveErrorsaveFunctionalCategory, "functionalCategory", functionalCategory);
    }

    public FunctionalCategory retrieveFunctionalCategoryByUri(String uri)
            throws RemoteException, FunctionalCategoryFault {
        // The new FunctionalCategory is the object the answer is read into. If the answer has no
        // functionalCategory child, null is returned and that object is dropped.
        return (FunctionalCategory) call("retrieveFunctionalCategoryByUri", FC, new FunctionalCategory(), "uri", uri);
    }

    public void startretrieveFunctionalCategoryByUri(String uri,
            final FunctionalCategoryPersistenceCallbackHandler callback) throws RemoteException {
        // Each call makes its own target object, so concurrent start calls never fill the same
        // instance.
        start("retrieveFunctionalCategoryByUri", FC, new FunctionalCategory(),
                r -> callback.receiveResultretrieveFunctionalCategoryByUri((FunctionalCategory) r),
                callback::receiveErrorretrieveFunctionalCategoryByUri, "uri", uri);
    }

    public List retrieveFunctionalCategoryList() throws RemoteException, FunctionalCategoryFault {
        // With no arguments the wrapper is sent empty, and mapping 1, the functionalCategoryList
        // type, fills the new ArrayList.
        return (List) call("retrieveFunctionalCategoryList", FC_LIST, new ArrayList());
    }

    public void startretrieveFunctionalCategoryList(final FunctionalCategoryPersistenceCallbackHandler callback)
            throws RemoteException {
        start("retrieveFunctionalCategoryList", FC_LIST, new ArrayList(),
                r -> callback.receiveResultretrieveFunctionalCategoryList((List) r),
                callback::receiveErrorretrieveFunctionalCategoryList);
    }

    public List retrieveFunctionalCategoryRoots() throws RemoteException, FunctionalCategoryFault {
        // Same request and result shape as retrieveFunctionalCategoryList; only the operation name
        // differs.
        return (List) call("retrieveFunctionalCategoryRoots", FC_LIST, new ArrayList());
    }

    public void startretrieveFunctionalCategoryRoots(final FunctionalCategoryPersistenceCallbackHandler callback)
            throws RemoteException {
        start("retrieveFunctionalCategoryRoots", FC_LIST, new ArrayList(),
                r -> callback.receiveResultretrieveFunctionalCategoryRoots((List) r),
                callback::receiveErrorretrieveFunctionalCategoryRoots);
    }

    public List retrieveFunctionalCategoryLeavesList() throws RemoteException, FunctionalCategoryFault {
        return (List) call("retrieveFunctionalCategoryLeavesList", FC_LIST, new ArrayList());
    }

    public void startretrieveFunctionalCategoryLeavesList(final FunctionalCategoryPersistenceCallbackHandler callback)
            throws RemoteException {
        start("retrieveFunctionalCategoryLeavesList", FC_LIST, new ArrayList(),
                r -> callback.receiveResultretrieveFunctionalCategoryLeavesList((List) r),
                callback::receiveErrorretrieveFunctionalCategoryLeavesList);
    }

    /**
     * A null uri leaves the uri child out of the request.
     */
    public List retrieveFunctionalCategoryParentsList(String uri) throws RemoteException, FunctionalCategoryFault {
        return (List) call("retrieveFunctionalCategoryParentsList", FC_LIST, new ArrayList(), "uri", uri);
    }

    public void startretrieveFunctionalCategoryParentsList(String uri,
            final FunctionalCategoryPersistenceCallbackHandler callback) throws RemoteException {
        start("retrieveFunctionalCategoryParentsList", FC_LIST, new ArrayList(),
                r -> callback.receiveResultretrieveFunctionalCategoryParentsList((List) r),
                callback::receiveErrorretrieveFunctionalCategoryParentsList, "uri", uri);
    }

    public List retrieveFunctionalCategoryTargetsList(String uri) throws RemoteException, FunctionalCategoryFault {
        return (List) call("retrieveFunctionalCategoryTargetsList", FC_LIST, new ArrayList(), "uri", uri);
    }

    public void startretrieveFunctionalCategoryTargetsList(String uri,
            final FunctionalCategoryPersistenceCallbackHandler callback) throws RemoteException {
        start("retrieveFunctionalCategoryTargetsList", FC_LIST, new ArrayList(),
                r -> callback.receiveResultretrieveFunctionalCategoryTargetsList((List) r),
                callback::receiveErrorretrieveFunctionalCategoryTargetsList, "uri", uri);
    }

    public void deleteFunctionalCategory(String uri) throws RemoteException, FunctionalCategoryFault {
        call("deleteFunctionalCategory", null, null, "uri", uri);
    }

    public void startdeleteFunctionalCategory(String uri,
            final FunctionalCategoryPersistenceCallbackHandler callback) throws RemoteException {
        start("deleteFunctionalCategory", null, null, r -> callback.receiveResultdeleteFunctionalCategory(),
                callback::receiveErrordeleteFunctionalCategory, "uri", uri);
    }

    // ToolFunctionalCategory

    public void saveToolFunctionalCategory(ToolFunctionalCategory toolFunctionalCategory)
            throws RemoteException, FunctionalCategoryFault {
        call("saveToolFunctionalCategory", null, null, "toolFunctionalCategory", toolFunctionalCategory);
    }

    public void startsaveToolFunctionalCategory(ToolFunctionalCategory toolFunctionalCategory,
            final FunctionalCategoryPersistenceCallbackHandler callback) throws RemoteException {
        start("saveToolFunctionalCategory", null, null, r -> callback.receiveResultsaveToolFunctionalCategory(),
                callback::receiveErrorsaveToolFunctionalCategory, "toolFunctionalCategory", toolFunctionalCategory);
    }

    /**
     * The two ids are sent as the children toolUri and then functionalCategoryUri, and the answer
     * is read through mapping 5.
     */
    public ToolFunctionalCategory retrieveToolFunctionalCategoryByUri(String toolUri, String functionalCategoryUri)
            throws RemoteException, FunctionalCategoryFault {
        return (ToolFunctionalCategory) call("retrieveToolFunctionalCategoryByUri", TFC, new ToolFunctionalCategory(),
                "toolUri", toolUri, "functionalCategoryUri", functionalCategoryUri);
    }

    public void startretrieveToolFunctionalCategoryByUri(String toolUri, String functionalCategoryUri,
            final FunctionalCategoryPersistenceCallbackHandler callback) throws RemoteException {
        start("retrieveToolFunctionalCategoryByUri", TFC, new ToolFunctionalCategory(),
                r -> callback.receiveResultretrieveToolFunctionalCategoryByUri((ToolFunctionalCategory) r),
                callback::receiveErrorretrieveToolFunctionalCategoryByUri,
                "toolUri", toolUri, "functionalCategoryUri", functionalCategoryUri);
    }

    /**
     * The list is filled through mapping 2, the toolFunctionalCategoryList type in SVC.
     */
    public List retrieveToolFunctionalCategoryList() throws RemoteException, FunctionalCategoryFault {
        return (List) call("retrieveToolFunctionalCategoryList", TFC_LIST, new ArrayList());
    }

    public void startretrieveToolFunctionalCategoryList(final FunctionalCategoryPersistenceCallbackHandler callback)
            throws RemoteException {
        start("retrieveToolFunctionalCategoryList", TFC_LIST, new ArrayList(),
                r -> callback.receiveResultretrieveToolFunctionalCategoryList((List) r),
                callback::receiveErrorretrieveToolFunctionalCategoryList);
    }

    /**
     * This takes a tool id but answers with functional categories, so the result uses mapping 1,
     * not the tool list mapping.
     */
    public List retrieveFunctionalCategoryListByTool(String toolUri) throws RemoteException, FunctionalCategoryFault {
        return (List) call("retrieveFunctionalCategoryListByTool", FC_LIST, new ArrayList(), "toolUri", toolUri);
    }

    public void startretrieveFunctionalCategoryListByTool(String toolUri,
            final FunctionalCategoryPersistenceCallbackHandler callback) throws RemoteException {
        start("retrieveFunctionalCategoryListByTool", FC_LIST, new ArrayList(),
                r -> callback.receiveResultretrieveFunctionalCategoryListByTool((List) r),
                callback::receiveErrorretrieveFunctionalCategoryListByTool, "toolUri", toolUri);
    }

    /**
     * The reverse lookup: given a category id, it returns tool categories through mapping 2.
     */
    public List retrieveToolFCListByFunctionalCategory(String functionalCategoryUri)
            throws RemoteException, FunctionalCategoryFault {
        return (List) call("retrieveToolFCListByFunctionalCategory", TFC_LIST, new ArrayList(),
                "functionalCategoryUri", functionalCategoryUri);
    }

    public void startretrieveToolFCListByFunctionalCategory(String functionalCategoryUri,
            final FunctionalCategoryPersistenceCallbackHandler callback) throws RemoteException {
        start("retrieveToolFCListByFunctionalCategory", TFC_LIST, new ArrayList(),
                r -> callback.receiveResultretrieveToolFCListByFunctionalCategory((List) r),
                callback::receiveErrorretrieveToolFCListByFunctionalCategory,
                "functionalCategoryUri", functionalCategoryUri);
    }

    public void deleteToolFunctionalCategory(String toolUri, String functionalCategoryUri)
            throws RemoteException, FunctionalCategoryFault {
        call("deleteToolFunctionalCategory", null, null, "toolUri", toolUri,
                "functionalCategoryUri", functionalCategoryUri);
    }

    public void startdeleteToolFunctionalCategory(String toolUri, String functionalCategoryUri,
            final FunctionalCategoryPersistenceCallbackHandler callback) throws RemoteException {
        start("deleteToolFunctionalCategory", null, null, r -> callback.receiveResultdeleteToolFunctionalCategory(),
                callback::receiveErrordeleteToolFunctionalCategory,
                "toolUri", toolUri, "functionalCategoryUri", functionalCategoryUri);
    }

    // FunctionalCategoryGraph

    public void saveFunctionalCategoryGraph(FunctionalCategoryGraph functionalCategoryGraph)
            throws RemoteException, FunctionalCategoryFault {
        // The graph is marshalled with mapping 6 under the child name functionalCategoryGraph.
        call("saveFunctionalCategoryGraph", null, null, "functionalCategoryGraph", functionalCategoryGraph);
    }

    public void startsaveFunctionalCategoryGraph(FunctionalCategoryGraph functionalCategoryGraph,
            final FunctionalCategoryPersistenceCallbackHandler callback) throws RemoteException {
        start("saveFunctionalCategoryGraph", null, null, r -> callback.receiveResultsaveFunctionalCategoryGraph(),
                callback::receiveErrorsaveFunctionalCategoryGraph, "functionalCategoryGraph", functionalCategoryGraph);
    }

    /**
     * Reads a single graph through mapping 6, or returns null when the answer holds no graph.
     */
    public FunctionalCategoryGraph retrieveFunctionalCategoryGraph(String sourceUri, String targetUri)
            throws RemoteException, FunctionalCategoryFault {
        return (FunctionalCategoryGraph) call("retrieveFunctionalCategoryGraph", FCG, new FunctionalCategoryGraph(),
                "sourceUri", sourceUri, "targetUri", targetUri);
    }

    public void startretrieveFunctionalCategoryGraph(String sourceUri, String targetUri,
            final FunctionalCategoryPersistenceCallbackHandler callback) throws RemoteException {
        start("retrieveFunctionalCategoryGraph", FCG, new FunctionalCategoryGraph(),
                r -> callback.receiveResultretrieveFunctionalCategoryGraph((FunctionalCategoryGraph) r),
                callback::receiveErrorretrieveFunctionalCategoryGraph, "sourceUri", sourceUri, "targetUri", targetUri);
    }

    /**
     * Lists of graphs are filled through mapping 3.
     */
    public List retrieveFunctionalCategoryGraphBySource(String sourceUri)
            throws RemoteException, FunctionalCategoryFault {
        return (List) call("retrieveFunctionalCategoryGraphBySource", FCG_LIST, new ArrayList(), "sourceUri", sourceUri);
    }

    public void startretrieveFunctionalCategoryGraphBySource(String sourceUri,
            final FunctionalCategoryPersistenceCallbackHandler callback) throws RemoteException {
        start("retrieveFunctionalCategoryGraphBySource", FCG_LIST, new ArrayList(),
                r -> callback.receiveResultretrieveFunctionalCategoryGraphBySource((List) r),
                callback::receiveErrorretrieveFunctionalCategoryGraphBySource, "sourceUri", sourceUri);
    }

    public List retrieveFunctionalCategoryGraphByTarget(String targetUri)
            throws RemoteException, FunctionalCategoryFault {
        return (List) call("retrieveFunctionalCategoryGraphByTarget", FCG_LIST, new ArrayList(), "targetUri", targetUri);
    }

    public void startretrieveFunctionalCategoryGraphByTarget(String targetUri,
            final FunctionalCategoryPersistenceCallbackHandler callback) throws RemoteException {
        start("retrieveFunctionalCategoryGraphByTarget", FCG_LIST, new ArrayList(),
                r -> callback.receiveResultretrieveFunctionalCategoryGraphByTarget((List) r),
                callback::receiveErrorretrieveFunctionalCategoryGraphByTarget, "targetUri", targetUri);
    }

    public List retrieveFunctionalCategoryGraphList() throws RemoteException, FunctionalCategoryFault {
        return (List) call("retrieveFunctionalCategoryGraphList", FCG_LIST, new ArrayList());
    }

    public void startretrieveFunctionalCategoryGraphList(final FunctionalCategoryPersistenceCallbackHandler callback)
            throws RemoteException {
        start("retrieveFunctionalCategoryGraphList", FCG_LIST, new ArrayList(),
                r -> callback.receiveResultretrieveFunctionalCategoryGraphList((List) r),
                callback::receiveErrorretrieveFunctionalCategoryGraphList);
    }

    /**
     * Deletion sends the whole graph object, not ids, marshalled the same way as in the save
     * request.
     */
    public void deleteFunctionalCategoryGraph(FunctionalCategoryGraph functionalCategoryGraph)
            throws RemoteException, FunctionalCategoryFault {
        call("deleteFunctionalCategoryGraph", null, null, "functionalCategoryGraph", functionalCategoryGraph);
    }

    public void startdeleteFunctionalCategoryGraph(FunctionalCategoryGraph functionalCategoryGraph,
            final FunctionalCategoryPersistenceCallbackHandler callback) throws RemoteException {
        start("deleteFunctionalCategoryGraph", null, null, r -> callback.receiveResultdeleteFunctionalCategoryGraph(),
                callback::receiveErrordeleteFunctionalCategoryGraph, "functionalCategoryGraph", functionalCategoryGraph);
    }
}
