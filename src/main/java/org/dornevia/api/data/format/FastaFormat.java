/*
 * Converts between FASTA text and sequence data objects built through a DataModule. The
 * constructor looks up the GenericSequence, String and Integer data types, which all later parsing
 * and output use. Parsing a Reader splits the text at '>' header lines, filters each body and
 * builds one composed record per sequence, wrapped in an array when there are several. Output
 * dispatches on the data's category and writes each record as a bare '>' line followed by its
 * sequence wrapped at 80 characters.
 */
package org.dornevia.api.data.format;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dornevia.api.data.ArrayData;
import org.dornevia.api.data.BasicData;
import org.dornevia.api.data.ComposedData;
import org.dornevia.api.data.Data;
import org.dornevia.api.data.DataModule;
import org.dornevia.api.datatype.DataType;
import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.exception.IllegalFormatException;
import org.dornevia.api.exception.IncompatibleTypeException;
import org.dornevia.api.exception.LoaderImplementationException;
import org.dornevia.api.exception.ResourceNotFoundException;
import org.dornevia.api.exception.StorageCommunicationException;

public class FastaFormat extends Format {

	protected static final String name = "Fasta";

	protected DataType genericSequence;
	protected DataType string;
	protected DataType integer;

	/**
	 * Takes the first match of each type search, and throws ResourceNotFoundException if any of
	 * the three names finds nothing.
	 */
	public FastaFormat(DataModule dataModule) throws StorageCommunicationException, ResourceNotFoundException {
		super(dataModule);
		List<DataType> dts = dataModule.getDataTypeModule().searchDataType("GenericSequence");
		if (dts.size() == 0)
			throw new ResourceNotFoundException("Datatype: GenericSequence");
		genericSequence = dts.get(0);
		dts = dataModule.getDataTypeModule().searchDataType("String");
		if (dts.size() == 0)
			throw new ResourceNotFoundException("Datatype: String");
		string = dts.get(0);
		dts = dataModule.getDataTypeModule().searchDataType("Integer");
		if (dts.size() == 0)
			throw new ResourceNotFoundException("Datatype: Integer");
		integer = dts.get(0);
	}

	public String getName() {
		return name;
	}

	public boolean isCompatibleWith(DataType dataType) throws StorageCommunicationException, AccessDeniedException {
		// Any subtype of GenericSequence passes, so toString also accepts derived sequence types.
		return dataType.isSubtypeOf(genericSequence);
	}

	protected Data parseData(List<String> seqs) throws LoaderImplementationException, StorageCommunicationException, ResourceNotFoundException, IncompatibleTypeException, AccessDeniedException {
		// Builds an array of composed records, each one made by the single-string overload.
		ArrayData aData = dataModule.newData(genericSequence, new ArrayList<Data>());
		for (String seq : seqs)
			aData.addObject(parseData(seq));
		return aData;
	}

	protected Data parseData(String sequence) throws LoaderImplementationException, StorageCommunicationException, ResourceNotFoundException, IncompatibleTypeException, AccessDeniedException {
		Map<String, Data> mData = new HashMap<String, Data>();
		mData.put("SequenceString", dataModule.newData(string, sequence));
		// Length is stored as the decimal string of the filtered sequence's length, so "ACGT"
		// gives "4".
		mData.put("Length", dataModule.newData(integer, Integer.toString(sequence.length())));
		return dataModule.newData(genericSequence, mData);
	}

	protected String filterSequence(String seq) {
		StringBuffer res = new StringBuffer();
		for (char c: seq.toCharArray()) {
			char uc = Character.toUpperCase(c);
			// Keeps characters whose uppercase form is A to Z, '-' or '*', in their original case,
			// so "ac g1t" becomes "acgt".
			if ((uc >= 'A' && uc <= 'Z') || uc == '-' || uc == '*')
				res.append(c);
		}
		return res.toString();
	}

	public Data parseData(Reader data) throws IllegalFormatException, IOException, StorageCommunicationException, ResourceNotFoundException, IncompatibleTypeException, LoaderImplementationException, AccessDeniedException { 
		String line;
		List<String> seqs = new ArrayList<String>();
		BufferedReader br = new BufferedReader(data);
		StringBuffer seq = new StringBuffer();
		// skip leading empty lines
		while ((line = br.readLine()) != null && line.length() == 0);
		// Input whose first non-empty line does not start with '>' is rejected, as is input made
		// only of empty lines.
		if (line != null && line.startsWith(">")) {
			while ((line = br.readLine()) != null) {
				if (line.startsWith(">")) {
					// Each further '>' closes the current sequence. Header text is never kept, and
					// two headers in a row yield an empty sequence.
					seqs.add(seq.toString());
					seq = new StringBuffer();
				} else
					seq.append(filterSequence(line));
			}
			// The last sequence is only added at end of input, so a file holding just a header
			// yields one empty sequence.
			seqs.add(seq.toString());
			// A single record is returned as composed data rather than as a one-element array, so
			// callers get different shapes depending on the count.
			if (seqs.size() == 1)
				return parseData(seqs.get(0));
			else
				return parseData(seqs);
		} else 
			throw new IllegalFormatException("A FASTA sequence must start with '>'.");
	}

	protected String toString(ArrayData aData) throws StorageCommunicationException, IncompatibleTypeException, AccessDeniedException {
		StringBuffer seq = new StringBuffer();
		// Joins each component's FASTA text; each piece already ends in a newline.
		for (Data data: aData.getComponent())
			seq.append(toString(data));
		return seq.toString();
	}

	protected String toString(ComposedData cData) throws StorageCommunicationException, IncompatibleTypeException { 
		BasicData bData = (BasicData) cData.getData("SequenceString");
		String seq = bData.getValue();
		StringBuffer str = new StringBuffer();
		str.append(">");
		str.append("\n");
		// wrap the sequence at 80 characters per line
		int wr = 0;
		// The strict '>' leaves no empty trailing line: 160 characters give two 80-character
		// lines, and 170 give 80, 80 and 10.
		while (seq.length() - wr > 80) {
			str.append(seq.substring(wr, wr + 80));
			str.append("\n");
			wr += 80;
		}
		str.append(seq.substring(wr));
		str.append("\n");
		return str.toString();
	}

	public String toString(Data data) throws StorageCommunicationException, IncompatibleTypeException, AccessDeniedException {
		if (!isCompatibleWith(data.getDataType()))
			throw new IncompatibleTypeException("FASTA isn't compatible with '"+data.getDataType().getName()+"'.");
		// Basic data is rejected even when its type passes the compatibility check.
		if (data.getCategory().equals(Data.ECategory.ComposedData)) {
			return toString((ComposedData) data);
		} else if (data.getCategory().equals(Data.ECategory.ArrayData)) {
			return toString((ArrayData) data);
		} else 
			throw new IncompatibleTypeException("FASTA isn't compatible with Basic Data: '"+data.getDataType().getName()+"'");
	}
}
