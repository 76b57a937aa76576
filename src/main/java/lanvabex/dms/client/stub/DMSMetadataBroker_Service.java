/*
 * Declares the JAX-RPC service contract that yields DMSMetadataBroker_PortType proxies, at the
 * configured address or at a given URL.
 */
package lanvabex.dms.client.stub;

public interface DMSMetadataBroker_Service extends javax.xml.rpc.Service {
    public String getISOAPMetadataBrokerAddress();

    public DMSMetadataBroker_PortType getISOAPMetadataBroker() throws javax.xml.rpc.ServiceException;

    public DMSMetadataBroker_PortType getISOAPMetadataBroker(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}
