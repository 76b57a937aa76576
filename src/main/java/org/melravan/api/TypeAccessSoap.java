/*
 * Adapts the TypeAccess operations to calls on an AccessDBWrapperStub SOAP client. Callers work
 * with java.util.Map values keyed by EObjectType or EServiceType, while the stub receives and
 * returns the package's own Map wrapper. Each operation wraps its arguments, calls the stub inside
 * a loop that repeats the call on RemoteException up to MAX_RETRY times, and unwraps the reply
 * with toObjectTypeMap or toServiceTypeMap. Stub fault types are translated into the API's checked
 * exceptions, passing on only the fault message's data string. The stub field is the only instance
 * state, set up by the public constructor and used by every operation.
 */
package org.melravan.api;

import java.util.ArrayList;
import java.util.List;

import org.apache.axis2.AxisFault;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.Options;

/**
 * Inside this class the simple name Map means the package's wrapper class, which shadows
 * java.util.Map, so interface types are written fully qualified; swapping one for the other breaks
 * the wrapping and unwrapping done by every method.
 */
public class TypeAccessSoap implements TypeAccess
{
	/** The maximum number of attempts in case of RemoteException
	 * 
	 */
	public static final int MAX_RETRY = 5;
	
	/**
	 * It is package-private and not final, and it stays null after the protected constructor, so
	 * any operation called before it is assigned fails with NullPointerException.
	 */
	AccessDBWrapperStub stub;
	
	/**
	 * Builds no stub and sets no options; an instance made this way only works once stub has been
	 * assigned by a subclass or by code in this package.
	 */
	protected TypeAccessSoap() {}
	
	/**
	 * target is used twice, for the EndpointReference and for constructing the stub. A
	 * caller-supplied Options object is changed in place and then becomes the service client's
	 * options; a null one is replaced by fresh defaults before the properties are set.
	 */
	public TypeAccessSoap(String target, Options options) throws StorageCommunicationException
	{
		try
		{
			if( options == null )	options = new Options();

			// Use HTTP/1.0 without chunked transfer encoding
			options.setProperty( "__HTTP_PROTOCOL_VERSION__", "HTTP/1.0");
			options.setProperty( "__CHUNKED__", "false");

			// setOptions below replaces the service client's options object with this one, so the
			// endpoint is recorded here too, on the object that is actually used.
			options.setTo( new EndpointReference(target));
			stub = new AccessDBWrapperStub(target);
			stub._getServiceClient().setOptions(options);
		}
		catch (AxisFault e)
		{
			// Only the AxisFault's message is kept; its cause and stack trace are not passed on.
			throw new StorageCommunicationException(e.getMessage());
		}
	}
	
	/**
	 * Sends the object type description and returns a map built from the service's reply through
	 * toObjectTypeMap, not the caller's objectType map.
	 */
	public java.util.Map<EObjectType, String> addObjectType(java.util.Map<EObjectType, String> objectType)
		throws StorageCommunicationException, AccessDeniedException, ResourceNotFoundException
	{
		try
		{
			int err = 0;
			// Example with MAX_RETRY at 5: err takes the values 0 to 4, so the stub is called at
			// most five times with no pause between calls, and the fifth RemoteException leaves
			// err at 5 and ends the loop.
			while (err < MAX_RETRY) {
				try
				{
					// The wrapper is built inside the retried block, so each attempt wraps the
					// caller's map anew.
					Map mapInput = new Map(objectType);
					Map out = stub.addObjectType(mapInput);
					return out.toObjectTypeMap();
				}
				catch(java.rmi.RemoteException e)
				{
					// A RemoteException is only logged to standard error and counted; the next
					// iteration repeats the same call at once.
					System.err.println("RemoteException: " +
						e.getMessage() + " . Retry");
					err++;
				}
			}
			// Reached only after MAX_RETRY consecutive RemoteExceptions; the message of the last
			// one is not carried into this exception.
			throw new StorageCommunicationException("Error: Retry limit reached.");
		}
		catch(StorageCommunicationFault e)
		{
			// A fault that reaches these outer handlers ends the call without another attempt;
			// each becomes the matching API exception carrying only the fault message's data
			// string.
			throw new StorageCommunicationException(e.getFaultMessage().getData());
		}
		catch(ResourceNotFoundFault e)
		{
			throw new ResourceNotFoundException(e.getFaultMessage().getData());
		}
		catch(AccessDeniedFault e)
		{
			throw new AccessDeniedException(e.getFaultMessage().getData());
		}
	}

	/**
	 * A relationship is passed in the same EObjectType-keyed shape as a type description, and the
	 * stub's boolean is returned unchanged.
	 */
	public boolean addObjectTypeRelationship(
			java.util.Map<EObjectType, String> objectTypeRelationship)
		throws StorageCommunicationException, AccessDeniedException, ResourceNotFoundException
	{
		try
		{
			int err = 0;
			while (err < MAX_RETRY) {
				try
				{
					Map relationship = new Map(objectTypeRelationship);
					return stub.addObjectTypeRelationship(relationship);
				}
				catch(java.rmi.RemoteException e)
				{
					System.err.println("RemoteException: " +
						e.getMessage() + " . Retry");
					err++;
				}
			}
			throw new StorageCommunicationException("Error: Retry limit reached.");
		}
		catch(StorageCommunicationFault e)
		{
			throw new StorageCommunicationException(e.getFaultMessage().getData());
		}
		catch(AccessDeniedFault e)
		{
			throw new AccessDeniedException(e.getFaultMessage().getData());
		}
		catch(ResourceNotFoundFault e)
		{
			throw new ResourceNotFoundException(e.getFaultMessage().getData());
		}
	}

	/**
	 * Service-type counterpart of addObjectType, with the same retry loop and the same three
	 * faults mapped, but the reply is unwrapped with toServiceTypeMap.
	 */
	public java.util.Map<EServiceType, String> addServiceType(
			java.util.Map<EServiceType, String> serviceType)
		throws AccessDeniedException, StorageCommunicationException, ResourceNotFoundException
	{
		try
		{
			int err = 0;
			while (err < MAX_RETRY) {
				try
				{	
					Map mapInput = new Map(serviceType);					
					Map out = stub.addServiceType(mapInput);
					return out.toServiceTypeMap();
				}
				catch(java.rmi.RemoteException e)
				{
					System.err.println("RemoteException: " +
						e.getMessage() + " . Retry");
					err++;
				}
			}
			throw new StorageCommunicationException("Error: Retry limit reached.");
		}
		catch(StorageCommunicationFault e)
		{
			throw new StorageCommunicationException(e.getFaultMessage().getData());
		}
		catch(ResourceNotFoundFault e)
		{
			throw new ResourceNotFoundException(e.getFaultMessage().getData());
		}
		catch(AccessDeniedFault e)
		{
			throw new AccessDeniedException(e.getFaultMessage().getData());
		}
	}

	/**
	 * Service-type counterpart of addObjectTypeRelationship; the stub's boolean is returned as is.
	 */
	public boolean addServiceTypeRelationship(
			java.util.Map<EServiceType, String> serviceTypeRelationship)
		throws AccessDeniedException, StorageCommunicationException, ResourceNotFoundException
	{
		try
		{
			int err = 0;
			while (err < MAX_RETRY) {
				try
				{
					Map relationship = new Map(serviceTypeRelationship);
					return stub.addServiceTypeRelationship(relationship);
				}
				catch(java.rmi.RemoteException e)
				{
					System.err.println("RemoteException: " +
						e.getMessage() + " . Retry");
					err++;
				}
			}
			throw new StorageCommunicationException("Error: Retry limit reached.");
		}
		catch(StorageCommunicationFault e)
		{
			throw new StorageCommunicationException(e.getFaultMessage().getData());
		}
		catch(ResourceNotFoundFault e)
		{
			throw new ResourceNotFoundException(e.getFaultMessage().getData());
		}
		catch(AccessDeniedFault e)
		{
			throw new AccessDeniedException(e.getFaultMessage().getData());
		}
	}

	/**
	 * Calls typeCommit on the stub; StorageCommunicationFault is the only stub fault translated
	 * here.
	 */
	public void commit() throws StorageCommunicationException
	{
		try
		{
			int err = 0;
			while (err < MAX_RETRY) {
				try
				{
					stub.typeCommit();
					// The explicit return ends the loop after the first successful call; without
					// it the void call would be repeated MAX_RETRY times and then reported as a
					// retry-limit failure.
					return;
				}
				catch(java.rmi.RemoteException e)
				{
					System.err.println("RemoteException: " +
						e.getMessage() + " . Retry");
					err++;
				}
			}
			throw new StorageCommunicationException("Error: Retry limit reached.");
		}
		catch(StorageCommunicationFault e)
		{
			throw new StorageCommunicationException(e.getFaultMessage().getData());
		}
	}

	/**
	 * Deletes one object type by numeric ID and returns the stub's boolean; no check is made on
	 * the ID here, so zero or negative values go to the service unchanged.
	 */
	public boolean deleteObjectType(int typeID)
		throws AccessDeniedException, StorageCommunicationException, ResourceNotFoundException
	{
		try
		{
			int err = 0;
			while (err < MAX_RETRY) {
				try
				{
					return stub.deleteObjectType(typeID);
				}
				catch(java.rmi.RemoteException e)
				{
					System.err.println("RemoteException: " +
						e.getMessage() + " . Retry");
					err++;
				}
			}
			throw new StorageCommunicationException("Error: Retry limit reached.");
		}
		catch(StorageCommunicationFault e)
		{
			throw new StorageCommunicationException(e.getFaultMessage().getData());
		}
		catch(ResourceNotFoundFault e)
		{
			throw new ResourceNotFoundException(e.getFaultMessage().getData());
		}
		catch(AccessDeniedFault e)
		{
			throw new AccessDeniedException(e.getFaultMessage().getData());
		}
	}

	/**
	 * Same handling as deleteObjectType, addressed by relationship ID instead of type ID.
	 */
	public boolean deleteObjectTypeRelationship(int relationshipID)
		throws AccessDeniedException, StorageCommunicationException, ResourceNotFoundException
	{
		try
		{
			int err = 0;
			while (err < MAX_RETRY) {
				try
				{
					return stub.deleteObjectTypeRelationship(relationshipID);
				}
				catch(java.rmi.RemoteException e)
				{
					System.err.println("RemoteException: " +
						e.getMessage() + " . Retry");
					err++;
				}
			}
			throw new StorageCommunicationException("Error: Retry limit reached.");
		}
		catch(StorageCommunicationFault e)
		{
			throw new StorageCommunicationException(e.getFaultMessage().getData());
		}
		catch(ResourceNotFoundFault e)
		{
			throw new ResourceNotFoundException(e.getFaultMessage().getData());
		}
		catch(AccessDeniedFault e)
		{
			throw new AccessDeniedException(e.getFaultMessage().getData());
		}
	}

	/**
	 * Deletes the object type relationships that match the wrapped constraint map and returns the
	 * stub's int result unchanged. Unlike the single-ID deletes, no AccessDeniedFault is handled
	 * here.
	 */
	public int deleteObjectTypeRelationshipsThatVerify(
			java.util.Map<EObjectType, String> constraints)
		throws StorageCommunicationException, ResourceNotFoundException
	{
		try
		{
			int err = 0;
			while (err < MAX_RETRY) {
				try
				{
					Map constraintsWrapper = new Map(constraints);
					return stub.deleteObjectTypeRelationshipsThatVerify(constraintsWrapper);
				}
				catch(java.rmi.RemoteException e)
				{
					System.err.println("RemoteException: " +
						e.getMessage() + " . Retry");
					err++;
				}
			}
			throw new StorageCommunicationException("Error: Retry limit reached.");
		}
		catch(StorageCommunicationFault e)
		{
			throw new StorageCommunicationException(e.getFaultMessage().getData());
		}
		catch(ResourceNotFoundFault e)
		{
			throw new ResourceNotFoundException(e.getFaultMessage().getData());
		}
	}

	/**
	 * Constraint-based delete for object types, with the same wrapping, retrying and fault mapping
	 * as deleteObjectTypeRelationshipsThatVerify.
	 */
	public int deleteObjectTypesThatVerify(java.util.Map<EObjectType, String> constraints)
		throws StorageCommunicationException, ResourceNotFoundException
	{
		try
		{
			int err = 0;
			while (err < MAX_RETRY) {
				try
				{
					Map constraintsWrapper = new Map(constraints);
					return stub.deleteObjectTypesThatVerify(constraintsWrapper);
				}
				catch(java.rmi.RemoteException e)
				{
					System.err.println("RemoteException: " +
						e.getMessage() + " . Retry");
					err++;
				}
			}
			throw new StorageCommunicationException("Error: Retry limit reached.");
		}
		catch(StorageCommunicationFault e)
		{
			throw new StorageCommunicationException(e.getFaultMessage().getData());
		}
		catch(ResourceNotFoundFault e)
		{
			throw new ResourceNotFoundException(e.getFaultMessage().getData());
		}
	}

	/**
	 * Service-type version of deleteObjectType, mapping the storage, not-found and access-denied
	 * faults.
	 */
	public boolean deleteServiceType(int typeID)
		throws AccessDeniedException, StorageCommunicationException, ResourceNotFoundException
	{
		try
		{
			int err = 0;
			while (err < MAX_RETRY) {
				try
				{
					return stub.deleteServiceType(typeID);
				}
				catch(java.rmi.RemoteException e)
				{
					System.err.println("RemoteException: " +
						e.getMessage() + " . Retry");
					err++;
				}
			}
			throw new StorageCommunicationException("Error: Retry limit reached.");
		}
		catch(StorageCommunicationFault e)
		{
			throw new StorageCommunicationException(e.getFaultMessage().getData());
		}
		catch(ResourceNotFoundFault e)
		{
			throw new ResourceNotFoundException(e.getFaultMessage().getData());
		}
		catch(AccessDeniedFault e)
		{
			throw new AccessDeniedException(e.getFaultMessage().getData());
		}
	}

	/**
	 * Removes one service type relationship by ID; the stub's boolean is returned as is, and the
	 * same three faults as deleteServiceType are mapped.
	 */
	public boolean deleteServiceTypeRelationship(int relationshipID)
			throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		try
		{
			int err = 0;
			while (err < MAX_RETRY) {
				try
				{
					return stub.deleteServiceTypeRelationship(relationshipID);
				}
				catch(java.rmi.RemoteException e)
				{
					System.err.println("RemoteException: " +
						e.getMessage() + " . Retry");
					err++;
				}
			}
			throw new StorageCommunicationException("Error: Retry limit reached.");
		}
		catch(StorageCommunicationFault e)
		{
			throw new StorageCommunicationException(e.getFaultMessage().getData());
		}
		catch(ResourceNotFoundFault e)
		{
			throw new ResourceNotFoundException(e.getFaultMessage().getData());
		}
		catch(AccessDeniedFault e)
		{
			throw new AccessDeniedException(e.getFaultMessage().getData());
		}
	}
	

	/**
	 * Constraint-based delete of service type relationships; the constraints are wrapped once per
	 * attempt and the stub's int is returned.
	 */
	public int deleteServiceTypeRelationshipsThatVerify(
			java.util.Map<EServiceType, String> constraints)
		throws StorageCommunicationException, ResourceNotFoundException
	{
		try
		{
			int err = 0;
			while (err < MAX_RETRY) {
				try
				{
					Map constraintsWrapper = new Map(constraints);
					return stub.deleteServiceTypeRelationshipsThatVerify(constraintsWrapper);
				}
				catch(java.rmi.RemoteException e)
				{
					System.err.println("RemoteException: " +
						e.getMessage() + " . Retry");
					err++;
				}
			}
			throw new StorageCommunicationException("Error: Retry limit reached.");
		}
		catch(StorageCommunicationFault e)
		{
			throw new StorageCommunicationException(e.getFaultMessage().getData());
		}
		catch(ResourceNotFoundFault e)
		{
			throw new ResourceNotFoundException(e.getFaultMessage().getData());
		}
	}

	/**
	 * Constraint-based delete of service types; only storage and not-found faults are translated.
	 */
	public int deleteServiceTypesThatVerify(
			java.util.Map<EServiceType, String> constraints)
		throws StorageCommunicationException, ResourceNotFoundException
	{
		try
		{
			int err = 0;
			while (err < MAX_RETRY) {
				try
				{
					Map constraintsWrapper = new Map(constraints);
					return stub.deleteServiceTypesThatVerify(constraintsWrapper);
				}
				catch(java.rmi.RemoteException e)
				{
					System.err.println("RemoteException: " +
						e.getMessage() + " . Retry");
					err++;
				}
			}
			throw new StorageCommunicationException("Error: Retry limit reached.");
		}
		catch(StorageCommunicationFault e)
		{
			throw new StorageCommunicationException(e.getFaultMessage().getData());
		}
		catch(ResourceNotFoundFault e)
		{
			throw new ResourceNotFoundException(e.getFaultMessage().getData());
		}
	}

	/**
	 * Fetches one object type by ID and converts the wire map back with toObjectTypeMap.
	 */
	public java.util.Map<EObjectType, String> getObjectType(int typeID)
		throws AccessDeniedException, StorageCommunicationException, ResourceNotFoundException
	{
		try
		{
			int err = 0;
			while (err < MAX_RETRY) {
				try
				{
					Map m = stub.getObjectType(typeID);
					return m.toObjectTypeMap();
				}
				catch(java.rmi.RemoteException e)
				{
					System.err.println("RemoteException: " +
						e.getMessage() + " . Retry");
					err++;
				}
			}
			throw new StorageCommunicationException("Error: Retry limit reached.");
		}
		catch(StorageCommunicationFault e)
		{
			throw new StorageCommunicationException(e.getFaultMessage().getData());
		}
		catch(ResourceNotFoundFault e)
		{
			throw new ResourceNotFoundException(e.getFaultMessage().getData());
		}
		catch(AccessDeniedFault e)
		{
			throw new AccessDeniedException(e.getFaultMessage().getData());
		}
	}

	/**
	 * Relationships come back in the same EObjectType-keyed shape as types, so the same converter
	 * is used.
	 */
	public java.util.Map<EObjectType, String> getObjectTypeRelationship(int relationshipID)
		throws AccessDeniedException, StorageCommunicationException, ResourceNotFoundException
	{
		try
		{
			int err = 0;
			while (err < MAX_RETRY) {
				try
				{
					Map m = stub.getObjectTypeRelationship(relationshipID);
					return m.toObjectTypeMap();
				}
				catch(java.rmi.RemoteException e)
				{
					System.err.println("RemoteException: " +
						e.getMessage() + " . Retry");
					err++;
				}
			}
			throw new StorageCommunicationException("Error: Retry limit reached.");
		}
		catch(StorageCommunicationFault e)
		{
			throw new StorageCommunicationException(e.getFaultMessage().getData());
		}
		catch(ResourceNotFoundFault e)
		{
			throw new ResourceNotFoundException(e.getFaultMessage().getData());
		}
		catch(AccessDeniedFault e)
		{
			throw new AccessDeniedException(e.getFaultMessage().getData());
		}
	}

	/**
	 * Returns one converted map per relationship that matches the constraints, in the order the
	 * stub lists them.
	 */
	public List<java.util.Map<EObjectType, String>> getObjectTypeRelationshipsThatVerify(
			java.util.Map<EObjectType, String> constraints)
		throws StorageCommunicationException, ResourceNotFoundException
	{
		try
		{
			int err = 0;
			while (err < MAX_RETRY) {
				try
				{
					// A new result list is made on each attempt, so entries from a failed attempt
					// never end up in the list that is returned.
					List<java.util.Map<EObjectType, String>> result = new ArrayList<>();
					Map constraintsWrapper = new Map(constraints);
					List<Map> objectTypes =
						stub.getObjectTypeRelationshipsThatVerify(constraintsWrapper);
					// An empty reply from the stub yields an empty list, not an exception.
					for(Map objectType : objectTypes)
					{
						result.add(objectType.toObjectTypeMap());
					}
					return result;
				}
				catch(java.rmi.RemoteException e)
				{
					System.err.println("RemoteException: " +
						e.getMessage() + " . Retry");
					err++;
				}
			}
			throw new StorageCommunicationException("Error: Retry limit reached.");
		}
		catch(StorageCommunicationFault e)
		{
			throw new StorageCommunicationException(e.getFaultMessage().getData());
		}
		catch(ResourceNotFoundFault e)
		{
			throw new ResourceNotFoundException(e.getFaultMessage().getData());
		}
	}

	/**
	 * Sends no argument and converts every object type map in the stub's reply with
	 * toObjectTypeMap.
	 */
	public List<java.util.Map<EObjectType, String>> getObjectTypes()
		throws StorageCommunicationException
	{
		try
		{
			int err = 0;
			while (err < MAX_RETRY) {
				try
				{
					List<java.util.Map<EObjectType, String>> result = new ArrayList<>();
					List<Map> objectTypes = stub.getObjectTypes();
					for(Map objectType : objectTypes)
					{
						result.add(objectType.toObjectTypeMap());
					}
					return result;
				}
				catch(java.rmi.RemoteException e)
				{
					System.err.println("RemoteException: " +
						e.getMessage() + " . Retry");
					err++;
				}
			}
			throw new StorageCommunicationException("Error: Retry limit reached.");
		}
		catch(StorageCommunicationFault e)
		{
			throw new StorageCommunicationException(e.getFaultMessage().getData());
		}
	}

	/**
	 * Matching is done by the service from the wrapped constraints; here only
	 * StorageCommunicationFault is translated.
	 */
	public List<java.util.Map<EObjectType, String>> getObjectTypesThatVerify(
			java.util.Map<EObjectType, String> constraints)
		throws StorageCommunicationException
	{
		try
		{
			int err = 0;
			while (err < MAX_RETRY) {
				try
				{
					List<java.util.Map<EObjectType, String>> result = new ArrayList<>();
					Map constraintsWrapper = new Map(constraints);
					List<Map> objectTypes = stub.getObjectTypesThatVerify(constraintsWrapper);
					for(Map objectType : objectTypes)
					{
						result.add(objectType.toObjectTypeMap());
					}
					return result;
				}
				catch(java.rmi.RemoteException e)
				{
					System.err.println("RemoteException: " +
						e.getMessage() + " . Retry");
					err++;
				}
			}
			throw new StorageCommunicationException("Error: Retry limit reached.");
		}
		catch(StorageCommunicationFault e)
		{
			throw new StorageCommunicationException(e.getFaultMessage().getData());
		}
	}

	/**
	 * Unlike getObjectType, no AccessDeniedException is declared, so only storage and not-found
	 * faults are mapped.
	 */
	public java.util.Map<EServiceType, String> getServiceType(int typeID)
		throws StorageCommunicationException, ResourceNotFoundException
	{
		try
		{
			int err = 0;
			while (err < MAX_RETRY) {
				try
				{
					Map m = stub.getServiceType(typeID);
					return m.toServiceTypeMap();
				}
				catch(java.rmi.RemoteException e)
				{
					System.err.println("RemoteException: " +
						e.getMessage() + " . Retry");
					err++;
				}
			}
			throw new StorageCommunicationException("Error: Retry limit reached.");
		}
		catch(StorageCommunicationFault e)
		{
			throw new StorageCommunicationException(e.getFaultMessage().getData());
		}
		catch(ResourceNotFoundFault e)
		{
			throw new ResourceNotFoundException(e.getFaultMessage().getData());
		}
	}

	/**
	 * Fetches one service type relationship by ID and unwraps it with toServiceTypeMap.
	 */
	public java.util.Map<EServiceType, String> getServiceTypeRelationship(int relationshipID)
		throws StorageCommunicationException, ResourceNotFoundException
	{
		try
		{
			int err = 0;
			while (err < MAX_RETRY) {
				try
				{
					Map m = stub.getServiceTypeRelationship(relationshipID);
					return m.toServiceTypeMap();
				}
				catch(java.rmi.RemoteException e)
				{
					System.err.println("RemoteException: " +
						e.getMessage() + " . Retry");
					err++;
				}
			}
			throw new StorageCommunicationException("Error: Retry limit reached.");
		}
		catch(StorageCommunicationFault e)
		{
			throw new StorageCommunicationException(e.getFaultMessage().getData());
		}
		catch(ResourceNotFoundFault e)
		{
			throw new ResourceNotFoundException(e.getFaultMessage().getData());
		}
	}

	/**
	 * Service-type counterpart of getObjectTypeRelationshipsThatVerify, but only
	 * StorageCommunicationFault is translated.
	 */
	public List<java.util.Map<EServiceType, String>> getServiceTypeRelationshipsThatVerify(java.util.Map<EServiceType, String> constraints)
		throws StorageCommunicationException
	{
		try
		{
			int err = 0;
			while (err < MAX_RETRY) {
				try
				{
					List<java.util.Map<EServiceType, String>> result = new ArrayList<>();
					Map constraintsWrapper = new Map(constraints);
					List<Map> serviceTypes =
						stub.getServiceTypeRelationshipsThatVerify(constraintsWrapper);
					for(Map serviceType : serviceTypes)
					{
						result.add(serviceType.toServiceTypeMap());
					}
					return result;
				}
				catch(java.rmi.RemoteException e)
				{
					System.err.println("RemoteException: " +
						e.getMessage() + " . Retry");
					err++;
				}
			}
			throw new StorageCommunicationException("Error: Retry limit reached.");
		}
		catch(StorageCommunicationFault e)
		{
			throw new StorageCommunicationException(e.getFaultMessage().getData());
		}
	}

	/**
	 * Lists every service type in the stub's reply, each converted with toServiceTypeMap into a
	 * list built fresh per attempt.
	 */
	public List<java.util.Map<EServiceType, String>> getServiceTypes()
		throws StorageCommunicationException
	{
		try
		{
			int err = 0;
			while (err < MAX_RETRY) {
				try
				{
					List<java.util.Map<EServiceType, String>> result = new ArrayList<>();
					List<Map> serviceTypes = stub.getServiceTypes();
					for(Map serviceType : serviceTypes)
					{
						result.add(serviceType.toServiceTypeMap());
					}
					return result;
				}
				catch(java.rmi.RemoteException e)
				{
					System.err.println("RemoteException: " +
						e.getMessage() + " . Retry");
					err++;
				}
			}
			throw new StorageCommunicationException("Error: Retry limit reached.");
		}
		catch(StorageCommunicationFault e)
		{
			throw new StorageCommunicationException(e.getFaultMessage().getData());
		}
	}

	/**
	 * Service types matching the constraints are returned in the stub's order, converted one by
	 * one.
	 */
	public List<java.util.Map<EServiceType, String>> getServiceTypesThatVerify(
			java.util.Map<EServiceType, String> constraints)
		throws StorageCommunicationException
	{
		try
		{
			int err = 0;
			while (err < MAX_RETRY) {
				try
				{		
					List<java.util.Map<EServiceType, String>> result = new ArrayList<>();
					Map constraintsWrapper = new Map(constraints);
					List<Map> serviceTypes = stub.getServiceTypesThatVerify(constraintsWrapper);
					for(Map serviceType : serviceTypes)
					{
						result.add(serviceType.toServiceTypeMap());
					}
					return result;
				}
				catch(java.rmi.RemoteException e)
				{
					System.err.println("RemoteException: " +
						e.getMessage() + " . Retry");
					err++;
				}
			}
			throw new StorageCommunicationException("Error: Retry limit reached.");
		}
		catch(StorageCommunicationFault e)
		{
			throw new StorageCommunicationException(e.getFaultMessage().getData());
		}
	}

	/**
	 * Passes the person ID, group IDs and authentication string to typeLogin and returns its
	 * boolean.
	 */
	public boolean login(int personID, int[] groupIDs, String authentication)
		throws StorageCommunicationException
	{
		try
		{
			int err = 0;
			while (err < MAX_RETRY) {
				try
				{
					// The stub takes boxed Integer values, so the int array is copied element by
					// element on each attempt. groupIDs must not be null: its length is read
					// first, and the resulting NullPointerException is not a RemoteException, so
					// it is not retried. An empty array gives an empty Integer array.
					Integer groupsWrapped[] = new Integer[groupIDs.length];
					for(int i = 0; i < groupIDs.length; i++)
						groupsWrapped[i] = new Integer(groupIDs[i]);
					return stub.typeLogin(personID, groupsWrapped, authentication);
				}
				catch(java.rmi.RemoteException e)
				{
					System.err.println("RemoteException: " +
						e.getMessage() + " . Retry");
					err++;
				}
			}
			throw new StorageCommunicationException("Error: Retry limit reached.");
		}
		catch(StorageCommunicationFault e)
		{
			throw new StorageCommunicationException(e.getFaultMessage().getData());
		}
	}

	/**
	 * Calls typeLogout and returns its boolean; StorageCommunicationFault is the only fault
	 * mapped.
	 */
	public boolean logout() throws StorageCommunicationException
	{
		try
		{
			int err = 0;
			while (err < MAX_RETRY) {
				try
				{
					return stub.typeLogout();
				}
				catch(java.rmi.RemoteException e)
				{
					System.err.println("RemoteException: " +
						e.getMessage() + " . Retry");
					err++;
				}
			}
			throw new StorageCommunicationException("Error: Retry limit reached.");
		}
		catch(StorageCommunicationFault e)
		{
			throw new StorageCommunicationException(e.getFaultMessage().getData());
		}
	}

	/**
	 * Calls typeRollback; as in commit, the return after the call stops the loop once it succeeds.
	 */
	public void rollback() throws StorageCommunicationException
	{
		try
		{
			int err = 0;
			while (err < MAX_RETRY) {
				try
				{
					stub.typeRollback();
					return;
				}
				catch(java.rmi.RemoteException e)
				{
					System.err.println("RemoteException: " +
						e.getMessage() + " . Retry");
					err++;
				}
			}
			throw new StorageCommunicationException("Error: Retry limit reached.");
		}
		catch(StorageCommunicationFault e)
		{
			throw new StorageCommunicationException(e.getFaultMessage().getData());
		}
	}

	/**
	 * Sends the wrapped default values; nothing from the stub call is used, and the return ends
	 * the loop after the first success.
	 */
	public void setDefaultObjectTypeValues(
			java.util.Map<EObjectType, String> defaultObjectTypeValues)
		throws StorageCommunicationException 
	{
		try
		{
			int err = 0;
			while (err < MAX_RETRY) {
				try
				{
					Map m = new Map(defaultObjectTypeValues);
					stub.setDefaultObjectTypeValues(m);
					return;
				}
				catch(java.rmi.RemoteException e)
				{
					System.err.println("RemoteException: " +
						e.getMessage() + " . Retry");
					err++;
				}
			}
			throw new StorageCommunicationException("Error: Retry limit reached.");
		}
		catch(StorageCommunicationFault e)
		{
			throw new StorageCommunicationException(e.getFaultMessage().getData());
		}
	}

	/**
	 * Sends the changes map for the given typeID and returns the stub's int result. Storage,
	 * not-found and access-denied faults are mapped as in addObjectType.
	 */
	public int updateObjectType(int typeID,
			java.util.Map<EObjectType, String> changes)
		throws StorageCommunicationException, AccessDeniedException, ResourceNotFoundException
	{
		try
		{
			int err = 0;
			while (err < MAX_RETRY) {
				try
				{
					Map constraintsWrapper = new Map(changes);
					return stub.updateObjectType(typeID, constraintsWrapper);
				}
				catch(java.rmi.RemoteException e)
				{
					System.err.println("RemoteException: " +
						e.getMessage() + " . Retry");
					err++;
				}
			}
			throw new StorageCommunicationException("Error: Retry limit reached.");
		}
		catch(StorageCommunicationFault e)
		{
			throw new StorageCommunicationException(e.getFaultMessage().getData());
		}
		catch(ResourceNotFoundFault e)
		{
			throw new ResourceNotFoundException(e.getFaultMessage().getData());
		}
		catch(AccessDeniedFault e)
		{
			throw new AccessDeniedException(e.getFaultMessage().getData());
		}
	}

	/**
	 * Service-type counterpart of updateObjectType; the changes are wrapped inside the retried
	 * block.
	 */
	public int updateServiceType(int typeID,
			java.util.Map<EServiceType, String> changes)
		throws StorageCommunicationException, AccessDeniedException, ResourceNotFoundException
	{
		try
		{
			int err = 0;
			while (err < MAX_RETRY) {
				try
				{
					Map constraintsWrapper = new Map(changes);
					return stub.updateServiceType(typeID, constraintsWrapper);
				}
				catch(java.rmi.RemoteException e)
				{
					System.err.println("RemoteException: " +
						e.getMessage() + " . Retry");
					err++;
				}
			}
			throw new StorageCommunicationException("Error: Retry limit reached.");
		}
		catch(StorageCommunicationFault e)
		{
			throw new StorageCommunicationException(e.getFaultMessage().getData());
		}
		catch(ResourceNotFoundFault e)
		{
			throw new ResourceNotFoundException(e.getFaultMessage().getData());
		}
		catch(AccessDeniedFault e)
		{
			throw new AccessDeniedException(e.getFaultMessage().getData());
		}
	}

	/**
	 * Lists all object type relationships, converting each with toObjectTypeMap; besides the
	 * storage fault, ResourceNotFoundFault is also translated here.
	 */
	public List<java.util.Map<EObjectType, String>> getObjectTypeRelationships()
		throws StorageCommunicationException, ResourceNotFoundException {
		try
		{
			int err = 0;
			while (err < MAX_RETRY) {
				try
				{
					List<java.util.Map<EObjectType, String>> result = new ArrayList<>();
					List<Map> objectTypes = stub.getObjectTypeRelationships();
					for(Map objectType : objectTypes)
					{
						result.add(objectType.toObjectTypeMap());
					}
					return result;
				}
				catch(java.rmi.RemoteException e)
				{
					System.err.println("RemoteException: " +
						e.getMessage() + " . Retry");
					err++;
				}
			}
			throw new StorageCommunicationException("Error: Retry limit reached.");
		}
		catch(StorageCommunicationFault e)
		{
			throw new StorageCommunicationException(e.getFaultMessage().getData());
		}
		catch(ResourceNotFoundFault e)
		{
			throw new ResourceNotFoundException(e.getFaultMessage().getData());
		}
	}
	
}
