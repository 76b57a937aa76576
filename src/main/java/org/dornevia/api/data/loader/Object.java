/*
 * Extends ComposedData with an interface of two String-typed arguments, id and namespace. Both
 * constructors let the superclass build the data, then look up the String data type through the
 * shared data-type module. The static generateInterface builds the argument list, and the instance
 * version passes in this object's own shared info and type.
 */
package org.dornevia.api.data.loader;

import java.util.List;
import java.util.Map;

import org.dornevia.api.data.ComposedData;
import org.dornevia.api.data.Data;
import org.dornevia.api.data.SharedInfo;
import org.dornevia.api.datatype.Argument;
import org.dornevia.api.datatype.DataType;
import org.dornevia.api.datatype.DataTypeAccess;
import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.exception.IncompatibleTypeException;
import org.dornevia.api.exception.LoaderImplementationException;
import org.dornevia.api.exception.ResourceNotFoundException;
import org.dornevia.api.exception.StorageCommunicationException;

public class Object extends ComposedData
{
	/**
	 * String data type resolved at construction, once the superclass constructor has finished.
	 */
	protected DataType string;
	
	public Object(SharedInfo sharedInfo, DataType dataType) throws StorageCommunicationException, ResourceNotFoundException
	{
		super(sharedInfo, dataType);
		this.string = getStringDataType(sharedInfo);
	}

	public Object(SharedInfo sharedInfo, DataType dataType,
			Map<String, Data> attr)
	throws StorageCommunicationException, ResourceNotFoundException,
	IncompatibleTypeException, LoaderImplementationException, AccessDeniedException
	{
		super(sharedInfo, dataType, attr);
		this.string = getStringDataType(sharedInfo);
	}

	/**
	 * Searches by name and takes the first match; an empty result throws
	 * ResourceNotFoundException, so both constructors fail when no String type exists.
	 */
	protected static DataType getStringDataType(SharedInfo sharedInfo) throws StorageCommunicationException, ResourceNotFoundException
	{
		List<DataType> dts = sharedInfo.dTModule.searchDataType("String");
		if(dts.size() == 0)
			throw new ResourceNotFoundException("Datatype: String");
		return dts.get(0);
	}
	
	public static Argument[] generateInterface(SharedInfo sharedInfo, DataType type)
	throws StorageCommunicationException, ResourceNotFoundException
	{
		// Each argument repeats the String lookup, so one call performs two searches.
		Argument[] args = 
			{	new Argument("id", true, true, getStringDataType(sharedInfo), DataTypeAccess.EDataTypeRelation.Contains.name(), "The object's id."),
				new Argument("namespace", true, true, getStringDataType(sharedInfo), DataTypeAccess.EDataTypeRelation.Contains.name(), "The object's namespace.")
			};
		return args;
	}

	public Argument[] generateInterface()
	throws StorageCommunicationException, ResourceNotFoundException,
			LoaderImplementationException
	{
		// Delegates with the fields inherited from ComposedData.
		return generateInterface(sharedInfo, dataType);
	}
}
