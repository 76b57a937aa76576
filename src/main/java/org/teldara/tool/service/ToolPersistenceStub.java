/*
 * Implements the ToolPersistence client on Axis2 SOAP with JiBX data binding: each operation
 * method, blocking or start-prefixed, passes an operation name, the name of the answer child to
 * read and (name, value) argument pairs to invoke or start. Both build the request in prepare,
 * which registers the operation on this stub's own AxisService through operation() and fills the
 * body through child(). The answer goes through read() and any error through convert(). Element
 * and type names used here must match the binding factory's namespace and type-index tables, which
 * serve both marshalling and unmarshalling.
 */
package org.teldara.tool.service;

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
import org.apache.axis2.context.ConfigurationContext;
import org.apache.axis2.context.MessageContext;
import org.apache.axis2.description.AxisOperation;
import org.apache.axis2.description.AxisService;
import org.apache.axis2.description.OutInAxisOperation;
import org.apache.axis2.jibx.JiBXDataSource;
import org.apache.axis2.util.CallbackReceiver;
import org.apache.axis2.wsdl.WSDLConstants;
import org.jibx.runtime.IBindingFactory;
import org.jibx.runtime.impl.StAXReaderWrapper;
import org.jibx.runtime.impl.UnmarshallingContext;
import org.teldara.tool.client.ExceptionData;
import org.teldara.tool.client.JiBX_bindingFactory;
import org.teldara.tool.model.AllowedValues;
import org.teldara.tool.model.Author;
import org.teldara.tool.model.Authority;
import org.teldara.tool.model.CompuResource;
import org.teldara.tool.model.ExtraInfo;
import org.teldara.tool.model.LocationValues;
import org.teldara.tool.model.Operation;
import org.teldara.tool.model.Parameter;
import org.teldara.tool.model.Quality;
import org.teldara.tool.model.Tool;
import org.teldara.tool.model.ToolLocation;
import org.teldara.tool.model.ToolQuality;
import org.teldara.tool.model.UsersInfo;

/**
 * ToolPersistence java implementation. Every operation goes through one path: a request wrapper
 * {SVC}op holding one child per non-null argument, named after the argument (strings as text,
 * model objects marshalled by the binding, tool and location lists as a uriList of uri items),
 * and an answer {SVC}opResponse whose optional child (a model element or an xxxList) is
 * unmarshalled by the binding. A fault whose detail is {SVC}tool becomes a ToolFault carrying
 * that detail as ExceptionData.
 */
public class ToolPersistenceStub extends Stub implements ToolPersistence {

    /**
     * Namespace of the request and response wrappers, their children and the list type names (for
     * example toolList), and of the fault detail element.
     */
    private static final String SVC = "http://teldara.org/tool/client/ToolPersistence/ToolPersistence";
    /**
     * Namespace of the model type names; read() and child() build type keys such as {MODEL}:tool
     * from it.
     */
    private static final String MODEL = "http://teldara.org/tool/model";
    /** Operation names use the shorter service namespace, the message elements the longer one. */
    private static final String OPERATION_NS = "http://teldara.org/tool/client/ToolPersistence";
    /**
     * Same qualified name as the binding's only root element (tool in the service namespace),
     * which the binding maps to ExceptionData, so a fault detail with this name can be
     * unmarshalled by class.
     */
    private static final QName FAULT = new QName(SVC, "tool");

    /**
     * Built once when the class loads; getInstance fills every table at that point, and all stubs
     * share the result.
     */
    private static final IBindingFactory bindingFactory = JiBX_bindingFactory.getInstance();
    /** Prefixes the marshalled arguments use: ns2 for the model, ns1 for the service. */
    private static final int[] namespaceIndexes = {
        Arrays.asList(bindingFactory.getNamespaces()).indexOf(MODEL),
        Arrays.asList(bindingFactory.getNamespaces()).indexOf(SVC) };
    /**
     * Must line up with namespaceIndexes, whose positions resolve to the model URI (index 4) and
     * the service URI (index 3); these are also the prefixes the binding factory itself lists at
     * those positions.
     */
    private static final String[] namespacePrefixes = { "ns2", "ns1" };

    public ToolPersistenceStub(ConfigurationContext configurationContext, String targetEndpoint)
            throws AxisFault {
        // The service is named after this instance's hash code; operations are registered on it
        // only as operation() first meets them.
        _service = new AxisService("ToolPersistence" + this.hashCode());
        _serviceClient = new ServiceClient(configurationContext, _service);
        _serviceClient.getOptions().setTo(new EndpointReference(targetEndpoint));
        // With no separate listener the reply comes back over the request's own connection, which
        // is also why start() installs a CallbackReceiver only when this option has been switched
        // on later.
        _serviceClient.getOptions().setUseSeparateListener(false);
    }

    public ToolPersistenceStub(String targetEndpoint) throws AxisFault {
        // Passes no configuration context, leaving that choice to ServiceClient.
        this(null, targetEndpoint);
    }

    /** The out-in operation op of this stub's service, added on first use. */
    private synchronized AxisOperation operation(String op) throws AxisFault {
        // Synchronized, so two threads calling a new operation at once cannot both find it missing
        // and register it twice.
        AxisOperation operation = _service.getOperation(new QName(OPERATION_NS, op));
        if (operation == null) {
            operation = new OutInAxisOperation();
            operation.setName(new QName(OPERATION_NS, op));
            _service.addOperation(operation);
        }
        return operation;
    }

    /** An operation client holding the request for op; args are (child name, value) pairs. */
    private OperationClient prepare(String op, Object[] args) throws AxisFault {
        // The name comes from operation(), so the operation exists on _service before the client
        // is created for it.
        OperationClient client = _serviceClient.createClient(operation(op).getName());
        // SOAP action is urn: followed by the operation name, for example urn:saveTool.
        client.getOptions().setAction("urn:" + op);
        // Makes a SOAP fault surface as an AxisFault, whose detail convert() then inspects for the
        // mapped fault element.
        client.getOptions().setExceptionToBeThrownOnSOAPFault(true);
        SOAPEnvelope env = createEnvelope(client.getOptions());
        SOAPFactory factory = getFactory(client.getOptions().getSoapVersionURI());
        // Wrapper is named after the operation itself, for example {SVC}retrieveToolByUri, with an
        // empty prefix.
        OMElement wrapper = factory.createOMElement(op, SVC, "");
        // Children built by child() also use SVC with an empty prefix, so this default declaration
        // lets them appear unprefixed.
        wrapper.declareDefaultNamespace(SVC);
        // The same indexes and prefixes are handed to each JiBXDataSource, so the marshalled
        // content can use ns1 and ns2 already declared here.
        for (int i = 0; i < namespaceIndexes.length; i++) {
            wrapper.declareNamespace(bindingFactory.getNamespaces()[namespaceIndexes[i]], namespacePrefixes[i]);
        }
        // args alternate child name and value, so its length must be even; for example
        // retrieveToolByUri passes {"uri", uri}, and operations with no arguments pass an empty
        // array and send an empty wrapper.
        for (int i = 0; i < args.length; i += 2) {
            // A null value adds no child, so an absent argument is omitted rather than sent empty.
            if (args[i + 1] != null) {
                wrapper.addChild(child(factory, (String) args[i], args[i + 1]));
            }
        }
        env.getBody().addChild(wrapper);
        // Adds any headers set on the service client's options before the message is handed over.
        _serviceClient.addHeadersToEnvelope(env);
        // This message context becomes the outgoing message of the operation client.
        MessageContext messageContext = new MessageContext();
        messageContext.setEnvelope(env);
        client.addMessageContext(messageContext);
        return client;
    }

    private static OMElement child(SOAPFactory factory, String name, Object value) {
        // Empty prefix in SVC, which the wrapper declared as default.
        OMNamespace ns = factory.createOMNamespace(SVC, "");
        // String arguments such as uri, host or id become a text-only element.
        if (value instanceof String) {
            OMElement child = factory.createOMElement(name, ns);
            child.setText((String) value);
            return child;
        }
        // Each item must be a Tool or ToolLocation; only its uri is written, one uri child per
        // item, so an empty list gives an empty element.
        if (value instanceof List) {
            // Only the uri of each tool or location is sent.
            OMElement child = factory.createOMElement(name, ns);
            for (Object item : (List) value) {
                OMElement uri = factory.createOMElement("uri", ns);
                // Any item that is not a Tool is cast to ToolLocation.
                uri.setText(item instanceof Tool ? ((Tool) item).getUri() : ((ToolLocation) item).getUri());
                child.addChild(uri);
            }
            return child;
        }
        // Type key from the value's simple class name with its first letter lowered: ToolLocation
        // gives {MODEL}:toolLocation, index 7; Tool gives index 6.
        String type = value.getClass().getSimpleName();
        int index = bindingFactory.getTypeIndex("{" + MODEL + "}:" + Character.toLowerCase(type.charAt(0)) + type.substring(1));
        // The element's content comes from the binding marshaller at that index, under the given
        // child name in SVC, so the child name may differ from the type, as with
        // deleteToolLocation.
        return factory.createOMElement(new JiBXDataSource(value, index, name, SVC, "",
                namespaceIndexes, namespacePrefixes, bindingFactory), name, ns);
    }

    /**
     * Returns a context placed on the element's own start tag; callers then step into its content.
     */
    private static UnmarshallingContext context(OMElement element) throws Exception {
        UnmarshallingContext ctx = (UnmarshallingContext) bindingFactory.createUnmarshallingContext();
        // The reader is taken without caching, so the element's content is consumed from the
        // underlying stream instead of being built into a tree; SOAP-message names the document in
        // parse messages.
        ctx.setDocument(new StAXReaderWrapper(element.getXMLStreamReaderWithoutCaching(), "SOAP-message", true));
        ctx.toTag();
        return ctx;
    }

    /**
     * Checks the answer wrapper of op and reads its result child: an xxxList into an ArrayList, a
     * model element into a new model object, null when the child is absent or result is null.
     */
    private static Object read(OMElement response, String op, String result) throws Exception {
        // Checked even for operations with no result, so a void call still fails when the answer
        // is not {SVC}opResponse, for example saveToolResponse for saveTool.
        if (response == null || !(op + "Response").equals(response.getLocalName())
                || !SVC.equals(response.getNamespace().getNamespaceURI())) {
            throw new AxisFault("Missing expected return wrapper element {" + SVC + "}" + op + "Response");
        }
        // Void operations stop here after the wrapper check, returning null.
        if (result == null) {
            return null;
        }
        UnmarshallingContext ctx = context(response);
        // Moves inside the wrapper so the next tag is its first child, if any.
        ctx.parsePastStartTag(SVC, op + "Response");
        // An answer wrapper with no child, or whose first child has another name, yields null;
        // retrieve methods then return null instead of failing.
        if (!ctx.isAt(SVC, result)) {
            return null;
        }
        // Names ending in List select the list mappings; all others are model elements.
        boolean list = result.endsWith("List");
        // Model class name comes from the model package plus the result with its first letter
        // raised: compuResource gives org.teldara.tool.model.CompuResource, which needs a
        // no-argument constructor.
        Object value = list ? new ArrayList() : Class.forName(Tool.class.getPackage().getName() + "."
                + Character.toUpperCase(result.charAt(0)) + result.substring(1)).getDeclaredConstructor().newInstance();
        // Type key uses SVC for lists and MODEL for model types: authorList gives index 4, author
        // gives 16; the unmarshaller fills the object passed in and returns it.
        value = ctx.getUnmarshaller(bindingFactory.getTypeIndex("{" + (list ? SVC : MODEL) + "}:" + result)).unmarshal(value, ctx);
        // Consumes the result element's end tag, leaving the reader just past the value read.
        ctx.parsePastCurrentEndTag(SVC, result);
        return value;
    }

    /** A mapped fault as ToolFault; any other exception as RuntimeException or RemoteException. */
    private static Exception convert(Exception e) {
        // Only an AxisFault can carry a detail element; any other exception skips straight to the
        // final wrapping.
        OMElement detail = e instanceof AxisFault ? ((AxisFault) e).getDetail() : null;
        if (detail != null && FAULT.equals(detail.getQName())) {
            try {
                // The original exception stays the cause, and its message becomes the fault's
                // message.
                ToolFault fault = new ToolFault(e.getMessage(), e);
                // The detail is read with a fresh context, and its content becomes the ToolFault's
                // ExceptionData.
                fault.setFaultMessage((ExceptionData) context(detail).unmarshalElement(ExceptionData.class));
                return fault;
            } catch (Exception x) {
                // If the detail cannot be unmarshalled, that failure is returned as an AxisFault
                // in place of the original fault.
                return AxisFault.makeFault(x);
            }
        }
        // RuntimeExceptions pass through unchanged; everything else is turned into an AxisFault by
        // makeFault.
        return e instanceof RuntimeException ? e : AxisFault.makeFault(e);
    }

    /** Blocking call of op; result names the answer child to read (null: none). */
    private Object invoke(String op, String result, Object... args) throws RemoteException, ToolFault {
        // Kept null until prepare succeeds, so the finally block knows whether there is anything
        // to clean up.
        OperationClient client = null;
        try {
            client = prepare(op, args);
            // Blocks until the answer arrives; with exceptions enabled on faults, a SOAP fault is
            // thrown from here into convert().
            client.execute(true);
            // The incoming message; its first body element is the response wrapper that read()
            // checks.
            MessageContext answer = client.getMessageContext(WSDLConstants.MESSAGE_LABEL_IN_VALUE);
            return read(answer.getEnvelope().getBody().getFirstElement(), op, result);
        } catch (Exception e) {
            // convert() returns only a ToolFault, a RuntimeException or an AxisFault, which is a
            // RemoteException, so exactly one of the three throws below applies.
            Exception out = convert(e);
            if (out instanceof ToolFault) {
                throw (ToolFault) out;
            }
            if (out instanceof RuntimeException) {
                throw (RuntimeException) out;
            }
            throw (RemoteException) out;
        } finally {
            // Runs on success and failure alike, so the transport sender can release what it held
            // for this exchange.
            if (client != null) {
                MessageContext sent = client.getMessageContext(WSDLConstants.MESSAGE_LABEL_OUT_VALUE);
                // No out message or transport means the request never went out, so there is
                // nothing to release.
                if (sent != null && sent.getTransportOut() != null) {
                    sent.getTransportOut().getSender().cleanup(sent);
                }
            }
        }
    }

    /**
     * Non-blocking call of op: the result reaches done, any error of the answer (a mapped fault
     * as ToolFault) reaches failed. Failures before the request is sent are thrown from here.
     */
    private void start(final String op, final String result, final Consumer<Object> done,
            final Consumer<Exception> failed, Object... args) throws RemoteException {
        // Only failures up to and including execute(false) are caught here; errors in the answer
        // go to failed through the callback.
        try {
            OperationClient client = prepare(op, args);
            client.setCallback(new Callback() {
                public void onComplete(AsyncResult answer) {
                    try {
                        // Errors in reading the answer, such as a wrong wrapper, are routed to
                        // onError so failed sees them converted like transport errors.
                        done.accept(read(answer.getResponseEnvelope().getBody().getFirstElement(), op, result));
                    } catch (Exception e) {
                        onError(e);
                    }
                }

                public void onError(Exception error) {
                    // failed receives the converted exception: a ToolFault for the mapped fault,
                    // otherwise a RuntimeException or an AxisFault.
                    failed.accept(convert(error));
                }
            });
            // Same operation object that prepare registered, since operation() returns the
            // existing one.
            AxisOperation operation = operation(op);
            // A receiver is set once per operation and only when a separate listener is in use,
            // which the constructor turns off.
            if (operation.getMessageReceiver() == null && client.getOptions().isUseSeparateListener()) {
                operation.setMessageReceiver(new CallbackReceiver());
            }
            // Returns without waiting; the result arrives later through the callback.
            client.execute(false);
        } catch (Exception e) {
            Exception out = convert(e);
            if (out instanceof RuntimeException) {
                throw (RuntimeException) out;
            }
            // Anything that is not a RemoteException, including a ToolFault decoded here, is
            // wrapped by makeFault to fit this method's throws clause.
            throw out instanceof RemoteException ? (RemoteException) out : AxisFault.makeFault(out);
        }
    }

    /**
     * No result child is read, so the call only checks for a saveToolResponse wrapper; the tool is
     * marshalled as a tool child with type index 6.
     */
    public void saveTool(Tool tool) throws RemoteException, ToolFault {
        invoke("saveTool", null, "tool", tool);
    }

    public void startsaveTool(Tool tool, final ToolPersistenceCallbackHandler callback) throws RemoteException {
        // The result r is always null for void operations, so it is ignored and the handler's
        // result method takes no argument.
        start("saveTool", null, r -> callback.receiveResultsaveTool(), callback::receiveErrorsaveTool, "tool", tool);
    }

    public Tool retrieveToolByUri(String uri) throws RemoteException, ToolFault {
        // Returns null when the answer has no tool child.
        return (Tool) invoke("retrieveToolByUri", "tool", "uri", uri);
    }

    public void startretrieveToolByUri(String uri, final ToolPersistenceCallbackHandler callback) throws RemoteException {
        // The handler receives the same value the blocking method returns, including null when no
        // tool came back.
        start("retrieveToolByUri", "tool", r -> callback.receiveResultretrieveToolByUri((Tool) r),
                callback::receiveErrorretrieveToolByUri, "uri", uri);
    }

    /**
     * No arguments, so the request wrapper is empty; the answer's toolList child is unmarshalled
     * into a new ArrayList through type index 1.
     */
    public List retrieveToolList() throws RemoteException, ToolFault {
        return (List) invoke("retrieveToolList", "toolList");
    }

    public void startretrieveToolList(final ToolPersistenceCallbackHandler callback) throws RemoteException {
        start("retrieveToolList", "toolList", r -> callback.receiveResultretrieveToolList((List) r),
                callback::receiveErrorretrieveToolList);
    }

    /**
     * Despite its name, uriList must hold Tool or ToolLocation objects; child() sends only their
     * uris.
     */
    public List retrieveToolByList(List uriList) throws RemoteException, ToolFault {
        return (List) invoke("retrieveToolByList", "toolList", "uriList", uriList);
    }

    public void startretrieveToolByList(List uriList, final ToolPersistenceCallbackHandler callback) throws RemoteException {
        start("retrieveToolByList", "toolList", r -> callback.receiveResultretrieveToolByList((List) r),
                callback::receiveErrorretrieveToolByList, "uriList", uriList);
    }

    /**
     * Answer is read through the toolLocationList mapping, type index 2.
     */
    public List retrieveToolLocationByList(List uriList) throws RemoteException, ToolFault {
        return (List) invoke("retrieveToolLocationByList", "toolLocationList", "uriList", uriList);
    }

    public void startretrieveToolLocationByList(List uriList, final ToolPersistenceCallbackHandler callback)
            throws RemoteException {
        start("retrieveToolLocationByList", "toolLocationList", r -> callback.receiveResultretrieveToolLocationByList((List) r),
                callback::receiveErrorretrieveToolLocationByList, "uriList", uriList);
    }

    /**
     * Answers with a toolList, like retrieveToolList, so the same list mapping serves both.
     */
    public List retrieveCompatibleToolsWithDataType(String uri) throws RemoteException, ToolFault {
        return (List) invoke("retrieveCompatibleToolsWithDataType", "toolList", "uri", uri);
    }

    public void startretrieveCompatibleToolsWithDataType(String uri, final ToolPersistenceCallbackHandler callback)
            throws RemoteException {
        start("retrieveCompatibleToolsWithDataType", "toolList",
                r -> callback.receiveResultretrieveCompatibleToolsWithDataType((List) r),
                callback::receiveErrorretrieveCompatibleToolsWithDataType, "uri", uri);
    }

    /**
     * Sends only the uri text; a null uri sends an empty wrapper.
     */
    public void deleteTool(String uri) throws RemoteException, ToolFault {
        invoke("deleteTool", null, "uri", uri);
    }

    public void startdeleteTool(String uri, final ToolPersistenceCallbackHandler callback) throws RemoteException {
        start("deleteTool", null, r -> callback.receiveResultdeleteTool(), callback::receiveErrordeleteTool, "uri", uri);
    }

    /**
     * Child element is named deleteToolLocation, while its content comes from the toolLocation
     * mapping, index 7, chosen by the object's class.
     */
    public void deleteToolLocation(ToolLocation deleteToolLocation) throws RemoteException, ToolFault {
        invoke("deleteToolLocation", null, "deleteToolLocation", deleteToolLocation);
    }

    public void startdeleteToolLocation(ToolLocation deleteToolLocation, final ToolPersistenceCallbackHandler callback)
            throws RemoteException {
        start("deleteToolLocation", null, r -> callback.receiveResultdeleteToolLocation(),
                callback::receiveErrordeleteToolLocation, "deleteToolLocation", deleteToolLocation);
    }

    /**
     * Content comes from the locationValues mapping, index 8, under the element name
     * deleteLocationValues.
     */
    public void deleteLocationValues(LocationValues deleteLocationValues) throws RemoteException, ToolFault {
        invoke("deleteLocationValues", null, "deleteLocationValues", deleteLocationValues);
    }

    public void startdeleteLocationValues(LocationValues deleteLocationValues, final ToolPersistenceCallbackHandler callback)
            throws RemoteException {
        start("deleteLocationValues", null, r -> callback.receiveResultdeleteLocationValues(),
                callback::receiveErrordeleteLocationValues, "deleteLocationValues", deleteLocationValues);
    }

    /**
     * Content from the toolQuality mapping, index 9.
     */
    public void deleteToolQuality(ToolQuality deleteToolQuality) throws RemoteException, ToolFault {
        invoke("deleteToolQuality", null, "deleteToolQuality", deleteToolQuality);
    }

    public void startdeleteToolQuality(ToolQuality deleteToolQuality, final ToolPersistenceCallbackHandler callback)
            throws RemoteException {
        start("deleteToolQuality", null, r -> callback.receiveResultdeleteToolQuality(),
                callback::receiveErrordeleteToolQuality, "deleteToolQuality", deleteToolQuality);
    }

    /**
     * Content from the operation mapping, index 10.
     */
    public void deleteOperation(Operation deleteOperation) throws RemoteException, ToolFault {
        invoke("deleteOperation", null, "deleteOperation", deleteOperation);
    }

    public void startdeleteOperation(Operation deleteOperation, final ToolPersistenceCallbackHandler callback)
            throws RemoteException {
        start("deleteOperation", null, r -> callback.receiveResultdeleteOperation(),
                callback::receiveErrordeleteOperation, "deleteOperation", deleteOperation);
    }

    /**
     * Content from the parameter mapping, index 11.
     */
    public void deleteParameter(Parameter deleteParameter) throws RemoteException, ToolFault {
        invoke("deleteParameter", null, "deleteParameter", deleteParameter);
    }

    public void startdeleteParameter(Parameter deleteParameter, final ToolPersistenceCallbackHandler callback)
            throws RemoteException {
        start("deleteParameter", null, r -> callback.receiveResultdeleteParameter(),
                callback::receiveErrordeleteParameter, "deleteParameter", deleteParameter);
    }

    /**
     * Content from the extraInfo mapping, index 12.
     */
    public void deleteExtraInfo(ExtraInfo deleteExtraInfo) throws RemoteException, ToolFault {
        invoke("deleteExtraInfo", null, "deleteExtraInfo", deleteExtraInfo);
    }

    public void startdeleteExtraInfo(ExtraInfo deleteExtraInfo, final ToolPersistenceCallbackHandler callback)
            throws RemoteException {
        start("deleteExtraInfo", null, r -> callback.receiveResultdeleteExtraInfo(),
                callback::receiveErrordeleteExtraInfo, "deleteExtraInfo", deleteExtraInfo);
    }

    /**
     * Content from the allowedValues mapping, index 13.
     */
    public void deleteAllowedValues(AllowedValues deleteAllowedValues) throws RemoteException, ToolFault {
        invoke("deleteAllowedValues", null, "deleteAllowedValues", deleteAllowedValues);
    }

    public void startdeleteAllowedValues(AllowedValues deleteAllowedValues, final ToolPersistenceCallbackHandler callback)
            throws RemoteException {
        start("deleteAllowedValues", null, r -> callback.receiveResultdeleteAllowedValues(),
                callback::receiveErrordeleteAllowedValues, "deleteAllowedValues", deleteAllowedValues);
    }

    /**
     * The quality object is marshalled through type index 14 under a quality child.
     */
    public void saveQuality(Quality quality) throws RemoteException, ToolFault {
        invoke("saveQuality", null, "quality", quality);
    }

    public void startsaveQuality(Quality quality, final ToolPersistenceCallbackHandler callback) throws RemoteException {
        start("saveQuality", null, r -> callback.receiveResultsaveQuality(), callback::receiveErrorsaveQuality,
                "quality", quality);
    }

    /**
     * read() builds a Quality from the result name quality; returns null when the answer has no
     * quality child.
     */
    public Quality retrieveQualityByUri(String uri) throws RemoteException, ToolFault {
        return (Quality) invoke("retrieveQualityByUri", "quality", "uri", uri);
    }

    public void startretrieveQualityByUri(String uri, final ToolPersistenceCallbackHandler callback) throws RemoteException {
        start("retrieveQualityByUri", "quality", r -> callback.receiveResultretrieveQualityByUri((Quality) r),
                callback::receiveErrorretrieveQualityByUri, "uri", uri);
    }

    public void deleteQuality(String uri) throws RemoteException, ToolFault {
        invoke("deleteQuality", null, "uri", uri);
    }

    public void startdeleteQuality(String uri, final ToolPersistenceCallbackHandler callback) throws RemoteException {
        start("deleteQuality", null, r -> callback.receiveResultdeleteQuality(), callback::receiveErrordeleteQuality,
                "uri", uri);
    }

    /**
     * Lookup key is sent as a host child; the answer's compuResource child maps to type index 15.
     */
    public CompuResource retrieveCompuResourceByHost(String host) throws RemoteException, ToolFault {
        return (CompuResource) invoke("retrieveCompuResourceByHost", "compuResource", "host", host);
    }

    public void startretrieveCompuResourceByHost(String host, final ToolPersistenceCallbackHandler callback)
            throws RemoteException {
        start("retrieveCompuResourceByHost", "compuResource",
                r -> callback.receiveResultretrieveCompuResourceByHost((CompuResource) r),
                callback::receiveErrorretrieveCompuResourceByHost, "host", host);
    }

    /**
     * Answer list read through the compuResourceList mapping, type index 3.
     */
    public List retrieveCompuResourceList() throws RemoteException, ToolFault {
        return (List) invoke("retrieveCompuResourceList", "compuResourceList");
    }

    public void startretrieveCompuResourceList(final ToolPersistenceCallbackHandler callback) throws RemoteException {
        start("retrieveCompuResourceList", "compuResourceList", r -> callback.receiveResultretrieveCompuResourceList((List) r),
                callback::receiveErrorretrieveCompuResourceList);
    }

    public void saveCompuResource(CompuResource compuResource) throws RemoteException, ToolFault {
        invoke("saveCompuResource", null, "compuResource", compuResource);
    }

    public void startsaveCompuResource(CompuResource compuResource, final ToolPersistenceCallbackHandler callback)
            throws RemoteException {
        start("saveCompuResource", null, r -> callback.receiveResultsaveCompuResource(),
                callback::receiveErrorsaveCompuResource, "compuResource", compuResource);
    }

    /**
     * Deletion is keyed by host, matching retrieveCompuResourceByHost.
     */
    public void deleteCompuResource(String host) throws RemoteException, ToolFault {
        invoke("deleteCompuResource", null, "host", host);
    }

    public void startdeleteCompuResource(String host, final ToolPersistenceCallbackHandler callback) throws RemoteException {
        start("deleteCompuResource", null, r -> callback.receiveResultdeleteCompuResource(),
                callback::receiveErrordeleteCompuResource, "host", host);
    }

    /**
     * The author is marshalled through type index 16 under an author child.
     */
    public void saveAuthor(Author author) throws RemoteException, ToolFault {
        invoke("saveAuthor", null, "author", author);
    }

    public void startsaveAuthor(Author author, final ToolPersistenceCallbackHandler callback) throws RemoteException {
        start("saveAuthor", null, r -> callback.receiveResultsaveAuthor(), callback::receiveErrorsaveAuthor, "author", author);
    }

    /**
     * The key travels as an id child, not uri, despite the operation name.
     */
    public Author retrieveAuthorByUri(String id) throws RemoteException, ToolFault {
        return (Author) invoke("retrieveAuthorByUri", "author", "id", id);
    }

    public void startretrieveAuthorByUri(String id, final ToolPersistenceCallbackHandler callback) throws RemoteException {
        start("retrieveAuthorByUri", "author", r -> callback.receiveResultretrieveAuthorByUri((Author) r),
                callback::receiveErrorretrieveAuthorByUri, "id", id);
    }

    /**
     * Answer list read through the authorList mapping, type index 4.
     */
    public List retrieveAuthorList() throws RemoteException, ToolFault {
        return (List) invoke("retrieveAuthorList", "authorList");
    }

    public void startretrieveAuthorList(final ToolPersistenceCallbackHandler callback) throws RemoteException {
        start("retrieveAuthorList", "authorList", r -> callback.receiveResultretrieveAuthorList((List) r),
                callback::receiveErrorretrieveAuthorList);
    }

    public void deleteAuthor(String id) throws RemoteException, ToolFault {
        invoke("deleteAuthor", null, "id", id);
    }

    public void startdeleteAuthor(String id, final ToolPersistenceCallbackHandler callback) throws RemoteException {
        start("deleteAuthor", null, r -> callback.receiveResultdeleteAuthor(), callback::receiveErrordeleteAuthor, "id", id);
    }

    /**
     * Content from the usersInfo mapping, index 17, under the element name deleteUsersInfo.
     */
    public void deleteUsersInfo(UsersInfo deleteUsersInfo) throws RemoteException, ToolFault {
        invoke("deleteUsersInfo", null, "deleteUsersInfo", deleteUsersInfo);
    }

    public void startdeleteUsersInfo(UsersInfo deleteUsersInfo, final ToolPersistenceCallbackHandler callback)
            throws RemoteException {
        start("deleteUsersInfo", null, r -> callback.receiveResultdeleteUsersInfo(),
                callback::receiveErrordeleteUsersInfo, "deleteUsersInfo", deleteUsersInfo);
    }

    /**
     * The authority is marshalled through type index 18 under an authority child.
     */
    public void saveAuthority(Authority authority) throws RemoteException, ToolFault {
        invoke("saveAuthority", null, "authority", authority);
    }

    public void startsaveAuthority(Authority authority, final ToolPersistenceCallbackHandler callback) throws RemoteException {
        start("saveAuthority", null, r -> callback.receiveResultsaveAuthority(), callback::receiveErrorsaveAuthority,
                "authority", authority);
    }

    /**
     * Key sent as an id child; a missing authority child in the answer gives null.
     */
    public Authority retrieveAuthorityByUri(String id) throws RemoteException, ToolFault {
        return (Authority) invoke("retrieveAuthorityByUri", "authority", "id", id);
    }

    public void startretrieveAuthorityByUri(String id, final ToolPersistenceCallbackHandler callback) throws RemoteException {
        start("retrieveAuthorityByUri", "authority", r -> callback.receiveResultretrieveAuthorityByUri((Authority) r),
                callback::receiveErrorretrieveAuthorityByUri, "id", id);
    }

    /**
     * Answer list read through the authorityList mapping, type index 5.
     */
    public List retrieveAuthorityList() throws RemoteException, ToolFault {
        return (List) invoke("retrieveAuthorityList", "authorityList");
    }

    public void startretrieveAuthorityList(final ToolPersistenceCallbackHandler callback) throws RemoteException {
        start("retrieveAuthorityList", "authorityList", r -> callback.receiveResultretrieveAuthorityList((List) r),
                callback::receiveErrorretrieveAuthorityList);
    }

    /**
     * Deletion is keyed by id, as in retrieveAuthorityByUri.
     */
    public void deleteAuthority(String id) throws RemoteException, ToolFault {
        invoke("deleteAuthority", null, "id", id);
    }

    public void startdeleteAuthority(String id, final ToolPersistenceCallbackHandler callback) throws RemoteException {
        start("deleteAuthority", null, r -> callback.receiveResultdeleteAuthority(), callback::receiveErrordeleteAuthority,
                "id", id);
    }
}
