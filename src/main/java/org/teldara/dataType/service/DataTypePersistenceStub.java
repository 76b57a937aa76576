/*
 * Client proxy that sends each DataTypePersistence operation as a wrapped SOAP request through
 * Axis2, marshalling DataType and DataTypeGraph arguments and reading replies with JiBX. Static
 * initialization loads the binding factory and derives type indexes and namespace prefix tables.
 * The constructor registers fourteen out-in operations on a private AxisService, fills the fault
 * maps and points a ServiceClient at the endpoint. Blocking methods build the wrapper, run the
 * operation, parse any result and release the transport in finally. Start-prefixed methods send
 * the same request and report through a callback handler. Failures pass through convertException,
 * which can rebuild a fault detail as a mapped exception.
 */
package org.teldara.dataType.service;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.axiom.om.OMDataSource;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;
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
import org.apache.axis2.context.OperationContext;
import org.apache.axis2.description.AxisOperation;
import org.apache.axis2.description.AxisService;
import org.apache.axis2.description.OutInAxisOperation;
import org.apache.axis2.jibx.JiBXDataSource;
import org.apache.axis2.util.CallbackReceiver;
import org.apache.axis2.wsdl.WSDLConstants;
import org.teldara.dataType.model.DataType;
import org.teldara.dataType.model.DataTypeGraph;
import org.jibx.runtime.BindingDirectory;
import org.jibx.runtime.IBindingFactory;
import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.IXMLReader;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.StAXReaderWrapper;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * DataTypePersistenceStub java implementation
 */
public class DataTypePersistenceStub extends Stub
        implements DataTypePersistence{
    /**
     * Holds the fourteen operations in the fixed order populateAxisService assigns. Every call
     * method picks its operation by index here: 0 is saveDataType, 2 is retrieveDataTypeRoots, 13
     * is deleteDataTypeGraph. Changing an index on one side without the other sends requests under
     * the wrong operation name.
     */
    protected AxisOperation[] _operations;


    //hashmaps to keep the fault mapping
    private HashMap faultExceptionNameMap = new HashMap();
    /**
     * Maps a fault detail element's QName to the exception class that convertException
     * instantiates by reflection. The companion faultExceptionNameMap is only consulted for its
     * keys, to decide whether a detail is mapped at all.
     */
    private HashMap faultExceptionClassNameMap = new HashMap();
    /**
     * Maps the same detail QName to the class the detail element is unmarshalled into before it is
     * handed to the exception's setFaultMessage method.
     */
    private HashMap faultMessageMap = new HashMap();

    /**
     * Operation names that optimizeContent reports as optimizable; a null array means no operation
     * is reported.
     */
    private QName[] opNameArray = null;

    /**
     * JiBX binding factory for the client binding, shared by every instance of the stub. It is
     * null when the lookup in the static block failed, and in that case bindingErrorMessage holds
     * the reason and the paths that check the factory throw a RuntimeException carrying it.
     */
    private static final IBindingFactory bindingFactory;
    /**
     * Message of the exception raised by the binding lookup, kept so later calls can report why no
     * factory is available.
     */
    private static final String bindingErrorMessage;

    static {
        // Static initializers run in textual order, so this block must stay above the type index
        // fields, which read bindingFactory while the class initializes.
        IBindingFactory factory = null;
        String error = null;
        try {
            // Looks up the factory for the binding named binding in the client package through
            // this class's own loader. Any exception is caught, so the class still loads and the
            // failure surfaces only when a call needs the binding.
            factory = BindingDirectory.getFactory("binding","org.teldara.dataType.client",DataTypePersistenceStub.class.getClassLoader());
        } catch ( Exception e ) {
            // Only the message is kept; the exception's type and stack trace are dropped here.
            error = e.getMessage();
        }
        // The final static fields are assigned once, after the try, because assigning a final
        // field in both the try and the catch would not compile under definite assignment rules.
        bindingFactory = factory;
        bindingErrorMessage = error;
    }

    /**
     * Type indexes let the unmarshalling code fetch the JiBX unmarshaller for a mapped type by
     * position, and each is -1 when the factory is missing. Index 1 is the dataTypeGraph mapping
     * in the model namespace, used for single graphs sent and received.
     */
    private static final int _type_index1 = bindingFactory==null ? -1 : bindingFactory.getTypeIndex
            ( "{http://teldara.org/dataType/model}:dataTypeGraph" );
    /**
     * Index 0 is the dataTypeList collection mapping, read by every call that returns a list of
     * data types: roots, leaves, parents, targets and the full list.
     */
    private static final int _type_index0 = bindingFactory==null ? -1 : bindingFactory.getTypeIndex
            ( "{http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence}:dataTypeList" );
    /**
     * Index 2 is the single dataType mapping, used to marshal the saveDataType argument and to
     * read the retrieveDataTypeByUri result.
     */
    private static final int _type_index2 = bindingFactory==null ? -1 : bindingFactory.getTypeIndex
            ( "{http://teldara.org/dataType/model}:dataType" );
    /**
     * Index 3 is the dataTypeGraphList collection mapping, read by the by-source, by-target and
     * full graph list calls.
     */
    private static final int _type_index3 = bindingFactory==null ? -1 : bindingFactory.getTypeIndex
            ( "{http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence}:dataTypeGraphList" );

    /**
     * Positions, within bindingFactory.getNamespaces(), of the namespaces declared on marshalled
     * elements. The array is paired by position with bindingNamespacePrefixes, and both are null
     * when the factory is missing.
     */
    private static final int[] bindingNamespaceIndexes;
    private static final String[] bindingNamespacePrefixes;

    /**
     * Linear search returning the position of uri in uris. It is called only from the static block
     * below, where a miss throws and so fails initialization of the whole class.
     */
    private static int nsIndex( String uri, String[] uris ) {
        for ( int i = 0; i < uris.length; i++ ) {
            if ( uri.equals( uris[i] )) {
                return i;
            }
        }
        // An uncaught exception during static initialization becomes an
        // ExceptionInInitializerError, so a binding that lacks either expected namespace leaves
        // the stub class unusable.
        throw new IllegalArgumentException
                ( "Namespace " + uri + " not found in binding directory information" );

    }

    /**
     * Declares each binding namespace with its fixed prefix on wrapper so marshalled children can
     * refer to those declarations. A pair is skipped only when its URI equals nsuri and its prefix
     * equals nspref. Callers pass the service namespace with the empty prefix, and the table's
     * prefixes are ns2, ns1 and xsi, so every pair gets declared.
     */
    private static void addMappingNamespaces( SOAPFactory factory, OMElement
            wrapper, String nsuri, String nspref ) {
        // bindingNamespaceIndexes point into this array, so it has to be the same namespace list
        // the static block indexed when it built the table.
        String[] nss = bindingFactory.getNamespaces();
        for ( int i = 0; i < bindingNamespaceIndexes.length; i++ ) {
            int index = bindingNamespaceIndexes[i];
            String uri = nss[index];
            String prefix = bindingNamespacePrefixes[i];
            if ( !nsuri.equals(uri) || !nspref.equals(prefix) ) {
                wrapper.declareNamespace( factory.createOMNamespace( uri, prefix ) );
            }
        }
    }

    static {
        // Builds the namespace tables once. With no factory both stay null, and the marshalling
        // paths check bindingFactory before handing the tables to JiBXDataSource.
        if ( bindingFactory!=null ) {
            String[] nsuris = bindingFactory.getNamespaces();
            // Starts one past the last index so the pre-decrement in the loop tests the final
            // entry first; the loop has an empty body and does all its work in the condition.
            int xsiindex = nsuris.length;
            // search backwards for the XML schema instance namespace
            while ( --xsiindex>=0 &&
                    !"http://www.w3.org/2001/XMLSchema-instance".equals(nsuris[xsiindex]));
            // Two namespaces are always included, and the schema-instance one is added as a third
            // only when present. Example: with five namespaces and the xsi URI at index 3, the
            // loop stops at 3 and usecount becomes 3. With no xsi entry the loop ends at -1 and
            // usecount stays 2.
            int nscount = 2;
            int usecount = nscount;
            if ( xsiindex>=0 ) usecount++;
            bindingNamespaceIndexes = new int[usecount];
            bindingNamespacePrefixes = new String[usecount];
            // Slot 0 pairs the model namespace with ns2 and slot 1 pairs the service namespace
            // with ns1. These arrays are passed to every JiBXDataSource built for a marshalled
            // argument.
            bindingNamespaceIndexes[0] = nsIndex
                    ( "http://teldara.org/dataType/model", nsuris );
            bindingNamespacePrefixes[0] = "ns2";
            bindingNamespaceIndexes[1] = nsIndex
                    ( "http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence", nsuris );
            bindingNamespacePrefixes[1] = "ns1";
            // The xsi entry goes into slot nscount, the first slot past the fixed pair, and holds
            // the index where the backward search stopped.
            if ( xsiindex>=0 ) {
                bindingNamespaceIndexes[nscount] = xsiindex;
                bindingNamespacePrefixes[nscount] = "xsi";
            }
        } else {
            // Both tables must be assigned on this path too, since final static fields need a
            // value on every branch of the initializer.
            bindingNamespaceIndexes = null;
            bindingNamespacePrefixes = null;
        }
    }

    /**
     * Creates a fresh JiBX unmarshalling context over param. Each call builds a new context, so
     * parse state never carries over between responses or between a response and a fault detail.
     */
    private static UnmarshallingContext getNewUnmarshalContext
            ( OMElement param ) throws JiBXException {
        // Unmarshalling needs the factory; without it the saved lookup message is thrown so the
        // caller learns why the binding is missing.
        if ( bindingFactory==null ) throw new RuntimeException( bindingErrorMessage );
        UnmarshallingContext ctx = (UnmarshallingContext)
                bindingFactory.createUnmarshallingContext();
        // Streams param without caching, so the element's content is consumed as it is read and is
        // not built into the Axiom tree for a second pass.
        IXMLReader reader = new StAXReaderWrapper
                ( param.getXMLStreamReaderWithoutCaching(), "SOAP-message", true );
        ctx.setDocument( reader );
        // Advances to the first tag so callers can match the wrapper element straight away with
        // parsePastStartTag or isAt.
        ctx.toTag();
        return ctx;
    }

    /**
     * Wraps a JiBX-marshallable object as an element whose content is produced from the binding on
     * demand. The local name and namespace come from the binding tables at the object's own JiBX
     * index, and the namespace gets the empty prefix. value must implement IMarshallable or the
     * cast throws ClassCastException.
     */
    private OMElement mappedChild( Object value, OMFactory factory ) {
        IMarshallable mrshable = (IMarshallable) value;
        OMDataSource src = new JiBXDataSource( mrshable, bindingFactory );
        int index = mrshable.JiBX_getIndex();
        OMNamespace appns = factory.createOMNamespace( bindingFactory.getElementNamespaces()[index], "" );
        return factory.createOMElement( src, bindingFactory.getElementNames()[index], appns );
    }

    /**
     * Unmarshals param into an instance of type through a new context; convertException uses it to
     * turn a fault detail into its message object. Any failure, including a missing binding,
     * becomes an AxisFault that carries only the original message text, not its cause.
     */
    private static Object fromOM
            ( OMElement param, Class type, Map extraNamespaces ) throws AxisFault {
        try {
            UnmarshallingContext ctx = getNewUnmarshalContext( param );
            return ctx.unmarshalElement( type );
        } catch ( Exception e ) {
            throw new AxisFault( e.getMessage() );
        }
    }

    /**
     *Constructor that takes in a configContext
     */

    public DataTypePersistenceStub(ConfigurationContext configurationContext,
                                   String targetEndpoint)
            throws AxisFault {
        // Delegates with useSeparateListener set to false, so replies to the start methods are not
        // expected on a separate listener.
        this(configurationContext,targetEndpoint,false);
    }


    public DataTypePersistenceStub(ConfigurationContext configurationContext,
                                   String targetEndpoint, boolean useSeparateListener)
            throws AxisFault {
        //To populate AxisService
        populateAxisService();
        // populateAxisService must run before the ServiceClient is built because the client is
        // created around _service; populateFaults fills the maps that convertException reads.
        populateFaults();

        // The ServiceClient takes the generated AxisService; when configurationContext is null it
        // sets up a configuration context of its own.
        _serviceClient = new ServiceClient(configurationContext,_service);
        
        // Reads back the configuration context actually in use by the service client, which
        // differs from the argument when null was passed.
        configurationContext = _serviceClient.getServiceContext().getConfigurationContext();

        // Operation clients created later from _serviceClient take these options as their
        // defaults, so the endpoint and listener choice apply to all fourteen operations.
        _serviceClient.getOptions().setTo(new EndpointReference(
                targetEndpoint));
        _serviceClient.getOptions().setUseSeparateListener(useSeparateListener);
    }

    /**
     * Constructor using the default target endpoint
     */
    public DataTypePersistenceStub(ConfigurationContext configurationContext) throws AxisFault {

        // Supplies a local default endpoint address for the service.
        this(configurationContext,"http://localhost:8080/axis2/services/DataTypePersistence" );

    }

    /**
     * Default Constructor
     */
    public DataTypePersistenceStub() throws AxisFault {

        // Chains to the String constructor, which in turn passes a null configuration context.
        this("http://localhost:8080/axis2/services/DataTypePersistence" );

    }

    /**
     * Constructor taking the target endpoint
     */
    public DataTypePersistenceStub(String targetEndpoint) throws AxisFault {
        // A null configuration context leaves the ServiceClient to create one.
        this(null,targetEndpoint);
    }




    /**
     * Registers one OutInAxisOperation per remote call, each named by a QName in the operations
     * namespace, and records it in _operations at the index the call methods use. That namespace
     * lacks the repeated final path segment of the body wrapper namespace, so operation names and
     * message elements live in different namespaces.
     */
    private void populateAxisService() throws AxisFault {

        //creating the Service with a unique name
        _service = new AxisService("DataTypePersistence" + this.hashCode());

        // creating the operations
        AxisOperation __operation;

        // Sized for exactly the fourteen operations registered below; adding an operation means
        // growing this array and giving the new one its own index.
        _operations = new AxisOperation[14];

        // Out-in marks a request-response exchange, which is what lets a blocking execute wait for
        // the reply and expose it under the in message label.
        __operation = new OutInAxisOperation();


        __operation.setName(new QName("http://teldara.org/dataType/client/DataTypePersistence","saveDataType"));
        // Adding the operation to the service lets createClient find it later by the same QName.
        _service.addOperation(__operation);


        // Slot 0 is read by saveDataType and startsaveDataType.
        _operations[0]=__operation;


        __operation = new OutInAxisOperation();


        __operation.setName(new QName("http://teldara.org/dataType/client/DataTypePersistence","retrieveDataTypeByUri"));
        _service.addOperation(__operation);


        // Slot 1 serves retrieveDataTypeByUri and its start variant.
        _operations[1]=__operation;


        __operation = new OutInAxisOperation();


        __operation.setName(new QName("http://teldara.org/dataType/client/DataTypePersistence","retrieveDataTypeRoots"));
        _service.addOperation(__operation);


        // Slot 2 serves retrieveDataTypeRoots and startretrieveDataTypeRoots.
        _operations[2]=__operation;


        __operation = new OutInAxisOperation();


        __operation.setName(new QName("http://teldara.org/dataType/client/DataTypePersistence","retrieveDataTypeLeavesList"));
        _service.addOperation(__operation);


        // Slot 3 serves the leaves list calls.
        _operations[3]=__operation;


        __operation = new OutInAxisOperation();


        __operation.setName(new QName("http://teldara.org/dataType/client/DataTypePersistence","retrieveDataTypeParentsList"));
        _service.addOperation(__operation);


        // Slot 4 serves the parents list calls.
        _operations[4]=__operation;


        __operation = new OutInAxisOperation();


        __operation.setName(new QName("http://teldara.org/dataType/client/DataTypePersistence","retrieveDataTypeTargetsList"));
        _service.addOperation(__operation);


        // Slot 5 serves the targets list calls.
        _operations[5]=__operation;


        __operation = new OutInAxisOperation();


        __operation.setName(new QName("http://teldara.org/dataType/client/DataTypePersistence","retrieveDataTypeList"));
        _service.addOperation(__operation);


        // Slot 6 serves the full data type list calls.
        _operations[6]=__operation;


        __operation = new OutInAxisOperation();


        __operation.setName(new QName("http://teldara.org/dataType/client/DataTypePersistence","deleteDataType"));
        _service.addOperation(__operation);


        // Slot 7 serves deleteDataType and startdeleteDataType.
        _operations[7]=__operation;


        __operation = new OutInAxisOperation();


        __operation.setName(new QName("http://teldara.org/dataType/client/DataTypePersistence","saveDataTypeGraph"));
        _service.addOperation(__operation);


        // Slot 8 serves the two save-graph calls.
        _operations[8]=__operation;


        __operation = new OutInAxisOperation();


        __operation.setName(new QName("http://teldara.org/dataType/client/DataTypePersistence","retrieveDataTypeGraph"));
        _service.addOperation(__operation);


        // Slot 9 serves the filtered single-graph retrieval calls.
        _operations[9]=__operation;


        __operation = new OutInAxisOperation();


        __operation.setName(new QName("http://teldara.org/dataType/client/DataTypePersistence","retrieveDataTypeGraphBySource"));
        _service.addOperation(__operation);


        // Slot 10 serves the graph lookups by source.
        _operations[10]=__operation;


        __operation = new OutInAxisOperation();


        __operation.setName(new QName("http://teldara.org/dataType/client/DataTypePersistence","retrieveDataTypeGraphByTarget"));
        _service.addOperation(__operation);


        // Slot 11 serves the graph lookups by target.
        _operations[11]=__operation;


        __operation = new OutInAxisOperation();


        __operation.setName(new QName("http://teldara.org/dataType/client/DataTypePersistence","retrieveDataTypeGraphList"));
        _service.addOperation(__operation);


        // Slot 12 serves the full graph list calls.
        _operations[12]=__operation;


        __operation = new OutInAxisOperation();


        __operation.setName(new QName("http://teldara.org/dataType/client/DataTypePersistence","deleteDataTypeGraph"));
        _service.addOperation(__operation);


        // Slot 13 serves deleteDataTypeGraph and startdeleteDataTypeGraph.
        _operations[13]=__operation;



    }

    //populates the faults
    private void populateFaults(){

        // Every put in this method uses the same detail QName and the same class names, so each
        // map ends with a single entry: a dataType detail element in the doubled service namespace
        // maps to the DataTypeFault exception and to the ExceptionData message class. Each later
        // put with an equal key replaces the earlier value with an identical one.
        faultExceptionNameMap.put(new QName("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataType"), "org.teldara.dataType.service.DataTypeFault");
        faultExceptionClassNameMap.put(new QName("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataType"), "org.teldara.dataType.service.DataTypeFault");
        faultMessageMap.put(new QName("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataType"), "org.teldara.dataType.client.ExceptionData");

        faultExceptionNameMap.put(new QName("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataType"), "org.teldara.dataType.service.DataTypeFault");
        faultExceptionClassNameMap.put(new QName("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataType"), "org.teldara.dataType.service.DataTypeFault");
        faultMessageMap.put(new QName("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataType"), "org.teldara.dataType.client.ExceptionData");

        faultExceptionNameMap.put(new QName("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataType"), "org.teldara.dataType.service.DataTypeFault");
        faultExceptionClassNameMap.put(new QName("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataType"), "org.teldara.dataType.service.DataTypeFault");
        faultMessageMap.put(new QName("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataType"), "org.teldara.dataType.client.ExceptionData");

        faultExceptionNameMap.put(new QName("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataType"), "org.teldara.dataType.service.DataTypeFault");
        faultExceptionClassNameMap.put(new QName("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataType"), "org.teldara.dataType.service.DataTypeFault");
        faultMessageMap.put(new QName("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataType"), "org.teldara.dataType.client.ExceptionData");

        faultExceptionNameMap.put(new QName("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataType"), "org.teldara.dataType.service.DataTypeFault");
        faultExceptionClassNameMap.put(new QName("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataType"), "org.teldara.dataType.service.DataTypeFault");
        faultMessageMap.put(new QName("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataType"), "org.teldara.dataType.client.ExceptionData");

        faultExceptionNameMap.put(new QName("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataType"), "org.teldara.dataType.service.DataTypeFault");
        faultExceptionClassNameMap.put(new QName("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataType"), "org.teldara.dataType.service.DataTypeFault");
        faultMessageMap.put(new QName("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataType"), "org.teldara.dataType.client.ExceptionData");

        faultExceptionNameMap.put(new QName("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataType"), "org.teldara.dataType.service.DataTypeFault");
        faultExceptionClassNameMap.put(new QName("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataType"), "org.teldara.dataType.service.DataTypeFault");
        faultMessageMap.put(new QName("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataType"), "org.teldara.dataType.client.ExceptionData");

        faultExceptionNameMap.put(new QName("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataType"), "org.teldara.dataType.service.DataTypeFault");
        faultExceptionClassNameMap.put(new QName("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataType"), "org.teldara.dataType.service.DataTypeFault");
        faultMessageMap.put(new QName("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataType"), "org.teldara.dataType.client.ExceptionData");

        faultExceptionNameMap.put(new QName("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataType"), "org.teldara.dataType.service.DataTypeFault");
        faultExceptionClassNameMap.put(new QName("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataType"), "org.teldara.dataType.service.DataTypeFault");
        faultMessageMap.put(new QName("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataType"), "org.teldara.dataType.client.ExceptionData");

        faultExceptionNameMap.put(new QName("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataType"), "org.teldara.dataType.service.DataTypeFault");
        faultExceptionClassNameMap.put(new QName("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataType"), "org.teldara.dataType.service.DataTypeFault");
        faultMessageMap.put(new QName("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataType"), "org.teldara.dataType.client.ExceptionData");

        faultExceptionNameMap.put(new QName("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataType"), "org.teldara.dataType.service.DataTypeFault");
        faultExceptionClassNameMap.put(new QName("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataType"), "org.teldara.dataType.service.DataTypeFault");
        faultMessageMap.put(new QName("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataType"), "org.teldara.dataType.client.ExceptionData");

        faultExceptionNameMap.put(new QName("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataType"), "org.teldara.dataType.service.DataTypeFault");
        faultExceptionClassNameMap.put(new QName("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataType"), "org.teldara.dataType.service.DataTypeFault");
        faultMessageMap.put(new QName("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataType"), "org.teldara.dataType.client.ExceptionData");

        faultExceptionNameMap.put(new QName("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataType"), "org.teldara.dataType.service.DataTypeFault");
        faultExceptionClassNameMap.put(new QName("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataType"), "org.teldara.dataType.service.DataTypeFault");
        faultMessageMap.put(new QName("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataType"), "org.teldara.dataType.client.ExceptionData");

        faultExceptionNameMap.put(new QName("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataType"), "org.teldara.dataType.service.DataTypeFault");
        faultExceptionClassNameMap.put(new QName("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataType"), "org.teldara.dataType.service.DataTypeFault");
        faultMessageMap.put(new QName("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataType"), "org.teldara.dataType.client.ExceptionData");

        faultExceptionNameMap.put(new QName("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataType"), "org.teldara.dataType.service.DataTypeFault");
        faultExceptionClassNameMap.put(new QName("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataType"), "org.teldara.dataType.service.DataTypeFault");
        faultMessageMap.put(new QName("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataType"), "org.teldara.dataType.client.ExceptionData");


    }

    /**
     *  A utility method that copies the namespaces from the SOAPEnvelope
     */
    private Map getEnvelopeNamespaces(SOAPEnvelope env){
        // Collects the namespaces declared directly on env into a new prefix-to-URI map; changing
        // the map afterwards does not touch the envelope.
        Map returnMap = new HashMap();
        Iterator namespaceIterator = env.getAllDeclaredNamespaces();
        while (namespaceIterator.hasNext()) {
            OMNamespace ns = (OMNamespace) namespaceIterator.next();
            returnMap.put(ns.getPrefix(),ns.getNamespaceURI());
        }
        return returnMap;
    }



    
    /**
     * Returns true only when opName equals an entry of opNameArray. A null array short-circuits to
     * false, and an empty one falls through the loop to false.
     */
    private boolean optimizeContent(QName opName) {

        if (opNameArray == null) {
            return false;
        }
        for (int i = 0; i < opNameArray.length; i++) {
            if (opName.equals(opNameArray[i])) {
                return true;   
            }
        }
        return false;
    }

    /**
     * Blocking call that sends an empty retrieveDataTypeRoots wrapper and returns the list of data
     * types in the reply, or null when the reply wrapper has no dataTypeList element. SOAP faults
     * and parse errors pass through convertException, and the transport is released in finally
     * whatever the outcome.
     */
    public List retrieveDataTypeRoots() throws RemoteException, DataTypeFault {
        try {
            // Index 2 must match the slot populateAxisService gave retrieveDataTypeRoots. A new
            // OperationClient is created for each call, so message contexts from earlier calls are
            // not reused.
            OperationClient _operationClient = _serviceClient.createClient(_operations[2].getName());
            // The operation client's options fall back to the service client's, so setting the
            // action here affects only this call and leaves the shared endpoint settings in place.
            _operationClient.getOptions().setAction("urn:retrieveDataTypeRoots");
            // Makes a SOAP fault reply surface as an AxisFault from execute, so it reaches the
            // catch block and convertException instead of being parsed as if it were a result.
            _operationClient.getOptions().setExceptionToBeThrownOnSOAPFault(true);

            // The envelope and the factory both follow the SOAP version URI on the options, so a
            // change of SOAP version on the service client changes them together.
            SOAPEnvelope env = createEnvelope(_operationClient.getOptions());
            SOAPFactory factory = getFactory(_operationClient.getOptions().getSoapVersionURI());
            // The request wrapper sits in the doubled service namespace with the empty prefix,
            // which makes that namespace the default for the wrapper and its children.
            OMElement wrapper = factory.createOMElement("retrieveDataTypeRoots",
                    "http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","");
            wrapper.declareDefaultNamespace("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence");
            wrapper.declareNamespace(factory.createOMNamespace("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence",""));
            // With no parameters to add, the wrapper is sent empty and forms the whole request
            // body.
            env.getBody().addChild(wrapper);

            //adding SOAP soap_headers
            _serviceClient.addHeadersToEnvelope(env);
            // create message context with that soap envelope
            MessageContext _messageContext = new MessageContext();
            // The new MessageContext carries the outgoing envelope; once added to the operation
            // client it becomes the out message that execute sends and that releaseTransport later
            // looks up.
            _messageContext.setEnvelope(env);

            // add the message context to the operation client
            _operationClient.addMessageContext(_messageContext);

            //execute the operation client
            _operationClient.execute(true);

            // After a blocking execute the reply is stored under the in message label of the same
            // operation client.
            MessageContext _returnMessageContext = _operationClient.getMessageContext(org.apache.axis2.wsdl.WSDLConstants.MESSAGE_LABEL_IN_VALUE);
            SOAPEnvelope _returnEnv = _returnMessageContext.getEnvelope();
            // Only the first body element is examined; anything after it is ignored.
            OMElement _response = _returnEnv.getBody().getFirstElement();

            // The first body element must be named retrieveDataTypeRootsResponse in the service
            // namespace. An empty body fails the null test first, so getLocalName is never called
            // on null.
            if ( _response==null ||
                    !"retrieveDataTypeRootsResponse".equals(_response.getLocalName()) ||
                    !"http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence".equals(_response.getNamespace().getNamespaceURI()) ) {
                // This AxisFault has no detail element, so convertException rethrows it unchanged
                // and the caller receives it as a RemoteException.
                throw new AxisFault( "Missing expected return wrapper element {http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence}retrieveDataTypeRootsResponse" );
            }
            Object object;
            // The context streams the response element without caching, so this read consumes it.
            UnmarshallingContext uctx = getNewUnmarshalContext( _response );
            // Consumes the wrapper's start tag so the context stands on the first child, or on the
            // wrapper's end tag when the reply is empty.
            uctx.parsePastStartTag("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","retrieveDataTypeRootsResponse");
            List dataTypeList=null;
            // An absent dataTypeList child leaves the result null rather than an empty list, so
            // callers have to handle null as well as an empty list.
            if (uctx.isAt("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataTypeList")) {
                // The collection unmarshaller at type index 0 fills the supplied ArrayList; the
                // cast below relies on it returning a List.
                object = uctx.getUnmarshaller( _type_index0 ).unmarshal
                        ( new ArrayList(), uctx );
                dataTypeList = (List) object;
                // Moves past the dataTypeList end tag; the wrapper's own end tag is left unread
                // because nothing more is taken from the reply.
                uctx.parsePastCurrentEndTag("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataTypeList");
            }
            // Example: a reply holding a wrapper with a dataTypeList of two entries returns a
            // two-element list, while a reply whose wrapper is empty returns null.
            return dataTypeList;
        } catch( Exception e ) {
            // convertException either throws, for AxisFaults, runtime exceptions and remote
            // exceptions, or returns a mapped fault exception built from the fault detail.
            Exception outex = convertException( e );
            // A returned DataTypeFault is rethrown as the checked exception the method declares.
            if ( outex instanceof DataTypeFault ) {
                throw (DataTypeFault) outex;
            }
            // Reached only when convertException returns an exception of some other type, which is
            // then wrapped unchecked with its class name in the message.
            throw new RuntimeException
                ( "Unexpected exception type: " + outex.getClass().getName(),
                  outex
                );
        } finally {
            // Runs on success and failure alike; by Java rules an AxisFault thrown from this call
            // would replace any exception already propagating.
            releaseTransport();
        }
    }

    /**
     * Blocking call that sends dtg, marshalled by JiBX as a dtg child of the deleteDataTypeGraph
     * wrapper, and returns once the reply arrives. The reply body is not inspected, so only a SOAP
     * fault or a transport error signals failure; a null dtg sends an empty wrapper.
     */
    public void deleteDataTypeGraph(DataTypeGraph dtg) throws RemoteException, DataTypeFault {
        try {
            OperationClient _operationClient = _serviceClient.createClient(_operations[13].getName());
            _operationClient.getOptions().setAction("urn:deleteDataTypeGraph");
            _operationClient.getOptions().setExceptionToBeThrownOnSOAPFault(true);

            SOAPEnvelope env = createEnvelope(_operationClient.getOptions());
            SOAPFactory factory = getFactory(_operationClient.getOptions().getSoapVersionURI());
            OMElement wrapper = factory.createOMElement("deleteDataTypeGraph",
                    "http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","");
            wrapper.declareDefaultNamespace("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence");
            // Declares the binding's namespace prefixes on the wrapper before the marshalled child
            // is attached, so the child's content can refer to them; this happens even when dtg is
            // null.
            addMappingNamespaces( factory, wrapper,
                    "http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence", "" );
            wrapper.declareNamespace(factory.createOMNamespace("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence",""));
            env.getBody().addChild(wrapper);
            // A null argument skips the child, so the service receives the wrapper with no dtg
            // element rather than an empty one.
            if (dtg!=null){
                // Marshalling needs the factory, so a failed binding lookup surfaces here with the
                // saved message; convertException rethrows that RuntimeException unchanged.
                if ( bindingFactory==null ) throw new RuntimeException( bindingErrorMessage );
                // The data source marshals dtg through the dataTypeGraph mapping at type index 1
                // under the element name dtg in the service namespace, with the binding's
                // namespace tables supplying prefixes, when the element's content is written.
                OMDataSource src = new JiBXDataSource
                    ( dtg, _type_index1, "dtg",
                      "http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence", "",
                      bindingNamespaceIndexes, bindingNamespacePrefixes, bindingFactory );
                OMNamespace appns = factory.createOMNamespace( "http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence", "" );
                // The element name and namespace given here have to agree with those handed to the
                // data source, since both describe the same element.
                OMElement child = factory.createOMElement( src, "dtg", appns );
                wrapper.addChild(child);
            }

            //adding SOAP soap_headers
            _serviceClient.addHeadersToEnvelope(env);
            // create message context with that soap envelope
            MessageContext _messageContext = new MessageContext();
            _messageContext.setEnvelope(env);

            // add the message context to the operation client
            _operationClient.addMessageContext(_messageContext);

            //execute the operation client
            _operationClient.execute(true);
        } catch( Exception e ) {
            // A detail that maps to DataTypeFault comes back from convertException as that
            // exception and is rethrown as the declared checked type.
            Exception outex = convertException( e );
            if ( outex instanceof DataTypeFault ) {
                throw (DataTypeFault) outex;
            }
            throw new RuntimeException
                ( "Unexpected exception type: " + outex.getClass().getName(),
                  outex
                );
        } finally {
            // Frees the transport used by the request this method just sent.
            releaseTransport();
        }
    }

    /**
     * Blocking call that sends uri as the text of a uri child in the deleteDataType wrapper. A
     * null uri leaves the child out entirely rather than sending an empty element, and the reply
     * body is not read.
     */
    public void deleteDataType(String uri) throws RemoteException, DataTypeFault {
        try {
            OperationClient _operationClient = _serviceClient.createClient(_operations[7].getName());
            _operationClient.getOptions().setAction("urn:deleteDataType");
            _operationClient.getOptions().setExceptionToBeThrownOnSOAPFault(true);

            SOAPEnvelope env = createEnvelope(_operationClient.getOptions());
            SOAPFactory factory = getFactory(_operationClient.getOptions().getSoapVersionURI());
            OMElement wrapper = factory.createOMElement("deleteDataType",
                    "http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","");
            wrapper.declareDefaultNamespace("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence");
            wrapper.declareNamespace(factory.createOMNamespace("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence",""));
            env.getBody().addChild(wrapper);
            // Only null skips the element; an empty string still produces an empty uri element.
            if (uri!=null){
                OMElement child = factory.createOMElement
                        ( "uri",
                          "http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence", "" );
                // Axiom escapes the text when it serializes the element, so the value can contain
                // characters such as less-than or ampersand.
                child.setText(uri);
                wrapper.addChild(child);
            }

            //adding SOAP soap_headers
            _serviceClient.addHeadersToEnvelope(env);
            // create message context with that soap envelope
            MessageContext _messageContext = new MessageContext();
            _messageContext.setEnvelope(env);

            // add the message context to the operation client
            _operationClient.addMessageContext(_messageContext);

            //execute the operation client
            _operationClient.execute(true);
        } catch( Exception e ) {
            // Fault handling matches the other blocking calls: a mapped detail yields
            // DataTypeFault, everything else is thrown by convertException or wrapped here.
            Exception outex = convertException( e );
            if ( outex instanceof DataTypeFault ) {
                throw (DataTypeFault) outex;
            }
            throw new RuntimeException
                ( "Unexpected exception type: " + outex.getClass().getName(),
                  outex
                );
        } finally {
            releaseTransport();
        }
    }

    /**
     * Blocking call that marshals dataType through the dataType mapping at type index 2 into a
     * dataType child of a saveDataType wrapper. Nothing is read from the reply, and a null
     * dataType sends the wrapper empty.
     */
    public void saveDataType(DataType dataType) throws RemoteException, DataTypeFault {
        try {
            OperationClient _operationClient = _serviceClient.createClient(_operations[0].getName());
            _operationClient.getOptions().setAction("urn:saveDataType");
            _operationClient.getOptions().setExceptionToBeThrownOnSOAPFault(true);

            SOAPEnvelope env = createEnvelope(_operationClient.getOptions());
            SOAPFactory factory = getFactory(_operationClient.getOptions().getSoapVersionURI());
            OMElement wrapper = factory.createOMElement("saveDataType",
                    "http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","");
            wrapper.declareDefaultNamespace("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence");
            // The prefix declarations go on the wrapper ahead of the marshalled child so its
            // content can use ns1, ns2 and, when present, xsi.
            addMappingNamespaces( factory, wrapper,
                    "http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence", "" );
            wrapper.declareNamespace(factory.createOMNamespace("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence",""));
            env.getBody().addChild(wrapper);
            if (dataType!=null){
                if ( bindingFactory==null ) throw new RuntimeException( bindingErrorMessage );
                // The data source reads dataType when the element's content is serialized during
                // execute, not at this point.
                OMDataSource src = new JiBXDataSource
                    ( dataType, _type_index2, "dataType",
                      "http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence", "",
                      bindingNamespaceIndexes, bindingNamespacePrefixes, bindingFactory );
                OMNamespace appns = factory.createOMNamespace( "http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence", "" );
                // The child element is named dataType in the service namespace, matching the name
                // given to the data source.
                OMElement child = factory.createOMElement( src, "dataType", appns );
                wrapper.addChild(child);
            }

            //adding SOAP soap_headers
            _serviceClient.addHeadersToEnvelope(env);
            // create message context with that soap envelope
            MessageContext _messageContext = new MessageContext();
            _messageContext.setEnvelope(env);

            // add the message context to the operation client
            _operationClient.addMessageContext(_messageContext);

            //execute the operation client
            _operationClient.execute(true);
        } catch( Exception e ) {
            Exception outex = convertException( e );
            if ( outex instanceof DataTypeFault ) {
                throw (DataTypeFault) outex;
            }
            throw new RuntimeException
                ( "Unexpected exception type: " + outex.getClass().getName(),
                  outex
                );
        } finally {
            releaseTransport();
        }
    }

    /**
     * Blocking call taking up to four string filters, each sent as its own child element named
     * source, target, name and relationType in that order, and returning the single graph in the
     * reply or null. A null filter leaves its element out, so which filters were given shows only
     * in which elements are present.
     */
    public DataTypeGraph retrieveDataTypeGraph(String source, String target, String name, String relationType)
            throws RemoteException, DataTypeFault {
        try {
            OperationClient _operationClient = _serviceClient.createClient(_operations[9].getName());
            _operationClient.getOptions().setAction("urn:retrieveDataTypeGraph");
            _operationClient.getOptions().setExceptionToBeThrownOnSOAPFault(true);

            SOAPEnvelope env = createEnvelope(_operationClient.getOptions());
            SOAPFactory factory = getFactory(_operationClient.getOptions().getSoapVersionURI());
            OMElement wrapper = factory.createOMElement("retrieveDataTypeGraph",
                    "http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","");
            wrapper.declareDefaultNamespace("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence");
            wrapper.declareNamespace(factory.createOMNamespace("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence",""));
            env.getBody().addChild(wrapper);
            // Children are appended in parameter order; omitting one moves the later ones up with
            // no placeholder left behind.
            if (source!=null){
                OMElement child = factory.createOMElement
                        ( "source",
                          "http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence", "" );
                child.setText(source);
                wrapper.addChild(child);
            }
            // Example: with source "a", target null, name "b" and relationType null, the wrapper
            // holds a source element and then a name element.
            if (target!=null){
                OMElement child = factory.createOMElement
                        ( "target",
                          "http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence", "" );
                child.setText(target);
                wrapper.addChild(child);
            }
            if (name!=null){
                OMElement child = factory.createOMElement
                        ( "name",
                          "http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence", "" );
                child.setText(name);
                wrapper.addChild(child);
            }
            if (relationType!=null){
                OMElement child = factory.createOMElement
                        ( "relationType",
                          "http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence", "" );
                child.setText(relationType);
                wrapper.addChild(child);
            }

            //adding SOAP soap_headers
            _serviceClient.addHeadersToEnvelope(env);
            // create message context with that soap envelope
            MessageContext _messageContext = new MessageContext();
            _messageContext.setEnvelope(env);

            // add the message context to the operation client
            _operationClient.addMessageContext(_messageContext);

            //execute the operation client
            _operationClient.execute(true);

            MessageContext _returnMessageContext = _operationClient.getMessageContext(org.apache.axis2.wsdl.WSDLConstants.MESSAGE_LABEL_IN_VALUE);
            SOAPEnvelope _returnEnv = _returnMessageContext.getEnvelope();
            OMElement _response = _returnEnv.getBody().getFirstElement();

            // The reply must be a retrieveDataTypeGraphResponse wrapper in the service namespace;
            // any other first element ends the call with a detail-less AxisFault.
            if ( _response==null ||
                    !"retrieveDataTypeGraphResponse".equals(_response.getLocalName()) ||
                    !"http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence".equals(_response.getNamespace().getNamespaceURI()) ) {
                throw new AxisFault( "Missing expected return wrapper element {http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence}retrieveDataTypeGraphResponse" );
            }
            Object object;
            UnmarshallingContext uctx = getNewUnmarshalContext( _response );
            uctx.parsePastStartTag("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","retrieveDataTypeGraphResponse");
            // Starts as null so a reply without a dataTypeGraph element yields null.
            DataTypeGraph dataTypeGraph=null;
            if (uctx.isAt("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataTypeGraph")) {
                // The unmarshaller at type index 1 is handed a freshly constructed DataTypeGraph
                // to populate, and the returned object is cast back to that type.
                object = uctx.getUnmarshaller( _type_index1 ).unmarshal
                        ( new DataTypeGraph(), uctx );
                dataTypeGraph = (DataTypeGraph) object;
                // Moves past the dataTypeGraph end tag; the remaining end of the wrapper is not
                // read.
                uctx.parsePastCurrentEndTag("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataTypeGraph");
            }
            return dataTypeGraph;
        } catch( Exception e ) {
            Exception outex = convertException( e );
            if ( outex instanceof DataTypeFault ) {
                throw (DataTypeFault) outex;
            }
            throw new RuntimeException
                ( "Unexpected exception type: " + outex.getClass().getName(),
                  outex
                );
        } finally {
            releaseTransport();
        }
    }

    /**
     * Blocking call that marshals dataTypeGraph through type index 1 into a dataTypeGraph child of
     * a saveDataTypeGraph wrapper. The reply body is not examined, so success means only that no
     * fault or transport error was raised.
     */
    public void saveDataTypeGraph(DataTypeGraph dataTypeGraph) throws RemoteException, DataTypeFault {
        try {
            OperationClient _operationClient = _serviceClient.createClient(_operations[8].getName());
            _operationClient.getOptions().setAction("urn:saveDataTypeGraph");
            _operationClient.getOptions().setExceptionToBeThrownOnSOAPFault(true);

            SOAPEnvelope env = createEnvelope(_operationClient.getOptions());
            SOAPFactory factory = getFactory(_operationClient.getOptions().getSoapVersionURI());
            OMElement wrapper = factory.createOMElement("saveDataTypeGraph",
                    "http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","");
            wrapper.declareDefaultNamespace("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence");
            // Prefix declarations go on the wrapper before the child, as in saveDataType.
            addMappingNamespaces( factory, wrapper,
                    "http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence", "" );
            wrapper.declareNamespace(factory.createOMNamespace("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence",""));
            env.getBody().addChild(wrapper);
            if (dataTypeGraph!=null){
                if ( bindingFactory==null ) throw new RuntimeException( bindingErrorMessage );
                // Uses the same mapping index as deleteDataTypeGraph but a different element name,
                // dataTypeGraph rather than dtg.
                OMDataSource src = new JiBXDataSource
                    ( dataTypeGraph, _type_index1, "dataTypeGraph",
                      "http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence", "",
                      bindingNamespaceIndexes, bindingNamespacePrefixes, bindingFactory );
                OMNamespace appns = factory.createOMNamespace( "http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence", "" );
                OMElement child = factory.createOMElement( src, "dataTypeGraph", appns );
                wrapper.addChild(child);
            }

            //adding SOAP soap_headers
            _serviceClient.addHeadersToEnvelope(env);
            // create message context with that soap envelope
            MessageContext _messageContext = new MessageContext();
            _messageContext.setEnvelope(env);

            // add the message context to the operation client
            _operationClient.addMessageContext(_messageContext);

            //execute the operation client
            _operationClient.execute(true);
        } catch( Exception e ) {
            Exception outex = convertException( e );
            if ( outex instanceof DataTypeFault ) {
                throw (DataTypeFault) outex;
            }
            throw new RuntimeException
                ( "Unexpected exception type: " + outex.getClass().getName(),
                  outex
                );
        } finally {
            releaseTransport();
        }
    }

    /**
     * Blocking call sending one source element and returning a list read through the
     * dataTypeGraphList mapping, or null when the reply lacks that element.
     */
    public List retrieveDataTypeGraphBySource(String source) throws RemoteException, DataTypeFault {
        try {
            OperationClient _operationClient = _serviceClient.createClient(_operations[10].getName());
            _operationClient.getOptions().setAction("urn:retrieveDataTypeGraphBySource");
            _operationClient.getOptions().setExceptionToBeThrownOnSOAPFault(true);

            SOAPEnvelope env = createEnvelope(_operationClient.getOptions());
            SOAPFactory factory = getFactory(_operationClient.getOptions().getSoapVersionURI());
            OMElement wrapper = factory.createOMElement("retrieveDataTypeGraphBySource",
                    "http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","");
            wrapper.declareDefaultNamespace("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence");
            wrapper.declareNamespace(factory.createOMNamespace("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence",""));
            env.getBody().addChild(wrapper);
            // A null source sends the wrapper with no source element at all.
            if (source!=null){
                OMElement child = factory.createOMElement
                        ( "source",
                          "http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence", "" );
                child.setText(source);
                wrapper.addChild(child);
            }

            //adding SOAP soap_headers
            _serviceClient.addHeadersToEnvelope(env);
            // create message context with that soap envelope
            MessageContext _messageContext = new MessageContext();
            _messageContext.setEnvelope(env);

            // add the message context to the operation client
            _operationClient.addMessageContext(_messageContext);

            //execute the operation client
            _operationClient.execute(true);

            MessageContext _returnMessageContext = _operationClient.getMessageContext(org.apache.axis2.wsdl.WSDLConstants.MESSAGE_LABEL_IN_VALUE);
            SOAPEnvelope _returnEnv = _returnMessageContext.getEnvelope();
            OMElement _response = _returnEnv.getBody().getFirstElement();

            // The expected wrapper is retrieveDataTypeGraphBySourceResponse; a reply named for any
            // other operation fails this check even if its content would parse.
            if ( _response==null ||
                    !"retrieveDataTypeGraphBySourceResponse".equals(_response.getLocalName()) ||
                    !"http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence".equals(_response.getNamespace().getNamespaceURI()) ) {
                throw new AxisFault( "Missing expected return wrapper element {http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence}retrieveDataTypeGraphBySourceResponse" );
            }
            Object object;
            UnmarshallingContext uctx = getNewUnmarshalContext( _response );
            uctx.parsePastStartTag("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","retrieveDataTypeGraphBySourceResponse");
            List dataTypeGraphList=null;
            // Index 3 is the graph-list mapping, and the element tested for is dataTypeGraphList,
            // not dataTypeList.
            if (uctx.isAt("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataTypeGraphList")) {
                object = uctx.getUnmarshaller( _type_index3 ).unmarshal
                        ( new ArrayList(), uctx );
                dataTypeGraphList = (List) object;
                uctx.parsePastCurrentEndTag("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataTypeGraphList");
            }
            // Null here means the reply wrapper held no dataTypeGraphList element; an empty list
            // element gives an empty list instead.
            return dataTypeGraphList;
        } catch( Exception e ) {
            Exception outex = convertException( e );
            if ( outex instanceof DataTypeFault ) {
                throw (DataTypeFault) outex;
            }
            throw new RuntimeException
                ( "Unexpected exception type: " + outex.getClass().getName(),
                  outex
                );
        } finally {
            releaseTransport();
        }
    }

    /**
     * Blocking call sending one uri element and returning the dataTypeList from the
     * retrieveDataTypeParentsListResponse wrapper, or null when that list element is missing.
     */
    public List retrieveDataTypeParentsList(String uri) throws RemoteException, DataTypeFault {
        try {
            OperationClient _operationClient = _serviceClient.createClient(_operations[4].getName());
            _operationClient.getOptions().setAction("urn:retrieveDataTypeParentsList");
            _operationClient.getOptions().setExceptionToBeThrownOnSOAPFault(true);

            SOAPEnvelope env = createEnvelope(_operationClient.getOptions());
            SOAPFactory factory = getFactory(_operationClient.getOptions().getSoapVersionURI());
            OMElement wrapper = factory.createOMElement("retrieveDataTypeParentsList",
                    "http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","");
            wrapper.declareDefaultNamespace("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence");
            wrapper.declareNamespace(factory.createOMNamespace("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence",""));
            env.getBody().addChild(wrapper);
            // A null uri omits the child, so the request body is just the empty wrapper.
            if (uri!=null){
                OMElement child = factory.createOMElement
                        ( "uri",
                          "http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence", "" );
                child.setText(uri);
                wrapper.addChild(child);
            }

            //adding SOAP soap_headers
            _serviceClient.addHeadersToEnvelope(env);
            // create message context with that soap envelope
            MessageContext _messageContext = new MessageContext();
            _messageContext.setEnvelope(env);

            // add the message context to the operation client
            _operationClient.addMessageContext(_messageContext);

            //execute the operation client
            _operationClient.execute(true);

            MessageContext _returnMessageContext = _operationClient.getMessageContext(org.apache.axis2.wsdl.WSDLConstants.MESSAGE_LABEL_IN_VALUE);
            SOAPEnvelope _returnEnv = _returnMessageContext.getEnvelope();
            OMElement _response = _returnEnv.getBody().getFirstElement();

            if ( _response==null ||
                    !"retrieveDataTypeParentsListResponse".equals(_response.getLocalName()) ||
                    !"http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence".equals(_response.getNamespace().getNamespaceURI()) ) {
                throw new AxisFault( "Missing expected return wrapper element {http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence}retrieveDataTypeParentsListResponse" );
            }
            Object object;
            UnmarshallingContext uctx = getNewUnmarshalContext( _response );
            uctx.parsePastStartTag("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","retrieveDataTypeParentsListResponse");
            // Parsing mirrors retrieveDataTypeRoots through type index 0; only the expected
            // wrapper name differs.
            List dataTypeList=null;
            if (uctx.isAt("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataTypeList")) {
                object = uctx.getUnmarshaller( _type_index0 ).unmarshal
                        ( new ArrayList(), uctx );
                dataTypeList = (List) object;
                uctx.parsePastCurrentEndTag("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataTypeList");
            }
            return dataTypeList;
        } catch( Exception e ) {
            Exception outex = convertException( e );
            if ( outex instanceof DataTypeFault ) {
                throw (DataTypeFault) outex;
            }
            throw new RuntimeException
                ( "Unexpected exception type: " + outex.getClass().getName(),
                  outex
                );
        } finally {
            releaseTransport();
        }
    }

    /**
     * Blocking call sending one uri element and returning the single DataType in the reply, read
     * through type index 2, or null when no dataType element follows the wrapper start.
     */
    public DataType retrieveDataTypeByUri(String uri) throws RemoteException, DataTypeFault {
        try {
            OperationClient _operationClient = _serviceClient.createClient(_operations[1].getName());
            _operationClient.getOptions().setAction("urn:retrieveDataTypeByUri");
            _operationClient.getOptions().setExceptionToBeThrownOnSOAPFault(true);

            SOAPEnvelope env = createEnvelope(_operationClient.getOptions());
            SOAPFactory factory = getFactory(_operationClient.getOptions().getSoapVersionURI());
            OMElement wrapper = factory.createOMElement("retrieveDataTypeByUri",
                    "http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","");
            wrapper.declareDefaultNamespace("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence");
            wrapper.declareNamespace(factory.createOMNamespace("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence",""));
            env.getBody().addChild(wrapper);
            if (uri!=null){
                OMElement child = factory.createOMElement
                        ( "uri",
                          "http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence", "" );
                child.setText(uri);
                wrapper.addChild(child);
            }

            //adding SOAP soap_headers
            _serviceClient.addHeadersToEnvelope(env);
            // create message context with that soap envelope
            MessageContext _messageContext = new MessageContext();
            _messageContext.setEnvelope(env);

            // add the message context to the operation client
            _operationClient.addMessageContext(_messageContext);

            //execute the operation client
            _operationClient.execute(true);

            MessageContext _returnMessageContext = _operationClient.getMessageContext(org.apache.axis2.wsdl.WSDLConstants.MESSAGE_LABEL_IN_VALUE);
            SOAPEnvelope _returnEnv = _returnMessageContext.getEnvelope();
            OMElement _response = _returnEnv.getBody().getFirstElement();

            // The reply wrapper has to be retrieveDataTypeByUriResponse in the service namespace
            // before anything inside it is read.
            if ( _response==null ||
                    !"retrieveDataTypeByUriResponse".equals(_response.getLocalName()) ||
                    !"http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence".equals(_response.getNamespace().getNamespaceURI()) ) {
                throw new AxisFault( "Missing expected return wrapper element {http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence}retrieveDataTypeByUriResponse" );
            }
            Object object;
            UnmarshallingContext uctx = getNewUnmarshalContext( _response );
            uctx.parsePastStartTag("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","retrieveDataTypeByUriResponse");
            DataType dataType=null;
            if (uctx.isAt("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataType")) {
                // A new DataType instance is handed to the unmarshaller to populate, and the
                // result is cast back to DataType.
                object = uctx.getUnmarshaller( _type_index2 ).unmarshal
                        ( new DataType(), uctx );
                dataType = (DataType) object;
                uctx.parsePastCurrentEndTag("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataType");
            }
            // Null is returned both when the service sent no dataType element and when the wrapper
            // was empty.
            return dataType;
        } catch( Exception e ) {
            Exception outex = convertException( e );
            if ( outex instanceof DataTypeFault ) {
                throw (DataTypeFault) outex;
            }
            throw new RuntimeException
                ( "Unexpected exception type: " + outex.getClass().getName(),
                  outex
                );
        } finally {
            releaseTransport();
        }
    }

    /**
     * Blocking call for operation index 5 that sends one uri element, expects a
     * retrieveDataTypeTargetsListResponse wrapper, and returns its dataTypeList or null.
     */
    public List retrieveDataTypeTargetsList(String uri) throws RemoteException, DataTypeFault {
        try {
            OperationClient _operationClient = _serviceClient.createClient(_operations[5].getName());
            _operationClient.getOptions().setAction("urn:retrieveDataTypeTargetsList");
            _operationClient.getOptions().setExceptionToBeThrownOnSOAPFault(true);

            SOAPEnvelope env = createEnvelope(_operationClient.getOptions());
            SOAPFactory factory = getFactory(_operationClient.getOptions().getSoapVersionURI());
            OMElement wrapper = factory.createOMElement("retrieveDataTypeTargetsList",
                    "http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","");
            wrapper.declareDefaultNamespace("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence");
            wrapper.declareNamespace(factory.createOMNamespace("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence",""));
            env.getBody().addChild(wrapper);
            if (uri!=null){
                OMElement child = factory.createOMElement
                        ( "uri",
                          "http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence", "" );
                child.setText(uri);
                wrapper.addChild(child);
            }

            //adding SOAP soap_headers
            _serviceClient.addHeadersToEnvelope(env);
            // create message context with that soap envelope
            MessageContext _messageContext = new MessageContext();
            _messageContext.setEnvelope(env);

            // add the message context to the operation client
            _operationClient.addMessageContext(_messageContext);

            //execute the operation client
            _operationClient.execute(true);

            MessageContext _returnMessageContext = _operationClient.getMessageContext(org.apache.axis2.wsdl.WSDLConstants.MESSAGE_LABEL_IN_VALUE);
            SOAPEnvelope _returnEnv = _returnMessageContext.getEnvelope();
            OMElement _response = _returnEnv.getBody().getFirstElement();

            // The name check uses the targets response name, so a reply for another operation
            // fails here even if its list would parse.
            if ( _response==null ||
                    !"retrieveDataTypeTargetsListResponse".equals(_response.getLocalName()) ||
                    !"http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence".equals(_response.getNamespace().getNamespaceURI()) ) {
                throw new AxisFault( "Missing expected return wrapper element {http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence}retrieveDataTypeTargetsListResponse" );
            }
            Object object;
            UnmarshallingContext uctx = getNewUnmarshalContext( _response );
            uctx.parsePastStartTag("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","retrieveDataTypeTargetsListResponse");
            List dataTypeList=null;
            if (uctx.isAt("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataTypeList")) {
                // The same dataTypeList mapping at index 0 as the parents and roots calls fills a
                // new ArrayList here.
                object = uctx.getUnmarshaller( _type_index0 ).unmarshal
                        ( new ArrayList(), uctx );
                dataTypeList = (List) object;
                uctx.parsePastCurrentEndTag("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataTypeList");
            }
            return dataTypeList;
        } catch( Exception e ) {
            Exception outex = convertException( e );
            if ( outex instanceof DataTypeFault ) {
                throw (DataTypeFault) outex;
            }
            throw new RuntimeException
                ( "Unexpected exception type: " + outex.getClass().getName(),
                  outex
                );
        } finally {
            releaseTransport();
        }
    }

    /**
     * Blocking call for operation index 11 that sends one target element and returns the
     * dataTypeGraphList of the reply, or null when absent.
     */
    public List retrieveDataTypeGraphByTarget(String target) throws RemoteException, DataTypeFault {
        try {
            OperationClient _operationClient = _serviceClient.createClient(_operations[11].getName());
            _operationClient.getOptions().setAction("urn:retrieveDataTypeGraphByTarget");
            _operationClient.getOptions().setExceptionToBeThrownOnSOAPFault(true);

            SOAPEnvelope env = createEnvelope(_operationClient.getOptions());
            SOAPFactory factory = getFactory(_operationClient.getOptions().getSoapVersionURI());
            OMElement wrapper = factory.createOMElement("retrieveDataTypeGraphByTarget",
                    "http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","");
            wrapper.declareDefaultNamespace("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence");
            wrapper.declareNamespace(factory.createOMNamespace("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence",""));
            env.getBody().addChild(wrapper);
            // A null target omits the element, leaving the wrapper empty.
            if (target!=null){
                OMElement child = factory.createOMElement
                        ( "target",
                          "http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence", "" );
                child.setText(target);
                wrapper.addChild(child);
            }

            //adding SOAP soap_headers
            _serviceClient.addHeadersToEnvelope(env);
            // create message context with that soap envelope
            MessageContext _messageContext = new MessageContext();
            _messageContext.setEnvelope(env);

            // add the message context to the operation client
            _operationClient.addMessageContext(_messageContext);

            //execute the operation client
            _operationClient.execute(true);

            MessageContext _returnMessageContext = _operationClient.getMessageContext(org.apache.axis2.wsdl.WSDLConstants.MESSAGE_LABEL_IN_VALUE);
            SOAPEnvelope _returnEnv = _returnMessageContext.getEnvelope();
            OMElement _response = _returnEnv.getBody().getFirstElement();

            if ( _response==null ||
                    !"retrieveDataTypeGraphByTargetResponse".equals(_response.getLocalName()) ||
                    !"http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence".equals(_response.getNamespace().getNamespaceURI()) ) {
                throw new AxisFault( "Missing expected return wrapper element {http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence}retrieveDataTypeGraphByTargetResponse" );
            }
            Object object;
            UnmarshallingContext uctx = getNewUnmarshalContext( _response );
            uctx.parsePastStartTag("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","retrieveDataTypeGraphByTargetResponse");
            List dataTypeGraphList=null;
            // Graph lists use type index 3; a dataTypeList element in this position would not
            // match and the method would return null.
            if (uctx.isAt("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataTypeGraphList")) {
                object = uctx.getUnmarshaller( _type_index3 ).unmarshal
                        ( new ArrayList(), uctx );
                dataTypeGraphList = (List) object;
                uctx.parsePastCurrentEndTag("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataTypeGraphList");
            }
            // The result is whatever list the unmarshaller filled, or null when the element was
            // missing.
            return dataTypeGraphList;
        } catch( Exception e ) {
            Exception outex = convertException( e );
            if ( outex instanceof DataTypeFault ) {
                throw (DataTypeFault) outex;
            }
            throw new RuntimeException
                ( "Unexpected exception type: " + outex.getClass().getName(),
                  outex
                );
        } finally {
            releaseTransport();
        }
    }

    /**
     * Blocking call with no parameters for operation index 3; the empty retrieveDataTypeLeavesList
     * wrapper is the whole request body, and the reply's dataTypeList, or null, is returned.
     */
    public List retrieveDataTypeLeavesList() throws RemoteException, DataTypeFault {
        try {
            OperationClient _operationClient = _serviceClient.createClient(_operations[3].getName());
            _operationClient.getOptions().setAction("urn:retrieveDataTypeLeavesList");
            _operationClient.getOptions().setExceptionToBeThrownOnSOAPFault(true);

            SOAPEnvelope env = createEnvelope(_operationClient.getOptions());
            SOAPFactory factory = getFactory(_operationClient.getOptions().getSoapVersionURI());
            OMElement wrapper = factory.createOMElement("retrieveDataTypeLeavesList",
                    "http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","");
            wrapper.declareDefaultNamespace("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence");
            wrapper.declareNamespace(factory.createOMNamespace("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence",""));
            // No children are added, so there is nothing to marshal and no binding namespace
            // declarations are needed on this wrapper.
            env.getBody().addChild(wrapper);

            //adding SOAP soap_headers
            _serviceClient.addHeadersToEnvelope(env);
            // create message context with that soap envelope
            MessageContext _messageContext = new MessageContext();
            _messageContext.setEnvelope(env);

            // add the message context to the operation client
            _operationClient.addMessageContext(_messageContext);

            //execute the operation client
            _operationClient.execute(true);

            MessageContext _returnMessageContext = _operationClient.getMessageContext(org.apache.axis2.wsdl.WSDLConstants.MESSAGE_LABEL_IN_VALUE);
            SOAPEnvelope _returnEnv = _returnMessageContext.getEnvelope();
            OMElement _response = _returnEnv.getBody().getFirstElement();

            // The reply must be a retrieveDataTypeLeavesListResponse wrapper; a missing or
            // differently named first element ends the call with a detail-less AxisFault.
            if ( _response==null ||
                    !"retrieveDataTypeLeavesListResponse".equals(_response.getLocalName()) ||
                    !"http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence".equals(_response.getNamespace().getNamespaceURI()) ) {
                throw new AxisFault( "Missing expected return wrapper element {http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence}retrieveDataTypeLeavesListResponse" );
            }
            Object object;
            UnmarshallingContext uctx = getNewUnmarshalContext( _response );
            uctx.parsePastStartTag("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","retrieveDataTypeLeavesListResponse");
            List dataTypeList=null;
            if (uctx.isAt("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataTypeList")) {
                // The leaves list is read through type index 0 into a new ArrayList.
                object = uctx.getUnmarshaller( _type_index0 ).unmarshal
                        ( new ArrayList(), uctx );
                dataTypeList = (List) object;
                uctx.parsePastCurrentEndTag("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataTypeList");
            }
            return dataTypeList;
        } catch( Exception e ) {
            Exception outex = convertException( e );
            if ( outex instanceof DataTypeFault ) {
                throw (DataTypeFault) outex;
            }
            throw new RuntimeException
                ( "Unexpected exception type: " + outex.getClass().getName(),
                  outex
                );
        } finally {
            releaseTransport();
        }
    }

    /**
     * Blocking call with no parameters for operation index 12 that returns the dataTypeGraphList
     * of the reply, or null when the wrapper has no such element.
     */
    public List retrieveDataTypeGraphList() throws RemoteException, DataTypeFault {
        try {
            OperationClient _operationClient = _serviceClient.createClient(_operations[12].getName());
            _operationClient.getOptions().setAction("urn:retrieveDataTypeGraphList");
            _operationClient.getOptions().setExceptionToBeThrownOnSOAPFault(true);

            SOAPEnvelope env = createEnvelope(_operationClient.getOptions());
            SOAPFactory factory = getFactory(_operationClient.getOptions().getSoapVersionURI());
            OMElement wrapper = factory.createOMElement("retrieveDataTypeGraphList",
                    "http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","");
            wrapper.declareDefaultNamespace("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence");
            wrapper.declareNamespace(factory.createOMNamespace("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence",""));
            env.getBody().addChild(wrapper);

            //adding SOAP soap_headers
            _serviceClient.addHeadersToEnvelope(env);
            // create message context with that soap envelope
            MessageContext _messageContext = new MessageContext();
            _messageContext.setEnvelope(env);

            // add the message context to the operation client
            _operationClient.addMessageContext(_messageContext);

            //execute the operation client
            _operationClient.execute(true);

            MessageContext _returnMessageContext = _operationClient.getMessageContext(org.apache.axis2.wsdl.WSDLConstants.MESSAGE_LABEL_IN_VALUE);
            SOAPEnvelope _returnEnv = _returnMessageContext.getEnvelope();
            OMElement _response = _returnEnv.getBody().getFirstElement();

            if ( _response==null ||
                    !"retrieveDataTypeGraphListResponse".equals(_response.getLocalName()) ||
                    !"http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence".equals(_response.getNamespace().getNamespaceURI()) ) {
                throw new AxisFault( "Missing expected return wrapper element {http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence}retrieveDataTypeGraphListResponse" );
            }
            Object object;
            UnmarshallingContext uctx = getNewUnmarshalContext( _response );
            uctx.parsePastStartTag("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","retrieveDataTypeGraphListResponse");
            // Starts as null so an empty reply wrapper returns null rather than an empty list.
            List dataTypeGraphList=null;
            if (uctx.isAt("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataTypeGraphList")) {
                // The graph-list unmarshaller at type index 3 fills a new ArrayList.
                object = uctx.getUnmarshaller( _type_index3 ).unmarshal
                        ( new ArrayList(), uctx );
                dataTypeGraphList = (List) object;
                uctx.parsePastCurrentEndTag("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataTypeGraphList");
            }
            return dataTypeGraphList;
        } catch( Exception e ) {
            Exception outex = convertException( e );
            if ( outex instanceof DataTypeFault ) {
                throw (DataTypeFault) outex;
            }
            throw new RuntimeException
                ( "Unexpected exception type: " + outex.getClass().getName(),
                  outex
                );
        } finally {
            releaseTransport();
        }
    }

    /**
     * Blocking call with no parameters for operation index 6, returning the dataTypeList of the
     * retrieveDataTypeListResponse wrapper, or null.
     */
    public List retrieveDataTypeList() throws RemoteException, DataTypeFault {
        try {
            OperationClient _operationClient = _serviceClient.createClient(_operations[6].getName());
            _operationClient.getOptions().setAction("urn:retrieveDataTypeList");
            _operationClient.getOptions().setExceptionToBeThrownOnSOAPFault(true);

            SOAPEnvelope env = createEnvelope(_operationClient.getOptions());
            SOAPFactory factory = getFactory(_operationClient.getOptions().getSoapVersionURI());
            OMElement wrapper = factory.createOMElement("retrieveDataTypeList",
                    "http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","");
            wrapper.declareDefaultNamespace("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence");
            wrapper.declareNamespace(factory.createOMNamespace("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence",""));
            env.getBody().addChild(wrapper);

            //adding SOAP soap_headers
            _serviceClient.addHeadersToEnvelope(env);
            // create message context with that soap envelope
            MessageContext _messageContext = new MessageContext();
            _messageContext.setEnvelope(env);

            // add the message context to the operation client
            _operationClient.addMessageContext(_messageContext);

            //execute the operation client
            _operationClient.execute(true);

            MessageContext _returnMessageContext = _operationClient.getMessageContext(org.apache.axis2.wsdl.WSDLConstants.MESSAGE_LABEL_IN_VALUE);
            SOAPEnvelope _returnEnv = _returnMessageContext.getEnvelope();
            OMElement _response = _returnEnv.getBody().getFirstElement();

            if ( _response==null ||
                    !"retrieveDataTypeListResponse".equals(_response.getLocalName()) ||
                    !"http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence".equals(_response.getNamespace().getNamespaceURI()) ) {
                throw new AxisFault( "Missing expected return wrapper element {http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence}retrieveDataTypeListResponse" );
            }
            Object object;
            UnmarshallingContext uctx = getNewUnmarshalContext( _response );
            uctx.parsePastStartTag("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","retrieveDataTypeListResponse");
            // Starts as null; it is only replaced when the context stands on a dataTypeList
            // element right after the wrapper start.
            List dataTypeList=null;
            if (uctx.isAt("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataTypeList")) {
                object = uctx.getUnmarshaller( _type_index0 ).unmarshal
                        ( new ArrayList(), uctx );
                dataTypeList = (List) object;
                uctx.parsePastCurrentEndTag("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataTypeList");
            }
            // Example: a reply wrapper holding an empty dataTypeList element returns an empty
            // list, while one with no child returns null.
            return dataTypeList;
        } catch( Exception e ) {
            Exception outex = convertException( e );
            if ( outex instanceof DataTypeFault ) {
                throw (DataTypeFault) outex;
            }
            throw new RuntimeException
                ( "Unexpected exception type: " + outex.getClass().getName(),
                  outex
                );
        } finally {
            // Releases the transport of this call before control returns or the exception leaves.
            releaseTransport();
        }
    }

    /**
     * Non-blocking counterpart of retrieveDataTypeRoots: builds the same request, registers a
     * callback that parses the reply when it arrives and passes the list or null to callback, then
     * returns without waiting. Errors while sending leave this method as exceptions, while errors
     * in the reply go to the handler's error method. No transport release is done on this path.
     */
    public void startretrieveDataTypeRoots(final DataTypePersistenceCallbackHandler callback) throws RemoteException {
        try {
            OperationClient _operationClient = _serviceClient.createClient(_operations[2].getName());
            _operationClient.getOptions().setAction("urn:retrieveDataTypeRoots");
            _operationClient.getOptions().setExceptionToBeThrownOnSOAPFault(true);

            SOAPEnvelope env = createEnvelope(_operationClient.getOptions());
            SOAPFactory factory = getFactory(_operationClient.getOptions().getSoapVersionURI());
            OMElement wrapper = factory.createOMElement("retrieveDataTypeRoots",
                    "http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","");
            wrapper.declareDefaultNamespace("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence");
            wrapper.declareNamespace(factory.createOMNamespace("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence",""));
            env.getBody().addChild(wrapper);

            //adding SOAP soap_headers
            _serviceClient.addHeadersToEnvelope(env);
            // create message context with that soap envelope
            MessageContext _messageContext = new MessageContext();
            _messageContext.setEnvelope(env);

            // add the message context to the operation client
            _operationClient.addMessageContext(_messageContext);

            // The anonymous Callback captures the final callback parameter; Axis2 calls onComplete
            // with the reply or onError when the exchange fails.
            _operationClient.setCallback(new Callback() {
                public void onComplete(AsyncResult result) {
                    try {
                        // The reply comes from the AsyncResult rather than the operation client,
                        // since this method has already returned when it arrives.
                        OMElement resultElt = result.getResponseEnvelope().getBody().getFirstElement();
                        // Applies the same wrapper name and namespace check as the blocking call,
                        // but a failure here ends up in the handler instead of being thrown to the
                        // caller.
                        if ( resultElt==null ||
                                !"retrieveDataTypeRootsResponse".equals(resultElt.getLocalName()) ||
                                !"http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence".equals(resultElt.getNamespace().getNamespaceURI()) ) {
                            throw new AxisFault
                                ( "Missing expected result wrapper element " +
                                  "{http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence}retrieveDataTypeRootsResponse" );
                        }
                        Object object;
                        UnmarshallingContext uctx = getNewUnmarshalContext( resultElt );
                        uctx.parsePastStartTag("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","retrieveDataTypeRootsResponse");
                        List dataTypeList=null;
                        if (uctx.isAt("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataTypeList")) {
                            object = uctx.getUnmarshaller( _type_index0 ).unmarshal
                                    ( new ArrayList(), uctx );
                            dataTypeList = (List) object;
                            uctx.parsePastCurrentEndTag("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataTypeList");
                        }
                        // The handler receives null when the reply has no dataTypeList element.
                        callback.receiveResultretrieveDataTypeRoots(dataTypeList);
                    } catch (Exception e) {
                        // Name-check and parse failures go through onError, so the handler sees
                        // them the same way as transport failures.
                        onError(e);
                    }
                }

                // Delivers every error for this exchange to the handler's roots-specific error
                // method.
                public void onError(Exception error) {
                    callback.receiveErrorretrieveDataTypeRoots(error);
                }
            });
            // With a separate listener the reply arrives as a new incoming message and the
            // operation needs a receiver for it. The receiver is stored on the shared operation
            // object, so it is installed by the first such call and reused by later ones.
            CallbackReceiver _callbackReceiver = null;
            // The receiver is set only when the operation has none and the separate listener
            // option is on; otherwise the operation keeps whatever receiver it already had.
            if ( (_operations[2].getMessageReceiver()==null) && _operationClient.getOptions().isUseSeparateListener()) {
                _callbackReceiver = new CallbackReceiver();
                _operations[2].setMessageReceiver(_callbackReceiver);
            }

            //execute the operation client
            _operationClient.execute(false);
        } catch( Exception e ) {
            // Here even a mapped fault exception returned by convertException is wrapped
            // unchecked, since this method declares only RemoteException; AxisFaults and other
            // remote exceptions still leave convertException unwrapped.
            Exception outex = convertException( e );
            throw new RuntimeException( "Unexpected exception type: " + outex.getClass().getName(), outex );
        }
    }

    /**
     * Non-blocking counterpart of deleteDataTypeGraph. Unlike the blocking version, the callback
     * checks the reply wrapper name and reads its start tag before reporting success, so a reply
     * with the wrong first element reaches the handler's error method.
     */
    public void startdeleteDataTypeGraph(final DataTypeGraph dtg,
            final DataTypePersistenceCallbackHandler callback) throws RemoteException {
        try {
            OperationClient _operationClient = _serviceClient.createClient(_operations[13].getName());
            _operationClient.getOptions().setAction("urn:deleteDataTypeGraph");
            _operationClient.getOptions().setExceptionToBeThrownOnSOAPFault(true);

            SOAPEnvelope env = createEnvelope(_operationClient.getOptions());
            SOAPFactory factory = getFactory(_operationClient.getOptions().getSoapVersionURI());
            OMElement wrapper = factory.createOMElement("deleteDataTypeGraph",
                    "http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","");
            wrapper.declareDefaultNamespace("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence");
            // Namespace declarations are added before the dtg child, as in the blocking delete.
            addMappingNamespaces( factory, wrapper,
                    "http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence", "" );
            wrapper.declareNamespace(factory.createOMNamespace("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence",""));
            env.getBody().addChild(wrapper);
            if (dtg!=null){
                // A missing binding is detected before sending, so the RuntimeException leaves
                // this method through convertException unchanged rather than reaching the handler.
                if ( bindingFactory==null ) throw new RuntimeException( bindingErrorMessage );
                OMDataSource src = new JiBXDataSource
                    ( dtg, _type_index1, "dtg",
                      "http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence", "",
                      bindingNamespaceIndexes, bindingNamespacePrefixes, bindingFactory );
                OMNamespace appns = factory.createOMNamespace( "http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence", "" );
                OMElement child = factory.createOMElement( src, "dtg", appns );
                wrapper.addChild(child);
            }

            //adding SOAP soap_headers
            _serviceClient.addHeadersToEnvelope(env);
            // create message context with that soap envelope
            MessageContext _messageContext = new MessageContext();
            _messageContext.setEnvelope(env);

            // add the message context to the operation client
            _operationClient.addMessageContext(_messageContext);

            _operationClient.setCallback(new Callback() {
                public void onComplete(AsyncResult result) {
                    try {
                        OMElement resultElt = result.getResponseEnvelope().getBody().getFirstElement();
                        if ( resultElt==null ||
                                !"deleteDataTypeGraphResponse".equals(resultElt.getLocalName()) ||
                                !"http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence".equals(resultElt.getNamespace().getNamespaceURI()) ) {
                            throw new AxisFault
                                ( "Missing expected result wrapper element " +
                                  "{http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence}deleteDataTypeGraphResponse" );
                        }
                        // A new context over the reply wrapper is enough here; reading the start
                        // tag confirms the element parses, and nothing inside it is used.
                        UnmarshallingContext uctx = getNewUnmarshalContext( resultElt );
                        uctx.parsePastStartTag("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","deleteDataTypeGraphResponse");
                        // Success carries no value; reaching this line means the wrapper check and
                        // the start-tag parse both passed.
                        callback.receiveResultdeleteDataTypeGraph();
                    } catch (Exception e) {
                        onError(e);
                    }
                }

                public void onError(Exception error) {
                    callback.receiveErrordeleteDataTypeGraph(error);
                }
            });
            CallbackReceiver _callbackReceiver = null;
            // Index 13 here must match the operation client created above, or the receiver would
            // be installed on a different operation.
            if ( (_operations[13].getMessageReceiver()==null) && _operationClient.getOptions().isUseSeparateListener()) {
                _callbackReceiver = new CallbackReceiver();
                _operations[13].setMessageReceiver(_callbackReceiver);
            }

            //execute the operation client
            _operationClient.execute(false);
        } catch( Exception e ) {
            Exception outex = convertException( e );
            throw new RuntimeException( "Unexpected exception type: " + outex.getClass().getName(), outex );
        }
    }

    /**
     * Non-blocking counterpart of deleteDataType. A null uri omits the uri element, and the
     * handler's result method is called with no value once the deleteDataTypeResponse wrapper is
     * found.
     */
    public void startdeleteDataType(final String uri,
            final DataTypePersistenceCallbackHandler callback) throws RemoteException {
        try {
            OperationClient _operationClient = _serviceClient.createClient(_operations[7].getName());
            _operationClient.getOptions().setAction("urn:deleteDataType");
            _operationClient.getOptions().setExceptionToBeThrownOnSOAPFault(true);

            SOAPEnvelope env = createEnvelope(_operationClient.getOptions());
            SOAPFactory factory = getFactory(_operationClient.getOptions().getSoapVersionURI());
            OMElement wrapper = factory.createOMElement("deleteDataType",
                    "http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","");
            wrapper.declareDefaultNamespace("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence");
            wrapper.declareNamespace(factory.createOMNamespace("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence",""));
            env.getBody().addChild(wrapper);
            if (uri!=null){
                OMElement child = factory.createOMElement
                        ( "uri",
                          "http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence", "" );
                child.setText(uri);
                wrapper.addChild(child);
            }

            //adding SOAP soap_headers
            _serviceClient.addHeadersToEnvelope(env);
            // create message context with that soap envelope
            MessageContext _messageContext = new MessageContext();
            _messageContext.setEnvelope(env);

            // add the message context to the operation client
            _operationClient.addMessageContext(_messageContext);

            _operationClient.setCallback(new Callback() {
                public void onComplete(AsyncResult result) {
                    try {
                        OMElement resultElt = result.getResponseEnvelope().getBody().getFirstElement();
                        // The reply must start with deleteDataTypeResponse in the service
                        // namespace, otherwise the handler receives the resulting AxisFault
                        // through onError.
                        if ( resultElt==null ||
                                !"deleteDataTypeResponse".equals(resultElt.getLocalName()) ||
                                !"http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence".equals(resultElt.getNamespace().getNamespaceURI()) ) {
                            throw new AxisFault
                                ( "Missing expected result wrapper element " +
                                  "{http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence}deleteDataTypeResponse" );
                        }
                        UnmarshallingContext uctx = getNewUnmarshalContext( resultElt );
                        uctx.parsePastStartTag("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","deleteDataTypeResponse");
                        // The handler is told of success only after the wrapper start tag has been
                        // read without error.
                        callback.receiveResultdeleteDataType();
                    } catch (Exception e) {
                        onError(e);
                    }
                }

                public void onError(Exception error) {
                    callback.receiveErrordeleteDataType(error);
                }
            });
            CallbackReceiver _callbackReceiver = null;
            // Installs the callback receiver on operation index 7 only on the first call with a
            // separate listener.
            if ( (_operations[7].getMessageReceiver()==null) && _operationClient.getOptions().isUseSeparateListener()) {
                _callbackReceiver = new CallbackReceiver();
                _operations[7].setMessageReceiver(_callbackReceiver);
            }

            //execute the operation client
            _operationClient.execute(false);
        } catch( Exception e ) {
            Exception outex = convertException( e );
            throw new RuntimeException( "Unexpected exception type: " + outex.getClass().getName(), outex );
        }
    }

    /**
     * Non-blocking counterpart of saveDataType. dataType is marshalled through type index 2 when
     * the request is written, and the handler is told of success only after the
     * saveDataTypeResponse wrapper has been matched.
     */
    public void startsaveDataType(final DataType dataType,
            final DataTypePersistenceCallbackHandler callback) throws RemoteException {
        try {
            OperationClient _operationClient = _serviceClient.createClient(_operations[0].getName());
            _operationClient.getOptions().setAction("urn:saveDataType");
            _operationClient.getOptions().setExceptionToBeThrownOnSOAPFault(true);

            SOAPEnvelope env = createEnvelope(_operationClient.getOptions());
            SOAPFactory factory = getFactory(_operationClient.getOptions().getSoapVersionURI());
            OMElement wrapper = factory.createOMElement("saveDataType",
                    "http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","");
            wrapper.declareDefaultNamespace("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence");
            addMappingNamespaces( factory, wrapper,
                    "http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence", "" );
            wrapper.declareNamespace(factory.createOMNamespace("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence",""));
            env.getBody().addChild(wrapper);
            if (dataType!=null){
                // A missing binding is thrown from this method, not delivered to the handler,
                // because it is found before the request is sent.
                if ( bindingFactory==null ) throw new RuntimeException( bindingErrorMessage );
                OMDataSource src = new JiBXDataSource
                    ( dataType, _type_index2, "dataType",
                      "http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence", "",
                      bindingNamespaceIndexes, bindingNamespacePrefixes, bindingFactory );
                OMNamespace appns = factory.createOMNamespace( "http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence", "" );
                OMElement child = factory.createOMElement( src, "dataType", appns );
                wrapper.addChild(child);
            }

            //adding SOAP soap_headers
            _serviceClient.addHeadersToEnvelope(env);
            // create message context with that soap envelope
            MessageContext _messageContext = new MessageContext();
            _messageContext.setEnvelope(env);

            // add the message context to the operation client
            _operationClient.addMessageContext(_messageContext);

            _operationClient.setCallback(new Callback() {
                public void onComplete(AsyncResult result) {
                    try {
                        OMElement resultElt = result.getResponseEnvelope().getBody().getFirstElement();
                        if ( resultElt==null ||
                                !"saveDataTypeResponse".equals(resultElt.getLocalName()) ||
                                !"http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence".equals(resultElt.getNamespace().getNamespaceURI()) ) {
                            throw new AxisFault
                                ( "Missing expected result wrapper element " +
                                  "{http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence}saveDataTypeResponse" );
                        }
                        UnmarshallingContext uctx = getNewUnmarshalContext( resultElt );
                        uctx.parsePastStartTag("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","saveDataTypeResponse");
                        // No value is passed on; the call counts as done once the response wrapper
                        // has been read.
                        callback.receiveResultsaveDataType();
                    } catch (Exception e) {
                        onError(e);
                    }
                }

                public void onError(Exception error) {
                    callback.receiveErrorsaveDataType(error);
                }
            });
            CallbackReceiver _callbackReceiver = null;
            // Operation index 0 gets the callback receiver here when a separate listener is in use
            // and none is set yet.
            if ( (_operations[0].getMessageReceiver()==null) && _operationClient.getOptions().isUseSeparateListener()) {
                _callbackReceiver = new CallbackReceiver();
                _operations[0].setMessageReceiver(_callbackReceiver);
            }

            //execute the operation client
            _operationClient.execute(false);
        } catch( Exception e ) {
            Exception outex = convertException( e );
            throw new RuntimeException( "Unexpected exception type: " + outex.getClass().getName(), outex );
        }
    }

    /**
     * Non-blocking counterpart of retrieveDataTypeGraph. The four optional filters are sent as in
     * the blocking call, each omitted when null, and the parsed DataTypeGraph, or null, goes to
     * the handler.
     */
    public void startretrieveDataTypeGraph(final String source, final String target, final String name,
            final String relationType, final DataTypePersistenceCallbackHandler callback) throws RemoteException {
        try {
            OperationClient _operationClient = _serviceClient.createClient(_operations[9].getName());
            _operationClient.getOptions().setAction("urn:retrieveDataTypeGraph");
            _operationClient.getOptions().setExceptionToBeThrownOnSOAPFault(true);

            SOAPEnvelope env = createEnvelope(_operationClient.getOptions());
            SOAPFactory factory = getFactory(_operationClient.getOptions().getSoapVersionURI());
            OMElement wrapper = factory.createOMElement("retrieveDataTypeGraph",
                    "http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","");
            wrapper.declareDefaultNamespace("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence");
            wrapper.declareNamespace(factory.createOMNamespace("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence",""));
            env.getBody().addChild(wrapper);
            if (source!=null){
                OMElement child = factory.createOMElement
                        ( "source",
                          "http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence", "" );
                child.setText(source);
                wrapper.addChild(child);
            }
            if (target!=null){
                OMElement child = factory.createOMElement
                        ( "target",
                          "http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence", "" );
                child.setText(target);
                wrapper.addChild(child);
            }
            if (name!=null){
                OMElement child = factory.createOMElement
                        ( "name",
                          "http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence", "" );
                child.setText(name);
                wrapper.addChild(child);
            }
            // relationType is appended last, after whichever of the other three filters were
            // given.
            if (relationType!=null){
                OMElement child = factory.createOMElement
                        ( "relationType",
                          "http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence", "" );
                child.setText(relationType);
                wrapper.addChild(child);
            }

            //adding SOAP soap_headers
            _serviceClient.addHeadersToEnvelope(env);
            // create message context with that soap envelope
            MessageContext _messageContext = new MessageContext();
            _messageContext.setEnvelope(env);

            // add the message context to the operation client
            _operationClient.addMessageContext(_messageContext);

            _operationClient.setCallback(new Callback() {
                public void onComplete(AsyncResult result) {
                    try {
                        OMElement resultElt = result.getResponseEnvelope().getBody().getFirstElement();
                        if ( resultElt==null ||
                                !"retrieveDataTypeGraphResponse".equals(resultElt.getLocalName()) ||
                                !"http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence".equals(resultElt.getNamespace().getNamespaceURI()) ) {
                            throw new AxisFault
                                ( "Missing expected result wrapper element " +
                                  "{http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence}retrieveDataTypeGraphResponse" );
                        }
                        Object object;
                        UnmarshallingContext uctx = getNewUnmarshalContext( resultElt );
                        uctx.parsePastStartTag("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","retrieveDataTypeGraphResponse");
                        DataTypeGraph dataTypeGraph=null;
                        if (uctx.isAt("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataTypeGraph")) {
                            // The graph is read through type index 1 into a new DataTypeGraph, as
                            // in the blocking call.
                            object = uctx.getUnmarshaller( _type_index1 ).unmarshal
                                    ( new DataTypeGraph(), uctx );
                            dataTypeGraph = (DataTypeGraph) object;
                            uctx.parsePastCurrentEndTag("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataTypeGraph");
                        }
                        // The handler receives null when the reply holds no dataTypeGraph element.
                        callback.receiveResultretrieveDataTypeGraph(dataTypeGraph);
                    } catch (Exception e) {
                        onError(e);
                    }
                }

                public void onError(Exception error) {
                    callback.receiveErrorretrieveDataTypeGraph(error);
                }
            });
            CallbackReceiver _callbackReceiver = null;
            if ( (_operations[9].getMessageReceiver()==null) && _operationClient.getOptions().isUseSeparateListener()) {
                _callbackReceiver = new CallbackReceiver();
                _operations[9].setMessageReceiver(_callbackReceiver);
            }

            //execute the operation client
            _operationClient.execute(false);
        } catch( Exception e ) {
            Exception outex = convertException( e );
            throw new RuntimeException( "Unexpected exception type: " + outex.getClass().getName(), outex );
        }
    }

    /**
     * Non-blocking counterpart of saveDataTypeGraph; success is reported only after the
     * saveDataTypeGraphResponse wrapper has been matched and its start tag read.
     */
    public void startsaveDataTypeGraph(final DataTypeGraph dataTypeGraph,
            final DataTypePersistenceCallbackHandler callback) throws RemoteException {
        try {
            OperationClient _operationClient = _serviceClient.createClient(_operations[8].getName());
            _operationClient.getOptions().setAction("urn:saveDataTypeGraph");
            _operationClient.getOptions().setExceptionToBeThrownOnSOAPFault(true);

            SOAPEnvelope env = createEnvelope(_operationClient.getOptions());
            SOAPFactory factory = getFactory(_operationClient.getOptions().getSoapVersionURI());
            OMElement wrapper = factory.createOMElement("saveDataTypeGraph",
                    "http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","");
            wrapper.declareDefaultNamespace("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence");
            addMappingNamespaces( factory, wrapper,
                    "http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence", "" );
            wrapper.declareNamespace(factory.createOMNamespace("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence",""));
            env.getBody().addChild(wrapper);
            if (dataTypeGraph!=null){
                // Without the factory the graph cannot be marshalled, so the call fails here
                // before anything is sent.
                if ( bindingFactory==null ) throw new RuntimeException( bindingErrorMessage );
                OMDataSource src = new JiBXDataSource
                    ( dataTypeGraph, _type_index1, "dataTypeGraph",
                      "http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence", "",
                      bindingNamespaceIndexes, bindingNamespacePrefixes, bindingFactory );
                OMNamespace appns = factory.createOMNamespace( "http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence", "" );
                OMElement child = factory.createOMElement( src, "dataTypeGraph", appns );
                wrapper.addChild(child);
            }

            //adding SOAP soap_headers
            _serviceClient.addHeadersToEnvelope(env);
            // create message context with that soap envelope
            MessageContext _messageContext = new MessageContext();
            _messageContext.setEnvelope(env);

            // add the message context to the operation client
            _operationClient.addMessageContext(_messageContext);

            _operationClient.setCallback(new Callback() {
                public void onComplete(AsyncResult result) {
                    try {
                        OMElement resultElt = result.getResponseEnvelope().getBody().getFirstElement();
                        if ( resultElt==null ||
                                !"saveDataTypeGraphResponse".equals(resultElt.getLocalName()) ||
                                !"http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence".equals(resultElt.getNamespace().getNamespaceURI()) ) {
                            throw new AxisFault
                                ( "Missing expected result wrapper element " +
                                  "{http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence}saveDataTypeGraphResponse" );
                        }
                        UnmarshallingContext uctx = getNewUnmarshalContext( resultElt );
                        uctx.parsePastStartTag("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","saveDataTypeGraphResponse");
                        // The result method takes no value; any problem with the reply reaches the
                        // handler through onError instead.
                        callback.receiveResultsaveDataTypeGraph();
                    } catch (Exception e) {
                        onError(e);
                    }
                }

                public void onError(Exception error) {
                    callback.receiveErrorsaveDataTypeGraph(error);
                }
            });
            CallbackReceiver _callbackReceiver = null;
            // Operation index 8 gets the receiver here, matching the client created at the top of
            // the method.
            if ( (_operations[8].getMessageReceiver()==null) && _operationClient.getOptions().isUseSeparateListener()) {
                _callbackReceiver = new CallbackReceiver();
                _operations[8].setMessageReceiver(_callbackReceiver);
            }

            //execute the operation client
            _operationClient.execute(false);
        } catch( Exception e ) {
            Exception outex = convertException( e );
            throw new RuntimeException( "Unexpected exception type: " + outex.getClass().getName(), outex );
        }
    }

    /**
     * Non-blocking counterpart of retrieveDataTypeGraphBySource, delivering the dataTypeGraphList
     * or null to the handler.
     */
    public void startretrieveDataTypeGraphBySource(final String source,
            final DataTypePersistenceCallbackHandler callback) throws RemoteException {
        try {
            OperationClient _operationClient = _serviceClient.createClient(_operations[10].getName());
            _operationClient.getOptions().setAction("urn:retrieveDataTypeGraphBySource");
            _operationClient.getOptions().setExceptionToBeThrownOnSOAPFault(true);

            SOAPEnvelope env = createEnvelope(_operationClient.getOptions());
            SOAPFactory factory = getFactory(_operationClient.getOptions().getSoapVersionURI());
            OMElement wrapper = factory.createOMElement("retrieveDataTypeGraphBySource",
                    "http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","");
            wrapper.declareDefaultNamespace("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence");
            wrapper.declareNamespace(factory.createOMNamespace("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence",""));
            env.getBody().addChild(wrapper);
            if (source!=null){
                OMElement child = factory.createOMElement
                        ( "source",
                          "http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence", "" );
                child.setText(source);
                wrapper.addChild(child);
            }

            //adding SOAP soap_headers
            _serviceClient.addHeadersToEnvelope(env);
            // create message context with that soap envelope
            MessageContext _messageContext = new MessageContext();
            _messageContext.setEnvelope(env);

            // add the message context to the operation client
            _operationClient.addMessageContext(_messageContext);

            _operationClient.setCallback(new Callback() {
                public void onComplete(AsyncResult result) {
                    try {
                        OMElement resultElt = result.getResponseEnvelope().getBody().getFirstElement();
                        if ( resultElt==null ||
                                !"retrieveDataTypeGraphBySourceResponse".equals(resultElt.getLocalName()) ||
                                !"http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence".equals(resultElt.getNamespace().getNamespaceURI()) ) {
                            throw new AxisFault
                                ( "Missing expected result wrapper element " +
                                  "{http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence}retrieveDataTypeGraphBySourceResponse" );
                        }
                        Object object;
                        UnmarshallingContext uctx = getNewUnmarshalContext( resultElt );
                        uctx.parsePastStartTag("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","retrieveDataTypeGraphBySourceResponse");
                        List dataTypeGraphList=null;
                        if (uctx.isAt("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataTypeGraphList")) {
                            // The graph list is read through type index 3 into a new ArrayList,
                            // exactly as in the blocking version.
                            object = uctx.getUnmarshaller( _type_index3 ).unmarshal
                                    ( new ArrayList(), uctx );
                            dataTypeGraphList = (List) object;
                            uctx.parsePastCurrentEndTag("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataTypeGraphList");
                        }
                        // The list goes to the by-source result method, or null when the reply has
                        // no dataTypeGraphList element.
                        callback.receiveResultretrieveDataTypeGraphBySource(dataTypeGraphList);
                    } catch (Exception e) {
                        onError(e);
                    }
                }

                public void onError(Exception error) {
                    callback.receiveErrorretrieveDataTypeGraphBySource(error);
                }
            });
            CallbackReceiver _callbackReceiver = null;
            if ( (_operations[10].getMessageReceiver()==null) && _operationClient.getOptions().isUseSeparateListener()) {
                _callbackReceiver = new CallbackReceiver();
                _operations[10].setMessageReceiver(_callbackReceiver);
            }

            //execute the operation client
            _operationClient.execute(false);
        } catch( Exception e ) {
            Exception outex = convertException( e );
            throw new RuntimeException( "Unexpected exception type: " + outex.getClass().getName(), outex );
        }
    }

    /**
     * Non-blocking counterpart of retrieveDataTypeParentsList, delivering the parents dataTypeList
     * or null to the handler.
     */
    public void startretrieveDataTypeParentsList(final String uri,
            final DataTypePersistenceCallbackHandler callback) throws RemoteException {
        try {
            OperationClient _operationClient = _serviceClient.createClient(_operations[4].getName());
            _operationClient.getOptions().setAction("urn:retrieveDataTypeParentsList");
            _operationClient.getOptions().setExceptionToBeThrownOnSOAPFault(true);

            SOAPEnvelope env = createEnvelope(_operationClient.getOptions());
            SOAPFactory factory = getFactory(_operationClient.getOptions().getSoapVersionURI());
            OMElement wrapper = factory.createOMElement("retrieveDataTypeParentsList",
                    "http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","");
            wrapper.declareDefaultNamespace("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence");
            wrapper.declareNamespace(factory.createOMNamespace("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence",""));
            env.getBody().addChild(wrapper);
            if (uri!=null){
                OMElement child = factory.createOMElement
                        ( "uri",
                          "http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence", "" );
                child.setText(uri);
                wrapper.addChild(child);
            }

            //adding SOAP soap_headers
            _serviceClient.addHeadersToEnvelope(env);
            // create message context with that soap envelope
            MessageContext _messageContext = new MessageContext();
            _messageContext.setEnvelope(env);

            // add the message context to the operation client
            _operationClient.addMessageContext(_messageContext);

            _operationClient.setCallback(new Callback() {
                public void onComplete(AsyncResult result) {
                    try {
                        OMElement resultElt = result.getResponseEnvelope().getBody().getFirstElement();
                        if ( resultElt==null ||
                                !"retrieveDataTypeParentsListResponse".equals(resultElt.getLocalName()) ||
                                !"http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence".equals(resultElt.getNamespace().getNamespaceURI()) ) {
                            throw new AxisFault
                                ( "Missing expected result wrapper element " +
                                  "{http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence}retrieveDataTypeParentsListResponse" );
                        }
                        Object object;
                        UnmarshallingContext uctx = getNewUnmarshalContext( resultElt );
                        uctx.parsePastStartTag("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","retrieveDataTypeParentsListResponse");
                        List dataTypeList=null;
                        // Only a dataTypeList element directly after the wrapper start is read;
                        // anything else leaves the handler with null.
                        if (uctx.isAt("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataTypeList")) {
                            object = uctx.getUnmarshaller( _type_index0 ).unmarshal
                                    ( new ArrayList(), uctx );
                            dataTypeList = (List) object;
                            uctx.parsePastCurrentEndTag("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataTypeList");
                        }
                        // The handler gets the filled list, which may be empty when the list
                        // element had no entries.
                        callback.receiveResultretrieveDataTypeParentsList(dataTypeList);
                    } catch (Exception e) {
                        onError(e);
                    }
                }

                public void onError(Exception error) {
                    callback.receiveErrorretrieveDataTypeParentsList(error);
                }
            });
            CallbackReceiver _callbackReceiver = null;
            if ( (_operations[4].getMessageReceiver()==null) && _operationClient.getOptions().isUseSeparateListener()) {
                _callbackReceiver = new CallbackReceiver();
                _operations[4].setMessageReceiver(_callbackReceiver);
            }

            //execute the operation client
            _operationClient.execute(false);
        } catch( Exception e ) {
            Exception outex = convertException( e );
            throw new RuntimeException( "Unexpected exception type: " + outex.getClass().getName(), outex );
        }
    }

    /**
     * Non-blocking counterpart of retrieveDataTypeByUri, delivering the single DataType or null to
     * the handler.
     */
    public void startretrieveDataTypeByUri(final String uri,
            final DataTypePersistenceCallbackHandler callback) throws RemoteException {
        try {
            OperationClient _operationClient = _serviceClient.createClient(_operations[1].getName());
            _operationClient.getOptions().setAction("urn:retrieveDataTypeByUri");
            _operationClient.getOptions().setExceptionToBeThrownOnSOAPFault(true);

            SOAPEnvelope env = createEnvelope(_operationClient.getOptions());
            SOAPFactory factory = getFactory(_operationClient.getOptions().getSoapVersionURI());
            OMElement wrapper = factory.createOMElement("retrieveDataTypeByUri",
                    "http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","");
            wrapper.declareDefaultNamespace("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence");
            wrapper.declareNamespace(factory.createOMNamespace("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence",""));
            env.getBody().addChild(wrapper);
            if (uri!=null){
                OMElement child = factory.createOMElement
                        ( "uri",
                          "http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence", "" );
                child.setText(uri);
                wrapper.addChild(child);
            }

            //adding SOAP soap_headers
            _serviceClient.addHeadersToEnvelope(env);
            // create message context with that soap envelope
            MessageContext _messageContext = new MessageContext();
            _messageContext.setEnvelope(env);

            // add the message context to the operation client
            _operationClient.addMessageContext(_messageContext);

            _operationClient.setCallback(new Callback() {
                public void onComplete(AsyncResult result) {
                    try {
                        OMElement resultElt = result.getResponseEnvelope().getBody().getFirstElement();
                        if ( resultElt==null ||
                                !"retrieveDataTypeByUriResponse".equals(resultElt.getLocalName()) ||
                                !"http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence".equals(resultElt.getNamespace().getNamespaceURI()) ) {
                            throw new AxisFault
                                ( "Missing expected result wrapper element " +
                                  "{http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence}retrieveDataTypeByUriResponse" );
                        }
                        Object object;
                        UnmarshallingContext uctx = getNewUnmarshalContext( resultElt );
                        uctx.parsePastStartTag("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","retrieveDataTypeByUriResponse");
                        DataType dataType=null;
                        if (uctx.isAt("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataType")) {
                            // A new DataType is filled through type index 2 before the handler
                            // sees it.
                            object = uctx.getUnmarshaller( _type_index2 ).unmarshal
                                    ( new DataType(), uctx );
                            dataType = (DataType) object;
                            uctx.parsePastCurrentEndTag("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataType");
                        }
                        // Null reaches the handler when the reply carries no dataType element.
                        callback.receiveResultretrieveDataTypeByUri(dataType);
                    } catch (Exception e) {
                        onError(e);
                    }
                }

                public void onError(Exception error) {
                    callback.receiveErrorretrieveDataTypeByUri(error);
                }
            });
            CallbackReceiver _callbackReceiver = null;
            if ( (_operations[1].getMessageReceiver()==null) && _operationClient.getOptions().isUseSeparateListener()) {
                _callbackReceiver = new CallbackReceiver();
                _operations[1].setMessageReceiver(_callbackReceiver);
            }

            //execute the operation client
            _operationClient.execute(false);
        } catch( Exception e ) {
            Exception outex = convertException( e );
            throw new RuntimeException( "Unexpected exception type: " + outex.getClass().getName(), outex );
        }
    }

    /**
     * Non-blocking counterpart of retrieveDataTypeTargetsList, delivering the targets dataTypeList
     * or null to the handler.
     */
    public void startretrieveDataTypeTargetsList(final String uri,
            final DataTypePersistenceCallbackHandler callback) throws RemoteException {
        try {
            OperationClient _operationClient = _serviceClient.createClient(_operations[5].getName());
            _operationClient.getOptions().setAction("urn:retrieveDataTypeTargetsList");
            _operationClient.getOptions().setExceptionToBeThrownOnSOAPFault(true);

            SOAPEnvelope env = createEnvelope(_operationClient.getOptions());
            SOAPFactory factory = getFactory(_operationClient.getOptions().getSoapVersionURI());
            OMElement wrapper = factory.createOMElement("retrieveDataTypeTargetsList",
                    "http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","");
            wrapper.declareDefaultNamespace("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence");
            wrapper.declareNamespace(factory.createOMNamespace("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence",""));
            env.getBody().addChild(wrapper);
            if (uri!=null){
                OMElement child = factory.createOMElement
                        ( "uri",
                          "http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence", "" );
                child.setText(uri);
                wrapper.addChild(child);
            }

            //adding SOAP soap_headers
            _serviceClient.addHeadersToEnvelope(env);
            // create message context with that soap envelope
            MessageContext _messageContext = new MessageContext();
            _messageContext.setEnvelope(env);

            // add the message context to the operation client
            _operationClient.addMessageContext(_messageContext);

            _operationClient.setCallback(new Callback() {
                public void onComplete(AsyncResult result) {
                    try {
                        OMElement resultElt = result.getResponseEnvelope().getBody().getFirstElement();
                        if ( resultElt==null ||
                                !"retrieveDataTypeTargetsListResponse".equals(resultElt.getLocalName()) ||
                                !"http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence".equals(resultElt.getNamespace().getNamespaceURI()) ) {
                            throw new AxisFault
                                ( "Missing expected result wrapper element " +
                                  "{http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence}retrieveDataTypeTargetsListResponse" );
                        }
                        Object object;
                        UnmarshallingContext uctx = getNewUnmarshalContext( resultElt );
                        uctx.parsePastStartTag("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","retrieveDataTypeTargetsListResponse");
                        List dataTypeList=null;
                        if (uctx.isAt("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataTypeList")) {
                            // The targets list shares the dataTypeList mapping at type index 0
                            // with the roots, leaves, parents and full list calls.
                            object = uctx.getUnmarshaller( _type_index0 ).unmarshal
                                    ( new ArrayList(), uctx );
                            dataTypeList = (List) object;
                            uctx.parsePastCurrentEndTag("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataTypeList");
                        }
                        // Any exception before this line, including a failed name check, is routed
                        // to the targets error method instead.
                        callback.receiveResultretrieveDataTypeTargetsList(dataTypeList);
                    } catch (Exception e) {
                        onError(e);
                    }
                }

                public void onError(Exception error) {
                    callback.receiveErrorretrieveDataTypeTargetsList(error);
                }
            });
            CallbackReceiver _callbackReceiver = null;
            if ( (_operations[5].getMessageReceiver()==null) && _operationClient.getOptions().isUseSeparateListener()) {
                _callbackReceiver = new CallbackReceiver();
                _operations[5].setMessageReceiver(_callbackReceiver);
            }

            //execute the operation client
            _operationClient.execute(false);
        } catch( Exception e ) {
            Exception outex = convertException( e );
            throw new RuntimeException( "Unexpected exception type: " + outex.getClass().getName(), outex );
        }
    }

    /**
     * Non-blocking counterpart of retrieveDataTypeGraphByTarget, delivering the dataTypeGraphList
     * or null to the handler.
     */
    public void startretrieveDataTypeGraphByTarget(final String target,
            final DataTypePersistenceCallbackHandler callback) throws RemoteException {
        try {
            OperationClient _operationClient = _serviceClient.createClient(_operations[11].getName());
            _operationClient.getOptions().setAction("urn:retrieveDataTypeGraphByTarget");
            _operationClient.getOptions().setExceptionToBeThrownOnSOAPFault(true);

            SOAPEnvelope env = createEnvelope(_operationClient.getOptions());
            SOAPFactory factory = getFactory(_operationClient.getOptions().getSoapVersionURI());
            OMElement wrapper = factory.createOMElement("retrieveDataTypeGraphByTarget",
                    "http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","");
            wrapper.declareDefaultNamespace("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence");
            wrapper.declareNamespace(factory.createOMNamespace("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence",""));
            env.getBody().addChild(wrapper);
            if (target!=null){
                OMElement child = factory.createOMElement
                        ( "target",
                          "http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence", "" );
                child.setText(target);
                wrapper.addChild(child);
            }

            //adding SOAP soap_headers
            _serviceClient.addHeadersToEnvelope(env);
            // create message context with that soap envelope
            MessageContext _messageContext = new MessageContext();
            _messageContext.setEnvelope(env);

            // add the message context to the operation client
            _operationClient.addMessageContext(_messageContext);

            _operationClient.setCallback(new Callback() {
                public void onComplete(AsyncResult result) {
                    try {
                        OMElement resultElt = result.getResponseEnvelope().getBody().getFirstElement();
                        if ( resultElt==null ||
                                !"retrieveDataTypeGraphByTargetResponse".equals(resultElt.getLocalName()) ||
                                !"http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence".equals(resultElt.getNamespace().getNamespaceURI()) ) {
                            throw new AxisFault
                                ( "Missing expected result wrapper element " +
                                  "{http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence}retrieveDataTypeGraphByTargetResponse" );
                        }
                        Object object;
                        UnmarshallingContext uctx = getNewUnmarshalContext( resultElt );
                        uctx.parsePastStartTag("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","retrieveDataTypeGraphByTargetResponse");
                        List dataTypeGraphList=null;
                        if (uctx.isAt("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataTypeGraphList")) {
                            // The graph list is read through type index 3 into a new ArrayList.
                            object = uctx.getUnmarshaller( _type_index3 ).unmarshal
                                    ( new ArrayList(), uctx );
                            dataTypeGraphList = (List) object;
                            uctx.parsePastCurrentEndTag("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataTypeGraphList");
                        }
                        // The handler gets null when the reply wrapper has no dataTypeGraphList
                        // element.
                        callback.receiveResultretrieveDataTypeGraphByTarget(dataTypeGraphList);
                    } catch (Exception e) {
                        onError(e);
                    }
                }

                public void onError(Exception error) {
                    callback.receiveErrorretrieveDataTypeGraphByTarget(error);
                }
            });
            CallbackReceiver _callbackReceiver = null;
            if ( (_operations[11].getMessageReceiver()==null) && _operationClient.getOptions().isUseSeparateListener()) {
                _callbackReceiver = new CallbackReceiver();
                _operations[11].setMessageReceiver(_callbackReceiver);
            }

            //execute the operation client
            _operationClient.execute(false);
        } catch( Exception e ) {
            Exception outex = convertException( e );
            throw new RuntimeException( "Unexpected exception type: " + outex.getClass().getName(), outex );
        }
    }

    /**
     * Non-blocking counterpart of retrieveDataTypeLeavesList; it sends the empty wrapper and
     * delivers the leaves list or null to the handler.
     */
    public void startretrieveDataTypeLeavesList(final DataTypePersistenceCallbackHandler callback) throws RemoteException {
        try {
            OperationClient _operationClient = _serviceClient.createClient(_operations[3].getName());
            _operationClient.getOptions().setAction("urn:retrieveDataTypeLeavesList");
            _operationClient.getOptions().setExceptionToBeThrownOnSOAPFault(true);

            SOAPEnvelope env = createEnvelope(_operationClient.getOptions());
            SOAPFactory factory = getFactory(_operationClient.getOptions().getSoapVersionURI());
            OMElement wrapper = factory.createOMElement("retrieveDataTypeLeavesList",
                    "http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","");
            wrapper.declareDefaultNamespace("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence");
            wrapper.declareNamespace(factory.createOMNamespace("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence",""));
            env.getBody().addChild(wrapper);

            //adding SOAP soap_headers
            _serviceClient.addHeadersToEnvelope(env);
            // create message context with that soap envelope
            MessageContext _messageContext = new MessageContext();
            _messageContext.setEnvelope(env);

            // add the message context to the operation client
            _operationClient.addMessageContext(_messageContext);

            _operationClient.setCallback(new Callback() {
                public void onComplete(AsyncResult result) {
                    try {
                        OMElement resultElt = result.getResponseEnvelope().getBody().getFirstElement();
                        if ( resultElt==null ||
                                !"retrieveDataTypeLeavesListResponse".equals(resultElt.getLocalName()) ||
                                !"http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence".equals(resultElt.getNamespace().getNamespaceURI()) ) {
                            throw new AxisFault
                                ( "Missing expected result wrapper element " +
                                  "{http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence}retrieveDataTypeLeavesListResponse" );
                        }
                        Object object;
                        UnmarshallingContext uctx = getNewUnmarshalContext( resultElt );
                        uctx.parsePastStartTag("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","retrieveDataTypeLeavesListResponse");
                        List dataTypeList=null;
                        if (uctx.isAt("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataTypeList")) {
                            // The leaves list is read through type index 0, as in the blocking
                            // call.
                            object = uctx.getUnmarshaller( _type_index0 ).unmarshal
                                    ( new ArrayList(), uctx );
                            dataTypeList = (List) object;
                            uctx.parsePastCurrentEndTag("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataTypeList");
                        }
                        // The handler receives the filled list, or null when the list element was
                        // missing.
                        callback.receiveResultretrieveDataTypeLeavesList(dataTypeList);
                    } catch (Exception e) {
                        onError(e);
                    }
                }

                public void onError(Exception error) {
                    callback.receiveErrorretrieveDataTypeLeavesList(error);
                }
            });
            CallbackReceiver _callbackReceiver = null;
            if ( (_operations[3].getMessageReceiver()==null) && _operationClient.getOptions().isUseSeparateListener()) {
                _callbackReceiver = new CallbackReceiver();
                _operations[3].setMessageReceiver(_callbackReceiver);
            }

            //execute the operation client
            _operationClient.execute(false);
        } catch( Exception e ) {
            Exception outex = convertException( e );
            throw new RuntimeException( "Unexpected exception type: " + outex.getClass().getName(), outex );
        }
    }

    /**
     * Non-blocking counterpart of retrieveDataTypeGraphList; it sends the empty wrapper and
     * delivers the graph list or null to the handler.
     */
    public void startretrieveDataTypeGraphList(final DataTypePersistenceCallbackHandler callback) throws RemoteException {
        try {
            OperationClient _operationClient = _serviceClient.createClient(_operations[12].getName());
            _operationClient.getOptions().setAction("urn:retrieveDataTypeGraphList");
            _operationClient.getOptions().setExceptionToBeThrownOnSOAPFault(true);

            SOAPEnvelope env = createEnvelope(_operationClient.getOptions());
            SOAPFactory factory = getFactory(_operationClient.getOptions().getSoapVersionURI());
            OMElement wrapper = factory.createOMElement("retrieveDataTypeGraphList",
                    "http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","");
            wrapper.declareDefaultNamespace("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence");
            wrapper.declareNamespace(factory.createOMNamespace("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence",""));
            env.getBody().addChild(wrapper);

            //adding SOAP soap_headers
            _serviceClient.addHeadersToEnvelope(env);
            // create message context with that soap envelope
            MessageContext _messageContext = new MessageContext();
            _messageContext.setEnvelope(env);

            // add the message context to the operation client
            _operationClient.addMessageContext(_messageContext);

            _operationClient.setCallback(new Callback() {
                public void onComplete(AsyncResult result) {
                    try {
                        OMElement resultElt = result.getResponseEnvelope().getBody().getFirstElement();
                        if ( resultElt==null ||
                                !"retrieveDataTypeGraphListResponse".equals(resultElt.getLocalName()) ||
                                !"http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence".equals(resultElt.getNamespace().getNamespaceURI()) ) {
                            throw new AxisFault
                                ( "Missing expected result wrapper element " +
                                  "{http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence}retrieveDataTypeGraphListResponse" );
                        }
                        Object object;
                        UnmarshallingContext uctx = getNewUnmarshalContext( resultElt );
                        uctx.parsePastStartTag("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","retrieveDataTypeGraphListResponse");
                        List dataTypeGraphList=null;
                        if (uctx.isAt("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataTypeGraphList")) {
                            // The graph list is read through type index 3 into a new ArrayList.
                            object = uctx.getUnmarshaller( _type_index3 ).unmarshal
                                    ( new ArrayList(), uctx );
                            dataTypeGraphList = (List) object;
                            uctx.parsePastCurrentEndTag("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataTypeGraphList");
                        }
                        // Null reaches the handler when the reply has no dataTypeGraphList
                        // element.
                        callback.receiveResultretrieveDataTypeGraphList(dataTypeGraphList);
                    } catch (Exception e) {
                        onError(e);
                    }
                }

                public void onError(Exception error) {
                    callback.receiveErrorretrieveDataTypeGraphList(error);
                }
            });
            CallbackReceiver _callbackReceiver = null;
            if ( (_operations[12].getMessageReceiver()==null) && _operationClient.getOptions().isUseSeparateListener()) {
                _callbackReceiver = new CallbackReceiver();
                _operations[12].setMessageReceiver(_callbackReceiver);
            }

            //execute the operation client
            _operationClient.execute(false);
        } catch( Exception e ) {
            Exception outex = convertException( e );
            throw new RuntimeException( "Unexpected exception type: " + outex.getClass().getName(), outex );
        }
    }

    /**
     * Non-blocking counterpart of retrieveDataTypeList; it sends the empty wrapper and delivers
     * the full dataTypeList or null to the handler.
     */
    public void startretrieveDataTypeList(final DataTypePersistenceCallbackHandler callback) throws RemoteException {
        try {
            OperationClient _operationClient = _serviceClient.createClient(_operations[6].getName());
            _operationClient.getOptions().setAction("urn:retrieveDataTypeList");
            _operationClient.getOptions().setExceptionToBeThrownOnSOAPFault(true);

            SOAPEnvelope env = createEnvelope(_operationClient.getOptions());
            SOAPFactory factory = getFactory(_operationClient.getOptions().getSoapVersionURI());
            OMElement wrapper = factory.createOMElement("retrieveDataTypeList",
                    "http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","");
            wrapper.declareDefaultNamespace("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence");
            wrapper.declareNamespace(factory.createOMNamespace("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence",""));
            env.getBody().addChild(wrapper);

            //adding SOAP soap_headers
            _serviceClient.addHeadersToEnvelope(env);
            // create message context with that soap envelope
            MessageContext _messageContext = new MessageContext();
            _messageContext.setEnvelope(env);

            // add the message context to the operation client
            _operationClient.addMessageContext(_messageContext);

            _operationClient.setCallback(new Callback() {
                public void onComplete(AsyncResult result) {
                    try {
                        OMElement resultElt = result.getResponseEnvelope().getBody().getFirstElement();
                        if ( resultElt==null ||
                                !"retrieveDataTypeListResponse".equals(resultElt.getLocalName()) ||
                                !"http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence".equals(resultElt.getNamespace().getNamespaceURI()) ) {
                            throw new AxisFault
                                ( "Missing expected result wrapper element " +
                                  "{http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence}retrieveDataTypeListResponse" );
                        }
                        Object object;
                        UnmarshallingContext uctx = getNewUnmarshalContext( resultElt );
                        uctx.parsePastStartTag("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","retrieveDataTypeListResponse");
                        List dataTypeList=null;
                        if (uctx.isAt("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataTypeList")) {
                            // The list is read through type index 0 into a new ArrayList.
                            object = uctx.getUnmarshaller( _type_index0 ).unmarshal
                                    ( new ArrayList(), uctx );
                            dataTypeList = (List) object;
                            uctx.parsePastCurrentEndTag("http://teldara.org/dataType/client/DataTypePersistence/DataTypePersistence","dataTypeList");
                        }
                        // The handler receives null when the reply wrapper holds no dataTypeList
                        // element.
                        callback.receiveResultretrieveDataTypeList(dataTypeList);
                    } catch (Exception e) {
                        onError(e);
                    }
                }

                public void onError(Exception error) {
                    callback.receiveErrorretrieveDataTypeList(error);
                }
            });
            CallbackReceiver _callbackReceiver = null;
            // Operation index 6 gets the callback receiver only on the first call made with a
            // separate listener.
            if ( (_operations[6].getMessageReceiver()==null) && _operationClient.getOptions().isUseSeparateListener()) {
                _callbackReceiver = new CallbackReceiver();
                _operations[6].setMessageReceiver(_callbackReceiver);
            }

            //execute the operation client
            _operationClient.execute(false);
        } catch( Exception e ) {
            // Errors raised while building or sending the request leave this method; a mapped
            // fault returned by convertException is wrapped unchecked.
            Exception outex = convertException( e );
            throw new RuntimeException( "Unexpected exception type: " + outex.getClass().getName(), outex );
        }
    }

    /**
     * Releases the connection of the last blocking call. A call that failed before it got a
     * transport has none to release, and its own error is left to reach the caller.
     */
    private void releaseTransport() throws AxisFault {
        // The service client's last operation context is the one the preceding blocking call used,
        // which is why this runs in finally straight after that call.
        OperationContext last = _serviceClient.getLastOperationContext();
        // The out message label selects the request message context, whose transport-out
        // description names the sender that handled the request.
        MessageContext sent = last == null ? null : last.getMessageContext(WSDLConstants.MESSAGE_LABEL_OUT_VALUE);
        // No request context, or one that never got a transport description, means there is
        // nothing to clean up and the method returns quietly.
        if (sent != null && sent.getTransportOut() != null) {
            // Asks the transport sender to release resources tied to this request's message
            // context.
            sent.getTransportOut().getSender().cleanup(sent);
        }
    }

    /**
     * Turns a caught exception into what the call should raise. An AxisFault whose detail QName is
     * in the fault maps is rebuilt as the mapped exception and returned; every other path throws:
     * AxisFaults as they are, runtime and remote exceptions as they are, and anything else
     * converted by AxisFault.makeFault.
     */
    private Exception convertException( Exception ex ) throws RemoteException {
        if ( ex instanceof AxisFault ) {
            AxisFault f = (AxisFault) ex;
            // The detail element carries the service's fault payload; without one there is nothing
            // to map.
            OMElement faultElt = f.getDetail();
            if ( faultElt!=null ) {
                // Only the key set of faultExceptionNameMap is used for this check; the class
                // names come from the other two maps.
                if ( faultExceptionNameMap.containsKey( faultElt.getQName() ) ) {
                    // build the mapped fault exception by reflection
                    try {
                        String exceptionClassName = (String) faultExceptionClassNameMap.get(
                            faultElt.getQName() );
                        // Class.forName resolves through this class's defining loader, so the
                        // mapped exception and message classes must be visible to it.
                        Class exceptionClass = Class.forName( exceptionClassName );
                        // newInstance needs an accessible no-argument constructor; failures land
                        // in the handlers below and rethrow the original fault.
                        Exception e2 = (Exception) exceptionClass.newInstance();
                        String messageClassName = (String) faultMessageMap.get(faultElt.getQName());
                        Class messageClass = Class.forName(messageClassName);
                        // The detail is unmarshalled into the message class through the JiBX
                        // binding. A failure there raises a new AxisFault from fromOM, which none
                        // of the handlers below catch, so it leaves this method in place of the
                        // original fault.
                        Object messageObject = fromOM(faultElt,messageClass,null);
                        // getMethod matches parameter types exactly, so the exception class must
                        // expose a public setFaultMessage taking precisely the message class.
                        Method m = exceptionClass.getMethod("setFaultMessage", messageClass);
                        // The message object is set on the new exception before it is returned to
                        // the calling method, which decides whether to rethrow it as
                        // DataTypeFault.
                        m.invoke(e2, messageObject);
                        return e2;
                    } catch ( ClassCastException e ) {
                        // Each reflective failure falls back to throwing the fault that came in,
                        // so the caller still sees the fault the service sent.
                        throw f;
                    } catch ( ClassNotFoundException e ) {
                        throw f;
                    } catch ( NoSuchMethodException e ) {
                        throw f;
                    } catch ( InvocationTargetException e ) {
                        throw f;
                    } catch ( IllegalAccessException e ) {
                        throw f;
                    } catch ( InstantiationException e ) {
                        throw f;
                    }
                }
                // A detail whose QName has no mapping is rethrown unchanged.
                throw f;
            }
            // A fault with no detail, such as the missing-wrapper faults built by the call
            // methods, is also rethrown unchanged.
            throw f;
        }
        // Unchecked exceptions, including the missing-binding RuntimeException, pass through
        // without wrapping.
        if ( ex instanceof RuntimeException ) {
            throw (RuntimeException) ex;
        }
        // Other remote exceptions are declared by every call method and so are rethrown as they
        // are.
        if ( ex instanceof RemoteException ) {
            throw (RemoteException) ex;
        }
        // Remaining checked exceptions are converted by AxisFault.makeFault into a RemoteException
        // the callers declare. Example: a JiBXException from parsing a reply in a blocking call
        // reaches this line and leaves as an AxisFault.
        throw AxisFault.makeFault(ex);
    }

    
}
