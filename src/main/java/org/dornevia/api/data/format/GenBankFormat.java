/*
 * Reads sequence text into a composed GenericSequence value and writes such a value back as
 * numbered 10-residue blocks. The constructor looks up the GenericSequence, String and Integer
 * data types once, and both directions rely on them. parseData joins every line's kept characters
 * into one sequence and stores it with its length under the SequenceString and Length fields.
 * toString reads SequenceString back from the same field name.
 */
package org.dornevia.api.data.format;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

/**
 * Incomplete implementation of the GenBank sequence format
 * 
 * Parser for GenBanks which are described with a single sequence given by one
 * or several lines. Only letters, '-' and '*' are kept from each line.
 */
public class GenBankFormat extends Format {

	protected static final String name = "GenBank";

	/**
	 * Each holds the first match of its type-name search, set in the constructor.
	 */
	protected DataType genericSequence, string, integer;

	public GenBankFormat(DataModule dataModule)
			throws StorageCommunicationException, ResourceNotFoundException {
		super(dataModule);

		List<DataType> dts = dataModule.getDataTypeModule().searchDataType(
				"GenericSequence");
		// An empty search result stops construction, so a built instance always has all three
		// types.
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

	@Override
	public String getName() {
		return GenBankFormat.name;
	}

	@Override
	public boolean isCompatibleWith(DataType dataType)
			throws StorageCommunicationException, AccessDeniedException {
		// Accepts GenericSequence itself or any subtype of it.
		return dataType.isSubtypeOf(genericSequence);
	}

	protected String filterSequence(String seq) {
		StringBuffer res = new StringBuffer();
		for (char c : seq.toCharArray()) {
			char uc = Character.toUpperCase(c);
			// Uppercasing is used only for the test, so the original case is kept; digits, spaces
			// and position numbers are dropped, e.g. "1 acgt-*" gives "acgt-*".
			if ((uc >= 'A' && uc <= 'Z') || uc == '-' || uc == '*')
				res.append(c);
		}
		return res.toString();
	}

	@Override
	public Data parseData(Reader data) throws IllegalFormatException,
			IOException, StorageCommunicationException,
			ResourceNotFoundException, IncompatibleTypeException,
			LoaderImplementationException, AccessDeniedException {
		BufferedReader br = new BufferedReader(data);
		String line;
		StringBuffer seq = new StringBuffer();
		// Lines are joined with no separator, so the stored sequence has no line breaks.
		while ((line = br.readLine()) != null) {
			seq.append(filterSequence(line));
		}

		Map<String, Data> mData = new HashMap<String, Data>();
		mData.put("SequenceString",
				this.dataModule.newData(string, seq.toString()));
		// Length counts filtered characters only, stored as the decimal text of the count.
		mData.put("Length", this.dataModule.newData(integer, Integer
				.toString(seq.toString().length())));
		return this.dataModule.newData(genericSequence, mData);
	}

	@Override
	public String toString(Data data) throws StorageCommunicationException,
			IncompatibleTypeException, AccessDeniedException {
		if (!this.isCompatibleWith(data.getDataType()))
			throw new IncompatibleTypeException("GenBank isn't compatible with '"
					+ data.getDataType().getName() + "'.");

		// Rejecting arrays before the cast leaves composed data as the expected shape here.
		if (data.getCategory().equals(Data.ECategory.ArrayData))
			throw new IncompatibleTypeException(
					"GenBank doesn't support arrays.");

		ComposedData cData = (ComposedData) data;
		BasicData bData = (BasicData) cData.getData("SequenceString");
		String seq = bData.getValue();

		// Lines of up to six 10-residue blocks, prefixed by the right-aligned
		// 1-based position of the first residue
		StringBuffer sb = new StringBuffer();
		int i = 0;
		while (i < seq.length()) {
			// Pads to the digit count of i, not i+1: at i=60 it writes 8 spaces then "61", keeping
			// the number ten columns wide.
			for (int j = 0; j < 10 - Integer.toString(i).length(); j++)
				sb.append(" ");
			sb.append(i + 1);

			// Stops after six blocks or at the end of the sequence, so each line holds up to 60
			// residues.
			for (int j = 0; j < 6 && i < seq.length(); j++) {
				sb.append(" ");
				if (seq.length() >= i + 10) {
					sb.append(seq.substring(i, i + 10));
					i += 10;
				} else {
					sb.append(seq.substring(i));
					// Moves i past the end, ending both loops after the final short block.
					i += seq.length();
				}
			}
			sb.append("\n");
		}

		return sb.toString();
	}

}
