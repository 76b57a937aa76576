/*
 * Holds a composed value whose "Length" attribute is always derived from its "SequenceString"
 * attribute rather than supplied. setData intercepts "SequenceString", checks its type, stores it
 * and computes Length from it, while other attributes go to the parent class. The map constructor
 * routes every entry except "Length" through setData. generateInterface drops "Length" from the
 * type's arguments, so callers are not asked for it.
 */
package org.dornevia.api.data.loader;

import java.util.List;
import java.util.Map;

import org.dornevia.api.data.BasicData;
import org.dornevia.api.data.ComposedData;
import org.dornevia.api.data.Data;
import org.dornevia.api.data.SharedInfo;
import org.dornevia.api.datatype.Argument;
import org.dornevia.api.datatype.DataType;
import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.exception.IncompatibleTypeException;
import org.dornevia.api.exception.LoaderImplementationException;
import org.dornevia.api.exception.ResourceNotFoundException;
import org.dornevia.api.exception.StorageCommunicationException;

public class Sequence extends ComposedData {

	public Sequence(SharedInfo sharedInfo,
			DataType dataType) {
		super(sharedInfo, dataType);
	}

	public Sequence(SharedInfo sharedInfo,
			DataType dataType, Map<String, Data> attr) throws StorageCommunicationException, ResourceNotFoundException, IncompatibleTypeException, LoaderImplementationException, AccessDeniedException {
		super(sharedInfo, dataType);

		// Any "Length" entry in attr is ignored here and derived from the sequence instead. The
		// sequence is checked as setData checks it.
		for (Map.Entry<String, Data> e : attr.entrySet()) {
			if (!e.getKey().equals("Length"))
				setData(e.getKey(), e.getValue());
		}
	}

	protected void setSequence(Data data) throws IncompatibleTypeException, StorageCommunicationException, ResourceNotFoundException, LoaderImplementationException, AccessDeniedException {
		// The value must be a BasicData, since its string value is measured; any other Data fails
		// this cast.
		BasicData seq = (BasicData)data;

		List<DataType> dts = sharedInfo.dTModule.searchDataType("Integer");
		// The lookup comes before any put, so a missing Integer type leaves both attributes
		// unchanged.
		if (dts.size()==0) throw new ResourceNotFoundException("DataType: Integer");
		// For example, a sequence value "ACGT" yields a Length of "4", built on the first Integer
		// type found.
		BasicData len = Data.newData(sharedInfo, dts.get(0), Integer.toString(seq.getValue().length()));

		attr.put("SequenceString", data);
		attr.put("Length", len);
	}

	@Override
	public void setData(String attr, Data value) throws StorageCommunicationException, ResourceNotFoundException, IncompatibleTypeException, LoaderImplementationException, AccessDeniedException {
		// Only this attribute is handled here; every other name goes to the ComposedData setData.
		if (attr.equals("SequenceString")) {
			if (!check(attr, value))
				throw new IncompatibleTypeException("The type '"+dataType+"' haven't an argument '"+attr+"' of type compatible with '"+value.getDataType().getId()+"'.");
			setSequence(value);
		}
		else
			super.setData(attr, value);
	}

	public static Argument[] generateInterface(SharedInfo sharedInfo,  DataType type) throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		Argument[] args = type.generateInterface();
		// One slot shorter than the type's arguments, so the type is expected to declare exactly
		// one "Length" argument.
		Argument mod[] = new Argument[args.length-1];

		int j = 0;
		for (int i=0; i<args.length; i++) {
			if (!args[i].name.equals("Length")) {
				mod[j] = args[i];
				j++;
			}
		}
		return mod;
	}

	/**
	 * Uses this object's own data type.
	 */
	public Argument[] generateInterface() throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		return Sequence.generateInterface(sharedInfo, dataType);
	}
}
