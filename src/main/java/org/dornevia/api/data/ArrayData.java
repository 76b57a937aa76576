package org.dornevia.api.data;

import java.util.ArrayList;
import java.util.List;

import org.dornevia.api.datatype.DataType;
import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.exception.IncompatibleTypeException;
import org.dornevia.api.exception.StorageCommunicationException;
import org.dornevia.api.util.FilterList;

/**
 * Arreglo de datos, un dato arreglado. Equivale a un arreglo unidimensional.
 * 
 */
public class ArrayData extends Data {

	/**
	 * Conjunto de datos contenidos.
	 */
	protected List<Data> data;

	/**
	 * Constructor de arreglo vacío.
	 * @param dataType Tipo de dato
	 * {@pre dataType.isArrayized()}
	 * {@post getCategory().equals(ECategory.ArrayData)}
	 */
	protected ArrayData(SharedInfo sharedInfo, DataType dataType) {
		// An empty array has no elements to check, so this constructor never throws.
		super(sharedInfo, dataType,ECategory.ArrayData);
		data = new ArrayList<Data>();
	}
	
	/**
	 * Construye un arreglo de datos. 
	 * @param data Conjunto de datos, copiados para el arreglo
	 * @throws IncompatibleTypeException Si algún dato no está contenido en el tipo declarado
	 */
	protected ArrayData(SharedInfo sharedInfo, DataType dataType, List<Data> data)
			throws IncompatibleTypeException, StorageCommunicationException, AccessDeniedException {
		super(sharedInfo, dataType, ECategory.ArrayData);
		// Every element is checked before anything is stored, so one bad element rejects the whole
		// list. A nested array is refused unless MultidimensionalArrays is set, and each element's
		// type must be a subtype of this array's type.
		for (Data d : data) {
			if (	!sharedInfo.MultidimensionalArrays &&
					d.category.equals(ECategory.ArrayData)	) {
				throw new IncompatibleTypeException("Check the configuration to support Multidimensional Arrays.");
			}
			if (!d.dataType.isSubtypeOf(dataType)) {
				throw new IncompatibleTypeException("The type '" + d.dataType.getId() + "' isn't subtype of '" + dataType.getId() + "'.");
			}
		}
		// The caller's list is copied, so later changes to it skip the checks above.
		this.data = new ArrayList<Data>(data);
	}

	/**
	 * Añade un elemento al final del arreglo
	 * @param data Nuevo elmento a añadir
	 * @throws IncompatibleTypeException Si algún dato no está contenido en el tipo declarado
	 */
	public void addObject(Data data)
			throws IncompatibleTypeException, StorageCommunicationException, AccessDeniedException {
		// These are the same checks as the constructor. On failure the array is left unchanged.
		if (	!sharedInfo.MultidimensionalArrays &&
				data.category.equals(ECategory.ArrayData)	) {
			throw new IncompatibleTypeException("Check the configuration to support Multidimensional Arrays.");
		}
		if (!data.dataType.isSubtypeOf(dataType)) {
			throw new IncompatibleTypeException("The type '" + data.dataType.getId() + "' isn't subtype of '" + dataType.getId() + "'.");
		}
		this.data.add(data);
	}

	/**
	 * Añade un elemento al arreglo
	 * @param data Nuevo elmento a añadir
	 * @param index Posición en el arreglo para insertar
	 * @throws IncompatibleTypeException Si algún dato no está contenido en el tipo declarado
	 */
	//@pre index<=size() & index>=0
	public void addObject(Data data, int index)
			throws StorageCommunicationException, IncompatibleTypeException, AccessDeniedException {
		if (	!sharedInfo.MultidimensionalArrays &&
				data.category.equals(ECategory.ArrayData)	) {
			throw new IncompatibleTypeException("Check the configuration to support Multidimensional Arrays.");
		}
		if (!data.dataType.isSubtypeOf(dataType)) {
			throw new IncompatibleTypeException("The type '" + data.dataType.getId() + "' isn't subtype of '" + dataType.getId() + "'.");
		}
		// The index may equal size() to append. Outside 0..size(), List.add throws
		// IndexOutOfBoundsException, but only after the type checks pass.
		this.data.add(index, data);
	}
	
	/**
	 * Elimina un elemento del arreglo
	 * @param index Posición en el arreglo
	 * @return Elemento contenido anteriormente
	 * @pre index<size() & index>=0
	 */
	public Data delObject(int index) {
		// The element is read before it is removed so it can be returned. An out-of-range index
		// throws here and the list is left untouched.
		Data data = this.data.get(index);
		this.data.remove(index);
		return data;
	}

	public Data getObject(int pos) {
		return data.get(pos);
	}

	public FilterList<Data> getComponent() {
		return new FilterList<Data>(data);
	}
}
