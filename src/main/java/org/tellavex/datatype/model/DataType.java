package org.tellavex.datatype.model;

/**
 * A data type of the local registry: one row of the table object (see DataType.hbm.xml).
 */
public class DataType {

	private int id;
	private String lsid;
	private String name;
	private String description;

	public int getId() {
		return id;
	}

	public String getLsid() {
		return lsid;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}
}
