/*
 * Implements MirrorAccess by forwarding each call to a generated Axis2 SOAP stub. Along the way it
 * converts between java.util.Map records keyed by EMirror and the wire-level Map type in this
 * package. The constructor fixes the transport options once, and every operation then follows the
 * same pattern: up to MAX_RETRY attempts on RemoteException, each failure logged to standard
 * error, and typed service faults translated into the API's own checked exceptions using the fault
 * message's data string. The simple name Map here resolves to this package's Map class, so
 * java.util.Map is always written out in full.
 */
package org.melravan.api;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import org.apache.axis2.AxisFault;
import org.apache.axis2.Constants;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.Options;
import org.apache.axis2.transport.http.HTTPConstants;

public class MirrorAccessSoap implements MirrorAccess {
	/**
	 * This is the total number of attempts per call, not the number of extra retries. err runs
	 * from 0 to 4, and the fifth RemoteException sets it to 5, which ends the loop with a
	 * StorageCommunicationException; there is no delay between attempts.
	 */
	private static final int MAX_RETRY = 5;
	/**
	 * Shared by all operations. The public constructor sets it and the protected one leaves it
	 * null, so code using the protected constructor must assign it before any call.
	 */
	AccessDBWrapperStub stub;
	protected MirrorAccessSoap() {
	}
	
	public MirrorAccessSoap(String target, Options options) throws StorageCommunicationException {
		try {
			if(options == null) options = new Options();
			// Forces HTTP/1.0 and turns off chunked transfer encoding for every request through
			// this client. A caller-supplied Options object is the same object that is modified
			// here, so it keeps these settings afterwards.
			options.setProperty(HTTPConstants.HTTP_PROTOCOL_VERSION,HTTPConstants.HEADER_PROTOCOL_10);
			options.setProperty(HTTPConstants.CHUNKED, "false");
			options.setTo(new EndpointReference(target));
			stub = new AccessDBWrapperStub(target);
			// Replaces the service client's options with the prepared ones, so the endpoint and
			// HTTP settings above apply to every stub call.
			stub._getServiceClient().setOptions(options);
		} catch (AxisFault e) {
			// Only the message text of a stub setup failure is kept; the AxisFault itself is not
			// attached as a cause.
			throw new StorageCommunicationException(e.getMessage());
		}
	}
	
	public java.util.Map<MirrorAccess.EMirror, String> addMirror(
			java.util.Map<MirrorAccess.EMirror, String> mirror)
					throws StorageCommunicationException,
					ResourceNotFoundException, AccessDeniedException {
		try {
			int err = 0;			
			while(err < MAX_RETRY) {
				try {
					// The argument is wrapped into the wire Map, and the record the service
					// returns is converted back with toMirrorMap. A RemoteException here restarts
					// the whole call, including the wrapping.
					return stub.addMirror(new Map(mirror)).toMirrorMap();
				} catch(RemoteException e) {
					System.err.println(
							"RemoteException: " + 
							e.getMessage() + " . Retry");
					err++;
				}
			}
			throw new StorageCommunicationException("Error: Retry limit reached.");
		} catch (StorageCommunicationFault e) {
			throw new StorageCommunicationException(e.getFaultMessage().getData());
		} catch (ResourceNotFoundFault e) {
			throw new ResourceNotFoundException(e.getFaultMessage().getData());
		} catch (AccessDeniedFault e) {
			throw new AccessDeniedException(e.getFaultMessage().getData());
		}
	}

	public void commit() throws StorageCommunicationException {
		try {
			int err = 0;			
			while(err < MAX_RETRY) {
				try {
					// Commit is re-sent on each RemoteException, just like the read calls, and the
					// loop returns as soon as one attempt completes without one.
					stub.mirrorCommit();	
					return;
				} catch(RemoteException e) {
					System.err.println(
							"RemoteException: " + 
							e.getMessage() + " . Retry");
					err++;
				}
			}
			throw new StorageCommunicationException("Error: Retry limit reached.");
		} catch (StorageCommunicationFault e) {
			throw new StorageCommunicationException(e.getFaultMessage().getData());
		} 
	}

	public boolean deleteMirror(int id)
			throws StorageCommunicationException, ResourceNotFoundException,
			AccessDeniedException {
		try {
			int err = 0;			
			while(err < MAX_RETRY) {
				try {
					return stub.deleteMirror(id);	
				} catch(RemoteException e) {
					System.err.println(
							"RemoteException: " + 
							e.getMessage() + " . Retry");
					err++;
				}
			}
			throw new StorageCommunicationException("Error: Retry limit reached.");
		} catch (StorageCommunicationFault e) {
			throw new StorageCommunicationException(e.getFaultMessage().getData());
		} catch (ResourceNotFoundFault e) {
			throw new ResourceNotFoundException(e.getFaultMessage().getData());
		} catch (AccessDeniedFault e) {
			throw new AccessDeniedException(e.getFaultMessage().getData());
		}
	}

	public int deleteMirrorsThatVerify(
			java.util.Map<MirrorAccess.EMirror, String> constraints)
			throws StorageCommunicationException, ResourceNotFoundException,
			AccessDeniedException {
		try {
			int err = 0;			
			while(err < MAX_RETRY) {
				try {
					return stub.deleteMirrorsThatVerify(new Map(constraints));
				} catch(RemoteException e) {
					System.err.println(
							"RemoteException: " + 
							e.getMessage() + " . Retry");
					err++;
				}
			}
			throw new StorageCommunicationException("Error: Retry limit reached.");
		} catch (StorageCommunicationFault e) {
			throw new StorageCommunicationException(e.getFaultMessage().getData());
		} catch (ResourceNotFoundFault e) {
			throw new ResourceNotFoundException(e.getFaultMessage().getData());
		} catch (AccessDeniedFault e) {
			throw new AccessDeniedException(e.getFaultMessage().getData());
		}
	}

	public java.util.Map<MirrorAccess.EMirror, String> getMirror(int id)
			throws StorageCommunicationException, ResourceNotFoundException,
			AccessDeniedException {
		try {
			int err = 0;			
			while(err < MAX_RETRY) {
				try {
					return stub.getMirror(id).toMirrorMap();
				} catch(RemoteException e) {
					System.err.println(
							"RemoteException: " + 
							e.getMessage() + " . Retry");
					err++;
				}
			}
			throw new StorageCommunicationException("Error: Retry limit reached.");
		} catch (StorageCommunicationFault e) {
			throw new StorageCommunicationException(e.getFaultMessage().getData());
		} catch (ResourceNotFoundFault e) {
			throw new ResourceNotFoundException(e.getFaultMessage().getData());
		} catch (AccessDeniedFault e) {
			throw new AccessDeniedException(e.getFaultMessage().getData());
		}
	}

	public List<java.util.Map<MirrorAccess.EMirror, String>> getMirrors()
			throws StorageCommunicationException {
		try {
			int err = 0;			
			while(err < MAX_RETRY) {
				try {
					// A fresh result list is built on every attempt, so a retry never adds to
					// entries left by a failed attempt. An empty service list yields an empty
					// result rather than null.
					List<java.util.Map<MirrorAccess.EMirror, String>> result = new ArrayList<java.util.Map<MirrorAccess.EMirror, String>>();
					List<Map> mirrors = stub.getMirrors();
					for(Map mirror : mirrors)
						result.add(mirror.toMirrorMap());
					return result;
				} catch(RemoteException e) {
					System.err.println(
							"RemoteException: " + 
							e.getMessage() + " . Retry");
					err++;
				}
			}
			throw new StorageCommunicationException("Error: Retry limit reached.");
		} catch (StorageCommunicationFault e) {
			throw new StorageCommunicationException(e.getFaultMessage().getData());
		}
	}

	public List<java.util.Map<MirrorAccess.EMirror, String>> getMirrorsThatVerify(
			java.util.Map<MirrorAccess.EMirror, String> constraints)
			throws StorageCommunicationException {
		try {
			int err = 0;			
			while(err < MAX_RETRY) {
				try {
					List<java.util.Map<MirrorAccess.EMirror, String>> result = new ArrayList<java.util.Map<MirrorAccess.EMirror, String>>();
					// Constraints are sent as a wire Map and each matching record is converted
					// back, using the same per-attempt list as getMirrors.
					List<Map> mirrors = stub.getMirrorsThatVerify(new Map(constraints));
					for(Map mirror : mirrors)
						result.add(mirror.toMirrorMap());
					return result;
				} catch(RemoteException e) {
					System.err.println(
							"RemoteException: " + 
							e.getMessage() + " . Retry");
					err++;
				}
			}
			throw new StorageCommunicationException("Error: Retry limit reached.");
		} catch (StorageCommunicationFault e) {
			throw new StorageCommunicationException(e.getFaultMessage().getData());
		}
	}

	public boolean login(int user, int[] groups, String type)
			throws StorageCommunicationException {
		try {
			int err = 0;			
			while(err < MAX_RETRY) {
				try {
					// The int group ids are boxed into an Integer array on each attempt because
					// the stub takes Integer[]; for groups {3, 7} it sends Integer[]{3, 7}. A null
					// groups array throws NullPointerException, which the retry loop does not
					// catch.
					Integer[] groupsWrapped = new Integer[groups.length]; 
					for(int i = 0; i < groups.length; i++) groupsWrapped[i] = new Integer(groups[i]);
					return stub.mirrorLogin(user, groupsWrapped, type);
				} catch(RemoteException e) {
					System.err.println(
							"RemoteException: " + 
							e.getMessage() + " . Retry");
					err++;
				}
			}
			throw new StorageCommunicationException("Error: Retry limit reached.");
		} catch (StorageCommunicationFault e) {
			throw new StorageCommunicationException(e.getFaultMessage().getData());
		} 
	}

	public boolean logout() throws StorageCommunicationException {
		try {
			int err = 0;			
			while(err < MAX_RETRY) {
				try {
					return stub.mirrorLogout();
				} catch(RemoteException e) {
					System.err.println(
							"RemoteException: " + 
							e.getMessage() + " . Retry");
					err++;
				}
			}
			throw new StorageCommunicationException("Error: Retry limit reached.");
		} catch (StorageCommunicationFault e) {
			throw new StorageCommunicationException(e.getFaultMessage().getData());
		} 
	}

	public void rollback() throws StorageCommunicationException {
		try {
			int err = 0;			
			while(err < MAX_RETRY) {
				try {
					// Rollback follows the same retry pattern as commit, returning after the first
					// attempt that raises no RemoteException.
					stub.mirrorRollback();	
					return;
				} catch(RemoteException e) {
					System.err.println(
							"RemoteException: " + 
							e.getMessage() + " . Retry");
					err++;
				}
			}
			throw new StorageCommunicationException("Error: Retry limit reached.");
		} catch (StorageCommunicationFault e) {
			throw new StorageCommunicationException(e.getFaultMessage().getData());
		} 
	}

	public int updateMirror(int id,
			java.util.Map<MirrorAccess.EMirror, String> changes)
			throws AccessDeniedException, StorageCommunicationException,
			ResourceNotFoundException {
		try {
			int err = 0;			
			while(err < MAX_RETRY) {
				try {
					// Returns the service's integer result for updating record id with the given
					// changes.
					return stub.updateMirror(id, new Map(changes));
				} catch(RemoteException e) {
					System.err.println(
							"RemoteException: " + 
							e.getMessage() + " . Retry");
					err++;
				}
			}
			throw new StorageCommunicationException("Error: Retry limit reached.");
		} catch (StorageCommunicationFault e) {
			throw new StorageCommunicationException(e.getFaultMessage().getData());
		}  catch (ResourceNotFoundFault e) {
			throw new ResourceNotFoundException(e.getFaultMessage().getData());
		} catch (AccessDeniedFault e) {
			throw new AccessDeniedException(e.getFaultMessage().getData());
		}
	}

}
