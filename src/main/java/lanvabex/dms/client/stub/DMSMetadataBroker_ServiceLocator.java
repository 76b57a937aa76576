/*
 * Builds Axis client stubs for the single ISOAPMetadataBroker port of DMSMetadataBroker_Service.
 * The endpoint address and port name are mutable instance state that each stub-building path reads
 * at call time, so set them before obtaining a stub for the change to apply. The generic getPort
 * and setEndpointAddress overloads pick the port by interface type or by the port's local name,
 * then reuse the same stub construction and address setter.
 */
package lanvabex.dms.client.stub;

import java.rmi.Remote;
import java.util.Iterator;

import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;

import org.apache.axis.EngineConfiguration;
import org.apache.axis.client.Service;

public class DMSMetadataBroker_ServiceLocator extends Service implements DMSMetadataBroker_Service {

    public DMSMetadataBroker_ServiceLocator() {
    }


    public DMSMetadataBroker_ServiceLocator(EngineConfiguration config) {
        super(config);
    }

    public DMSMetadataBroker_ServiceLocator(String wsdlLoc, QName sName) throws ServiceException {
        super(wsdlLoc, sName);
    }

    // Use to get a proxy class for ISOAPMetadataBroker
    private String ISOAPMetadataBroker_address = "https://DMSMetadataBroker_LOCATION/";

    @Override
    public String getISOAPMetadataBrokerAddress() {
        return ISOAPMetadataBroker_address;
    }

    // The WSDD service name defaults to the port name.
    private String ISOAPMetadataBrokerWSDDServiceName = "ISOAPMetadataBroker";

    public String getISOAPMetadataBrokerWSDDServiceName() {
        return ISOAPMetadataBrokerWSDDServiceName;
    }

    public void setISOAPMetadataBrokerWSDDServiceName(String name) {
        ISOAPMetadataBrokerWSDDServiceName = name;
    }

    @Override
    public DMSMetadataBroker_PortType getISOAPMetadataBroker() throws ServiceException {
       java.net.URL endpoint;
        try {
            // The string is parsed on every call, so an invalid address stored by
            // setISOAPMetadataBrokerEndpointAddress surfaces here as a ServiceException wrapping
            // MalformedURLException.
            endpoint = new java.net.URL(ISOAPMetadataBroker_address);
        }
        catch (java.net.MalformedURLException e) {
            throw new javax.xml.rpc.ServiceException(e);
        }
        return getISOAPMetadataBroker(endpoint);
    }

    @Override
    public DMSMetadataBroker_PortType getISOAPMetadataBroker(java.net.URL portAddress) throws ServiceException {
        try {
            DMSMetadataBroker_Soap_BindingStub _stub = new DMSMetadataBroker_Soap_BindingStub(portAddress, this);
            // The port name comes from the settable WSDD service name, which defaults to
            // ISOAPMetadataBroker.
            _stub.setPortName(getISOAPMetadataBrokerWSDDServiceName());
            return _stub;
        }
        catch (org.apache.axis.AxisFault e) {
            return null;
        }
    }

    /**
     * Only stubs created after this call use the new address, because each stub gets a URL built
     * from the value at creation time.
     */
    public void setISOAPMetadataBrokerEndpointAddress(String address) {
        ISOAPMetadataBroker_address = address;
    }


    /**
     * For the given interface, get the stub implementation.
     * If this service has no port for the given interface,
     * then ServiceException is thrown.
     */
    public Remote getPort(Class serviceEndpointInterface) throws ServiceException {
        try {
            // Accepts the port type itself or any subinterface of it; any other class falls
            // through to the ServiceException below.
            if (lanvabex.dms.client.stub.DMSMetadataBroker_PortType.class.isAssignableFrom(serviceEndpointInterface)) {
                DMSMetadataBroker_Soap_BindingStub _stub = new DMSMetadataBroker_Soap_BindingStub(new java.net.URL(ISOAPMetadataBroker_address), this);
                _stub.setPortName(getISOAPMetadataBrokerWSDDServiceName());
                return _stub;
            }
        }
        catch (Throwable t) {
            // Any failure while building the stub, including a malformed address, is rethrown as a
            // ServiceException.
            throw new ServiceException(t);
        }
        throw new ServiceException("There is no stub implementation for the interface:  " + (serviceEndpointInterface == null ? "null" : serviceEndpointInterface.getName()));
    }

    /**
     * For the given interface, get the stub implementation.
     * If this service has no port for the given interface,
     * then ServiceException is thrown.
     */
    public Remote getPort(javax.xml.namespace.QName portName, Class serviceEndpointInterface) throws ServiceException {
        // A null port name skips name matching and selects the stub by interface alone.
        if (portName == null) {
            return getPort(serviceEndpointInterface);
        }
        String inputPortName = portName.getLocalPart();
        // Only the local part is compared, so a QName in any namespace with this local name yields
        // the default stub and port name.
        if ("ISOAPMetadataBroker".equals(inputPortName)) {
            return getISOAPMetadataBroker();
        }
        else  {
            // For any other name the stub is still chosen by interface, then labelled with the
            // caller's full QName instead of the WSDD service name.
            java.rmi.Remote _stub = getPort(serviceEndpointInterface);
            ((org.apache.axis.client.Stub) _stub).setPortName(portName);
            return _stub;
        }
    }

    public QName getServiceName() {
        return new QName("http://lanvabex.org/dms/1.0", "DMSMetadataBroker_Service");
    }

    private java.util.HashSet ports = null;

    public Iterator getPorts() {
        // The set is built on the first call and reused afterwards; it holds one QName, in the
        // same namespace as getServiceName.
        if (ports == null) {
            ports = new java.util.HashSet();
            ports.add(new javax.xml.namespace.QName("http://lanvabex.org/dms/1.0", "ISOAPMetadataBroker"));
        }
        return ports.iterator();
    }

    /**
    * Set the endpoint address for the specified port name.
    */
    public void setEndpointAddress(String portName, String address) throws ServiceException {

// Matching is exact and case-sensitive, so a name that differs only in case is rejected as
// unknown.
if ("ISOAPMetadataBroker".equals(portName)) {
            setISOAPMetadataBrokerEndpointAddress(address);
        }
        else
{ // Unknown Port Name
            throw new ServiceException(" Cannot set Endpoint Address for Unknown Port" + portName);
        }
    }

    /**
    * Set the endpoint address for the specified port name.
    */
    public void setEndpointAddress(javax.xml.namespace.QName portName, String address) throws ServiceException {
        // The namespace of the QName is ignored; only its local part selects the port.
        setEndpointAddress(portName.getLocalPart(), address);
    }

}
