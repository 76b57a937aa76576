package org.tellavex.datatype.model;

/**
 * A relation between two data types of the local registry: one row of the table
 * object_term2term (see DataType.hbm.xml). name is the article name of object2 in object1.
 */
public class DataTypeGraph {

	private int id;
	private String name;
	private String relationType;
	private DataType object1;
	private DataType object2;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getRelationType() {
		return relationType;
	}

	public DataType getObject1() {
		return object1;
	}

	public DataType getObject2() {
		return object2;
	}
}
