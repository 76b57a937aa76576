/*
 * Implements ToolPersistence by forwarding each call to one Axis2 web-service stub, so tools and
 * their parts (locations, location values, qualities, operations, parameters, extra info, allowed
 * values), qualities, compute resources, authors, user info and authorities are saved, fetched and
 * deleted on a remote service. The stub is built once in the constructor and every method shares
 * it; no other state is kept. Each method makes a single stub call and returns its result as
 * received. Each turns a RemoteException or a ToolFault from that call into a ToolException built
 * from a fixed message and the caught exception, so callers handle one exception type.
 */
package org.teldara.tool.client;

import java.rmi.RemoteException;
import java.util.List;

import org.apache.axis2.AxisFault;
import org.apache.axis2.client.Options;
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
import org.teldara.tool.service.ToolFault;
import org.teldara.tool.service.ToolPersistenceStub;

public class ToolPersistenceWSClient implements ToolPersistence {

	/**
	 * The one stub every method calls; only the constructor sets it, with the service URI and any
	 * options given there.
	 */
	ToolPersistenceStub stub;

	/**
	 * Building the stub against serviceUri can throw AxisFault, which reaches the caller unwrapped
	 * rather than as a ToolException, so a failed construction leaves no client to use.
	 */
	public ToolPersistenceWSClient(String serviceUri, Options options)
			throws AxisFault {

		stub = new ToolPersistenceStub(serviceUri);

		// A null options argument keeps the stub's own settings; a non-null one is handed to the
		// stub's service client through setOptions before any service call is made.
		if (options != null) {
			stub._getServiceClient().setOptions(options);
		}
	}

	/**
	 * Pattern repeated by every method below: RemoteException covers failures in the call itself,
	 * and ToolFault is the service's declared fault. Both become a ToolException with the same
	 * message. Java rejects a catch for a subclass placed after its superclass, so this order
	 * compiles only because ToolFault is not a RemoteException.
	 */
	public void saveTool(Tool tool) throws ToolException {
		try {
			stub.saveTool(tool);
		} catch (RemoteException e) {
			// Only this fixed message is added; the detail of what went wrong lies in the
			// exception passed along with it.
			throw new ToolException("save Tool error", e);
		} catch (ToolFault e) {
			throw new ToolException("save Tool error", e);
		}
	}

	/**
	 * No null check or conversion here; what a caller gets for an unknown URI is decided entirely
	 * by the service.
	 */
	public Tool retrieveToolByUri(String toolUri) throws ToolException {
		try {
			return stub.retrieveToolByUri(toolUri);
		} catch (RemoteException e) {
			throw new ToolException("retrieve ToolByUri error", e);
		} catch (ToolFault e) {
			throw new ToolException("retrieve ToolByUri error", e);
		}
	}

	/**
	 * Hands back the list the stub produced; nothing is filtered or copied in this class.
	 */
	public List<Tool> retrieveToolList() throws ToolException {
		try {
			return stub.retrieveToolList();
		} catch (RemoteException e) {
			throw new ToolException("retrieve ToolList error", e);
		} catch (ToolFault e) {
			throw new ToolException("retrieve ToolList error", e);
		}
	}
	
        /**
         * Sends the whole list in one request and returns the list the service replies with. Its
         * message is the same as retrieveToolList's, so only the wrapped exception tells the two
         * failures apart.
         */
        public List<Tool> retrieveToolByList(List<Tool> toolList) throws ToolException {
		try {
			return stub.retrieveToolByList(toolList);
		} catch (RemoteException e) {
			throw new ToolException("retrieve ToolList error", e);
		} catch (ToolFault e) {
			throw new ToolException("retrieve ToolList error", e);
		}
	}
        
        /**
         * The same single-request list exchange as retrieveToolByList, for ToolLocation objects.
         */
        public List<ToolLocation> retrieveToolLocationByList(List<ToolLocation> toolLocationList) throws ToolException {
		try {
			return stub.retrieveToolLocationByList(toolLocationList);
		} catch (RemoteException e) {
			throw new ToolException("retrieve ToolLocationList error", e);
		} catch (ToolFault e) {
			throw new ToolException("retrieve ToolLocationList error", e);
		}
	}
	
        /**
         * The data-type URI is passed on unchanged; deciding which tools match it is left to the
         * service.
         */
        public List<Tool> retrieveCompatibleToolsWithDataType(String dataTypeUri) throws ToolException {
		try {
			return stub.retrieveCompatibleToolsWithDataType(dataTypeUri);
		} catch (RemoteException e) {
			throw new ToolException("retrieve retrieveCompatibleToolsWithDataType error", e);
		} catch (ToolFault e) {
			throw new ToolException("retrieve retrieveCompatibleToolsWithDataType error", e);
		}
	}
        
	/**
	 * Tools are deleted by URI, while the tool parts below are deleted by passing the object
	 * itself, so a caller needs an instance of the part in hand to remove it.
	 */
	public void deleteTool(String toolUri) throws ToolException {
		try {
			stub.deleteTool(toolUri);
		} catch (RemoteException e) {
			throw new ToolException("delete Tool error", e);
		} catch (ToolFault e) {
			throw new ToolException("delete Tool error", e);
		}
		
	}
        public void deleteToolLocation(ToolLocation toolLocation) throws ToolException {
		try {
			stub.deleteToolLocation(toolLocation);
		} catch (RemoteException e) {
			throw new ToolException("delete ToolLocation error", e);
		} catch (ToolFault e) {
			throw new ToolException("delete ToolLocation error", e);
		}
		
	}
        
        public void deleteLocationValues(LocationValues locationValues) throws ToolException {
		try {
			stub.deleteLocationValues(locationValues);
		} catch (RemoteException e) {
			throw new ToolException("delete LocationValues error", e);
		} catch (ToolFault e) {
			throw new ToolException("delete LocationValues error", e);
		}
		
	}
        
        public void deleteToolQuality(ToolQuality toolQuality) throws ToolException {
		try {
			stub.deleteToolQuality(toolQuality);
		} catch (RemoteException e) {
			throw new ToolException("delete ToolQuality error", e);
		} catch (ToolFault e) {
			throw new ToolException("delete ToolQuality error", e);
		}
		
	}
        public void deleteOperation(Operation operation) throws ToolException {
		try {
			stub.deleteOperation(operation);
		} catch (RemoteException e) {
			throw new ToolException("delete Operation error", e);
		} catch (ToolFault e) {
			throw new ToolException("delete Operation error", e);
		}
		
	}
         public void deleteParameter(Parameter parameter) throws ToolException {
		try {
			stub.deleteParameter(parameter);
		} catch (RemoteException e) {
			throw new ToolException("delete Parameter error", e);
		} catch (ToolFault e) {
			throw new ToolException("delete Parameter error", e);
		}
		
	}
         
         public void deleteExtraInfo(ExtraInfo extraInfo) throws ToolException {
		try {
			stub.deleteExtraInfo(extraInfo);
		} catch (RemoteException e) {
			throw new ToolException("delete ExtraInfo error", e);
		} catch (ToolFault e) {
			throw new ToolException("delete ExtraInfo error", e);
		}
		
	}
         
        public void deleteAllowedValues(AllowedValues allowedValues) throws ToolException {
		try {
			stub.deleteAllowedValues(allowedValues);
		} catch (RemoteException e) {
			throw new ToolException("delete AllowedValues error", e);
		} catch (ToolFault e) {
			throw new ToolException("delete AllowedValues error", e);
		}
		
	}
        
         
	/**
	 * Qualities, compute resources, authors and authorities each get a save, retrieve and delete
	 * trio. Qualities, authors and authorities are keyed by URI and compute resources by host
	 * name.
	 */
	public void saveQuality(Quality quality) throws ToolException {
		try {
			stub.saveQuality(quality);
		} catch (RemoteException e) {
			throw new ToolException("save Quality error", e);
		} catch (ToolFault e) {
			throw new ToolException("save Quality error", e);
		}
	}

	public Quality retrieveQualityByUri(String uri) throws ToolException {
		try {
			return stub.retrieveQualityByUri(uri);
		} catch (RemoteException e) {
			throw new ToolException("retrieve Quality error", e);
		} catch (ToolFault e) {
			throw new ToolException("retrieve Quality error", e);
		}
	}

	public void deleteQuality(String uri) throws ToolException {
		try {
			stub.deleteQuality(uri);
		} catch (RemoteException e) {
			throw new ToolException("delete Quality error", e);
		} catch (ToolFault e) {
			throw new ToolException("delete Quality error", e);
		}
	}

	public void saveCompuResource(CompuResource compuResource)
			throws ToolException {
		try {
			stub.saveCompuResource(compuResource);
		} catch (RemoteException e) {
			throw new ToolException("save CompuResource error", e);
		} catch (ToolFault e) {
			throw new ToolException("save CompuResource error", e);
		}
	}

	/**
	 * The host string is the lookup key here and in deleteCompuResource, so it must match the host
	 * the resource was saved with.
	 */
	public CompuResource retrieveCompuResourceByHost(String host)
			throws ToolException {
		try {
			return stub.retrieveCompuResourceByHost(host);
		} catch (RemoteException e) {
			throw new ToolException("retrieve CompuResource error", e);
		} catch (ToolFault e) {
			throw new ToolException("retrieve CompuResource error", e);
		}
	}

	/**
	 * Shares its message with retrieveCompuResourceByHost; only the wrapped exception separates a
	 * failed list call from a failed single lookup.
	 */
	public List<CompuResource> retrieveCompuResourceList() throws ToolException {
		try {
			return stub.retrieveCompuResourceList();
		} catch (RemoteException e) {
			throw new ToolException("retrieve CompuResource error", e);
		} catch (ToolFault e) {
			throw new ToolException("retrieve CompuResource error", e);
		}
	}

	public void deleteCompuResource(String host) throws ToolException {
		try {
			stub.deleteCompuResource(host);
		} catch (RemoteException e) {
			throw new ToolException("delete CompuResource error", e);
		} catch (ToolFault e) {
			throw new ToolException("delete CompuResource error", e);
		}
	}

	public void saveAuthor(Author author) throws ToolException {
		try {
			stub.saveAuthor(author);
		} catch (RemoteException e) {
			throw new ToolException("save Author error", e);
		} catch (ToolFault e) {
			throw new ToolException("save Author error", e);
		}
	}

	public Author retrieveAuthorByUri(String uri) throws ToolException {
		try {
			return stub.retrieveAuthorByUri(uri);
		} catch (RemoteException e) {
			throw new ToolException("retrieve Author error", e);
		} catch (ToolFault e) {
			throw new ToolException("retrieve Author error", e);
		}
	}

	public List<Author> retrieveAuthorList() throws ToolException {
		try {
			return stub.retrieveAuthorList();
		} catch (RemoteException e) {
			throw new ToolException("retrieve Author List error", e);
		} catch (ToolFault e) {
			throw new ToolException("retrieve Author List error", e);
		}
	}

	public void deleteAuthor(String uri) throws ToolException {
		try {
			stub.deleteAuthor(uri);
		} catch (RemoteException e) {
			throw new ToolException("delete Author error", e);
		} catch (ToolFault e) {
			throw new ToolException("delete Author error", e);
		}
	}

	/**
	 * User info has no save or retrieve method in this class and is only removed here, by passing
	 * the object.
	 */
	public void deleteUsersInfo(UsersInfo usersInfo) throws ToolException {
		try {
			stub.deleteUsersInfo(usersInfo);
		} catch (RemoteException e) {
			throw new ToolException("delete UsersInfo error", e);
		} catch (ToolFault e) {
			throw new ToolException("delete UsersInfo error", e);
		}

	}

	public void saveAuthority(Authority authority) throws ToolException {
		try {
			stub.saveAuthority(authority);
		} catch (RemoteException e) {
			throw new ToolException("save Authority error", e);
		} catch (ToolFault e) {
			throw new ToolException("save Authority error", e);
		}
	}

	public Authority retrieveAuthorityByUri(String uri) throws ToolException {
		try {
			return stub.retrieveAuthorityByUri(uri);
		} catch (RemoteException e) {
			throw new ToolException("retrieve Authority error", e);
		} catch (ToolFault e) {
			throw new ToolException("retrieve Authority error", e);
		}
	}

	public List<Authority> retrieveAuthorityList() throws ToolException {
		try {
			return stub.retrieveAuthorityList();
		} catch (RemoteException e) {
			throw new ToolException("retrieve Authority List error", e);
		} catch (ToolFault e) {
			throw new ToolException("retrieve Authority List error", e);
		}
	}

	public void deleteAuthority(String uri) throws ToolException {
		try {
			stub.deleteAuthority(uri);
		} catch (RemoteException e) {
			throw new ToolException("delete Authority error", e);
		} catch (ToolFault e) {
			throw new ToolException("delete Authority error", e);
		}
	}
	
}
