/*
 * Holds one attribute of a data type: its name, input flag, relation type, optional bounds and
 * allowed values, and the DataType it refers to. The type's name is also copied into dataTypeName.
 * getInterface expands the argument into the arguments generated by that DataType.
 */
package org.dornevia.api.datatype;

import java.util.List;

import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.exception.ResourceNotFoundException;
import org.dornevia.api.exception.StorageCommunicationException;

public class Argument {

	public String name;

	public boolean isInput;
	
	protected String dataTypeName;

	public String relation_type;

	public String description;

	public boolean isPrimitive;

	public String defaultValue;

	public String minimumValue;

	public String maximumValue;

	public List<String> allowedValues;

	protected DataType data_type;

	public Argument () {
		
	}
	
	/** Basic Constructor */
	public Argument(String name, boolean input, boolean primitive, 
			DataType data_type, String relation_type, String description) {
		// data_type must not be null here, because its name is read at once and a null type throws
		// NullPointerException.
		this.name = name;
		this.isInput = input;
		this.dataTypeName = data_type.name;
		this.relation_type = relation_type;
		this.description = description;
		this.isPrimitive = primitive;
		this.data_type = data_type;
	}

	/** Constructor */
	public Argument(String name, boolean input, boolean primitive, 
			DataType data_type, String relation_type, String description, 
			String defaultValue, String minimumValue, String maximumValue, List<String> allowedValues) {
		this(name, input, primitive, data_type, relation_type, description);
		this.defaultValue = defaultValue;
		this.minimumValue = minimumValue;
		this.maximumValue = maximumValue;
		this.allowedValues = allowedValues;
	}

	
	/*				getters		and 		setters				*/
	
	public void setDataType(DataType dt){
		// Sets the reference and the copied name together so they stay in step.
		this.data_type = dt;
		this.dataTypeName = dt.name;
	}
	
	public DataType getDataType() {
		return this.data_type;
	}
	
	public String getDataTypeName() {
		// Reads the name from the referenced DataType rather than from dataTypeName, and gives
		// null when no type is set, as after the no-argument constructor.
		if(this.data_type == null)
			return null;
		else 
			return this.data_type.name;
	}
	
	/*					getInterface			*/
	
	public Argument[] getInterface() 
			throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		// Needs data_type to be set, since the call goes straight to it.
		return this.data_type.generateInterface();
	}
}
