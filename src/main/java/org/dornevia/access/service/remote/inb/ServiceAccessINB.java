package org.dornevia.access.service.remote.inb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.axis2.client.Options;
import org.apache.axis2.transport.http.HttpTransportProperties;
import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.exception.ResourceNotFoundException;
import org.dornevia.api.exception.StorageCommunicationException;
import org.dornevia.api.service.ServiceAccess;
import org.melravan.api.ServiceAccessSoap;
import org.melravan.api.TypeAccess;
import org.melravan.api.TypeAccessSoap;

import org.apache.commons.lang.NotImplementedException;

/**
 * The cache maps below are added to or overwritten but never cleared, so they grow with every
 * object converted and live as long as the instance.
 */
public class ServiceAccessINB implements ServiceAccess
{
	/**
	 * Remote registry client used for services and their parameters.
	 */
	protected org.melravan.api.ServiceAccess srvAccess;
	/**
	 * Used only to resolve a data type name to its remote object type LSID.
	 */
	protected TypeAccess typeAccess;
	/**
	 * Data type URI to the LSID of the first remote object type with that name; filled only by
	 * getCompatibleServicesWithDataType.
	 */
	protected Map<String,String> dt_inb = new HashMap<String,String>();
	protected Map<String,String> s_inb = new HashMap<String,String>();
	protected Map<String,String> s_lsid = new HashMap<String,String>();
	protected Map<String,String> p_inb = new HashMap<String,String>();

	/**
	 * The "Server" key is required. "ProxyServer" is optional, but when it is given, "ProxyPort"
	 * must be given too, or an IllegalArgumentException is thrown.
	 */
	public ServiceAccessINB(Map<String,String> config) throws StorageCommunicationException
	{
		if ( config.containsKey("Server") )
		{
			try
			{
				if ( config.containsKey("ProxyServer") )
				{
					if ( !config.containsKey("ProxyPort") )
						throw new IllegalArgumentException("If you set the " +
								 "ProxyServer you must also set the ProxyPort.");
					HttpTransportProperties.ProxyProperties proxyProperties =
							new HttpTransportProperties.ProxyProperties();
					proxyProperties.setProxyName(config.get("ProxyServer"));
					// A port that is not a number throws NumberFormatException here, which the
					// catch below turns into an IllegalArgumentException.
					proxyProperties.setProxyPort(Integer.parseInt(config.get("ProxyPort")));
					Options options = new Options();
					// Both clients get the same Options, so both go through the proxy.
					options.setProperty("PROXY", proxyProperties);
					srvAccess = new ServiceAccessSoap(config.get("Server"),options);
					typeAccess = new TypeAccessSoap(config.get("Server"),options);
				}
				else
				{
					// Null options means both clients connect directly.
					srvAccess = new ServiceAccessSoap(config.get("Server"),null);
					typeAccess = new TypeAccessSoap(config.get("Server"),null);
				}
			}
			catch ( org.melravan.api.StorageCommunicationException e )
			{
				throw new StorageCommunicationException(e);
			}
			catch (NumberFormatException nfe)
			{
				throw new IllegalArgumentException("The ProxyPort must be a number.");
			}
		}
		else
			throw new IllegalArgumentException("You must specify the server's " +
											   "endpoint (Server).");
	}

	/**
	 * Like every other writing method in this class, this one throws NotImplementedException
	 * whatever its argument.
	 */
	@Override
	public Map<EOperation, String> addOperation(Map<EOperation, String> operation) throws StorageCommunicationException, AccessDeniedException
	{
		throw new NotImplementedException();
	}

	@Override
	public Map<EParam, String> addParameter(Map<EParam, String> parameter) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException
	{
		throw new NotImplementedException();
	}

	@Override
	public Map<EService, String> addService(Map<EService, String> service) throws StorageCommunicationException, AccessDeniedException
	{
		throw new NotImplementedException();
	}

	@Override
	public boolean deleteOperation(String id) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException
	{
		throw new NotImplementedException();
	}

	@Override
	public int deleteOperationsThatVerify(Map<EOperation, String> constraints) throws StorageCommunicationException, AccessDeniedException
	{
		throw new NotImplementedException();
	}

	@Override
	public boolean deleteParameter(String id) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException
	{
		throw new NotImplementedException();
	}

	@Override
	public int deleteParametersThatVerify(Map<EParam, String> constraints) throws StorageCommunicationException, AccessDeniedException
	{
		throw new NotImplementedException();
	}

	@Override
	public boolean deleteService(String id) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException
	{
		throw new NotImplementedException();
	}

	@Override
	public int deleteServicesThatVerify(Map<EService, String> constraints) throws StorageCommunicationException, AccessDeniedException
	{
		throw new NotImplementedException();
	}

	@Override
	public List<Map<EService, String>> getCompatibleServicesWithDataType(String uri) throws StorageCommunicationException, AccessDeniedException
	{
		if ( !dt_inb.containsKey(uri) )
		{
			// The type name is the text after the last colon, so "urn:lsid:a:objectclass:Seq"
			// gives "Seq"; a URI with no colon is used whole, since lastIndexOf returns -1 and the
			// substring starts at 0.
			String dt_name = uri.substring(uri.lastIndexOf(":")+1);
			Map<org.melravan.api.TypeAccess.EObjectType,String> c = new HashMap<org.melravan.api.TypeAccess.EObjectType,String>();
			c.put(org.melravan.api.TypeAccess.EObjectType.Name, dt_name);
			List<Map<org.melravan.api.TypeAccess.EObjectType,String>> dtl;
			try
			{
				dtl = typeAccess.getObjectTypesThatVerify(c);
			} catch (org.melravan.api.StorageCommunicationException e) {
				throw new StorageCommunicationException(e);
			}
			// When no type has that name, the URI is not cached, so the next call queries the type
			// store again.
			if ( dtl.size()==0 ) return new ArrayList<Map<EService, String>>();
			// If several remote types share the name, only the first one's LSID is kept.
			dt_inb.put(uri, dtl.get(0).get(org.melravan.api.TypeAccess.EObjectType.LSID));
		}
		try
		{
			return toDorneviaS(srvAccess.getCompatibleServicesWithObjectType(dt_inb.get(uri)));
		} catch (org.melravan.api.StorageCommunicationException e) {
			throw new StorageCommunicationException(e);
		}
	}

	@Override
	public List<Map<EOperation, String>> getCompatibleOperationsWithDataType(String uri) throws StorageCommunicationException, AccessDeniedException
	{
		// The set removes operations reached through more than one service, so the result order is
		// not defined. The services come from toDorneviaS, which has already put them into s_inb as
		// getOperationsThatVerify needs.
		Set<Map<EOperation, String>> res = new HashSet<Map<EOperation, String>>();
		// One constraint map is reused; clearing it each pass leaves only the current service id.
		Map<EOperation, String> c = new HashMap<EOperation, String>();
		for ( Map<EService, String> s : getCompatibleServicesWithDataType(uri) )
		{
			c.clear();
			c.put(EOperation.Service, s.get(EService.Id));
			res.addAll(getOperationsThatVerify(c));
		}
		return new ArrayList<Map<EOperation, String>>(res);
	}

	@Override
	public Map<EOperation, String> getOperation(String id) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException
	{
		// The service id is the operation id minus its last segment:
		// "urn:lsid:a:serviceinstance:getSeq:getSeq" gives "urn:lsid:a:serviceinstance:getSeq".
		// The operation name after that colon is not checked.
		String sid = id.substring(0, id.lastIndexOf(":"));
		// getService fills s_inb, or throws ResourceNotFoundException if the service does not
		// exist.
		if ( !s_inb.containsKey(sid) ) getService(sid);
		try
		{
			// A cached remote id that is not a number surfaces as a StorageCommunicationException.
			return toDorneviaO(srvAccess.getService(Integer.parseInt(s_inb.get(sid))));
		} catch (NumberFormatException e) {
			throw new StorageCommunicationException(e);
		} catch (org.melravan.api.AccessDeniedException e) {
			throw new AccessDeniedException(e);
		} catch (org.melravan.api.StorageCommunicationException e) {
			throw new StorageCommunicationException(e);
		} catch (org.melravan.api.ResourceNotFoundException e) {
			throw new ResourceNotFoundException(e);
		}
	}

	@Override
	public List<Map<EOperation, String>> getOperations() throws StorageCommunicationException
	{
		try
		{
			return toDorneviaO(srvAccess.getServices());
		} catch (org.melravan.api.StorageCommunicationException e) {
			throw new StorageCommunicationException(e);
		}
	}

	@Override
	public List<Map<EOperation, String>> getOperationsThatVerify(Map<EOperation, String> constraints) throws StorageCommunicationException
	{
		List<Map<EOperation, String>> res = new ArrayList<Map<EOperation, String>>();
		// Only the Service constraint is read and all other keys are ignored. Without it the
		// result is empty.
		if ( constraints.containsKey(EOperation.Service) )
		{
			try
			{
				// The service id must already be in s_inb. If it is missing, parseInt(null) throws
				// NumberFormatException, which is reported as a StorageCommunicationException.
				res.add( toDorneviaO(
						srvAccess.getService(
								Integer.parseInt(
										s_inb.get(
												constraints.get(
														EOperation.Service)))))
					);
			} catch (NumberFormatException e) {
				// Access denied and not found are swallowed, so those cases give an empty list
				// rather than an error.
				throw new StorageCommunicationException(e);
			} catch (org.melravan.api.AccessDeniedException e) {
			} catch (org.melravan.api.StorageCommunicationException e) {
				throw new StorageCommunicationException(e);
			} catch (org.melravan.api.ResourceNotFoundException e) {
			}
		}
		return res;
	}

	@Override
	public Map<EParam, String> getParameter(String id) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException
	{
		// The id is taken apart from its end.
		// "urn:lsid:a:serviceinstance:getSeq:getSeq:Simple:1:seq" gives name "seq", input "1" and
		// type "Simple". Two more cuts then leave the service id
		// "urn:lsid:a:serviceinstance:getSeq".
		String p_name = id.substring(id.lastIndexOf(":")+1);
		id = id.substring(0, id.lastIndexOf(":"));
		String p_input = id.substring(id.lastIndexOf(":")+1);
		id = id.substring(0, id.lastIndexOf(":"));
		String p_type = id.substring(id.lastIndexOf(":")+1);
		id = id.substring(0, id.lastIndexOf(":"));
		id = id.substring(0, id.lastIndexOf(":"));
		if ( !p_inb.containsKey(id) )
		{
			// Loads the service so that s_inb holds its numeric id for the query below.
			if ( !s_inb.containsKey(id) ) getService(id);
			Map<org.melravan.api.ServiceAccess.EParam,String> c = new HashMap<org.melravan.api.ServiceAccess.EParam,String>();
			c.put(org.melravan.api.ServiceAccess.EParam.ArticleName,p_name);
			c.put(org.melravan.api.ServiceAccess.EParam.IsInput,p_input);
			c.put(org.melravan.api.ServiceAccess.EParam.Type,p_type);
			c.put(org.melravan.api.ServiceAccess.EParam.ServiceId, s_inb.get(id));
			List<Map<org.melravan.api.ServiceAccess.EParam,String>> lp;
			try
			{
				lp = srvAccess.getServiceParamsThatVerify(c);
			} catch (org.melravan.api.StorageCommunicationException e) {
				throw new StorageCommunicationException(e);
			}
			// No match is reported with the service id, not the parameter id.
			if ( lp.isEmpty() ) throw new ResourceNotFoundException(id);
			// If several parameters match, only the first is converted.
			return toDorneviaP(lp.get(0));
		}
		else
		{
			try
			{
				// The stored value is the numeric remote parameter id; a non-numeric value becomes
				// a StorageCommunicationException.
				return toDorneviaP(srvAccess.getServiceParam(Integer.parseInt(p_inb.get(id))));
			} catch (NumberFormatException e) {
				throw new StorageCommunicationException(e);
			} catch (org.melravan.api.StorageCommunicationException e) {
				throw new StorageCommunicationException(e);
			} catch (org.melravan.api.ResourceNotFoundException e) {
				throw new ResourceNotFoundException(e);
			}
		}
	}

	@Override
	public List<String> getParameterAllowedValues(String id) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException
	{
		// getParameter converts the parameter through toDorneviaP, which records its INB id in
		// p_inb. Only a Secondary parameter has allowed values: the store refuses the others, so
		// they get an empty list. filterEmpty then removes every empty string from the returned
		// list in place.
		if ( !EParamType.Secondary.name().equals(getParameter(id).get(EParam.Type)) ) return new ArrayList<String>();
		try
		{
			return filterEmpty(srvAccess.getServiceParamEnumValues(Integer.parseInt(p_inb.get(id))));
		} catch (NumberFormatException e) {
			throw new StorageCommunicationException(e);
		} catch (org.melravan.api.StorageCommunicationException e) {
			throw new StorageCommunicationException(e);
		} catch (org.melravan.api.ResourceNotFoundException e) {
			throw new ResourceNotFoundException(e);
		}
	}

	@Override
	public Map<String, List<String>> getAllParameterAllowedValues() throws StorageCommunicationException {
		Map<String, List<String>> res = new HashMap<String,List<String>>();
		// getParameterAllowedValues calls getParameter for every parameter, so the number of
		// remote calls grows with the number of parameters.
		for ( Map<EParam,String> p : getParameters() )
		{
			try
			{
				res.put(
						p.get(EParam.Id),
						getParameterAllowedValues(p.get(EParam.Id)));
			} catch (ResourceNotFoundException e) {
			} catch (AccessDeniedException e) {
			}
		}
		return res;
	}

	@Override
	public List<Map<EParam, String>> getParameters() throws StorageCommunicationException
	{
		Map<org.melravan.api.ServiceAccess.EParam,String> c = new HashMap<org.melravan.api.ServiceAccess.EParam,String>();
		c.put(org.melravan.api.ServiceAccess.EParam.IsInput,Boolean.toString(true));
		try {
			List<Map<EParam,String>> res = toDorneviaP(srvAccess.getServiceParamsThatVerify(c));
			c.put(org.melravan.api.ServiceAccess.EParam.IsInput,Boolean.toString(false));
			res.addAll(toDorneviaP(srvAccess.getServiceParamsThatVerify(c)));
			return res;
		} catch (org.melravan.api.StorageCommunicationException e) {
			throw new StorageCommunicationException(e);
		}
	}

	@Override
	public List<Map<EParam, String>> getParametersThatVerify(Map<EParam, String> constraints) throws StorageCommunicationException
	{
		// Only the Operation constraint is honoured; without it the result is empty.
		if ( constraints.containsKey(EParam.Operation) )
		{
			String id = constraints.get(EParam.Operation);
			// Stripping the operation name leaves the service id whose parameters are wanted.
			id = id.substring(0, id.lastIndexOf(":"));
			if ( !s_inb.containsKey(id) )
				try
				{
					getService(id);
				} catch (ResourceNotFoundException e1) {
					// The method signature does not allow ResourceNotFoundException, so it is
					// rethrown as a StorageCommunicationException. Access denied is ignored.
					throw new StorageCommunicationException(e1);
				} catch (AccessDeniedException e1) {
				}
			Map<org.melravan.api.ServiceAccess.EParam,String> c = new HashMap<org.melravan.api.ServiceAccess.EParam,String>();
			// All parameters of the service are returned, inputs and outputs together.
			c.put(org.melravan.api.ServiceAccess.EParam.ServiceId, s_inb.get(id));
			List<Map<org.melravan.api.ServiceAccess.EParam,String>> lp;
			try
			{
				lp = srvAccess.getServiceParamsThatVerify(c);
			} catch (org.melravan.api.StorageCommunicationException e) {
				throw new StorageCommunicationException(e);
			}
			return toDorneviaP(lp);
		}
		return new ArrayList<Map<EParam,String>>();
	}

	@Override
	public Map<EService, String> getService(String id) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException
	{
		// A cache miss loads the full service list once, because toDorneviaS fills s_inb as a side
		// effect. An id still missing after that is reported as not found.
		if ( !s_inb.containsKey(id) ) getServices();
		if ( !s_inb.containsKey(id) )
		{
			throw new ResourceNotFoundException(id);
		}
		try
		{
			// The service is fetched again by its numeric id and converted, which rewrites its
			// s_inb and s_lsid entries.
			return toDorneviaS(srvAccess.getService(Integer.parseInt(s_inb.get(id))));
		} catch (NumberFormatException e) {
			throw new StorageCommunicationException(e);
		} catch (org.melravan.api.AccessDeniedException e) {
			throw new AccessDeniedException(e);
		} catch (org.melravan.api.StorageCommunicationException e) {
			throw new StorageCommunicationException(e);
		} catch (org.melravan.api.ResourceNotFoundException e) {
			throw new ResourceNotFoundException(e);
		}
	}

	@Override
	public List<Map<EService, String>> getServices() throws StorageCommunicationException
	{
		try
		{
			// Converting the list fills s_inb and s_lsid for every returned service.
			return toDorneviaS(srvAccess.getServices());
		} catch (org.melravan.api.StorageCommunicationException e) {
			throw new StorageCommunicationException(e);
		}
	}

	@Override
	public List<Map<EService, String>> getServices(List<String> serviceIds) throws StorageCommunicationException, ResourceNotFoundException
	{
		List<Map<EService, String>> res = new ArrayList<Map<EService, String>>();
		// Results keep the order of serviceIds. Access-denied ids are skipped, but a missing id
		// throws and ends the call.
		for ( String sid : serviceIds )
			try
			{
				res.add(getService(sid));
			} catch (AccessDeniedException e) {
			}
		return res;
	}

	@Override
	public List<Map<EService, String>> getServicesThatVerify(Map<EService, String> constraints) throws StorageCommunicationException
	{
		List<Map<EService, String>> res = new ArrayList<Map<EService, String>>();
		// Only the Name constraint is sent to the remote store; any other constraint gives an
		// empty list.
		if ( constraints.containsKey(EService.Name) )
		{
			Map<org.melravan.api.ServiceAccess.EService,String> c = new HashMap<org.melravan.api.ServiceAccess.EService,String>();
			c.put(org.melravan.api.ServiceAccess.EService.Name,constraints.get(EService.Name));
			try
			{
				return toDorneviaS(srvAccess.getServicesThatVerify(c));
			} catch (org.melravan.api.StorageCommunicationException e) {
				throw new StorageCommunicationException(e);
			}
		}
		return res;
	}

	@Override
	public boolean setParameterAllowedValues(String id, List<String> allowedValues) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException
	{
		throw new NotImplementedException();
	}

	@Override
	public int updateOperation(String id, Map<EOperation, String> changes) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException
	{
		throw new NotImplementedException();
	}

	@Override
	public int updateParameter(String id, Map<EParam, String> changes) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException
	{
		throw new NotImplementedException();
	}

	@Override
	public int updateService(String id, Map<EService, String> changes) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException
	{
		throw new NotImplementedException();
	}

	@Override
	public void commit() throws StorageCommunicationException {}

	@Override
	public void rollback() throws StorageCommunicationException {}
	// Aux Functions.
	protected List<String> filterEmpty(List<String> allowedValues)
	{
		while ( allowedValues.contains("") ) allowedValues.remove("");
		// The argument list itself is changed and returned, so it must support remove. Null
		// elements are kept.
		return allowedValues;
	}

	protected String removeTimestampS(String id)
	{
		// A service LSID whose next-to-last segment is "serviceinstance" has no extra trailing
		// segment and is kept whole. Otherwise the last segment is dropped, so
		// "urn:lsid:a:serviceinstance:getSeq:7" becomes "urn:lsid:a:serviceinstance:getSeq". An id
		// without a colon makes substring throw StringIndexOutOfBoundsException.
		String nid = id;
		if ( !id.substring(0, id.lastIndexOf(":")).endsWith("serviceinstance") )
			nid = id.substring(0, id.lastIndexOf(":"));
		return nid;
	}

	protected String removeTimestampDT(String id)
	{

		// Same rule as removeTimestampS, keyed on "objectclass": "urn:lsid:a:objectclass:Seq:7"
		// becomes "urn:lsid:a:objectclass:Seq".
		if ( !id.substring(0, id.lastIndexOf(":")).endsWith("objectclass") )
			id = id.substring(0, id.lastIndexOf(":"));
		return id;
	}

	protected List<Map<EService, String>> toDorneviaS(List<Map<org.melravan.api.ServiceAccess.EService, String>> inb)
	{
		List<Map<EService, String>> res = new ArrayList<Map<EService, String>>();
		for ( Map<org.melravan.api.ServiceAccess.EService, String> srv : inb )
			res.add(toDorneviaS(srv));
		return res;
	}

	protected Map<EService, String> toDorneviaS(Map<org.melravan.api.ServiceAccess.EService, String> inb)
	{
		Map<EService, String> srv = new HashMap<EService, String>();
			// The service id is the remote LSID with its trailing segment removed. All caches and
			// operation ids are keyed by this form.
			String sid = removeTimestampS(inb.get(org.melravan.api.ServiceAccess.EService.LSID));
			srv.put(EService.Id,sid);
			srv.put(EService.Name,inb.get(org.melravan.api.ServiceAccess.EService.Name));
			srv.put(EService.Description,inb.get(org.melravan.api.ServiceAccess.EService.Description));
			srv.put(EService.Doc,inb.get(org.melravan.api.ServiceAccess.EService.Help));
			// The remote record carries no version, WSDL or image, so fixed placeholders are
			// returned.
			srv.put(EService.Version,"0");
			srv.put(EService.WSDL,"");
			srv.put(EService.Image,"");
			srv.put(EService.CreationTime,inb.get(org.melravan.api.ServiceAccess.EService.CreationTime));
			// Both directions are recorded. A later conversion of the same service overwrites the
			// earlier entries.
			s_inb.put(sid,inb.get(org.melravan.api.ServiceAccess.EService.Id)); 
			s_lsid.put(inb.get(org.melravan.api.ServiceAccess.EService.Id),sid);
		return srv;
	}

	protected List<Map<EOperation, String>> toDorneviaO(List<Map<org.melravan.api.ServiceAccess.EService, String>> inb)
	{
		List<Map<EOperation, String>> res = new ArrayList<Map<EOperation, String>>();
		for ( Map<org.melravan.api.ServiceAccess.EService, String> srv : inb )
			res.add(toDorneviaO(srv));
		return res;
	}

	protected Map<EOperation, String> toDorneviaO(Map<org.melravan.api.ServiceAccess.EService, String> inb)
	{
		Map<EOperation, String> op = new HashMap<EOperation, String>();
		String sid = removeTimestampS(inb.get(org.melravan.api.ServiceAccess.EService.LSID));
			// An operation id is the service id, a colon, then the service name;
			// "urn:lsid:a:serviceinstance:getSeq" named "getSeq" gives
			// "urn:lsid:a:serviceinstance:getSeq:getSeq".
			op.put(EOperation.Id,sid+":"+inb.get(org.melravan.api.ServiceAccess.EService.Name));
			op.put(EOperation.Name,inb.get(org.melravan.api.ServiceAccess.EService.Name));
			// A service maps to exactly one operation, so its index is always "0".
			op.put(EOperation.OperIndex,"0");
			op.put(EOperation.Service,sid);
			op.put(EOperation.Doc,inb.get(org.melravan.api.ServiceAccess.EService.Help));
			op.put(EOperation.Description,inb.get(org.melravan.api.ServiceAccess.EService.Description));
		return op;
	}

	protected Map<EParam, String> toDorneviaP(Map<org.melravan.api.ServiceAccess.EParam, String> inb)
	throws StorageCommunicationException, AccessDeniedException, ResourceNotFoundException
	{
		// This is the numeric remote service id, not a Dornevia service id.
		String sid = inb.get(org.melravan.api.ServiceAccess.EParam.ServiceId);
		// An INB parameter only carries the numeric service id. Converting that service once
		// through toDorneviaS fills s_lsid, so the next line can find the service id.
		if ( !s_lsid.containsKey(sid) )
			try
			{
				// Este metodo guarda los ids de los servicios para uso posterior.
				toDorneviaS(srvAccess.getService(Integer.parseInt(sid)));
			} catch (NumberFormatException e) {
			throw new StorageCommunicationException(e);
			} catch (org.melravan.api.AccessDeniedException e) {
				throw new AccessDeniedException(e);
			} catch (org.melravan.api.StorageCommunicationException e) {
				throw new StorageCommunicationException(e);
			} catch (org.melravan.api.ResourceNotFoundException e) {
				throw new ResourceNotFoundException(e);
			}
		String operationId = s_lsid.get(sid);
		// The operation id is the service id plus the text after its last comma or colon, the
		// service name, as toDorneviaO builds it. For example,
		// "urn:lsid:a:serviceinstance:p,getSeq" becomes "urn:lsid:a:serviceinstance:p,getSeq:getSeq"
		// and "urn:lsid:a:serviceinstance:getSeq" becomes "urn:lsid:a:serviceinstance:getSeq:getSeq".
		operationId = operationId+":"+operationId.substring(Math.max(operationId.lastIndexOf(","), operationId.lastIndexOf(":"))+1);
		Map<EParam, String> p = new HashMap<EParam, String>();
			p.put(EParam.Name,inb.get(org.melravan.api.ServiceAccess.EParam.ArticleName));
			// The remote flag "1" becomes "true", and any other value becomes "false".
			p.put(EParam.IsInput,Boolean.toString(inb.get(org.melravan.api.ServiceAccess.EParam.IsInput).equals("1")));
			p.put(EParam.DefaultValue,inb.get(org.melravan.api.ServiceAccess.EParam.DefaultValue));
			p.put(EParam.Description,inb.get(org.melravan.api.ServiceAccess.EParam.Description));
			p.put(EParam.MaximumValue,inb.get(org.melravan.api.ServiceAccess.EParam.MaximumValue));
			p.put(EParam.MinimumValue,inb.get(org.melravan.api.ServiceAccess.EParam.MinimumValue));
			p.put(EParam.Operation,operationId);
			// The raw remote Type and IsInput values are embedded so that getParameter can split
			// them back out and send them as query constraints.
			String pid = operationId+":"+inb.get(org.melravan.api.ServiceAccess.EParam.Type)+":"+inb.get(org.melravan.api.ServiceAccess.EParam.IsInput)+":"+inb.get(org.melravan.api.ServiceAccess.EParam.ArticleName);
			p.put(EParam.Id,pid);
			// A remote type other than Simple, Collection or Secondary leaves both type and data
			// type as empty strings.
			String type = "";
			String dt = "";
			// Remote types are compared ignoring case. Collection maps to Array, and Simple and
			// Collection take their data type from TypeUri with its trailing segment removed.
			if ( inb.get(org.melravan.api.ServiceAccess.EParam.Type).equalsIgnoreCase(org.melravan.api.ServiceAccess.EParamType.Simple.name()) )
			{
				type = EParamType.Simple.name();
				dt = removeTimestampDT(inb.get(org.melravan.api.ServiceAccess.EParam.TypeUri));
			}
			else if ( inb.get(org.melravan.api.ServiceAccess.EParam.Type).equalsIgnoreCase(org.melravan.api.ServiceAccess.EParamType.Collection.name()) )
			{
				type = EParamType.Array.name();
				dt = removeTimestampDT(inb.get(org.melravan.api.ServiceAccess.EParam.TypeUri));
			}
			else if ( inb.get(org.melravan.api.ServiceAccess.EParam.Type).equalsIgnoreCase(org.melravan.api.ServiceAccess.EParamType.Secondary.name()) )
			{
				type = EParamType.Secondary.name();
				// A Secondary parameter has no TypeUri, so its data type URI is built from the
				// Datatype name.
				dt = "urn:lsid:biomoby.org:objectclass:"+inb.get(org.melravan.api.ServiceAccess.EParam.Datatype);
			}
			p.put(EParam.DataType,dt);
			p.put(EParam.Type,type);
			// This entry lets getParameterAllowedValues find the numeric remote id from the
			// composite parameter id.
			p_inb.put(pid,inb.get(org.melravan.api.ServiceAccess.EParam.Id));
		return p;
	}

	protected List<Map<EParam, String>> toDorneviaP(List<Map<org.melravan.api.ServiceAccess.EParam, String>> inb)
	{
		List<Map<EParam, String>> res = new ArrayList<Map<EParam, String>>();
		// A parameter whose conversion throws is silently dropped, so the result can be shorter
		// than the input.
		for ( Map<org.melravan.api.ServiceAccess.EParam, String> param : inb )
			try
			{
				res.add(toDorneviaP(param));
			} catch (StorageCommunicationException e) {
			} catch (AccessDeniedException e) {
			} catch (ResourceNotFoundException e) {
			}
		return res;
	}
}
