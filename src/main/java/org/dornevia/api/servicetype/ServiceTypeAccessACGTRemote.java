/*
 * Adapts the service-type storage interface to a remote functional-category web service,
 * translating between maps keyed by EServiceType and the service's FunctionalCategory,
 * FunctionalCategoryGraph and ToolFunctionalCategory objects. Every public operation first calls
 * connectRepoACGT, which builds the web-service client on first use and then reuses it. Categories
 * are identified by their URI, and a relation between two categories is identified by the text
 * "sourceUri;targetUri". Results are built by fillFunctionalCategoryType. Incoming maps become
 * repository objects through fillFunctionalCategoryACGT, in create mode (0) or update mode (1).
 */
package org.dornevia.api.servicetype;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.axis2.AxisFault;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.Options;
import org.apache.axis2.transport.http.HttpTransportProperties;
import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.exception.ResourceNotFoundException;
import org.dornevia.api.exception.StorageCommunicationException;
import org.teldara.functionalCategory.client.FunctionalCategoryException;
import org.teldara.functionalCategory.client.FunctionalCategoryPersistence;
import org.teldara.functionalCategory.client.FunctionalCategoryPersistenceWSClient;
import org.teldara.functionalCategory.model.FunctionalCategory;
import org.teldara.functionalCategory.model.FunctionalCategoryGraph;
import org.teldara.functionalCategory.model.ToolFunctionalCategory;

/**
 * This class connects and manipulate a functional category remote repository
 * developed by ACGT
 */
public class ServiceTypeAccessACGTRemote implements ServiceTypeAccess {
	/**
	 * Client for the remote repository, created lazily by connectRepoACGT and shared by every
	 * later call on this instance.
	 */
	private FunctionalCategoryPersistence repo = null;
	private String url = null;
	private String proxy = null;
	private String uriHead = null;
	/**
	 * Zero means no proxy port was configured; together with a null proxy it selects a direct
	 * connection.
	 */
	private int port = 0;

	/**
	 * Create the access to the functional category service
	 * 
	 * @param config
	 *            , that must contain the URL of the service ("Server");
	 *            "ProxyServer", "ProxyPort" and "URIHead" are optional
	 * 
	 * @throws IllegalArgumentException
	 */
	public ServiceTypeAccessACGTRemote(Map<String, String> config) {
		if (config.containsKey("Server"))
			url = config.get("Server");
		if (config.containsKey("ProxyServer"))
			proxy = config.get("ProxyServer");
		if (config.containsKey("ProxyPort"))
			port = Integer.parseInt(config.get("ProxyPort"));
		if (config.containsKey("URIHead"))
			uriHead = config.get("URIHead");
		// Server is the only required key; the other settings keep their null or zero defaults
		// when absent.
		if (url == null)
			throw new IllegalArgumentException("You must specify the server");

	}

	@Override
	public Map<EServiceType, String> addServiceType(
			Map<EServiceType, String> serviceType) throws StorageCommunicationException {
		// Without an Id the URI is built from uriHead plus the name, so at least one of the two
		// must be available before anything is sent.
		if (!serviceType.containsKey(EServiceType.Id) && uriHead == null)
			throw new StorageCommunicationException("Needs ID to Register");
		this.connectRepoACGT();
		FunctionalCategory functionalCategoryACGT = new FunctionalCategory();
		// Mode 0 fills URI, name, description and a creation timestamp of the current time.
		this.fillFunctionalCategoryACGT(functionalCategoryACGT, serviceType, 0);
		try {
			
			repo.saveFunctionalCategory(functionalCategoryACGT);
		} catch (FunctionalCategoryException e) {
			throw new StorageCommunicationException("Problems saving: "
					+ functionalCategoryACGT.getUri() + ":" + e.getMessage());

		}
		// The caller's own map is updated and returned, so the caller sees the final URI and the
		// creation time as Timestamp.toString text.
		serviceType.put(EServiceType.Id,functionalCategoryACGT.getUri());
		serviceType.put(EServiceType.CreationTime,functionalCategoryACGT.getCreated().toString());
		return serviceType;

	}

	@Override
	public Map<EServiceType, String> addServiceTypeRelation(
			Map<EServiceType, String> serviceTypeRelation)
			throws StorageCommunicationException {
		this.connectRepoACGT();
		FunctionalCategory fcParent = null;
		FunctionalCategory fcChild = null;
		FunctionalCategoryGraph fcg = new FunctionalCategoryGraph();
		try {

			// Both endpoints are looked up by URI, and the graph links the two fetched objects
			// rather than bare URIs.
			fcParent = repo
					.retrieveFunctionalCategoryByUri(serviceTypeRelation
							.get(EServiceType.RelationSource));
			fcChild = repo
					.retrieveFunctionalCategoryByUri(serviceTypeRelation
							.get(EServiceType.RelationTarget));

			fcg.setSource(fcParent);
			fcg.setTarget(fcChild);
			repo.saveFunctionalCategoryGraph(fcg);
		} catch (FunctionalCategoryException e) {
			throw new StorageCommunicationException("Problems saving : "
					+ serviceTypeRelation.get(EServiceType.RelationSource)
					+ ";"
					+ serviceTypeRelation.get(EServiceType.RelationTarget)
					+ ":" + e.getMessage());

		}
		// The relation id has the form "sourceUri;targetUri"; the lookup and delete methods below
		// split it on ';' to recover both URIs.
		serviceTypeRelation.put(EServiceType.RelationId,fcg.getSource().getUri()+";"+ fcg.getTarget().getUri());
		return serviceTypeRelation;
	}
	
	@Override
	public boolean deleteServiceTypeRelation(String id)
			throws StorageCommunicationException, ResourceNotFoundException {
		this.connectRepoACGT();
		// The id is expected in the "source;target" form produced by addServiceTypeRelation, so
		// relation[0] is the source URI and relation[1] the target URI. An id without ';' gives a
		// one-element array, and reading relation[1] throws ArrayIndexOutOfBoundsException.
		String[] relation=id.split(";");
		FunctionalCategoryGraph fcg = null;
		try {
			fcg = repo
					.retrieveFunctionalCategoryGraph(relation[0],relation[1]);
			if (fcg != null) {
				repo.deleteFunctionalCategoryGraph(fcg);
				return true;
			}
			// A missing relation is reported as false rather than as ResourceNotFoundException.
			return false;

		} catch (FunctionalCategoryException e) {
			throw new StorageCommunicationException("Problems deleting : "
					+ id + ":" + e.getMessage());

		}

	}


	@Override
	public boolean deleteServiceType(String id)
			throws StorageCommunicationException, ResourceNotFoundException {
		this.connectRepoACGT();
		try {
			// Success is reported whenever the remote call returns without
			// FunctionalCategoryException; the result does not depend on whether the URI existed.
			repo.deleteFunctionalCategory(id);
			return true;

		} catch (FunctionalCategoryException e) {
			throw new StorageCommunicationException("Problems deleting : "
					+ id + ":" + e.getMessage());

		}
	}

	@Override
	public Map<EServiceType, String> getServiceType(String id)
			throws StorageCommunicationException, ResourceNotFoundException {
		this.connectRepoACGT();
		FunctionalCategory fc = null;
		try {
			fc = repo.retrieveFunctionalCategoryByUri(id);
			if (fc == null) {
				throw new ResourceNotFoundException(
						"Resource not found ServiceType: " + id);

			}
			// A null graph argument leaves the relation keys out of the returned map.
			return this.fillFunctionalCategoryType(fc, null);

		} catch (FunctionalCategoryException e) {
			throw new StorageCommunicationException("Problems getting : " + id
					+ ":" + e.getMessage());

		}
	}
	
	@Override
	public Map<EServiceType, String> getServiceTypeRelation(String id) throws StorageCommunicationException,
			ResourceNotFoundException {
		this.connectRepoACGT();
		FunctionalCategoryGraph fcg = null;
		// The id is parsed exactly as in deleteServiceTypeRelation; "a;b" gives source a and
		// target b.
		String[] relation=id.split(";");
		Map<EServiceType,String> row=new HashMap<EServiceType,String>();
		try {
			fcg=repo.retrieveFunctionalCategoryGraph(relation[0], relation[1]);
			if (fcg == null) {
				throw new ResourceNotFoundException("Relation not found: "+ id);
			}
			row.put(EServiceType.RelationId,fcg.getSource().getUri()+";"+ fcg.getTarget().getUri());
			row.put(EServiceType.RelationTarget, fcg.getTarget().getUri());
			row.put(EServiceType.RelationSource, fcg.getSource().getUri());
			return row;
			
		} catch (FunctionalCategoryException e) {
			throw new StorageCommunicationException("Problems retrieving: "+ id + ":" + e.getMessage());

		}
	}
	
	/**
	 * Only an exact source/target pair is looked up, so the list holds at most one row and both
	 * constraint keys are used as given.
	 */
	@Override
	public List<Map<EServiceType, String>> getServiceTypeRelationsThatVerify(Map<EServiceType, String> constraints) throws StorageCommunicationException {
		this.connectRepoACGT();
		FunctionalCategoryGraph fcg = null;
		List<Map<EServiceType,String>> res=new ArrayList<Map<EServiceType,String>>();
		Map<EServiceType,String> row=new HashMap<EServiceType,String>();
		try {
			fcg=repo.retrieveFunctionalCategoryGraph(constraints.get(EServiceType.RelationSource), constraints.get(EServiceType.RelationTarget));
			if (fcg == null) {
				// A missing relation is signalled with StorageCommunicationException here, not
				// with an empty list.
				throw new StorageCommunicationException("Relation not found");
				
			}
			row.put(EServiceType.RelationId,fcg.getSource().getUri()+";"+ fcg.getTarget().getUri());
			row.put(EServiceType.RelationTarget, fcg.getTarget().getUri());
			row.put(EServiceType.RelationSource, fcg.getSource().getUri());
			res.add(row);
			return res;
			
		} catch (FunctionalCategoryException e) {
			throw new StorageCommunicationException("Problems retrieving: "
					+ constraints.get(EServiceType.RelationSource)
					+ ";"
					+ constraints.get(EServiceType.RelationTarget)
					+ ":" + e.getMessage());

		}
	}

	@Override
	public List<Map<EServiceType, String>> getServiceTypes()
			throws StorageCommunicationException {
		this.connectRepoACGT();
		List<FunctionalCategory> fcList = null;
		List<Map<EServiceType, String>> res = new ArrayList<Map<EServiceType, String>>();
		try {
			fcList = repo.retrieveFunctionalCategoryList();
			for (FunctionalCategory fctemp : fcList) {
				res.add(this.fillFunctionalCategoryType(fctemp, null));
			}
			return res;

		} catch (FunctionalCategoryException e) {
			throw new StorageCommunicationException(
					"Problems retrieving service Types: " + e.getMessage());

		}
	}

	@Override
	public int updateServiceType(String id, Map<EServiceType, String> changes)
			throws StorageCommunicationException, ResourceNotFoundException,
			AccessDeniedException {
		this.connectRepoACGT();
		FunctionalCategory fcACGT = null;
		int numberOfChanges = 0;
		try {
			// When the URI is unknown nothing is saved and 0 is returned. Otherwise the count
			// comes from fillFunctionalCategoryACGT in update mode, and the whole object is saved
			// again.
			fcACGT = repo.retrieveFunctionalCategoryByUri(id);
			if (fcACGT != null) {
				numberOfChanges = fillFunctionalCategoryACGT(fcACGT, changes, 1);
				repo.saveFunctionalCategory(fcACGT);
			}
			return numberOfChanges;
		} catch (FunctionalCategoryException e) {
			throw new StorageCommunicationException("Problems saving: " + id
					+ ":" + e.getMessage());

		}
	}
	
	@Override
	public List<String> getServicesOfType (String id)
			throws StorageCommunicationException {
		this.connectRepoACGT();
		List<ToolFunctionalCategory> serviceListACGT = null;
		List<String> result = new ArrayList<String>();
		try {
			// Each ToolFunctionalCategory link contributes only its tool URI, so the result lists
			// service URIs bound to the category.
			serviceListACGT = repo.retrieveToolFCListByFunctionalCategory(id);
			for (ToolFunctionalCategory servicetemp : serviceListACGT) {
				result.add(servicetemp.getToolUri());
			}
			return result;
		} catch (FunctionalCategoryException e) {
			throw new StorageCommunicationException(
					"Problems retrieving service: " + id + ":" + e.getMessage());

		}

	}
	

	

	/**
	 * Each constraint key adds its own matches to a single result list, so several keys widen the
	 * result instead of narrowing it. The same category can appear more than once, and an empty
	 * map gives an empty list.
	 */
	@Override
	public List<Map<EServiceType, String>> getServiceTypesThatVerify(
			Map<EServiceType, String> constraints)
			throws StorageCommunicationException {
		this.connectRepoACGT();
		FunctionalCategory fc = null;
		List<FunctionalCategory> fcList = null;
		List<FunctionalCategoryGraph> fcgList = null;
		List<Map<EServiceType, String>> result = new ArrayList<Map<EServiceType, String>>();
		try {
			// Lookup by URI; an unknown URI aborts the whole query with an exception instead of
			// adding nothing.
			if (constraints.containsKey(EServiceType.Id)&& constraints.get(EServiceType.Id)!=null) {
				fc = repo.retrieveFunctionalCategoryByUri(constraints
						.get(EServiceType.Id));
				if (fc == null) {
					throw new StorageCommunicationException(
							"Resource not found ServiceType: "
									+ constraints.get(EServiceType.Id));

				}
				result.add(this.fillFunctionalCategoryType(fc, null));
			}
			if (constraints.containsKey(EServiceType.Service)&& constraints.get(EServiceType.Service)!=null) {
				fcList = repo
						.retrieveFunctionalCategoryListByTool(constraints
								.get(EServiceType.Service));
				for (FunctionalCategory fctemp : fcList) {
					result.add(this.fillFunctionalCategoryType(fctemp, null));
				}
			}
			// Name matching fetches the full list and compares names exactly and case-sensitively
			// on this side.
			if (constraints.containsKey(EServiceType.Name)&& constraints.get(EServiceType.Name)!=null) {
				fcList = repo.retrieveFunctionalCategoryList();
				for (FunctionalCategory fctemp : fcList) {
					if (constraints.get(EServiceType.Name).equals(fctemp.getName()))
						result.add(this.fillFunctionalCategoryType(fctemp, null));

				}
			}
			// A RelationSource key that is present but mapped to null asks for the root
			// categories. This differs from an absent key, which skips this branch.
			if( constraints.containsKey(EServiceType.RelationSource) && constraints.get(EServiceType.RelationSource)==null){
				fcList=repo.retrieveFunctionalCategoryRoots();
				for(FunctionalCategory fctemp : fcList){
					result.add(this.fillFunctionalCategoryType(fctemp, null));
				}
			}
			
			// For each graph starting at the given source, the target category is returned
			// together with the relation fields. The RelationTarget branch below mirrors this and
			// returns the source categories.
			if (constraints.containsKey(EServiceType.RelationSource)&& constraints.get(EServiceType.RelationSource)!=null) {
				fcgList = repo
						.retrieveFunctionalCategoryGraphBySource(constraints
								.get(EServiceType.RelationSource));
				for (FunctionalCategoryGraph fctemp : fcgList) {
					result.add(this.fillFunctionalCategoryType(
							fctemp.getTarget(), fctemp));
				}
			}
			if (constraints.containsKey(EServiceType.RelationTarget)&& constraints.get(EServiceType.RelationTarget)!=null) {
				fcgList = repo
						.retrieveFunctionalCategoryGraphByTarget(constraints
								.get(EServiceType.RelationTarget));
				for (FunctionalCategoryGraph fctemp : fcgList) {
					result.add(this.fillFunctionalCategoryType(
							fctemp.getSource(), fctemp));
				}
			}
			

			return result;
		} catch (FunctionalCategoryException e) {
			throw new StorageCommunicationException(
					"Problems retrieving service Types:" + e.getMessage());

		}

	}

	@Override
	public boolean addServiceToType(Map<EServiceType, String> relation)
			throws StorageCommunicationException, ResourceNotFoundException,
			AccessDeniedException {
		this.connectRepoACGT();
		ToolFunctionalCategory tfc = null;
		FunctionalCategory fc = null;
		boolean added = false;
		// Both the category Id and the Service URI must be present and non-null. Otherwise no link
		// is attempted and false is returned.
		if (relation.containsKey(EServiceType.Id)&& relation.get(EServiceType.Id)!=null
				&& relation.containsKey(EServiceType.Service)&& relation.get(EServiceType.Service)!=null) {
			try {
				tfc = repo.retrieveToolFunctionalCategoryByUri(
						relation.get(EServiceType.Service),
						relation.get(EServiceType.Id));
				// The category must exist before a link is created. An existing link for the same
				// service and category is treated as an error rather than returning false.
				if (tfc == null) {
					fc = repo.retrieveFunctionalCategoryByUri(relation.get(EServiceType.Id));
				if (fc == null) {
					throw new ResourceNotFoundException(
							"Resource not found ServiceType: "+ relation.get(EServiceType.Id));

				}
					tfc = new ToolFunctionalCategory();
					tfc.setFunctionalCategoryId(fc);
					tfc.setToolUri(relation.get(EServiceType.Service));
					repo.saveToolFunctionalCategory(tfc);
					// True means a new ToolFunctionalCategory link was saved.
					added = true;
				} else {
					throw new StorageCommunicationException("Relation exists");

				}

			} catch (FunctionalCategoryException e) {
				throw new StorageCommunicationException(
						"Problems saving service Types:" + e.getMessage());

			}
		}
		return added;
	}

	@Override
	public boolean deleteServiceFromType(Map<EServiceType, String> relation)
			throws StorageCommunicationException, ResourceNotFoundException,
			AccessDeniedException {
		this.connectRepoACGT();
		ToolFunctionalCategory tfc = null;
		// Despite its name, this flag records whether the link was deleted. It stays false when
		// either key is missing.
		boolean added = false;
		if (relation.containsKey(EServiceType.Id)&& relation.get(EServiceType.Id)!=null
				&& relation.containsKey(EServiceType.Service)&& relation.get(EServiceType.Service)!=null) {
			try {
				tfc = repo.retrieveToolFunctionalCategoryByUri(
						relation.get(EServiceType.Service),
						relation.get(EServiceType.Id));

				// The link is looked up first, so deleting an absent link raises
				// ResourceNotFoundException instead of calling delete.
				if (tfc != null) {
					repo.deleteToolFunctionalCategory(
							relation.get(EServiceType.Service),
							relation.get(EServiceType.Id));
					added = true;
				} else {
					throw new ResourceNotFoundException("Resource not found "
							+ relation.get(EServiceType.Id));

				}

			} catch (FunctionalCategoryException e) {
				throw new StorageCommunicationException(
						"Problems deleting services:" + e.getMessage());

			}
		}
		return added;
	}

	@Override
	public int deleteServiceTypeRelationsThatVerify(Map<EServiceType, String> constraints)
			throws StorageCommunicationException {
		this.connectRepoACGT();
		FunctionalCategoryGraph fcg = null;
		// Only a fully specified source/target pair is handled; with either key missing or null,
		// nothing is deleted and 0 is returned.
		if (constraints.containsKey(EServiceType.RelationSource)&& constraints.get(EServiceType.RelationSource)!=null
				&& constraints.containsKey(EServiceType.RelationTarget)&& constraints.get(EServiceType.RelationTarget)!=null) {
			try {
				fcg = repo
						.retrieveFunctionalCategoryGraph(constraints.get(EServiceType.RelationSource),
								constraints.get(EServiceType.RelationTarget));
				if (fcg == null)
					return 0;
				repo.deleteFunctionalCategoryGraph(fcg);
				// The returned count is therefore always 0 or 1.
				return 1;

			} catch (FunctionalCategoryException e) {
				throw new StorageCommunicationException(
						"Problems deleting relation service Type:"
								+ e.getMessage());

			}
		}
		return 0;
	}

	/**
	 * Each repository call above takes effect on its own, and this class holds no pending changes
	 * for rollback or commit to act on.
	 */
	@Override
	public void rollback() throws StorageCommunicationException {
		
	}

	@Override
	public void commit() throws StorageCommunicationException {
		
	}

	@Override
	public int deleteServiceTypesThatVerify(Map<EServiceType, String> constraints)
			throws StorageCommunicationException {
		return 0;
	}

	/**
	 * Called at the start of every public operation. The client is created only while repo is
	 * null, so later calls cost nothing. An AxisFault during creation leaves repo null, so the
	 * next call tries again.
	 */
	private void connectRepoACGT() throws StorageCommunicationException {
		if (url != null) {
			if (repo == null) {
				try {
					
					// A proxy is used only when both the host and a non-zero port were configured;
					// a host without a port connects directly.
					if (proxy !=null && port!=0) {
						HttpTransportProperties.ProxyProperties proxyProperties = new HttpTransportProperties.ProxyProperties();
						proxyProperties.setProxyName(proxy);
						proxyProperties.setProxyPort(port);
						proxyProperties.setDomain(proxy);
						Options options = new Options();
						// Axis2 options are used to force HTTP/1.0 and to route through the proxy;
						// the endpoint is set both in the options and in the client constructor.
						options.setProperty("__HTTP_PROTOCOL_VERSION__","HTTP/1.0");
						options.setProperty("PROXY",proxyProperties);
						options.setTo(new EndpointReference(url));
						repo = new FunctionalCategoryPersistenceWSClient(url,options);
						
					}else
						repo = new FunctionalCategoryPersistenceWSClient(url,null);
				} catch (AxisFault e) {
					throw new StorageCommunicationException(e.getMessage());

				}
			}
		} else
			throw new StorageCommunicationException("url not found");
		

	}
	/**
	 * Converts a category into a result row. When a graph is given, the row also carries the
	 * relation id and both endpoint URIs, so callers can tell which relation produced it.
	 * fc.getCreated() must be non-null, because its toString is called unconditionally.
	 */
	private Map<EServiceType, String> fillFunctionalCategoryType(FunctionalCategory fc,
			FunctionalCategoryGraph temp) {
		Map<EServiceType, String> row=new HashMap<EServiceType, String>();
		row.put(EServiceType.Id, fc.getUri());
		row.put(EServiceType.Name, fc.getName());
		row.put(EServiceType.CreationTime, fc.getCreated().toString());
		row.put(EServiceType.Description, fc.getDescription());

		if (temp != null) {
			row.put(EServiceType.RelationId,
					temp.getSource().getUri() + ";"
							+ temp.getTarget().getUri());
			row.put(EServiceType.RelationSource,
					temp.getSource().getUri());
			row.put(EServiceType.RelationTarget,
					temp.getTarget().getUri());

		}
		return row;

	}
	
	/**
	 * In update mode (mode != 0), only Name, Id and Description are copied. The count still grows
	 * for every key in the map, so {Name, CreationTime} sets only the name but returns 2. Create
	 * mode always reports 4 and overwrites all fields, including setting the creation time to now.
	 */
	private int fillFunctionalCategoryACGT(FunctionalCategory fcACGT, Map<EServiceType, String> serviceType,
			int mode) {
		int changes = 0;
		if (mode != 0) {
			for (EServiceType key : serviceType.keySet()) {
				switch (key) {
				case Name:
					fcACGT.setName(serviceType.get(EServiceType.Name));
					break;
				case Id:
					fcACGT.setUri(serviceType.get(EServiceType.Id));
					break;
				case Description:
					fcACGT.setDescription(serviceType.get(EServiceType.Description));
					break;

				default:
					break;
				}
				changes++;

			}
		} else {
			// Create mode uses the given Id as URI when present. Otherwise it concatenates uriHead
			// and the name, so uriHead "cat:" and name "Align" give "cat:Align". A missing name
			// becomes the text "null" in the URI through string concatenation.
			if (serviceType.containsKey(EServiceType.Id))
				fcACGT.setUri(serviceType
						.get(EServiceType.Id));
			else
				fcACGT.setUri(uriHead
						+ serviceType.get(EServiceType.Name));
			fcACGT.setName(serviceType.get(EServiceType.Name));
			fcACGT
					.setDescription(serviceType.get(EServiceType.Description));
			fcACGT.setCreated(new Timestamp(new java.util.Date().getTime()));

			changes = 4;

		}
		return changes;
	}
}
