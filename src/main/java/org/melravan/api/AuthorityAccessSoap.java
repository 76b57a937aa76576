/*
 * AuthorityAccess over SOAP, forwarding each operation to an AccessDBWrapperStub pointed at the
 * storage endpoint. Every method wraps its one stub call in the same loop: a RemoteException is
 * logged and the call is repeated, up to MAX_RETRY attempts in all, after which a
 * StorageCommunicationException is thrown. The declared faults bypass the retry and are turned
 * into the matching local exceptions using the text in their fault data. Enum-keyed maps are
 * converted to the wire Map type on the way out and back with toAuthorityMap on the way in. The
 * login call and the commit, rollback and logout calls reach the storage service through the same
 * stub.
 */
package org.melravan.api;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import org.apache.axis2.AxisFault;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.Options;

public class AuthorityAccessSoap implements AuthorityAccess{

    /**
     * Total attempts, not extra ones: err runs from 0 to 4, so the stub is called at most five
     * times, with no pause between calls.
     */
    private static final int MAX_RETRY = 5;
    /**
     * Stub for accessing Storage component methods
     */
    AccessDBWrapperStub stub;

    /**
     * Leaves stub null, so any method called on an instance built this way fails until a stub is
     * assigned.
     */
    protected AuthorityAccessSoap () { };

    /**
     * Creates a new SOAP access point.
     * @param storageEndpoint the URL where the Storage component is hosted.
     * @param options Configuration for connecting to a SOAP service.
     */
    public AuthorityAccessSoap (String storageEndpoint, Options options) throws StorageCommunicationException{
        try {
            // A null argument is replaced so that the properties below can still be set.
            if (options == null){
                options = new Options();
            }
            // HTTP/1.0 without chunked transfer encoding
            options.setProperty("__HTTP_PROTOCOL_VERSION__", "HTTP/1.0");
            // These property keys are set on whichever Options object is used, so a
            // caller-supplied one is changed in place.
            options.setProperty("__CHUNKED__", "false");
            options.setTo(new EndpointReference(storageEndpoint));
            stub = new AccessDBWrapperStub(storageEndpoint);
            // Installing the options after building the stub makes the protocol settings and
            // target address above apply to every call it makes.
            stub._getServiceClient().setOptions(options);
        }
        catch(AxisFault af){
            // Creating the stub can fail with AxisFault; only its message is kept in the exception
            // thrown here.
            throw new StorageCommunicationException(af.getMessage());
        }
    }

    /**
     * addAuthority
     * Adds en authority to the storage component
     * @param authority data for the new authority
     * @return the new added authority data
     */
    public java.util.Map<AuthorityAccess.EAuthority,String> addAuthority(java.util.Map<AuthorityAccess.EAuthority,String> authority) throws StorageCommunicationException, ResourceNotFoundException{
        try {
            // Only RemoteException is caught inside the loop. The declared faults escape to the
            // outer handlers at once and end the call without another attempt.
            for(int err = 0; err < MAX_RETRY; err++)
            {
                try{
                    // The enum-keyed map is wrapped in the wire Map for sending, and the returned
                    // record, which includes the ID the storage side assigned, is converted back
                    // with toAuthorityMap.
                    return stub.addAuthority(new Map(authority)).toAuthorityMap();
                }
                catch(RemoteException e){
                    // The failure is only printed, and the loop goes round to try again.
                    System.err.println("RemoteException: " + e.getMessage() + " . Retry");
                }
            }
            // Reached only after all five attempts ended in RemoteException.
            throw new StorageCommunicationException("Error: Retry limit reached.");
        }
        catch(StorageCommunicationFault e){
            // Only the text of the fault data is carried over, so getFaultMessage must return a
            // non-null value here.
            throw new StorageCommunicationException(e.getFaultMessage().getData());
        }
        catch(ResourceNotFoundFault e){
            throw new ResourceNotFoundException(e.getFaultMessage().getData());
        }
    }

    /**
     * authorityCommit
     * @throws StorageCommunicationException
     */
    public void commit() throws StorageCommunicationException{
        try {
            // Same retry loop; a void call needs the explicit return below to leave it.
            for(int err = 0; err < MAX_RETRY; err++)
            {
                try{
                    stub.authorityCommit();
                    // Without this return a successful commit would be sent again, up to five
                    // times in all.
                    return;
                }
                catch(RemoteException e){
                    System.err.println("RemoteException: " + e.getMessage() + " . Retry");
                }
            }
            throw new StorageCommunicationException("Error: Retry limit reached.");
        }
        catch(StorageCommunicationFault e){
            throw new StorageCommunicationException(e.getFaultMessage().getData());
        }
    }

    /**
     * deleteAuthoritiesThatVerify
     * Deletes all the authorities that verifies a set of constraints
     * @param constraints the set of constraints
     * @return the number of deleted authorities
     */
    public int deleteAuthoritiesThatVerify(java.util.Map<AuthorityAccess.EAuthority,String> constraints) throws StorageCommunicationException, AccessDeniedException{
        try {
            for(int err = 0; err < MAX_RETRY; err++)
            {
                try{
                    // Returns the removal count reported by the storage side as is.
                    return stub.deleteAuthoritiesThatVerify(new Map(constraints));
                }
                catch(RemoteException e){
                    System.err.println("RemoteException: " + e.getMessage() + " . Retry");
                }
            }
            throw new StorageCommunicationException("Error: Retry limit reached.");
        }
        catch(StorageCommunicationFault e){
            throw new StorageCommunicationException(e.getFaultMessage().getData());
        }
        catch(AccessDeniedFault e){
            // Access denied on removal becomes the local checked AccessDeniedException, whose
            // constructor also keeps the text as AccessDeniedData.
            throw new AccessDeniedException(e.getFaultMessage().getData());
        }
    }

    /**
     * deleteAuthority
     * Deletes an authority
     * @param id ID of the authority to delete
     * @return true if the authority was deleted false otherwise
     */
    public boolean deleteAuthority(int id) throws StorageCommunicationException, AccessDeniedException{
        try {
            for(int err = 0; err < MAX_RETRY; err++)
            {
                try{
                    // The storage side's result is passed straight through.
                    return stub.deleteAuthority(id);
                }
                catch(RemoteException e){
                    System.err.println("RemoteException: " + e.getMessage() + " . Retry");
                }
            }
            throw new StorageCommunicationException("Error: Retry limit reached.");
        }
        catch(StorageCommunicationFault e){
            throw new StorageCommunicationException(e.getFaultMessage().getData());
        }
        catch(AccessDeniedFault e){
            throw new AccessDeniedException(e.getFaultMessage().getData());
        }
    }

    /**
     * getAuthorities
     * get all the authorities in the authority list.
     * @return the authorities
     */
    public List< java.util.Map<AuthorityAccess.EAuthority,String> > getAuthorities() throws StorageCommunicationException, ResourceNotFoundException{
        try {

            for(int err = 0; err < MAX_RETRY; err++)
            {
                try{
                    // A new list is built on each attempt, so a later attempt starts empty.
                    List<java.util.Map<AuthorityAccess.EAuthority,String>> ans = new ArrayList<java.util.Map<AuthorityAccess.EAuthority,String>>();
                    // Each wire Map in the server list is converted one by one, keeping the
                    // server's order.
                    List<Map> fromServer = stub.getAuthorities();
                    for(Map auth : fromServer){
                        ans.add(auth.toAuthorityMap());
                    }
                    return ans;
                }
                catch(RemoteException e){
                    System.err.println("RemoteException: " + e.getMessage() + " . Retry");
                }
            }
            throw new StorageCommunicationException("Error: Retry limit reached.");
        }
        catch(StorageCommunicationFault e){
            throw new StorageCommunicationException(e.getFaultMessage().getData());
        }
        catch(ResourceNotFoundFault e){
            throw new ResourceNotFoundException(e.getFaultMessage().getData());
        }
    }

    /**
     * getAuthoritiesThatVerify
     * Get the authorities that verifies a set of constraints
     * @param constraints the set of constraints
     * @return the authorities
     */
    public List< java.util.Map<AuthorityAccess.EAuthority,String> > getAuthoritiesThatVerify(java.util.Map<AuthorityAccess.EAuthority,String> constraints) throws StorageCommunicationException, ResourceNotFoundException{
        try {
            for(int err = 0; err < MAX_RETRY; err++)
            {
                try{
                    List<java.util.Map<AuthorityAccess.EAuthority,String>> ans = new ArrayList<java.util.Map<AuthorityAccess.EAuthority,String>>();
                    // Constraints are wrapped the same way as data for adding; the conversion of
                    // the results then matches getAuthorities.
                    List<Map> fromServer = stub.getAuthoritiesThatVerify(new Map(constraints));
                    for(Map auth : fromServer){
                        ans.add(auth.toAuthorityMap());
                    }
                    return ans;
                }
                catch(RemoteException e){
                    System.err.println("RemoteException: " + e.getMessage() + " . Retry");
                }
            }
            throw new StorageCommunicationException("Error: Retry limit reached.");
        }
        catch(StorageCommunicationFault e){
            throw new StorageCommunicationException(e.getFaultMessage().getData());
        }
        catch(ResourceNotFoundFault e){
            throw new ResourceNotFoundException(e.getFaultMessage().getData());
        }
    }

    /**
     * getAuthority
     * Method for obtaining an authority.
     * @param id ID of authority to retrieve
     * @return authority data
     */
    public java.util.Map<AuthorityAccess.EAuthority,String> getAuthority(int id) throws StorageCommunicationException, ResourceNotFoundException{
        try {
            for(int err = 0; err < MAX_RETRY; err++)
            {
                try{
                    // A missing ID reaches the caller as a ResourceNotFoundFault from the storage
                    // side, translated below.
                    return stub.getAuthority(id).toAuthorityMap();
                }
                catch(RemoteException e){
                    System.err.println("RemoteException: " + e.getMessage() + " . Retry");
                }
            }
            throw new StorageCommunicationException("Error: Retry limit reached.");
        }
        catch(StorageCommunicationFault e){
            throw new StorageCommunicationException(e.getFaultMessage().getData());
        }
        catch(ResourceNotFoundFault e){
            throw new ResourceNotFoundException(e.getFaultMessage().getData());
        }
    }

    /**
     * authorityLogin
     * start a authority session
     * @param user user to perform work as
     * @param groups user groups
     * @param userIP IP from where the work will be performed
     * @return the result reported by the storage component
     */
    public boolean login(int user, int[] groups, String userIP) throws StorageCommunicationException{
        try {
            for(int err = 0; err < MAX_RETRY; err++)
            {
                try{
                    // The stub takes boxed Integer values, so the int array is copied element by
                    // element on every attempt. For example, {3, 7} becomes the Integer array [3,
                    // 7], with the same length and order.
                    Integer[] groupsWrapped = new Integer[groups.length];
                    for(int i = 0; i < groups.length; i++){
                        groupsWrapped[i] = new Integer(groups[i]);
                    }
                    // The boolean from the storage side is returned unchanged, so a refused login
                    // comes back as false rather than as an exception.
                    return stub.authorityLogin(user, groupsWrapped, userIP);
                }
                catch(RemoteException e){
                    System.err.println("RemoteException: " + e.getMessage() + " . Retry");
                }
            }
            throw new StorageCommunicationException("Error: Retry limit reached.");
        }
        catch(StorageCommunicationFault e){
            throw new StorageCommunicationException(e.getFaultMessage().getData());
        }
    }

    /**
     * authorityLogout
     * close an authority sesion
     * @return the result reported by the storage component
     * @throws StorageCommunicationException
     */
    public boolean logout() throws StorageCommunicationException{
        try {
            for(int err = 0; err < MAX_RETRY; err++)
            {
                try{
                    // Returns the storage side's answer as is.
                    return stub.authorityLogout();
                }
                catch(RemoteException e){
                    System.err.println("RemoteException: " + e.getMessage() + " . Retry");
                }
            }
            throw new StorageCommunicationException("Error: Retry limit reached.");
        }
        catch(StorageCommunicationFault e){
            throw new StorageCommunicationException(e.getFaultMessage().getData());
        }
    }

    /**
     * authorityRollback
     * @throws StorageCommunicationException
     */
    public void rollback() throws StorageCommunicationException{
        try {
            for(int err = 0; err < MAX_RETRY; err++)
            {
                try{
                    stub.authorityRollback();
                    // As in commit, the return stops a successful rollback from being repeated.
                    return;
                }
                catch(RemoteException e){
                    System.err.println("RemoteException: " + e.getMessage() + " . Retry");
                }
            }
            throw new StorageCommunicationException("Error: Retry limit reached.");
        }
        catch(StorageCommunicationFault e){
            throw new StorageCommunicationException(e.getFaultMessage().getData());
        }
    }

    /**
     * updateAuthority
     * Method for updating authority data.
     * @param id ID of authority to update
     * @param changes values to set
     * @return number of updated authorities
     */
    public int updateAuthority(int id, java.util.Map<AuthorityAccess.EAuthority,String> changes) throws AccessDeniedException, StorageCommunicationException, ResourceNotFoundException{
        try {
            for(int err = 0; err < MAX_RETRY; err++)
            {
                try{
                    // Only the fields present in changes are sent. The result is the count of
                    // updated authorities reported by the storage side.
                    return stub.updateAuthority(id, new Map(changes));
                }
                catch(RemoteException e){
                    System.err.println("RemoteException: " + e.getMessage() + " . Retry");
                }
            }
            throw new StorageCommunicationException("Error: Retry limit reached.");
        }
        catch(StorageCommunicationFault e){
            throw new StorageCommunicationException(e.getFaultMessage().getData());
        }
        catch(AccessDeniedFault e){
            // Each of the three fault types maps to its own local exception type, and only the
            // fault's data text is kept.
            throw new AccessDeniedException(e.getFaultMessage().getData());
        }
        catch(ResourceNotFoundFault e){
            throw new ResourceNotFoundException(e.getFaultMessage().getData());
        }
    }


}
