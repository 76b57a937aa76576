/*
 * Adapts the ServiceAccess calls onto a generated SOAP stub held in one field, which the public
 * constructor creates and configures; calls made before that field is set cannot reach the
 * service. Each method that calls the stub runs it inside a loop that retries only on
 * RemoteException, at most MAX_RETRY times, and then gives up with a
 * StorageCommunicationException. Fault types thrown by the stub escape the inner catch, are not
 * retried, and are turned into this API's checked exceptions carrying the fault's data text.
 * Results come back as wire Map objects and are converted into java.util.Map values with enum keys
 * before being returned.
 */
package org.melravan.api;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import org.apache.axis2.AxisFault;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.Options;

public class ServiceAccessSoap implements ServiceAccess {
	/**
	 * Total number of attempts per call, not extra retries: with 5, the stub is called at most
	 * five times and the fifth RemoteException ends the loop.
	 */
	public static final int MAX_RETRY=5;
	/**
	 * Shared by every remote call; only the public constructor assigns it, so a subclass using the
	 * protected constructor must set it before any method here is used.
	 */
	AccessDBWrapperStub stub;
	protected ServiceAccessSoap() {
		
	};
	public ServiceAccessSoap(String target, Options options) throws StorageCommunicationException {
		try {
			// A null options argument is allowed and replaced by a fresh Options; a non-null one
			// is changed in place by the next lines, so the caller's object gets these settings
			// too.
			if(options==null) options=new Options();
			// These Axis2 transport properties make the client send HTTP/1.0 requests without
			// chunked transfer encoding.
			options.setProperty("__HTTP_PROTOCOL_VERSION__", "HTTP/1.0");
			options.setProperty("__CHUNKED__", "false");
			// The endpoint must be set on the options as well, because setOptions below replaces
			// the options the stub's constructor built from the target.
			options.setTo(new EndpointReference(target));
		    stub=new AccessDBWrapperStub(target);
		    // Must come after the stub is created, since it overwrites that client's options.
		    stub._getServiceClient().setOptions(options);
		} catch (AxisFault e) {
			// Only the AxisFault's message is kept; its cause and stack are not passed on.
			throw new StorageCommunicationException(e.getMessage());
		}
	}
	@Override
	public boolean login(int user, int[] groups, String type) throws StorageCommunicationException {
		try {
			// Counts failed attempts; the loop either returns a result, throws a fault, or runs
			// out after MAX_RETRY failures.
			int err=0;
			while (err<MAX_RETRY) {
				try {
					// Boxes the group ids on each attempt; an empty array sends an empty list, and
					// groups must not be null.
					Integer[] groupsWrapped=new Integer[groups.length];
					for (int i=0;i<groups.length;i++) {
						groupsWrapped[i]=new Integer(groups[i]);
					}
					return stub.serviceLogin(user, groupsWrapped, type);
				} catch (RemoteException e) {
					// Each failed attempt is only logged to standard error with the exception
					// message; there is no delay before the next one.
					System.err.println("RemoteException: "+e.getMessage()+" . Retry");
					++err;
				}
			}
			// Reached only after every attempt threw RemoteException, e.g. five failures in a row
			// with MAX_RETRY of 5.
			throw new StorageCommunicationException("Error: Retry limit reached.");
		} catch (StorageCommunicationFault e) {
			// StorageCommunicationFault is not a RemoteException, so it skips the retry loop and
			// lands here on its first occurrence.
			throw new StorageCommunicationException(e.getFaultMessage().getData());
		}
	}
	@Override
	public boolean logout() throws StorageCommunicationException {
		int err=0;
		try {
			while (err<MAX_RETRY) {
				try {
					// The service's boolean answer is returned as is; false from the service is
					// not retried.
					return stub.serviceLogout();
				} catch (RemoteException e) {
					System.err.println("RemoteException: "+e.getMessage()+" . Retry");
					++err;
				}
			}
			throw new StorageCommunicationException("Error: Retry limit reached.");
		} catch (StorageCommunicationFault e) {
			throw new StorageCommunicationException(e.getFaultMessage().getData());
		}
	}
	@Override
	public void rollback() throws StorageCommunicationException {
		try {
			int err=0;
			while (err<MAX_RETRY) {
				try {
					stub.serviceRollback();
					// Needed to leave the loop after a successful void call; without it the call
					// would repeat until the retry limit and then report failure.
					return;
				} catch (RemoteException e) {
					System.err.println("RemoteException: "+e.getMessage()+" . Retry");
					++err;
				}
			}
			throw new StorageCommunicationException("Error: Retry limit reached.");
		} catch (StorageCommunicationFault e) {
			throw new StorageCommunicationException(e.getFaultMessage().getData());
		}
	}
	@Override
	public void commit() throws StorageCommunicationException {
		try {
			int err=0;
			while (err<MAX_RETRY) {
				try {
					stub.serviceCommit();
					// Leaves the loop after the first successful commit, so a commit is never sent
					// twice on success.
					return;
				} catch (RemoteException e) {
					System.err.println("RemoteException: "+e.getMessage()+" . Retry");
					++err;
				}
			}
			throw new StorageCommunicationException("Error: Retry limit reached.");
		} catch (StorageCommunicationFault e) {
			throw new StorageCommunicationException(e.getFaultMessage().getData());
		}
	}
	@Override
	public java.util.Map<EKeyWord, String> addKeyWord(java.util.Map<EKeyWord, String> keyword)
			throws AccessDeniedException, StorageCommunicationException {
		return null;
	}

	@Override
	public boolean addKeywordToService(int serviceId, int keyWordId)
			throws AccessDeniedException, StorageCommunicationException {
		return false;
	}

	@Override
	public java.util.Map<EService, String> addService(java.util.Map<EService, String> service)
			throws AccessDeniedException, StorageCommunicationException,
			ResourceNotFoundException {
		return null;
	}

	@Override
	public java.util.Map<EParam, String> addServiceParam(java.util.Map<EParam, String> serviceparam)
			throws StorageCommunicationException, AccessDeniedException,
			ResourceNotFoundException {
		return null;
	}

	@Override
	public boolean deleteKeyWord(int id) throws StorageCommunicationException,
			ResourceNotFoundException, AccessDeniedException {
		return false;
	}

	@Override
	public int deleteKeyWordsThatVerify(java.util.Map<EKeyWord, String> constraints)
			throws StorageCommunicationException {
		return 0;
	}

	@Override
	public boolean deleteKeywordFromService(int keyWordId, int serviceId)
			throws StorageCommunicationException {
		return false;
	}

	@Override
	public boolean deleteService(int id) throws StorageCommunicationException,
			AccessDeniedException, ResourceNotFoundException {
		return false;
	}

	@Override
	public boolean deleteServiceParam(int id)
			throws StorageCommunicationException, ResourceNotFoundException {
		return false;
	}

	@Override
	public int deleteServiceParamsThatVerify(java.util.Map<EParam, String> constraints)
			throws StorageCommunicationException {
		return 0;
	}

	@Override
	public int deleteServicesThatVerify(java.util.Map<EService, String> constraints)
			throws StorageCommunicationException {
		return 0;
	}

	@Override
	public List<java.util.Map<EService, String>> getCompatibleServicesWithNamespace(
			String uri)
			throws StorageCommunicationException {
		try {
			int err=0;
			while (err<MAX_RETRY) {
				try {
					// Created anew on each attempt, so a failed attempt leaves nothing behind in
					// the returned list.
					List<java.util.Map<EService, String>>  result=new ArrayList<java.util.Map<EService, String>>();
					// Map here is org.melravan.api.Map, the wire type, because java.util.Map is not
					// imported. That is why the result maps in this class are written as
					// java.util.Map.
					List<Map> services=stub.getCompatibleServicesWithNamespace(uri);
					// Converts each returned wire map into a map keyed by EService, keeping the
					// order the service sent; an empty list gives an empty result.
					for (Map service:services) {
						result.add(service.toServiceMap());
					}
					return result;
				} catch (RemoteException e) {
					System.err.println("RemoteException: "+e.getMessage()+" . Retry");
					++err;
				}
			}
			throw new StorageCommunicationException("Error: Retry limit reached.");
		} catch (StorageCommunicationFault e) {
			throw new StorageCommunicationException(e.getFaultMessage().getData());
		}
	}

	@Override
	public List<java.util.Map<EService, String>> getCompatibleServicesWithObjectType(
			String uri) throws StorageCommunicationException {
		try {
			int err=0;
			while (err<MAX_RETRY) {
				try {
					List<java.util.Map<EService, String>>  result=new ArrayList<java.util.Map<EService, String>>();
					// Same retry and conversion steps as the namespace lookup, but queried by
					// object type URI.
					List<Map> services=stub.getCompatibleServicesWithObjectType(uri);
					for (Map service:services) {
						result.add(service.toServiceMap());
					}
					return result;
				} catch (RemoteException e) {
					System.err.println("RemoteException: "+e.getMessage()+" . Retry");
					++err;
				}
			}
			throw new StorageCommunicationException("Error: Retry limit reached.");
		} catch (StorageCommunicationFault e) {
			throw new StorageCommunicationException(e.getFaultMessage().getData());
		}
	}

	@Override
	public java.util.Map<EKeyWord, String> getKeyWord(int id)
			throws StorageCommunicationException, ResourceNotFoundException {
		return null;
	}

	@Override
	public List<java.util.Map<EKeyWord, String>> getKeyWords()
			throws StorageCommunicationException {
		return null;
	}

	@Override
	public List<java.util.Map<EKeyWord, String>> getKeyWordsThatVerify(
			java.util.Map<EKeyWord, String> constraints)
			throws StorageCommunicationException {
		return null;
	}

	@Override
	public java.util.Map<EService, String> getService(int id)
			throws AccessDeniedException, StorageCommunicationException,
			ResourceNotFoundException {
		try {
			int err=0;
			while (err<MAX_RETRY) {
				try {
					// A single service is converted straight from the returned wire map; no list
					// is built.
					return stub.getService(id).toServiceMap();
				} catch (RemoteException e) {
					System.err.println("RemoteException: "+e.getMessage()+" . Retry");
					++err;
				}
			}
			throw new StorageCommunicationException("Error: Retry limit reached.");
		} catch (StorageCommunicationFault e) {
			// Three fault kinds are mapped one to one onto the matching exceptions, each carrying
			// the fault's data text.
			throw new StorageCommunicationException(e.getFaultMessage().getData());
		} catch (ResourceNotFoundFault e) {
			throw new ResourceNotFoundException(e.getFaultMessage().getData());
		} catch (AccessDeniedFault e) {
			throw new AccessDeniedException(e.getFaultMessage().getData());
		}
	}

	@Override
	public java.util.Map<EParam, String> getServiceParam(int id)
			throws StorageCommunicationException, ResourceNotFoundException {
		try {
			int err=0;
			while (err<MAX_RETRY) {
				try {
					// Parameter records use toParamMap, giving EParam keys instead of EService
					// keys.
					return stub.getServiceParam(id).toParamMap();
				} catch (RemoteException e) {
					System.err.println("RemoteException: "+e.getMessage()+" . Retry");
					++err;
				}
			}
			throw new StorageCommunicationException("Error: Retry limit reached.");
		} catch (StorageCommunicationFault e) {
			throw new StorageCommunicationException(e.getFaultMessage().getData());
		} catch (ResourceNotFoundFault e) {
			throw new ResourceNotFoundException(e.getFaultMessage().getData());
		}
	}

	@Override
	public List<String> getServiceParamEnumValues(int id)
			throws StorageCommunicationException, ResourceNotFoundException {
		try {
			int err=0;
			while (err<MAX_RETRY) {
				try {
					// The service returns a plain array that is copied below into a new ArrayList
					// in the same order.
					String[] enumValues=stub.getServiceParamEnumValues(id);
					List<String> result=new ArrayList<String>();
					// Copies element by element; a zero-length array yields an empty list.
					for (int i=0; i<enumValues.length; ++i) result.add(enumValues[i]);
					return result;
				} catch (RemoteException e) {
					System.err.println("RemoteException: "+e.getMessage()+" . Retry");
					++err;
				}
			}
			throw new StorageCommunicationException("Error: Retry limit reached.");
		} catch (StorageCommunicationFault e) {
			throw new StorageCommunicationException(e.getFaultMessage().getData());
		} catch (ResourceNotFoundFault e) {
			throw new ResourceNotFoundException(e.getFaultMessage().getData());
		}
	}

	@Override
	public List<String> getServiceParamNamespaceUris(int id)
			throws StorageCommunicationException, ResourceNotFoundException {
		try {
			int err=0;
			while (err<MAX_RETRY) {
				try {
					// Same array-to-list copy as the enum values call, applied to the namespace
					// URIs of the parameter.
					String[] enumValues=stub.getServiceParamNamespaceUris(id);
					List<String> result=new ArrayList<String>();
					for (int i=0; i<enumValues.length; ++i) result.add(enumValues[i]);
					return result;
				} catch (RemoteException e) {
					System.err.println("RemoteException: "+e.getMessage()+" . Retry");
					++err;
				}
			}
			throw new StorageCommunicationException("Error: Retry limit reached.");
		} catch (StorageCommunicationFault e) {
			throw new StorageCommunicationException(e.getFaultMessage().getData());
		} catch (ResourceNotFoundFault e) {
			throw new ResourceNotFoundException(e.getFaultMessage().getData());
		}
	}

	@Override
	public List<java.util.Map<EParam, String>>  getServiceParamsThatVerify(
			java.util.Map<EParam, String> constraints) throws StorageCommunicationException {
	try {
			int err=0;
			while (err<MAX_RETRY) {
				try {
					List<java.util.Map<EParam, String>>  result=new ArrayList<java.util.Map<EParam, String>>();
					// The constraint map is wrapped into the wire Map type on every attempt before
					// it is sent.
					List<Map> services=stub.getServiceParamsThatVerify(new Map(constraints));
					for (Map service:services) {
						// Each matching parameter comes back as a wire map and is turned into an
						// EParam-keyed map.
						result.add(service.toParamMap());
					}
					return result;
				} catch (RemoteException e) {
					System.err.println("RemoteException: "+e.getMessage()+" . Retry");
					++err;
				}
			}
			throw new StorageCommunicationException("Error: Retry limit reached.");
		} catch (StorageCommunicationFault e) {
			throw new StorageCommunicationException(e.getFaultMessage().getData());
		}
}

	@Override
	public List<java.util.Map<EService, String>>  getServices()
			throws StorageCommunicationException {
		try {
			int err=0;
			while (err<MAX_RETRY) {
				try {
					List<java.util.Map<EService, String>>  result=new ArrayList<java.util.Map<EService, String>>();
					// Lists all services without any filter; each entry is converted with
					// toServiceMap.
					List<Map> services=stub.getServices();
					for (Map service:services) {
						result.add(service.toServiceMap());
					}
					return result;
				} catch (RemoteException e) {
					System.err.println("RemoteException: "+e.getMessage()+" . Retry");
					++err;
				}
			}
			throw new StorageCommunicationException("Error: Retry limit reached.");
		} catch (StorageCommunicationFault e) {
			throw new StorageCommunicationException(e.getFaultMessage().getData());
		}
}

	@Override
	public List<java.util.Map<EService, String>>  getServicesThatVerify(
			java.util.Map<EService, String> constraints) throws StorageCommunicationException {
		try {
			int err=0;
			while (err<MAX_RETRY) {
				try {
					List<java.util.Map<EService, String>>  result=new ArrayList<java.util.Map<EService, String>>();
					// Filters services on the server side; the constraints travel as a wire Map
					// and the matches come back converted.
					List<Map> services=stub.getServicesThatVerify(new Map(constraints));
					for (Map service:services) {
						result.add(service.toServiceMap());
					}
					return result;
				} catch (RemoteException e) {
					System.err.println("RemoteException: "+e.getMessage()+" . Retry");
					++err;
				}
			}
			throw new StorageCommunicationException("Error: Retry limit reached.");
		} catch (StorageCommunicationFault e) {
			throw new StorageCommunicationException(e.getFaultMessage().getData());
		}
	}

	@Override
	public boolean setServiceParamEnumValues(int id, List<String> enumValues)
			throws StorageCommunicationException, ResourceNotFoundException {
		return false;
	}

	@Override
	public boolean setServiceParamNamespaceUris(int id, List<String> namespaceUris)
			throws StorageCommunicationException, ResourceNotFoundException {
		return false;
	}

	@Override
	public int updateKeyWord(int id, java.util.Map<EKeyWord, String> changes)
			throws StorageCommunicationException, ResourceNotFoundException,
			AccessDeniedException {
		return 0;
	}

	@Override
	public int updateService(int id, java.util.Map<EService, String> changes)
			throws AccessDeniedException, StorageCommunicationException,
			ResourceNotFoundException {
		return 0;
	}

	
	@Override
	public int updateServiceParam(int id, java.util.Map<EParam, String> changes)
			throws StorageCommunicationException, AccessDeniedException,
			ResourceNotFoundException {
		return 0;
	}

}
