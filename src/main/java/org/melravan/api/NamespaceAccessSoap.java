/*
 * Adapts the namespace storage API to a SOAP service. Each method converts its java.util.Map or
 * int arguments into the stub's own types, calls the matching remote operation on the shared
 * AccessDBWrapperStub, and converts the reply back into java.util.Map values. Every remote call
 * sits in the same loop, which logs each RemoteException to standard error and tries again up to
 * MAX_RETRY attempts before giving up with StorageCommunicationException. Fault types handled by
 * the outer catch clauses become the API's own exceptions, carrying the fault's data text. The
 * public constructor must configure the stub before any method is used.
 */
package org.melravan.api;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import org.apache.axis2.AxisFault;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.Options;
import org.apache.axis2.transport.http.HTTPConstants;

public class NamespaceAccessSoap implements NamespaceAccess {
	/**
	 * Number of attempts per call. err counts failures from 0, so the remote operation runs at
	 * most five times. The fifth RemoteException makes err 5, ends the loop and raises the
	 * retry-limit exception.
	 */
	public static final int MAX_RETRY = 5;
	/**
	 * Client stub shared by every method, carrying the service client options set in the
	 * constructor; it stays null when the protected constructor is used.
	 */
	AccessDBWrapperStub stub;
	/**
	 * Leaves stub null, so a subclass must assign stub before any operation, or the first call
	 * throws NullPointerException.
	 */
	protected NamespaceAccessSoap(){}
	
	public NamespaceAccessSoap(String target, Options options) throws StorageCommunicationException {
		try {
			// A null argument is replaced by a fresh Options; a supplied one is changed in place,
			// so the caller's object ends up holding the HTTP settings and target written below.
			if(options == null) options = new Options();
			// Forces HTTP/1.0 and turns off chunked transfer encoding for every request made
			// through this stub.
			options.setProperty(HTTPConstants.HTTP_PROTOCOL_VERSION, HTTPConstants.HEADER_PROTOCOL_10);
			options.setProperty(HTTPConstants.CHUNKED,"false");
			// setTo is needed because setOptions below replaces the service client's options
			// wholesale, including the endpoint the stub's constructor derived from target.
			options.setTo(new EndpointReference (target));
			stub = new AccessDBWrapperStub(target);
			stub._getServiceClient().setOptions(options);
		}
		catch(AxisFault ex) {
			// Only the fault's message is passed on; the AxisFault itself is not attached as a
			// cause.
			throw new StorageCommunicationException(ex.getMessage());
		}
	}

	
	/**
	 * The record is wrapped in the package's own Map class, which is distinct from java.util.Map
	 * (hence the fully written java.util.Map types). The stored record the service returns is
	 * converted back with toNamespaceMap.
	 */
	public java.util.Map<ENamespace, String> addNamespace(java.util.Map<ENamespace, String> namespace)
			throws StorageCommunicationException, AccessDeniedException {
		try {
			// A successful call returns straight out of the loop, so the loop repeats only after a
			// RemoteException has incremented err.
			int err = 0;
			while(err < MAX_RETRY) {
				try{
					return stub.addNamespace(new Map(namespace)).toNamespaceMap();
				}
				catch(RemoteException ex) {
					System.err.println("RemoteException: " + ex.getMessage() + " . Retry");
					err++;
				}
			}
			// Reached only after MAX_RETRY consecutive RemoteExceptions; the last remote message
			// is printed but not included in this exception.
			throw new StorageCommunicationException("Error: Retry limit reached.");
		} catch (StorageCommunicationFault ex) {
			// The text of the service's fault payload becomes the message of the API exception.
			throw new StorageCommunicationException(ex.getFaultMessage().getData());
		} catch (AccessDeniedFault ex) {
			throw new AccessDeniedException(ex.getFaultMessage().getData());
}	}

	/**
	 * Same retry and translation pattern as addNamespace, plus ResourceNotFoundFault. That fault
	 * extends Exception, not RemoteException, so it passes the inner catch and is translated on
	 * its first occurrence without a retry.
	 */
	public java.util.Map<ENamespace, String> addNamespaceRelationship(
			java.util.Map<ENamespace, String> namespaceRelationship)
			throws StorageCommunicationException, AccessDeniedException,
			ResourceNotFoundException {
		try {
			int err = 0;
			while(err < MAX_RETRY) {
				try{
					return stub.addNamespaceRelationship(new Map(namespaceRelationship)).toNamespaceMap();
				}
				catch(RemoteException ex) {
					System.err.println("RemoteException: " + ex.getMessage() + " . Retry");
					err++;
				}
			}
			throw new StorageCommunicationException("Error: Retry limit reached.");
		} catch (StorageCommunicationFault ex) {
			throw new StorageCommunicationException(ex.getFaultMessage().getData());
		} catch (ResourceNotFoundFault ex) {
			throw new ResourceNotFoundException(ex.getFaultMessage().getData());
		} catch (AccessDeniedFault ex) {
			throw new AccessDeniedException(ex.getFaultMessage().getData());
}	}

	/**
	 * Sends namespaceCommit; only StorageCommunicationFault is translated here, since no other
	 * fault is caught.
	 */
	public void commit() throws StorageCommunicationException {
		try {
			int err = 0;
			while(err < MAX_RETRY) {
				try{
					stub.namespaceCommit();
					// This return is what ends the loop after success; without it err would never
					// advance and the commit would be sent again forever.
					return;
				}
				catch(RemoteException ex) {
					System.err.println("RemoteException: " + ex.getMessage() + " . Retry");
					err++;
				}
			}
			throw new StorageCommunicationException("Error: Retry limit reached.");
		} catch (StorageCommunicationFault ex) {
			throw new StorageCommunicationException(ex.getFaultMessage().getData());
}	}

	/**
	 * Returns the service's boolean result for the id unchanged.
	 */
	public boolean deleteNamespace(int id) throws StorageCommunicationException,
			AccessDeniedException, ResourceNotFoundException {
		try {
			int err = 0;
			while(err < MAX_RETRY) {
				try{
					return stub.deleteNamespace(id);
				}
				catch(RemoteException ex) {
					System.err.println("RemoteException: " + ex.getMessage() + " . Retry");
					err++;
				}
			}
			throw new StorageCommunicationException("Error: Retry limit reached.");
		} catch (StorageCommunicationFault ex) {
			throw new StorageCommunicationException(ex.getFaultMessage().getData());
		} catch (ResourceNotFoundFault ex) {
			throw new ResourceNotFoundException(ex.getFaultMessage().getData());
		} catch (AccessDeniedFault ex) {
			throw new AccessDeniedException(ex.getFaultMessage().getData());
}	}

	public boolean deleteNamespaceRelationship(int id)
			throws StorageCommunicationException, AccessDeniedException,
			ResourceNotFoundException {
		try {
			int err = 0;
			while(err < MAX_RETRY) {
				try{
					return stub.deleteNamespaceRelationship(id);
				}
				catch(RemoteException ex) {
					System.err.println("RemoteException: " + ex.getMessage() + " . Retry");
					err++;
				}
			}
			throw new StorageCommunicationException("Error: Retry limit reached.");
		} catch (StorageCommunicationFault ex) {
			throw new StorageCommunicationException(ex.getFaultMessage().getData());
		} catch (ResourceNotFoundFault ex) {
			throw new ResourceNotFoundException(ex.getFaultMessage().getData());
		} catch (AccessDeniedFault ex) {
			throw new AccessDeniedException(ex.getFaultMessage().getData());
}	}

	/**
	 * Constraints go out as the package's Map, and the int the service returns is passed back as
	 * is.
	 */
	public int deleteNamespacesRelationshipsThatVerify(
			java.util.Map<ENamespace, String> constraints)
			throws StorageCommunicationException, AccessDeniedException,
			ResourceNotFoundException {
		try {
			int err = 0;
			while(err < MAX_RETRY) {
				try{
					return stub.deleteNamespacesRelationshipsThatVerify(new Map(constraints));
				}
				catch(RemoteException ex) {
					System.err.println("RemoteException: " + ex.getMessage() + " . Retry");
					err++;
				}
			}
			throw new StorageCommunicationException("Error: Retry limit reached.");
		} catch (StorageCommunicationFault ex) {
			throw new StorageCommunicationException(ex.getFaultMessage().getData());
		} catch (ResourceNotFoundFault ex) {
			throw new ResourceNotFoundException(ex.getFaultMessage().getData());
		} catch (AccessDeniedFault ex) {
			throw new AccessDeniedException(ex.getFaultMessage().getData());
}	}

	/**
	 * Same shape as deleteNamespacesRelationshipsThatVerify, but the matching is done on
	 * namespaces.
	 */
	public int deleteNamespacesThatVerify(java.util.Map<ENamespace, String> constraints)
			throws StorageCommunicationException, AccessDeniedException,
			ResourceNotFoundException {
		try {
			int err = 0;
			while(err < MAX_RETRY) {
				try{
					return stub.deleteNamespacesThatVerify(new Map(constraints));
				}
				catch(RemoteException ex) {
					System.err.println("RemoteException: " + ex.getMessage() + " . Retry");
					err++;
				}
			}
			throw new StorageCommunicationException("Error: Retry limit reached.");
		} catch (StorageCommunicationFault ex) {
			throw new StorageCommunicationException(ex.getFaultMessage().getData());
		} catch (ResourceNotFoundFault ex) {
			throw new ResourceNotFoundException(ex.getFaultMessage().getData());
		} catch (AccessDeniedFault ex) {
			throw new AccessDeniedException(ex.getFaultMessage().getData());
}	}

	/**
	 * Converts the single returned record with toNamespaceMap; a RemoteException from the call is
	 * retried, while ResourceNotFoundFault is translated at once.
	 */
	public java.util.Map<ENamespace, String> getNamespace(int id)
			throws StorageCommunicationException, ResourceNotFoundException {
		try {
			int err = 0;
			while(err < MAX_RETRY) {
				try{
					return stub.getNamespace(id).toNamespaceMap();
				}
				catch(RemoteException ex) {
					System.err.println("RemoteException: " + ex.getMessage() + " . Retry");
					err++;
				}
			}
			throw new StorageCommunicationException("Error: Retry limit reached.");
		} catch (StorageCommunicationFault ex) {
			throw new StorageCommunicationException(ex.getFaultMessage().getData());
		} catch (ResourceNotFoundFault ex) {
			throw new ResourceNotFoundException(ex.getFaultMessage().getData());
}	}

	public java.util.Map<ENamespace, String> getNamespaceRelationship(int id)
			throws StorageCommunicationException, ResourceNotFoundException {
		try {
			int err = 0;
			while(err < MAX_RETRY) {
				try{
					return stub.getNamespaceRelationship(id).toNamespaceMap();
				}
				catch(RemoteException ex) {
					System.err.println("RemoteException: " + ex.getMessage() + " . Retry");
					err++;
				}
			}
			throw new StorageCommunicationException("Error: Retry limit reached.");
		} catch (StorageCommunicationFault ex) {
			throw new StorageCommunicationException(ex.getFaultMessage().getData());
		} catch (ResourceNotFoundFault ex) {
			throw new ResourceNotFoundException(ex.getFaultMessage().getData());
}	}

	  public List<java.util.Map<ENamespace, String>> getNamespaceRelationships()
			throws StorageCommunicationException {
		  try{
			  int err = 0;
			  while(err < MAX_RETRY) {
				  try{
					  // A new result list is made on each attempt, holding one converted map per
					  // remote record in the stub's order; an empty remote list yields an empty
					  // result.
					  List<java.util.Map<ENamespace, String>> result = new ArrayList<java.util.Map<ENamespace, String>>();
					  List<Map>  namespaces = stub.getNamespaceRelationships();
					  for(Map namespace : namespaces)
						  result.add(namespace.toNamespaceMap());
					  return result;
					  }
				  catch(RemoteException ex) {
					  System.err.println("RemoteException: " + ex.getMessage() + " . Retry");
					  err++;
				  }
			  }
			  throw new StorageCommunicationException("Error: Retry limit reached.");
		  }
		  catch(StorageCommunicationFault ex) {
			  throw new StorageCommunicationException(ex.getFaultMessage().getData());
		  }
	  }


	/**
	 * Same conversion as getNamespaceRelationships, with the constraints wrapped in the package's
	 * Map before the call.
	 */
	public List<java.util.Map<ENamespace, String>> getNamespaceRelationshipsThatVerify(
			java.util.Map<ENamespace, String> constraints)
			throws StorageCommunicationException {
		try{
			int err = 0;
			while(err < MAX_RETRY) {
				try{
					List<java.util.Map<ENamespace, String>> result = new ArrayList<java.util.Map<ENamespace, String>>();
					List<Map>  namespaces = stub.getNamespaceRelationshipsThatVerify(new Map(constraints));
					for(Map namespace : namespaces)
						result.add(namespace.toNamespaceMap());
					return result;
				}
				catch(RemoteException ex) {
					System.err.println("RemoteException: " + ex.getMessage() + " . Retry");
					err++;
				}
			}
			throw new StorageCommunicationException("Error: Retry limit reached.");
		}
		catch(StorageCommunicationFault ex) {
			throw new StorageCommunicationException(ex.getFaultMessage().getData());
		}
	}

	  public List<java.util.Map<ENamespace, String>> getNamespaces()
				throws StorageCommunicationException {
			  try{
				  int err = 0;
				  while(err < MAX_RETRY) {
					  try{
						  List<java.util.Map<ENamespace, String>> result = new ArrayList<java.util.Map<ENamespace, String>>();
						  // Each returned record is converted with toNamespaceMap into a fresh
						  // list per attempt, as in getNamespaceRelationships.
						  List<Map>  namespaces = stub.getNamespaces();
						  for(Map namespace : namespaces)
							  result.add(namespace.toNamespaceMap());
						  return result;
						  }
					  catch(RemoteException ex) {
						  System.err.println("RemoteException: " + ex.getMessage() + " . Retry");
						  err++;
					  }
				  }
				  throw new StorageCommunicationException("Error: Retry limit reached.");
			  }
			  catch(StorageCommunicationFault ex) {
				  throw new StorageCommunicationException(ex.getFaultMessage().getData());
			  }
		  }

	  public List<java.util.Map<ENamespace, String>> getNamespacesThatVerify(
				java.util.Map<ENamespace, String> constraints)
				throws StorageCommunicationException {
			try{
				int err = 0;
				while(err < MAX_RETRY) {
					try{
						List<java.util.Map<ENamespace, String>> result = new ArrayList<java.util.Map<ENamespace, String>>();
						// Constraints are wrapped first, then each matching record is converted
						// into the result list.
						List<Map>  namespaces = stub.getNamespacesThatVerify(new Map(constraints));
						for(Map namespace : namespaces)
							result.add(namespace.toNamespaceMap());
						return result;
					}
					catch(RemoteException ex) {
						System.err.println("RemoteException: " + ex.getMessage() + " . Retry");
						err++;
					}
				}
				throw new StorageCommunicationException("Error: Retry limit reached.");
			}
			catch(StorageCommunicationFault ex) {
				throw new StorageCommunicationException(ex.getFaultMessage().getData());
			}
		}


	public boolean login(int user, int[] groups, String type)
			throws StorageCommunicationException {
		try{
			int err = 0;
			while(err < MAX_RETRY) {
				try{
					// The stub takes Integer[], so each group id is boxed on every attempt; for
					// example groups {3, 7} becomes Integer[]{3, 7}. A null groups array throws
					// NullPointerException here, which is not a RemoteException and so escapes the
					// loop.
					Integer[] groupsWrapped = new Integer[groups.length];
					for(int i = 0; i < groups.length; i++)
						groupsWrapped[i] = new Integer(groups[i]);
					return stub.namespaceLogin(user, groupsWrapped, type);
					}
				catch(RemoteException ex) {
					System.err.println("RemoteException: " + ex.getMessage() + " . Retry");
					err++;
				}
			}
			throw new StorageCommunicationException("Error: Retry limit reached.");
		} catch (StorageCommunicationFault ex) {
			throw new StorageCommunicationException(ex.getFaultMessage().getData());
}	}

	public boolean logout() throws StorageCommunicationException {
		try {
			int err = 0;
			while(err < MAX_RETRY) {
				try{
					// Returns the service's boolean answer for namespaceLogout.
					return stub.namespaceLogout();
					}
				catch(RemoteException ex) {
					System.err.println("RemoteException: " + ex.getMessage() + " . Retry");
					err++;
				}
			}
			throw new StorageCommunicationException("Error: Retry limit reached.");
		} catch (StorageCommunicationFault ex) {
			throw new StorageCommunicationException(ex.getFaultMessage().getData());
}	}

	public void rollback() throws StorageCommunicationException {
		try {
			int err = 0;
			while(err < MAX_RETRY) {
				try{
					stub.namespaceRollback();
					// As in commit, the return ends the loop after the rollback succeeds.
					return;
					}
				catch(RemoteException ex) {
					System.err.println("RemoteException: " + ex.getMessage() + " . Retry");
					err++;
				}
			}
			throw new StorageCommunicationException("Error: Retry limit reached.");
		} catch (StorageCommunicationFault ex) {
			throw new StorageCommunicationException(ex.getFaultMessage().getData());
}	}


	/**
	 * Returns the int the service reports for applying changes to id; faults are translated as in
	 * the delete methods.
	 */
	public int updateNamespace(int id, java.util.Map<ENamespace, String> changes)
			throws AccessDeniedException, StorageCommunicationException,
			ResourceNotFoundException {
		try{
			int err = 0;
			while(err < MAX_RETRY) {
				try{
					return stub.updateNamespace(id, new Map(changes));
					}
				catch(RemoteException ex) {
					System.err.println("RemoteException: " + ex.getMessage() + " . Retry");
					err++;
				}
			}
			throw new StorageCommunicationException("Error: Retry limit reached.");
		} catch (StorageCommunicationFault ex) {
			throw new StorageCommunicationException(ex.getFaultMessage().getData());
		} catch (ResourceNotFoundFault ex) {
			throw new ResourceNotFoundException(ex.getFaultMessage().getData());
		} catch (AccessDeniedFault ex) {
			throw new AccessDeniedException(ex.getFaultMessage().getData());
}	}
}
