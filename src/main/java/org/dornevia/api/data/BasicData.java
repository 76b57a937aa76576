package org.dornevia.api.data;

import org.dornevia.api.datatype.DataType;

/**
 * Dato básico: el valor de un tipo primitivo, guardado como texto.
 */
public class BasicData extends Data {

	/**
	 * Valor del dato
	 */
	protected String value;

	/**
	 * Construye un Dato básico con su valor
	 * @param value Valor del dato
	 */
	public BasicData(SharedInfo sharedInfo, DataType dataType, String value) {
		super(sharedInfo, dataType, ECategory.BasicData);
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
