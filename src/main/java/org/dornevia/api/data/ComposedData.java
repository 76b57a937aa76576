package org.dornevia.api.data;

import java.util.HashMap;
import java.util.Map;

import org.dornevia.api.datatype.Argument;
import org.dornevia.api.datatype.DataType;
import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.exception.IncompatibleTypeException;
import org.dornevia.api.exception.LoaderImplementationException;
import org.dornevia.api.exception.ResourceNotFoundException;
import org.dornevia.api.exception.StorageCommunicationException;

/**
 * Clase que representa los datos compuestos. Equivale a un tipo struct o a un objeto.
 * 
 */
public class ComposedData extends Data {
	
	/**
	 * Argumentos del Dato compuesto
	 */
	protected Map<String,Data> attr;
	
	/**
	 * Constructor de Dato compuesto sin argumentos
	 * @param dataType Tipo de dato
	 */
	protected ComposedData(SharedInfo sharedInfo, DataType dataType) {
		super(sharedInfo, dataType,ECategory.ComposedData);
		attr = new HashMap<String,Data>();
	}
	
	/**
	 * Construye un Dato compuesto con los valores de sus argumentos
	 * @param attr Argumentos, copiados para el dato
	 * @throws IncompatibleTypeException Si algún argumento no existe en el tipo o su tipo no es compatible
	 */
	protected ComposedData(SharedInfo sharedInfo, DataType dataType, Map<String,Data> attr)
			throws StorageCommunicationException, ResourceNotFoundException,
				IncompatibleTypeException, LoaderImplementationException, AccessDeniedException {
		super(sharedInfo, dataType, ECategory.ComposedData);
		// The constructor checks only against the interface from DataModule, which a configured
		// loader may supply. setData also tries the type's own interface.
		Argument[] arg = sharedInfo.dModule.generateInterface(dataType);
		for (Map.Entry<String,Data> e: attr.entrySet()) {
			if (!check(e.getKey(), e.getValue(), arg)) {
				throw new IncompatibleTypeException("The type '" + dataType + "' haven't an argument '" + e.getKey() + "' of type compatible with '" + e.getValue().dataType.getId() + "'.");
			}
		}
		// The map is copied only after every entry has passed, so the caller's map can't later
		// skip the checks.
		this.attr = new HashMap<String,Data>(attr);
	}
	
	protected boolean check(String name, Data data)
			throws StorageCommunicationException, ResourceNotFoundException,
				LoaderImplementationException, AccessDeniedException {
		// The type's own interface is tried first. The module's interface, possibly from a loader,
		// is only asked when the first one rejects the argument.
		return	check(name, data, dataType.generateInterface()) ||
				check(name, data, sharedInfo.dModule.generateInterface(dataType));
	}
	
	protected boolean check(String name, Data data, Argument[] arg)
			throws StorageCommunicationException, AccessDeniedException {
		// The first argument with a matching name decides the result. A name found in no argument
		// gives false.
		for (Argument a : arg) {
			if (a.name.equals(name)) {
				return data.dataType.isSubtypeOf(a.getDataType());
			}
		}
		return false;
	}

	/**
	 * Sirve para obtener la lista de atributos de un DatoComplejo
	 * @return Map<String,Dato> con los atributos
	 */
	public Map<String,Data> getAttributes() {
		// Changes to the returned map don't touch the attributes, but the Data values in it are
		// the same objects.
		return new HashMap<String,Data>(attr);
	}
	
	/**
	 * Sirve para obtener un único objeto de los atributos de un DatoComplejo
	 * @return el objeto asociado
	 */
	//@pre notNull(attr) && attr.length()>0
	public Data getData(String attr) throws IncompatibleTypeException {
		// Dotted paths recurse one level per segment. For example, "a.b.c" reads field "a", then
		// asks it for "b.c". Each leading segment must already be set and be a ComposedData.
		if (attr.contains("."))	{
			String field = attr.substring(0,attr.indexOf("."));
			if (this.attr.get(field) == null || !this.attr.get(field).category.equals(ECategory.ComposedData)) {
				throw new IncompatibleTypeException("The type '" + dataType + "' haven't a composed argument '" + attr + "'.");
			}
			ComposedData dField = (ComposedData)this.attr.get(field);
			return dField.getData(attr.substring(attr.indexOf(".")+1));
		} else {
			// This returns null when the attribute was never set.
			return this.attr.get(attr);
		}
	}
	
	/**
	 * Sirve para fijar un único objeto de los atributos de un DatoComplejo
	 */
	//@pre attr.length>0
	public void setData(String attr, Data value)
			throws StorageCommunicationException, ResourceNotFoundException,
				IncompatibleTypeException, LoaderImplementationException, AccessDeniedException {
		// Only the last path segment is type-checked, against the innermost ComposedData's own
		// type.
		if (!attr.contains("."))	{
			if (!check(attr, value)) {
				throw new IncompatibleTypeException("The type '" + dataType + "' haven't an argument '" + attr + "' of type compatible with '" + value.dataType.getId() + "'.");
			}
			this.attr.put(attr,value);
		} else {
			String field = attr.substring(0,attr.indexOf("."));
			if (!this.attr.get(field).category.equals(ECategory.ComposedData)) {
				throw new IncompatibleTypeException("The type '" + dataType + "' haven't a composed argument '" + attr + "'.");
			}
			ComposedData dField = (ComposedData)this.attr.get(field);
			// Intermediate fields are never created. Every segment before the last must already
			// hold a ComposedData.
			dField.setData(attr.substring(attr.indexOf(".")+1),value);
		}
	}
}
