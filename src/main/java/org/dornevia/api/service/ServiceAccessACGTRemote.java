/*
 * Stores and reads services, their operations and their parameters in a remote tool repository
 * reached through ToolPersistenceWSClient, and hands them to callers as maps keyed by EService,
 * EOperation and EParam. Each public repository method first calls connectRepoACGT, which builds
 * the client once and keeps it in repo for later calls. Lookups fetch a whole Tool by URI, walk
 * its operations and parameters in memory by name, change them and save the whole Tool back.
 * Operation ids are 'serviceUri;operationName', and parameter ids add
 * ';argumentType;isInput;parameterName', which the methods split on ';'.
 */
package org.dornevia.api.service;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.axis2.AxisFault;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.Options;
import org.apache.axis2.transport.http.HTTPConstants;
import org.apache.axis2.transport.http.HttpTransportProperties;
import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.exception.ResourceNotFoundException;
import org.dornevia.api.exception.StorageCommunicationException;
import org.teldara.tool.client.ToolException;
import org.teldara.tool.client.ToolPersistenceWSClient;
import org.teldara.tool.model.AllowedValues;
import org.teldara.tool.model.ExtraInfo;
import org.teldara.tool.model.Operation;
import org.teldara.tool.model.Parameter;
import org.teldara.tool.model.Tool;

/**
 * Implementation that accesses Services in a remote repository through
 * web-services (using the teldara.tool.client API).
 * 
 */
public class ServiceAccessACGTRemote implements ServiceAccess{
	/**
	 * Client for the repository. It is null until the first connectRepoACGT call creates it, and
	 * every later call reuses the same instance.
	 */
	private ToolPersistenceWSClient repo = null;
	/**
	 * Endpoint of the repository, taken from the Server entry. The constructor rejects a config
	 * without it, so every built instance has it set.
	 */
	private String url = null;
	private String proxy = null; // proxy is used to route the call to the server
	private String uriHead = null; // uris are not always provided
	private int port = 0; // port is used together with proxy

	/**
	 * Creates a new access to services.
	 * 
	 * 
	 * @param config
	 *            Contains ProxyServer (Proxy Server), ProxyPort (Proxy Port),
	 *            URIHead (prefix for generated uris) and Server (The Server
	 *            name) information.
	 */
	public ServiceAccessACGTRemote(Map<String, String> config) {

		// An absent key leaves its field at the default. A Server key that maps to null acts like
		// a missing one, because the null check below still fails.
		if (config.containsKey("Server")) {
			this.url = config.get("Server");
		}

		if (config.containsKey("ProxyServer")) {
			this.proxy = config.get("ProxyServer");
		}

		// ProxyPort must be a decimal integer, otherwise Integer.parseInt throws
		// NumberFormatException out of the constructor. Leaving it out keeps port at 0, which
		// disables the proxy in connectRepoACGT.
		if (config.containsKey("ProxyPort")) {
			this.port = Integer.parseInt(config.get("ProxyPort"));
		}

		if (config.containsKey("URIHead")) {
			this.uriHead = config.get("URIHead");
		}

		if (url == null) {
			throw new IllegalArgumentException("You must specify the server");
		}

	}

	/*
	 * Concrete operations. As local services have an Id, there are equal to the
	 * Uri in ACGT.
	 */

	public Map<EOperation, String> addOperation(Map<EOperation, String> operation)
			throws StorageCommunicationException {

		connectRepoACGT();
		Operation operationACGT = null;
		Tool toolACGT = null;

		// The parent is found by the Service entry, which must be the tool URI. A missing parent
		// is reported as StorageCommunicationException, the only checked exception this method
		// declares.
		try { // Gets the parent resource
			toolACGT = this.repo.retrieveToolByUri(operation.get(EOperation.Service));

			if (toolACGT == null) {
				throw new StorageCommunicationException(
						"Resource not found Service: "
								+ operation.get(EOperation.Service));
			}

			operationACGT = new Operation();
			operationACGT.setLongDescription(operation.get(EOperation.Description));
			operationACGT.setShortDescription(operation.get(EOperation.Doc));
			operationACGT.setName(operation.get(EOperation.Name));
			// The index is one past the current operation count, so a tool that already holds
			// three operations gives the new one index 4.
			operationACGT.setOperIndex(toolACGT.getOperations().size() + 1); // assume there are no messed
			// indexes
			operationACGT.setToolId(toolACGT);
			// The URI joins the tool URI and the operation name with ';'. For example, 'svc' and
			// 'run' give 'svc;run', which is the id that the other operation methods split apart.
			operationACGT.setUri(toolACGT.getUri() + ";" + operation.get(EOperation.Name));
			// The operation is only attached to the in-memory tool. Nothing reaches the repository
			// until saveTool sends the whole tool, including its other operations.
			toolACGT.getOperations().add(operationACGT);
			this.repo.saveTool(toolACGT);

		}
		catch (ToolException e) {
			throw new StorageCommunicationException("Problems saving: "
					+ operation.get(EOperation.Service) + ";" + operation.get(EOperation.Name) + ":"
					+ e.getMessage());
		}

		// The caller's own map is changed and returned, now carrying the new URI as Id.
		operation.put(EOperation.Id, operationACGT.getUri());

		return operation;

	}

	public Map<EParam, String> addParameter(Map<EParam, String> parameter)
			throws StorageCommunicationException {

		connectRepoACGT();
		Tool toolACGT = null;
		Operation operationACGT = null;
		Parameter parameterACGT = null;
		ExtraInfo extraInfoACGT = null;
		boolean operationExists = false;
		// The Operation entry must be an operation id like 'svc;run': part 0 picks the tool and
		// part 1 the operation name. A value without ';' makes id2[1] throw
		// ArrayIndexOutOfBoundsException before the tool is fetched.
		String[] id2 = parameter.get(EParam.Operation).split(";"); // get Operation Id

		try { // Gets the parent resource
			toolACGT = this.repo.retrieveToolByUri(id2[0]);

			if (toolACGT == null) {
				throw new StorageCommunicationException(
						"Resource not found Service: " + id2[0]);
			}

			Iterator<Operation> operIter = toolACGT.getOperations().iterator();

			// Only the first operation whose name equals part 1 receives the parameter, and the
			// loop breaks right after saving.
			while (operIter.hasNext()) {
				operationACGT = operIter.next();

				if (operationACGT.getName().equals(id2[1])) {
					operationExists = true;
					parameterACGT = new Parameter();
					parameterACGT
							.setDataTypeUri(parameter.get(EParam.DataType));
					parameterACGT.setName(parameter.get(EParam.Name));
					parameterACGT
							.setDescription(parameter.get(EParam.Description));
					// Any IsInput text other than 'true' in some letter case, null included, is
					// stored as 0.
					parameterACGT.setIsInput(Boolean.parseBoolean(parameter
							.get(EParam.IsInput)) ? 1 : 0);
					parameterACGT.setArgumentType(parameter.get(EParam.Type));
					parameterACGT.setOperationId(operationACGT);

					// ParamIndex is set only when it is given. It must parse as a long, or
					// NumberFormatException escapes, because it is not a ToolException.
					if (parameter.containsKey(EParam.ParamIndex)) {
						parameterACGT.setParamIndex(Long.valueOf(parameter
								.get(EParam.ParamIndex)));
					}

					// The URI appends type, input flag and name to the operation's stored URI.
					// Operation 'svc;run' with Type 'Simple', IsInput 'true' and Name 'in' gives
					// 'svc;run;Simple;1;in', the five-part id that getParameter, deleteParameter
					// and the others split.
					parameterACGT.setUri(operationACGT.getUri() + ";"
							+ parameter.get(EParam.Type) + ";"
							+ (Boolean.parseBoolean(parameter.get(EParam.IsInput)) ? "1" : "0")
							+ ";" + parameter.get(EParam.Name));

					// assuming only one extra info
					extraInfoACGT = new ExtraInfo();
					extraInfoACGT.setDefaultValue(parameter
							.get(EParam.DefaultValue));
					extraInfoACGT.setMaximumValue(parameter
							.get(EParam.MaximumValue));
					extraInfoACGT.setMinimumValue(parameter
							.get(EParam.MinimumValue));
					extraInfoACGT.setParameterId(parameterACGT);
					// One extra info is always attached, even when all three values are null.
					// fillParameter and fillParameterACGT only ever read the first one.
					parameterACGT.getExtraInfo().add(extraInfoACGT);
					operationACGT.getParameters().add(parameterACGT);
					this.repo.saveTool(toolACGT);
					break;
				}
			}

			// This is reached with operationExists false only when no operation name matched, so
			// nothing was saved.
			if (!operationExists) {
				throw new StorageCommunicationException(
						"Resource not found Operation: "
								+ parameter.get(EParam.Operation));
			}

		}
		catch (ToolException e) {
			throw new StorageCommunicationException("Problems saving: "
					+ parameter.get(EParam.Operation) + ":" + e.getMessage());
		}

		// As in addOperation, the caller's map is returned with the generated URI added as Id.
		parameter.put(EParam.Id, parameterACGT.getUri());

		return parameter;

	}

	public Map<EService, String> addService(Map<EService, String> service)
			throws StorageCommunicationException {

		connectRepoACGT();

		// A URI comes either from the given Id or from uriHead plus Name in fillToolACGT, so with
		// neither of them the service cannot be registered.
		if (!service.containsKey(EService.Id) && (this.uriHead == null)) {
			throw new StorageCommunicationException("Needs ID to Register");
		}

		Tool toolACGT = new Tool();

		try {
			// Mode 0 fills every field and stamps the creation time before the tool is saved.
			fillToolACGT(toolACGT, service, 0);
			this.repo.saveTool(toolACGT);
		}
		catch (ToolException e) {
			throw new StorageCommunicationException("Problems saving: "
					+ service.get(EService.Id) + ":" + e.getMessage());
		}

		service.put(EService.Id, toolACGT.getUri());
		// CreationTime is read back from the tool that fillToolACGT stamped before saving.
		service.put(EService.CreationTime, toolACGT.getCreated().toString());

		return service;

	}

	public boolean deleteService(String id)
			throws StorageCommunicationException, ResourceNotFoundException {

		connectRepoACGT();

		try {
			// The id goes to the repository as it is. The method returns true whenever deleteTool
			// does not throw, and it does not check here whether the tool existed.
			repo.deleteTool(id);
			return true;
		}
		catch (ToolException e) {
			throw new StorageCommunicationException("Problems deleting: " + id
					+ ":" + e.getMessage());
		}

	}

	public Map<EService, String> getService(String id)
			throws StorageCommunicationException, ResourceNotFoundException {

		connectRepoACGT();
		Tool toolACGT = null;

		try {
			// A null result means no tool has this URI and becomes ResourceNotFoundException.
			// Repository failures become StorageCommunicationException.
			toolACGT = this.repo.retrieveToolByUri(id);

			if (toolACGT == null) {
				throw new ResourceNotFoundException("Resource not found Service: "
						+ id);
			}
		}
		catch (ToolException e) {
			throw new StorageCommunicationException("Problems retreiving: " + id
					+ ":" + e.getMessage());
		}

		return fillService(toolACGT);

	}

	public List<Map<EService, String>> getServices(List<String> serviceIds)
			throws StorageCommunicationException, ResourceNotFoundException {

		connectRepoACGT();

		Tool toolACGT = null;
		Tool toolTemp = null;
		List<Tool> toolACGTListSearch = new ArrayList<Tool>();
		List<Tool> toolACGTList = null;
		List<Map<EService, String>> res = new ArrayList<Map<EService, String>>();

		try {

			// Only the part before the first ';' is kept, so an operation or parameter id looks up
			// its owning service. Each probe Tool carries nothing but that URI.
			for (String uriId : serviceIds) {

				String[] id2 = uriId.split(";");
				toolTemp = new Tool();
				toolTemp.setUri(id2[0]);
				toolACGTListSearch.add(toolTemp);
			}

			toolACGTList = this.repo.retrieveToolByList(toolACGTListSearch);

			// Null entries in the repository's answer are skipped. The result can therefore be
			// shorter than serviceIds, and an index in it need not match the same index in
			// serviceIds.
			for (int i = 0; i < toolACGTList.size(); i++) {

				if (toolACGTList.get(i) != null) {
					res.add(fillService(toolACGTList.get(i)));
				}
			}

			return res;

		}
		catch (ToolException e) {
			throw new StorageCommunicationException(
					"Problems retreiving Services: " + e.getMessage());
		}

	}

	public int updateService(String id, Map<EService, String> changes)
			throws StorageCommunicationException, ResourceNotFoundException {

		connectRepoACGT();
		Tool toolACGT = null;
		int numberOfChanges = 0;

		try {
			toolACGT = this.repo.retrieveToolByUri(id);

			if (toolACGT == null) {
				throw new ResourceNotFoundException("Resource not found Service: "
						+ id);
			}

			// Mode 1 applies only the keys present in changes. It returns how many keys the map
			// holds, including keys with no matching field, so {Name, Version} returns 2.
			numberOfChanges = fillToolACGT(toolACGT, changes, 1);
			this.repo.saveTool(toolACGT);
			return numberOfChanges;
		}
		catch (ToolException e) {
			throw new StorageCommunicationException("Problems saving: " + id
					+ ":" + e.getMessage());
		}

	}

	public int updateOperation(String id, Map<EOperation, String> changes)
			throws StorageCommunicationException, ResourceNotFoundException {

		connectRepoACGT();
		Tool toolACGT = null;
		Operation operationACGT = null;
		int numberOfChanges = 0;
		boolean operationExists = false;
		String[] id2 = id.split(";");

		try {
			toolACGT = this.repo.retrieveToolByUri(id2[0]);

			if (toolACGT == null) {
				throw new ResourceNotFoundException("Resource not found Service: "
						+ id2[0]);
			}

			Iterator<Operation> operIter = toolACGT.getOperations().iterator();

			while (operIter.hasNext()) {
				operationACGT = operIter.next();

				if (operationACGT.getName().equals(id2[1])) {
					operationExists = true;
					// The tool is saved only after a name match, so a missing operation leaves the
					// repository untouched.
					numberOfChanges = fillOperationACGT(operationACGT, changes, 1);
					this.repo.saveTool(toolACGT);
					break;
				}
			}

			if (!operationExists) {
				throw new ResourceNotFoundException(
						"Resource not found Operation: " + id2[1]);
			}

			return numberOfChanges;

		}
		catch (ToolException e) {
			throw new StorageCommunicationException("Problems saving: " + id
					+ ":" + e.getMessage());
		}

	}

	public boolean deleteOperation(String id)
			throws StorageCommunicationException, ResourceNotFoundException {

		connectRepoACGT();
		Tool toolACGT = null;
		Operation operationACGT = null;
		boolean operationExists = false;
		String[] id2 = id.split(";");

		try {
			toolACGT = this.repo.retrieveToolByUri(id2[0]);

			if (toolACGT == null) {
				throw new ResourceNotFoundException("Resource not found Service: "
						+ id2[0]);
			}

			Iterator<Operation> operIter = toolACGT.getOperations().iterator();

			while (operIter.hasNext()) {
				operationACGT = operIter.next();

				if (operationACGT.getName().equals(id2[1])) {
					operationExists = true;
					// The matched operation is removed through its own repository call. The
					// fetched tool is not saved again, so its in-memory copy still lists the
					// operation.
					this.repo.deleteOperation(operationACGT);
					break;
				}
			}

			if (!operationExists) {
				throw new ResourceNotFoundException(
						"Resource not found Operation: " + id2[1]);
			}

			// operationExists is always true here, because the false case threw just above.
			return operationExists;

		}
		catch (ToolException e) {
			throw new StorageCommunicationException("Problems deleting: " + id
					+ ":" + e.getMessage());
		}

	}

	public Map<EOperation, String> getOperation(String id)
			throws StorageCommunicationException, ResourceNotFoundException {

		connectRepoACGT();
		Tool toolACGT = null;
		Operation operationACGT = null;
		boolean operationExists = false;

		String[] id2 = id.split(";");

		try {
			toolACGT = this.repo.retrieveToolByUri(id2[0]);

			if (toolACGT == null) {
				throw new ResourceNotFoundException("Resource not found Service: "
						+ id2[0]);
			}

			Iterator<Operation> operIter = toolACGT.getOperations().iterator();

			while (operIter.hasNext()) {
				operationACGT = operIter.next();

				// The break keeps operationACGT on the match. Without it the variable would end on
				// the last operation, and fillOperation would report that one.
				if (operationACGT.getName().equals(id2[1])) {
					operationExists = true;
					break;
				}
			}

			if (!operationExists) {
				throw new ResourceNotFoundException(
						"Resource not found Operation: " + id2[1]);
			}

		}
		catch (ToolException e) {
			throw new StorageCommunicationException("Problems retreiving: " + id
					+ ":" + e.getMessage());
		}

		return fillOperation(toolACGT, operationACGT);

	}

	public List<Map<EOperation, String>> getOperationsThatVerify(
			Map<EOperation, String> constraints)
			throws StorageCommunicationException {

		connectRepoACGT();
		Tool toolACGT = null;
		List<Map<EOperation, String>> res = new ArrayList<Map<EOperation, String>>();

		try {
			// Only the Service constraint is read, and every operation of that tool is returned.
			// Other keys are ignored, and an unknown service gives an empty list instead of an
			// exception.
			toolACGT = this.repo.retrieveToolByUri(constraints
					.get(EOperation.Service));

			if (toolACGT == null) {
				return res;
			}

			for (Operation operationtemp : toolACGT.getOperations()) {
				res.add(fillOperation(toolACGT, operationtemp));
			}

		}
		catch (ToolException e) {
			throw new StorageCommunicationException(
					"Problems retreiving Service List:" + e.getMessage());
		}

		return res;

	}

	public List<Map<EParam, String>> getParametersThatVerify(
			Map<EParam, String> constraints) throws StorageCommunicationException {

		connectRepoACGT();
		Tool toolACGT = null;
		List<Map<EParam, String>> res = new ArrayList<Map<EParam, String>>();

		// Only the Operation constraint is used, split like an operation id. An unknown service or
		// operation name yields an empty list.
		String[] id2 = constraints.get(EParam.Operation).split(";");

		try {
			toolACGT = this.repo.retrieveToolByUri(id2[0]);

			if (toolACGT == null) {
				return res;
			}

			for (Operation operationtemp : toolACGT.getOperations()) {

				if (id2[1].equals(operationtemp.getName())) {

					for (Parameter paramtemp : operationtemp.getParameters()) {
						res.add(fillParameter(toolACGT, operationtemp, paramtemp));
					}

					break;
				}
			}

		}
		catch (ToolException e) {
			throw new StorageCommunicationException(
					"Problems retreiving Service List:" + e.getMessage());
		}

		return res;

	}

	public List<Map<EService, String>> getServicesThatVerify(
			Map<EService, String> constraints) throws StorageCommunicationException {

		connectRepoACGT();
		List<Tool> toolACGTList = null;
		List<Map<EService, String>> res = new ArrayList<Map<EService, String>>();

		try {
			toolACGTList = this.repo.retrieveToolList();

			for (Tool tooltemp : toolACGTList) {

				// Every tool in the repository is fetched and compared by exact name, and other
				// constraint keys are ignored. A map without Name matches nothing, because
				// equals(null) is false.
				if (tooltemp.getName().equals(constraints.get(EService.Name))) {
					res.add(fillService(tooltemp));
				}
			}

		}
		catch (ToolException e) {
			throw new StorageCommunicationException(
					"Problems retreiving Service List:" + e.getMessage());
		}

		return res;

	}

	public int deleteParametersThatVerify(Map<EParam, String> constraints)
			throws StorageCommunicationException {

		return 0;

	}

	public int deleteOperationsThatVerify(Map<EOperation, String> constraints)
			throws StorageCommunicationException {

		return 0;

	}

	public int deleteServicesThatVerify(Map<EService, String> constraints)
			throws StorageCommunicationException {

		return 0;

	}

	public boolean deleteParameter(String id)
			throws StorageCommunicationException, ResourceNotFoundException {

		connectRepoACGT();
		Tool toolACGT = null;
		Operation operationACGT = null;
		Parameter parameterACGT = null;
		boolean operationExists = false;
		boolean parameterExists = false;

		// The id must have the five parts built by addParameter. Because of short-circuit
		// evaluation, part 3 is parsed as an int only once name and type match, and it throws
		// NumberFormatException if it is not numeric.
		String[] id2 = id.split(";");

		try {
			toolACGT = this.repo.retrieveToolByUri(id2[0]);

			if (toolACGT == null) {
				throw new ResourceNotFoundException("Resource not found Service: "
						+ id2[0]);
			}

			Iterator<Operation> operIter = toolACGT.getOperations().iterator();

			operationloop: while (operIter.hasNext()) {
				operationACGT = operIter.next();

				if (operationACGT.getName().equals(id2[1])) {
					operationExists = true;

					Iterator<Parameter> paramIter = operationACGT.getParameters()
							.iterator();

					while (paramIter.hasNext()) {
						parameterACGT = paramIter.next();

						// A parameter matches only when name, argument type (case-sensitive) and
						// input flag all agree. So 'svc;run;Simple;1;in' does not find a parameter
						// stored with type 'SIMPLE'.
						if (parameterACGT.getName().equals(id2[4])
								&& parameterACGT.getArgumentType().equals(id2[2])
								&& (Integer.parseInt(id2[3]) == parameterACGT
										.getIsInput())) {
							parameterExists = true;

							// The labelled break leaves both loops with parameterACGT on the
							// match, which the delete below relies on.
							break operationloop;
						}
					}

					// only the first matching operation is searched
					break;
				}
			}

			if (!operationExists) {
				throw new ResourceNotFoundException(
						"Resource not found Operation: " + id2[1]);
			}

			// When the operation is found but no parameter matches, parameterACGT still holds that
			// operation's last parameter. This check must therefore stay before the delete.
			if (!parameterExists) {
				throw new ResourceNotFoundException(
						"Resource not found parameter: " + id2[2]);
			}

			// As in deleteOperation, the parameter is removed through its own repository call and
			// the tool is not saved.
			this.repo.deleteParameter(parameterACGT);
			return parameterExists;

		}
		catch (ToolException e) {
			throw new StorageCommunicationException("Problems deleting: " + id
					+ ":" + e.getMessage());
		}

	}

	public Map<EParam, String> getParameter(String id)
			throws StorageCommunicationException, ResourceNotFoundException {

		connectRepoACGT();

		Tool toolACGT = null;
		Operation operationACGT = null;
		Parameter parameterACGT = null;
		boolean operationExists = false;
		boolean parameterExists = false;

		// The id is parsed and matched exactly as in deleteParameter. The match kept by the
		// labelled break is then converted by fillParameter.
		String[] id2 = id.split(";");

		try {
			toolACGT = this.repo.retrieveToolByUri(id2[0]);

			if (toolACGT == null) {
				throw new ResourceNotFoundException("Resource not found Service: "
						+ id2[0]);
			}

			Iterator<Operation> operIter = toolACGT.getOperations().iterator();

			operationloop: while (operIter.hasNext()) {
				operationACGT = operIter.next();

				if (operationACGT.getName().equals(id2[1])) {
					operationExists = true;

					Iterator<Parameter> paramIter = operationACGT.getParameters()
							.iterator();

					while (paramIter.hasNext()) {
						parameterACGT = paramIter.next();

						if (parameterACGT.getName().equals(id2[4])
								&& parameterACGT.getArgumentType().equals(id2[2])
								&& (Integer.parseInt(id2[3]) == parameterACGT
										.getIsInput())) {
							parameterExists = true;

							break operationloop;
						}
					}

					break;
				}
			}

			if (!operationExists) {
				throw new ResourceNotFoundException(
						"Resource not found Operation: " + id2[1]);
			}

			if (!parameterExists) {
				throw new ResourceNotFoundException(
						"Resource not found Parameter: " + id2[2]);
			}

		}
		catch (ToolException e) {
			throw new StorageCommunicationException("Problems retreiving: " + id
					+ ":" + e.getMessage());
		}

		return fillParameter(toolACGT, operationACGT, parameterACGT);

	}

	public List<String> getParameterAllowedValues(String id)
			throws StorageCommunicationException, ResourceNotFoundException {

		connectRepoACGT();
		Tool toolACGT = null;
		Operation operationACGT = null;
		Parameter parameterACGT = null;
		boolean operationExists = false;
		boolean parameterExists = false;

		String[] id2 = id.split(";");

		List<String> result = new ArrayList<String>();

		try {
			toolACGT = this.repo.retrieveToolByUri(id2[0]);

			if (toolACGT == null) {
				throw new ResourceNotFoundException("Resource not found Service: "
						+ id2[0]);
			}

			Iterator<Operation> operIter = toolACGT.getOperations().iterator();

			operationloop: while (operIter.hasNext()) {
				operationACGT = operIter.next();

				if (operationACGT.getName().equals(id2[1])) {
					operationExists = true;

					Iterator<Parameter> paramIter = operationACGT.getParameters()
							.iterator();

					while (paramIter.hasNext()) {
						parameterACGT = paramIter.next();

						if (parameterACGT.getName().equals(id2[4])
								&& parameterACGT.getArgumentType().equals(id2[2])
								&& (Integer.parseInt(id2[3]) == parameterACGT
										.getIsInput())) {
							parameterExists = true;

							break operationloop;
						}
					}

					break;
				}
			}

			if (!operationExists) {
				throw new ResourceNotFoundException(
						"Resource not found Operation: " + id2[1]);
			}

			if (!parameterExists) {
				throw new ResourceNotFoundException(
						"Resource not found Parameter: " + id2[2]);
			}

			// Values come back in the order the parameter's collection yields them. A parameter
			// without any gives an empty list.
			if (parameterACGT.getAllowedValues().size() != 0) {

				for (AllowedValues allowedtemp : parameterACGT.getAllowedValues()) {
					result.add(allowedtemp.getValue());
				}
			}

			return result;

		}
		catch (ToolException e) {
			throw new StorageCommunicationException("Problems retreiving: " + id
					+ ":" + e.getMessage());
		}

	}

	public Map<String, List<String>> getAllParameterAllowedValues()
			throws StorageCommunicationException {

		connectRepoACGT();
		List<Tool> toolACGTList = null;
		Map<String, List<String>> result = new HashMap<String, List<String>>();
		List<String> allowed;

		try {
			// Every parameter of every tool gets an entry keyed by its stored URI, with an empty
			// list when it has no allowed values. When two parameters share a URI, only the later
			// one's list remains.
			toolACGTList = this.repo.retrieveToolList();

			for (Tool toolACGT : toolACGTList) {

				for (Operation operationACGT : toolACGT.getOperations()) {

					for (Parameter parameterACGT : operationACGT.getParameters()) {
						allowed = new ArrayList<String>();

						for (AllowedValues allowedValue : parameterACGT
								.getAllowedValues()) {
							allowed.add(allowedValue.getValue());
						}

						result.put(parameterACGT.getUri(), allowed);
					}
				}
			}

			return result;

		}
		catch (ToolException e) {
			throw new StorageCommunicationException(
					"Problems retreiving Allowed values: " + e.getMessage());
		}

	}

	public boolean setParameterAllowedValues(String id, List<String> allowedValues)
			throws StorageCommunicationException {

		connectRepoACGT();
		Tool toolACGT = null;
		Operation operationACGT = null;
		Parameter parameterACGT = null;
		AllowedValues allowedACGT = null;

		List<String> result = new ArrayList<String>();
		boolean operationExists = false;
		boolean parameterExists = false;

		String[] id2 = id.split(";");

		try {
			toolACGT = this.repo.retrieveToolByUri(id2[0]);

			if (toolACGT == null) {
				throw new StorageCommunicationException(
						"Resource not found Service: " + id2[0]);
			}

			Iterator<Operation> operIter = toolACGT.getOperations().iterator();

			operationloop: while (operIter.hasNext()) {
				operationACGT = operIter.next();

				if (operationACGT.getName().equals(id2[1])) {
					operationExists = true;

					Iterator<Parameter> paramIter = operationACGT.getParameters()
							.iterator();

					while (paramIter.hasNext()) {
						parameterACGT = paramIter.next();

						// Unlike the other lookups, this one compares the argument type ignoring
						// case, so part 'simple' finds a parameter stored as 'SIMPLE'.
						if (parameterACGT.getName().equals(id2[4])
								&& parameterACGT.getArgumentType().equalsIgnoreCase(id2[2])
								&& (Integer.parseInt(id2[3]) == parameterACGT
										.getIsInput())) {
							parameterExists = true;

							// New values are appended to any already present, not put in their
							// place. The whole tool is saved once per value, so three values mean
							// three saves. An empty list saves nothing yet still returns true.
							for (String value : allowedValues) {
								allowedACGT = new AllowedValues();
								allowedACGT.setValue(value);
								allowedACGT.setParameterId(parameterACGT);
								parameterACGT.getAllowedValues().add(allowedACGT);
								this.repo.saveTool(toolACGT);
							}

							break operationloop;
						}
					}

					break;
				}
			}

			// Missing resources are reported as StorageCommunicationException, the only checked
			// exception this method declares. The parameter message names part 4, the parameter
			// name.
			if (!operationExists) {
				throw new StorageCommunicationException(
						"Resource not found Operation: " + id2[1]);
			}

			if (!parameterExists) {
				throw new StorageCommunicationException(
						"Resource not found Parameter: " + id2[4]);
			}

			for (AllowedValues allowedtemp : parameterACGT.getAllowedValues()) {
				result.add(allowedtemp.getValue());
			}

			return parameterExists;

		}
		catch (ToolException e) {
			throw new StorageCommunicationException("Problems retreiving: " + id
					+ ":" + e.getMessage());
		}

	}

	public int updateParameter(String id, Map<EParam, String> changes)
			throws StorageCommunicationException, ResourceNotFoundException {

		connectRepoACGT();

		Tool toolACGT = null;
		Operation operationACGT = null;
		Parameter parameterACGT = null;
		int numberOfChanges = 0;
		boolean operationExists = false;
		boolean parameterExists = false;

		String[] id2 = id.split(";");

		try {
			toolACGT = this.repo.retrieveToolByUri(id2[0]);

			if (toolACGT == null) {
				throw new ResourceNotFoundException("Resource not found Service: "
						+ id2[0]);
			}

			Iterator<Operation> operIter = toolACGT.getOperations().iterator();

			operationloop: while (operIter.hasNext()) {
				operationACGT = operIter.next();

				if (operationACGT.getName().equals(id2[1])) {
					operationExists = true;

					Iterator<Parameter> paramIter = operationACGT.getParameters()
							.iterator();

					while (paramIter.hasNext()) {
						parameterACGT = paramIter.next();

						if (parameterACGT.getName().equals(id2[4])
								&& parameterACGT.getArgumentType().equals(id2[2])
								&& (Integer.parseInt(id2[3]) == parameterACGT
										.getIsInput())) {
							parameterExists = true;

							// Update mode counts keys as described in fillParameterACGT, and the
							// whole tool is saved right after the first match.
							numberOfChanges = fillParameterACGT(toolACGT,
									operationACGT, parameterACGT, changes, 1);
							this.repo.saveTool(toolACGT);

							break operationloop;
						}
					}

					break;
				}
			}

			if (!operationExists) {
				throw new ResourceNotFoundException(
						"Resource not found Operation: " + id2[1]);
			}

			if (!parameterExists) {
				throw new ResourceNotFoundException(
						"Resource not found Parameter: " + id2[2]);
			}

		}
		catch (ToolException e) {
			throw new StorageCommunicationException("Problems retreiving: " + id
					+ ":" + e.getMessage());
		}

		return numberOfChanges;

	}

	public List<Map<EService, String>> getCompatibleServicesWithDataType(String uri)
			throws StorageCommunicationException {

		connectRepoACGT();
		List<Tool> toolACGTList = null;
		List<Map<EService, String>> res = new ArrayList<Map<EService, String>>();

		try {
			// The repository decides which tools count as compatible. A null answer becomes an
			// empty list.
			toolACGTList = this.repo.retrieveCompatibleToolsWithDataType(uri);

			if (toolACGTList == null) {
				return res;
			}

			for (Tool servicetemp : toolACGTList) {

				res.add(fillService(servicetemp));
			}

		}
		catch (ToolException e) {
			throw new StorageCommunicationException(
					"Problems retreiving Service List:" + e.getMessage());
		}

		return res;

	}

	public List<Map<EService, String>> getServices()
			throws StorageCommunicationException {

		connectRepoACGT();
		List<Tool> toolACGTList = null;
		List<Map<EService, String>> res = new ArrayList<Map<EService, String>>();

		try {
			// Every tool is converted by fillService, and a null list from the repository gives an
			// empty result.
			toolACGTList = this.repo.retrieveToolList();

			if (toolACGTList == null) {
				return res;
			}

			for (Tool servicetemp : toolACGTList) {

				res.add(fillService(servicetemp));
			}

		}
		catch (ToolException e) {
			throw new StorageCommunicationException(
					"Problems retreiving Service List:" + e.getMessage());
		}

		return res;

	}

	public List<Map<EOperation, String>> getOperations()
			throws StorageCommunicationException {

		connectRepoACGT();
		List<Tool> toolACGTList = null;
		List<Map<EOperation, String>> res = new ArrayList<Map<EOperation, String>>();

		try {
			toolACGTList = this.repo.retrieveToolList();

			if (toolACGTList == null) {
				return res;
			}

			// The operations of all tools are flattened into one list, and each one carries its
			// tool URI as Service.
			for (Tool servicetemp : toolACGTList) {

				for (Operation operationtemp : servicetemp.getOperations()) {
					res.add(fillOperation(servicetemp, operationtemp));
				}
			}

		}
		catch (ToolException e) {
			throw new StorageCommunicationException(
					"Problems retreiving Service List:" + e.getMessage());
		}

		return res;

	}

	public List<Map<EParam, String>> getParameters()
			throws StorageCommunicationException {

		connectRepoACGT();
		List<Tool> toolACGTList = null;
		List<Map<EParam, String>> res = new ArrayList<Map<EParam, String>>();

		try {
			toolACGTList = this.repo.retrieveToolList();

			if (toolACGTList == null) {
				return res;
			}

			// The parameters of every operation of every tool are flattened in repository order.
			// Each one is converted together with its parent tool and operation.
			for (Tool servicetemp : toolACGTList) {

				for (Operation operationtemp : servicetemp.getOperations()) {

					for (Parameter paramtemp : operationtemp.getParameters()) {
						res.add(fillParameter(servicetemp, operationtemp, paramtemp));
					}
				}
			}

		}
		catch (ToolException e) {
			throw new StorageCommunicationException(
					"Problems retreiving Service List:" + e.getMessage());
		}

		return res;

	}

	public void commit() throws StorageCommunicationException {

	}

	public void rollback() throws StorageCommunicationException {

	}

	public List<Map<EOperation, String>> getCompatibleOperationsWithDataType(
			String uri) throws StorageCommunicationException, AccessDeniedException {

		connectRepoACGT();
		List<Tool> toolACGTList = null;
		List<Map<EOperation, String>> res = new ArrayList<Map<EOperation, String>>();

		try {
			toolACGTList = this.repo.retrieveCompatibleToolsWithDataType(uri);

			if (toolACGTList == null) {
				return res;
			}

			// The operations of those tools that have a parameter of this data type.
			for (Tool servicetemp : toolACGTList) {

				for (Operation operationtemp : servicetemp.getOperations()) {

					for (Parameter paramtemp : operationtemp.getParameters()) {

						// The data type URI must equal the argument exactly. The break stops after
						// the first matching parameter, so each operation is listed at most once.
						if (uri.equals(paramtemp.getDataTypeUri())) {
							res.add(fillOperation(servicetemp, operationtemp));
							break;
						}
					}
				}
			}

		}
		catch (ToolException e) {
			throw new StorageCommunicationException(
					"Problems retreiving Operation List:" + e.getMessage());
		}

		return res;

	}

	/*
	 * Concrete operations. END
	 */

	/*
	 * Private functions
	 */

	/**
	 * First step of the connection. Check if there is a connection to retrieve
	 * and generate one if not
	 */
	private void connectRepoACGT() throws StorageCommunicationException {

		if (url == null) {
			throw new StorageCommunicationException("url not found");
		}

		/*
		 * Here we initialize the persistence & query tool. The different
		 * constructor with options is necessary in order to set the proxy
		 * arguments to the Axis2 library.
		 */
		try {

			// The client is built only once. Later calls find repo already set and skip building
			// it.
			if (repo == null) {

				// The proxy is used only when both ProxyServer and a nonzero ProxyPort were
				// configured. Either one alone gives a direct connection.
				if ((this.proxy == null) || (this.port == 0)) {

					// without proxy
					this.repo = new ToolPersistenceWSClient(url, null);
				}
				else {
					// with proxy
					HttpTransportProperties.ProxyProperties proxyProperties = new HttpTransportProperties.ProxyProperties();
					proxyProperties.setProxyName(this.proxy);
					proxyProperties.setProxyPort(this.port);
					proxyProperties.setDomain(this.proxy);
					Options options = new Options();
					// The options set the HTTP protocol version to 1.0, route through the proxy
					// and set the target endpoint to the same url that is passed to the client.
					options.setProperty(HTTPConstants.PROTOCOL_VERSION, HTTPConstants.HEADER_PROTOCOL_10);
					options.setProperty(HTTPConstants.PROXY, proxyProperties);
					options.setTo(new EndpointReference(url));
					this.repo = new ToolPersistenceWSClient(url, options);
				}
			}

		}
		catch (AxisFault e) {
			// When building the client fails, only the AxisFault message is kept.
			throw new StorageCommunicationException(e.getMessage());
		}

	}

	/**
	 * Converts a ACGT Tool Service into a DorneVia Service
	 * 
	 * @param toolACGT
	 *            the tool to convert
	 * @return the service attributes
	 */
	private Map<EService, String> fillService(Tool toolACGT) {

		Map<EService, String> row = new HashMap<EService, String>();

		// Id is the tool URI, and CreationTime is the text form of the tool's created value.
		row.put(EService.Id, toolACGT.getUri());
		row.put(EService.Name, toolACGT.getName());
		row.put(EService.CreationTime, toolACGT.getCreated().toString());
		row.put(EService.Description, toolACGT.getLongDescription());
		row.put(EService.WSDL, toolACGT.getWsdl());
		row.put(EService.Doc, toolACGT.getShortDescription());
		row.put(EService.Version, toolACGT.getVersion());

		return row;

	}

	/**
	 * Converts a DorneVia Service into a ACGT Tool Service
	 * 
	 * @param toolACGT
	 *            the tool to fill
	 * @param service
	 *            the service attributes
	 * @param mode
	 *            0 for an insert, any other value for an update
	 * @return the number of changes
	 * @throws ToolException
	 */
	private int fillToolACGT(Tool toolACGT, Map<EService, String> service, int mode)
			throws ToolException {

		int changes = 0;

		if (mode != 0) {

			// assuming there are only these values present!!!
			for (EService key : service.keySet()) {

				// Keys with no field here, such as CreationTime, hit default and are still
				// counted. The count therefore equals the size of the map, so {Name, CreationTime}
				// returns 2.
				switch (key) {

					case Id:
						toolACGT.setUri(service.get(EService.Id));
						break;

					case Name:
						toolACGT.setName(service.get(EService.Name));
						break;

					case Description:
						toolACGT.setLongDescription(service.get(EService.Description));
						break;

					case Doc:
						toolACGT
								.setShortDescription(service.get(EService.Doc));
						break;

					case WSDL:
						toolACGT.setWsdl(service.get(EService.WSDL));
						break;

					case Version:
						toolACGT.setVersion(service.get(EService.Version));
						break;

					default:
						break;
				}

				changes++;
			}
		}
		else {

			// if id already present no attribution
			if (service.containsKey(EService.Id)) {
				// Without an Id, the URI is uriHead followed by Name, so uriHead 'tools/' and Name
				// 'align' give 'tools/align'.
				toolACGT.setUri(service.get(EService.Id));
			}
			else {
				toolACGT.setUri(this.uriHead + service.get(EService.Name));
			}

			toolACGT.setName(service.get(EService.Name));
			toolACGT.setLongDescription(service.get(EService.Description));
			toolACGT.setShortDescription(service.get(EService.Doc));
			toolACGT.setWsdl(service.get(EService.WSDL));
			toolACGT.setVersion(service.get(EService.Version));
			// The creation time is the current system time, and insert reports 6 changes whatever
			// the map held.
			toolACGT.setCreated(new Timestamp((new Date()).getTime()));
			changes = 6;
		}

		return changes;

	}

	/**
	 * Converts a ACGT Tool Operation into a DorneVia Operation
	 * 
	 * @param toolACGT
	 *            the parent tool
	 * @param operationACGT
	 *            the operation to convert
	 * @return the operation attributes
	 */
	private Map<EOperation, String> fillOperation(Tool toolACGT,
			Operation operationACGT) {

		Map<EOperation, String> row = new HashMap<EOperation, String>();
		// Id is rebuilt from the tool URI and the operation name instead of read from the
		// operation's stored URI. It therefore always has the form that the lookups split.
		row.put(EOperation.Id, toolACGT.getUri() + ";"
				+ operationACGT.getName());
		row.put(EOperation.Service, toolACGT.getUri());
		row.put(EOperation.Name, operationACGT.getName());
		row.put(EOperation.Description, operationACGT.getLongDescription());
		row.put(EOperation.Doc, operationACGT.getShortDescription());
		// The long index is narrowed to int before it is written as text.
		row.put(EOperation.OperIndex,
				Integer.toString((int) operationACGT.getOperIndex()));

		return row;

	}

	/**
	 * Converts a DorneVia Operation into a ACGT Tool Operation
	 * 
	 * @param operationACGT
	 *            the operation to fill
	 * @param operation
	 *            the operation attributes
	 * @param mode
	 *            0 for an insert, any other value for an update
	 */
	private int fillOperationACGT(Operation operationACGT,
			Map<EOperation, String> operation, int mode) {

		int changes = 0;

		if (mode != 0) {

			// assuming there are only these values present!!!
			for (EOperation key : operation.keySet()) {

				// As in fillToolACGT, every key is counted once, including keys such as Service
				// that no case handles.
				switch (key) {

					case Id:
						operationACGT.setUri(operation.get(EOperation.Id));
						break;

					case Name:
						operationACGT.setName(operation.get(EOperation.Name));
						break;

					case Description:
						operationACGT
								.setLongDescription(operation.get(EOperation.Description));
						break;

					case Doc:
						operationACGT
								.setShortDescription(operation.get(EOperation.Doc));
						break;

					default:
						break;
				}

				changes++;
			}

			// OperIndex applies only when the map holds it. Its key is counted once in the loop
			// and again here if it differs. For example, {Name, OperIndex} with a new index
			// returns 3.
			if (operation.containsKey(EOperation.OperIndex) && operationACGT.getOperIndex() != Long.valueOf(operation
					.get(EOperation.OperIndex)).longValue()) {
				operationACGT.setOperIndex(Long.valueOf(operation
						.get(EOperation.OperIndex)));
				changes++;
			}
		}
		else {
			operationACGT.setName(operation.get(EOperation.Name));
			operationACGT.setLongDescription(operation
					.get(EOperation.Description));
			operationACGT.setShortDescription(operation.get(EOperation.Doc));
			operationACGT.setUri(operation.get(EOperation.Id));
			operationACGT.setOperIndex(Long.valueOf(operation
					.get(EOperation.OperIndex)));
			changes = 2;
		}

		return changes;

	}

	/**
	 * Converts a ACGT Tool Parameter into a DorneVia Parameter
	 * 
	 * @param toolACGT
	 *            the parent tool
	 * @param operationACGT
	 *            the parent operation
	 * @param parameterACGT
	 *            the parameter to convert
	 * @return the parameter attributes
	 */
	private Map<EParam, String> fillParameter(Tool toolACGT,
			Operation operationACGT, Parameter parameterACGT) {

		Map<EParam, String> row = new HashMap<EParam, String>();
		// Id is rebuilt as the five-part parameter id from tool URI, operation name, stored
		// argument type, the 0 or 1 input flag and the name, for example 'svc;run;SIMPLE;1;in'.
		row.put(EParam.Id, toolACGT.getUri() + ";" + operationACGT.getName()
				+ ";" + parameterACGT.getArgumentType() + ";"
				+ Integer.toString(parameterACGT.getIsInput()) + ";"
				+ parameterACGT.getName());
		row.put(EParam.DataType, parameterACGT.getDataTypeUri());
		row.put(EParam.Name, parameterACGT.getName());
		// Operation carries the operation's stored URI, which addOperation sets to the operation
		// id.
		row.put(EParam.Operation, operationACGT.getUri());
		row.put(EParam.ParamIndex,
				Integer.toString((int) parameterACGT.getParamIndex()));

		// assuming only one extra info
		if (parameterACGT.getExtraInfo().size() > 0) {
			// Only the first extra info is read. Without one, DefaultValue, MaximumValue and
			// MinimumValue are left out of the map instead of being put as null.
			ExtraInfo extrainfo = parameterACGT.getExtraInfo().iterator().next();
			row.put(EParam.DefaultValue, extrainfo.getDefaultValue());
			row.put(EParam.MaximumValue, extrainfo.getMaximumValue());
			row.put(EParam.MinimumValue, extrainfo.getMinimumValue());
		}

		row.put(EParam.Description, parameterACGT.getDescription());
		row.put(EParam.IsInput,
				Boolean.toString(parameterACGT.getIsInput() == 1));

		// Type is set only for SIMPLE, ARRAY or SECONDARY in any letter case, mapped to the
		// EParamType name. Any other argument type leaves Type out of the map.
		if (parameterACGT.getArgumentType().equalsIgnoreCase("SIMPLE")) {
			row.put(EParam.Type, EParamType.Simple.name());
		}

		if (parameterACGT.getArgumentType().equalsIgnoreCase("ARRAY")) {
			row.put(EParam.Type, EParamType.Array.name());
		}

		if (parameterACGT.getArgumentType().equalsIgnoreCase("SECONDARY")) {
			row.put(EParam.Type, EParamType.Secondary.name());
		}

		return row;

	}

	/**
	 * Converts a DorneVia Parameter into a ACGT Tool Parameter
	 * 
	 * @param toolACGT
	 *            the parent tool
	 * @param operationACGT
	 *            the parent operation
	 * @param parameterACGT
	 *            the parameter to fill
	 * @param parameter
	 *            the parameter attributes
	 * @param mode
	 *            0 for an insert, any other value for an update
	 */
	private int fillParameterACGT(Tool toolACGT, Operation operationACGT,
			Parameter parameterACGT, Map<EParam, String> parameter, int mode)
			throws StorageCommunicationException {

		int changes = 0;
		ExtraInfo extraInfo = null;

		if (mode != 0) {

			// assuming there are only these values present!!!
			for (EParam key : parameter.keySet()) {

				// Every key counts once here, including the three limit keys whose cases do
				// nothing in this pass. Type is stored as given, not mapped through EParamType.
				switch (key) {

					case Id:
						// The stored URI changes only when the map holds Id. Changing Name, Type
						// or IsInput alone leaves it as it was.
						parameterACGT.setUri(parameter.get(EParam.Id));
						break;

					case Name:
						parameterACGT.setName(parameter.get(EParam.Name));
						break;

					case Description:
						parameterACGT.setDescription(parameter
								.get(EParam.Description));
						break;

					case Type:
						parameterACGT.setArgumentType(parameter.get(EParam.Type));
						break;

					case DataType:
						parameterACGT.setDataTypeUri(parameter.get(EParam.DataType));
						break;

					case DefaultValue:

					case MaximumValue:

					case MinimumValue:
						break;

					case IsInput:
						parameterACGT.setIsInput(Boolean.parseBoolean(parameter
								.get(EParam.IsInput)) ? 1 : 0);
						break;

					case ParamIndex:
						parameterACGT.setParamIndex(Long.valueOf(parameter
								.get(EParam.ParamIndex)));
						break;
				}

				changes++;
			}

			// The limit keys are written to the first extra info in a second pass, which counts
			// every key again. {Name, DefaultValue} returns 4 when an extra info exists. When none
			// does it returns 2, and the default value is dropped.
			if (parameterACGT.getExtraInfo().size() != 0) {
				extraInfo = parameterACGT.getExtraInfo().iterator().next();

				// assuming there are only these values present!!!
				for (EParam key : parameter.keySet()) {

					switch (key) {

						case DefaultValue:
							extraInfo.setDefaultValue(parameter
									.get(EParam.DefaultValue));
							break;

						case MaximumValue:
							extraInfo.setMaximumValue(parameter
									.get(EParam.MaximumValue));
							break;

						case MinimumValue:
							extraInfo.setMinimumValue(parameter
									.get(EParam.MinimumValue));
							break;

						default:
							break;
					}

					changes++;
				}
			}
		}
		else {
			parameterACGT.setDataTypeUri(parameter.get(EParam.DataType));
			parameterACGT.setName(parameter.get(EParam.Name));
			extraInfo = parameterACGT.getExtraInfo().iterator().next();
			extraInfo.setDefaultValue(parameter.get(EParam.DefaultValue));
			extraInfo.setMaximumValue(parameter.get(EParam.MaximumValue));
			extraInfo.setMinimumValue(parameter.get(EParam.MinimumValue));
			parameterACGT.setDescription(parameter.get(EParam.Description));
			parameterACGT.setIsInput(Boolean.parseBoolean(parameter
					.get(EParam.IsInput)) ? 1 : 0);
			parameterACGT.setArgumentType(parameter.get(EParam.Type));

			if (parameter.containsKey(EParam.ParamIndex)) {
				parameterACGT.setParamIndex(Long.valueOf(parameter
						.get(EParam.ParamIndex)));
			}

			changes = 9;
		}

		return changes;

	}
}
