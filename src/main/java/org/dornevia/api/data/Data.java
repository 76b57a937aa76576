/*
 * Base of every data value: it holds the value's type, its category and the configuration shared
 * with the module. The static newData factories build values for a type. If the type's id has a
 * loader class in the configuration, that class is created through reflection. Otherwise a
 * built-in subclass is used. getRawContent and getCompatibleFormats match the value's type against
 * the configured formats.
 */
package org.dornevia.api.data;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dornevia.api.data.format.Format;
import org.dornevia.api.datatype.Argument;
import org.dornevia.api.datatype.DataType;
import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.exception.IncompatibleTypeException;
import org.dornevia.api.exception.LoaderImplementationException;
import org.dornevia.api.exception.ResourceNotFoundException;
import org.dornevia.api.exception.StorageCommunicationException;
import org.dornevia.api.util.FilterList;

public abstract class Data {

	/**
	 * Shared with DataModule and every value it creates; it supplies the loader map, the format
	 * list and the multidimensional-array flag.
	 */
	protected SharedInfo sharedInfo;

	/**
	 * Tipo del dato
	 */
	protected DataType dataType;
	
	/**
	 * Categoría del dato
	 */
	protected ECategory category;
	
	/**
	 * ArrayData and ComposedData test this category, not the runtime class, to spot nested arrays
	 * and composed fields.
	 */
	public enum ECategory {BasicData, ComposedData, ArrayData};
	
	protected Data(SharedInfo sharedInfo, DataType dataType, ECategory category) {
		this.dataType = dataType;
		this.category = category;
		this.sharedInfo = sharedInfo;
	}
	
	protected static Data newData(SharedInfo sharedInfo, DataType dataType)
			throws StorageCommunicationException, ResourceNotFoundException,
				IncompatibleTypeException, LoaderImplementationException, AccessDeniedException {
		// Loaders are keyed by type id, so one configured class can serve several types; it must
		// have a (SharedInfo, DataType) constructor.
		if (sharedInfo.loaders.containsKey(dataType.getId())) {
			try {
				Class<?> loader = Class.forName(sharedInfo.loaders.get(dataType.getId()));
				Constructor<?> constructor = loader.getDeclaredConstructor(SharedInfo.class, DataType.class);
				return (Data)constructor.newInstance(sharedInfo, dataType);
			} catch (Exception e) {
				throw new LoaderImplementationException(sharedInfo.loaders.get(dataType.getId()), e);				
			}
		}
		// With no loader, a primitive type gets a BasicData built from an empty string, and any
		// other type gets an empty ComposedData.
		if (dataType.isPrimitive()) {
			return new BasicData(sharedInfo, dataType,"");
		}
		return new ComposedData(sharedInfo, dataType,new HashMap<String,Data>());
	}
	
	/**
	 * Arrays never go through a loader; the ArrayData constructor checks each element's type and
	 * the multidimensional flag.
	 */
	protected static ArrayData newData(SharedInfo sharedInfo, DataType dataType, List<Data> data)
			throws IncompatibleTypeException, StorageCommunicationException,
				LoaderImplementationException, AccessDeniedException {
		return new ArrayData(sharedInfo, dataType, data);
	}
	
	protected static BasicData newData(SharedInfo sharedInfo, DataType dataType, String value)
			throws LoaderImplementationException, AccessDeniedException {
		if (sharedInfo.loaders.containsKey(dataType.getId())) {
			try {
				Class<?> loader = Class.forName(sharedInfo.loaders.get(dataType.getId()));
				// getConstructor finds only public constructors, while the no-value factory above
				// uses getDeclaredConstructor.
				Constructor<?> constructor = loader.getConstructor(SharedInfo.class, DataType.class, String.class);
				return (BasicData)constructor.newInstance(sharedInfo, dataType,value);
			} catch (Exception e) {
				throw new LoaderImplementationException(sharedInfo.loaders.get(dataType.getId()), e);				
			}
		}
		return new BasicData(sharedInfo, dataType,value);
	}
	
	/**
	 * Loaders for composed types need a (SharedInfo, DataType, Map) constructor; without a loader,
	 * the ComposedData constructor checks every attribute against the type's interface.
	 */
	protected static ComposedData newData(SharedInfo sharedInfo, DataType dataType, Map<String,Data> data)
			throws StorageCommunicationException, ResourceNotFoundException,
				IncompatibleTypeException, LoaderImplementationException, AccessDeniedException {
		if (sharedInfo.loaders.containsKey(dataType.getId())) {
			try {
				Class<?> loader = Class.forName(sharedInfo.loaders.get(dataType.getId()));
				Constructor<?> constructor = loader.getConstructor(SharedInfo.class, DataType.class, Map.class);
				return (ComposedData)constructor.newInstance(sharedInfo, dataType,data);
			} catch (Exception e) {
				throw new LoaderImplementationException(sharedInfo.loaders.get(dataType.getId()), e);				
			}
		}
		return new ComposedData(sharedInfo, dataType,data);
	}
	
	public DataType getDataType() {
		return dataType;
	}

	public Argument[] generateInterface()
			throws StorageCommunicationException, ResourceNotFoundException,
				LoaderImplementationException, AccessDeniedException {
		return dataType.generateInterface();
	}
	
	/**
	 * Obtiene la categoría del dato
	 * @return Un valor simbólico de esta característica: BasicData, ComposedData o ArrayData
	 */
	public ECategory getCategory() {
		return category;
	}
	
	/**
	 * Obtiene la representación raw de los datos del dato según un formato dado.
	 * @param format Formato de salida.
	 * @return Los datos en formato raw.
	 * @throws IncompatibleTypeException El formato no es compatible con el tipo del dato.
	 */
	public String getRawContent(Format format) 
			throws IncompatibleTypeException, StorageCommunicationException, AccessDeniedException {
		// Conversion runs only after the format accepts this value's type.
		if (!format.isCompatibleWith(dataType)) {
			throw new IncompatibleTypeException("The format '" + format.getName() + "' isn't compatible with the datatype '" + dataType.getId() + "'.");
		}
		return format.toString(this);
	}
		
	public FilterList<Format> getCompatibleFormats()
			throws StorageCommunicationException, AccessDeniedException {
		FilterList<Format> res = new FilterList<Format>();
		// Formats keep the order in which the configuration declared them.
		for (Format f : sharedInfo.formats) {
			if (f.isCompatibleWith(dataType)) {
				res.add(f);
			}
		}
		return res;
	}
	
}
