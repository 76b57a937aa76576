/*
 * Holds the state shared by a ServiceModule and the Service, Operation and Parameter objects it
 * creates: a logger, the storage access, the data type module and the configuration flags. It
 * converts the string maps returned by the access layer into those objects, reading each field by
 * enum key. Timestamp and number fields that fail to parse are logged and replaced by zero values
 * instead of raising an error. The list variants parse entry by entry and skip entries the caller
 * may not read. ServiceModule fills the fields before any parse method is used.
 */
package org.dornevia.api.service;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.dornevia.api.datatype.Argument;
import org.dornevia.api.datatype.DataType;
import org.dornevia.api.datatype.DataTypeModule;
import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.exception.ResourceNotFoundException;
import org.dornevia.api.exception.StorageCommunicationException;
import org.dornevia.api.service.ServiceAccess.EOperation;
import org.dornevia.api.service.ServiceAccess.EParam;
import org.dornevia.api.service.ServiceAccess.EParamType;
import org.dornevia.api.service.ServiceAccess.EService;
import org.dornevia.api.util.FilterList;

class SharedInfo{
	
	protected Logger logger;
	protected ServiceAccess access;
	protected DataTypeModule DTModule;

	/**
	 * Writes stay refused unless the configuration sets ReadOnly to false, or unless a Main
	 * element exists without ReadOnly.
	 */
	protected boolean readOnly = true;
	protected boolean deleteCascade = false;
	protected boolean multipleInheritance = false;

	/**
	 * primitive is always true here. The data type is resolved through DTModule, and each argument
	 * costs one extra access call to fetch its allowed values by parameter id.
	 */
	protected Argument parseArgument(Map<EParam, String> param) throws StorageCommunicationException,
			ResourceNotFoundException, AccessDeniedException {
		String name = param.get(EParam.Name);
		// A missing value or any text other than "true" gives false.
		boolean input = Boolean.parseBoolean(param.get(EParam.IsInput));
		boolean primitive = true;
		DataType data_type = DTModule.getDataType(param.get(EParam.DataType));
		String relation_type = param.get(EParam.Type);
		String description = param.get(EParam.Description);
		
		String defaultValue = param.get(EParam.DefaultValue);
		String minimumValue = param.get(EParam.MinimumValue);
		String maximumValue = param.get(EParam.MaximumValue);
		List<String> allowedValues = access.getParameterAllowedValues(param.get(EParam.Id));
		
		return new Argument(name, input, primitive, data_type, relation_type, description, defaultValue, minimumValue, maximumValue, allowedValues);
	}
	
	
	protected FilterList<Operation> parseOperation(List<Map<EOperation, String>> operations) {
		
		FilterList<Operation> oList = new FilterList<Operation>();
		for (Map<EOperation, String> operation : operations) {
			oList.add(parseOperation(operation));
		}
		return oList;
	}
	
	
	/**
	 * The Operation receives this SharedInfo, like every other object built here.
	 */
	protected Operation parseOperation(Map<EOperation, String> operation) {
		
		String id = operation.get(EOperation.Id);
		String name = operation.get(EOperation.Name);
		String description = operation.get(EOperation.Description);
		
		return new Operation(this, id, name, description);
	}
	
	
	protected Parameter parseParameter(Map<EParam, String> parameter)
			throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {

		// This check ignores case, and a missing Type throws NullPointerException at this point.
		if (parameter.get(EParam.Type).equalsIgnoreCase(EParamType.Secondary.name())) {
			return parseSecondaryParameter(parameter);
		}

		String id = parameter.get(EParam.Id);
		String name = parameter.get(EParam.Name);
		boolean isInput = Boolean.parseBoolean(parameter.get(EParam.IsInput));
		String description = parameter.get(EParam.Description);
		DataType dataType = DTModule.getDataType(parameter.get(EParam.DataType));
		EParamType type;
		try {
			// valueOf is case-sensitive, and an unknown stored type is reported as a
			// StorageCommunicationException.
			type = EParamType.valueOf(parameter.get(EParam.Type));
		} catch (IllegalArgumentException e) {
			throw new StorageCommunicationException("Unknown parameter type: " + parameter.get(EParam.Type), e);
		}
		int paramIndex;
		try {
			// Integer.parseInt also throws NumberFormatException on null, so a missing index falls
			// back to 0, as does text like "2.0"; "2" gives 2.
			paramIndex = Integer.parseInt(parameter.get(EParam.ParamIndex));
		} catch (NumberFormatException e) {
			logger.warn("Parameter: " + id + ". The version paramIndex must be an integer.");
			paramIndex = 0;
		}
		return new Parameter(this, id, name, isInput, type, paramIndex, description, dataType);
	}
	
	
	/**
	 * Only AccessDeniedException is caught per entry; StorageCommunicationException or
	 * ResourceNotFoundException from any entry aborts the whole list.
	 */
	protected FilterList<Parameter> parseParameter(List<Map<EParam, String>> parameters)
			throws StorageCommunicationException, ResourceNotFoundException {
		FilterList<Parameter> pList = new FilterList<Parameter>();
		for (Map<EParam, String> param : parameters) {
			try {
				pList.add(parseParameter(param));
			} catch (AccessDeniedException e) {
				logger.warn("You dont have rights for read: " + param.get(EParam.Id));
			}
		}
		return pList;
	}
	

	/**
	 * Reads the same fields as a plain parameter, plus minimum, maximum and default values, which
	 * are kept as unparsed strings.
	 */
	protected Parameter parseSecondaryParameter(Map<EParam, String> parameter) throws StorageCommunicationException,
			ResourceNotFoundException, AccessDeniedException {
		String id = parameter.get(EParam.Id);
		String name = parameter.get(EParam.Name);
		boolean isInput = Boolean.parseBoolean(parameter.get(EParam.IsInput));
		String description = parameter.get(EParam.Description);
		DataType dataType = DTModule.getDataType(parameter.get(EParam.DataType));
		EParamType type;
		try {
			type = EParamType.valueOf(parameter.get(EParam.Type));
		} catch (IllegalArgumentException e) {
			throw new StorageCommunicationException("Unknown parameter type: " + parameter.get(EParam.Type), e);
		}
		int paramIndex;
		try {
			paramIndex = Integer.parseInt(parameter.get(EParam.ParamIndex));
		} catch (NumberFormatException e) {
			logger.warn("Parameter: " + id + ". The version paramIndex must be an integer.");
			paramIndex = 0;
		}

		String minimumValue = parameter.get(EParam.MinimumValue);
		String maximumValue = parameter.get(EParam.MaximumValue);
		String defaultValue = parameter.get(EParam.DefaultValue);
		// Costs one access call per secondary parameter.
		List<String> allowedValues = access.getParameterAllowedValues(id);
		
		return new SecondaryParameter(this, id, name, isInput, type, paramIndex, description, dataType, minimumValue, maximumValue, defaultValue, allowedValues);
	}
	
	
	protected Service parseService(Map<EService, String> service) throws AccessDeniedException, StorageCommunicationException {
		
		String id = service.get(EService.Id);
		String name = service.get(EService.Name);
		String doc = service.get(EService.Doc);
		String description = service.get(EService.Description);
		String wsdl = service.get(EService.WSDL);
		Date creationTime;
		try {
			// Timestamp.valueOf rejects null with IllegalArgumentException, so a missing creation
			// time also falls back to the epoch timestamp 0.
			creationTime = Timestamp.valueOf(service.get(EService.CreationTime));
		} catch (IllegalArgumentException e) {
			logger.warn("Service: " + id + ". The creation time must have the format 'yyyy-mm-dd hh:mm:ss[.fffffffff]'.");
			creationTime = new Timestamp(0);
		}
		float version;
		try {
			// String.valueOf turns a missing version into the text "null", which fails parseFloat
			// and gives 0.0f; "1.5" gives 1.5f.
			version = Float.parseFloat(String.valueOf(service.get(EService.Version)));
		} catch (NumberFormatException e) {
			logger.warn("Service: " + id + ". The version must be a float number.");
			version = 0.0f;
		}
		
		return new Service(this, id, name, doc, description, creationTime, version, wsdl);
	}
	
	
	/**
	 * Both checked exceptions are caught per entry, logged and skipped, so one unreadable service
	 * does not stop the rest of the list.
	 */
	protected FilterList<Service> parseService(List<Map<EService, String>> services) {
		FilterList<Service> sList = new FilterList<Service>();
		
		for (Map<EService, String> service  : services) {
			try {
				sList.add(parseService(service));
			} catch (AccessDeniedException e) {
				logger.warn("You dont have rights for read: " + service.get(EService.Id));
			} catch (StorageCommunicationException e) {
				logger.warn("Error reading the service: " + service.get(EService.Id));
			}
		}

		return sList;
	}
}
