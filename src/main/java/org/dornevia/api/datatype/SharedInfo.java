/*
 * Holds the settings and storage handle that a module shares with every data type and relation it
 * builds. It also turns the string maps returned by the access layer into DataType, Argument and
 * Relation objects. Until the module constructors overwrite them, the flags default to read-only,
 * no delete cascade and no multiple inheritance. Each list variant calls its single-map parser per
 * entry, drops entries that throw the caught exceptions with a warning, and returns the rest in
 * input order; other exceptions still propagate.
 */
package org.dornevia.api.datatype;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.dornevia.api.datatype.DataTypeAccess.EDataType;
import org.dornevia.api.datatype.DataTypeAccess.EDataTypeRelation;
import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.exception.ResourceNotFoundException;
import org.dornevia.api.exception.StorageCommunicationException;
import org.dornevia.api.util.FilterList;

class SharedInfo
{
	protected Logger logger;
	protected DataTypeAccess access;
	protected boolean readOnly;  
	protected boolean deleteCascade;
	protected boolean multipleInheritance;

	protected SharedInfo()
	{
		// Read-only by default, so a configuration that never sets the flag refuses writes.
		readOnly=true;
		deleteCascade=false;
		multipleInheritance=false;
	}
	
	protected Argument parseArgument(Map<EDataType, String> dataType) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException
	{
		String name = dataType.get(EDataType.RelationAttributeName);
		// Every parsed argument is marked as input; the map is not consulted for this.
		boolean input = true;
		boolean primitive = Boolean.parseBoolean(dataType.get(EDataType.IsPrimitive));
		// Resolves the target type with a further storage lookup per argument, which is where
		// ResourceNotFoundException and AccessDeniedException come from.
		DataType data_type = parseDataType(access.getDataType(dataType.get(EDataType.RelationTarget)));
		String relation_type=dataType.get(EDataType.RelationType);
		String description=dataType.get(EDataType.RelationDescription);
		return new Argument(name, input, primitive, data_type,relation_type,description);
	}
	
	protected FilterList<Argument> parseArgument(List<Map<EDataType, String>> lmap) throws StorageCommunicationException, ResourceNotFoundException
	{
		FilterList<Argument> result = new FilterList<Argument>();
		for (Map<EDataType, String> map : lmap)
		{
			try
			{
				result.add(parseArgument(map));
			}
			catch (AccessDeniedException e)
			{
				logger.warn("You dont have rights for read: "+map.get(EDataType.RelationTarget));
			}
		}
		return result;
	}
	
	protected DataType parseDataType(Map<EDataType, String> type) throws AccessDeniedException, StorageCommunicationException
	{
		String id = type.get(EDataType.Id);
		String name = type.get(EDataType.Name);
		String description = type.get(EDataType.Description);
		Date creationTime;
		try
		{
			// Expects the JDBC timestamp text; a malformed value is logged and replaced by the
			// epoch, Timestamp(0), instead of failing the parse.
			creationTime=Timestamp.valueOf(type.get(EDataType.CreationTime));
		}
		catch(IllegalArgumentException e)
		{
			logger.warn("DataType: "+id+". The creation time must have the format 'yyyy-mm-dd hh:mm:ss[.fffffffff]'.");
			creationTime=new Timestamp(0);
		}
		Boolean isPrimitive = Boolean.parseBoolean(type.get(EDataType.IsPrimitive));
		float version;
		try
		{
			// A value such as "1.5" gives 1.5f; non-numeric text such as "v1" is logged and
			// becomes 0.
			version=Float.parseFloat(type.get(EDataType.Version));
		}
		catch(NumberFormatException e)
		{
			logger.warn("DataType: "+id+". The version must be a float number.");
			version=0;
		}
		return new DataType(this, id, name, isPrimitive, description, creationTime, version);
	}
	
	protected FilterList<DataType> parseDataType(List<Map<EDataType, String>> lmap)
	{
		FilterList<DataType> result = new FilterList<DataType>();
		for (Map<EDataType, String> map : lmap)
		{
			try
			{
				result.add(parseDataType(map));
			}
			catch (AccessDeniedException e)
			{
				// A denied entry is skipped, so the returned list can be shorter than lmap rather
				// than the whole listing failing.
				logger.warn("You dont have rights for read: "+map.get(EDataType.Id));
			} catch (StorageCommunicationException e) {
				logger.warn("Error reading the rights of: "+map.get(EDataType.Id));
			}
		}
		return result;
	}
	
	protected Relation parseRelation(Map<EDataType, String> relation) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException
	{
		String id = relation.get(EDataType.RelationId);
		String name = relation.get(EDataType.RelationAttributeName);
		// valueOf throws IllegalArgumentException when the stored type text matches no constant,
		// and the list variant does not catch it.
		EDataTypeRelation relationType = EDataTypeRelation.valueOf(relation.get(EDataType.RelationType));
		DataType target = parseDataType(access.getDataType(relation.get(EDataType.RelationTarget)));
		return new Relation(this, id, name, relationType, target);
	}

	protected FilterList<Relation> parseRelation(List<Map<EDataType, String>> lmap) throws StorageCommunicationException, ResourceNotFoundException
	{
		FilterList<Relation> result = new FilterList<Relation>();
		for (Map<EDataType, String> map : lmap)
		{
			try
			{
				result.add(parseRelation(map));
			}
			catch (AccessDeniedException e)
			{
				logger.warn("You dont have rights for read: "+map.get(EDataType.RelationTarget));
			}
		}
		return result;
	}

}
