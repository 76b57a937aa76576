package org.dornevia.api.data.format;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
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
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Fasta format format, based on Moby Fasta object.
 * 
 */
public class MobyFastaFormat extends Format {
	/**
	 * Format name.
	 */
	protected final static String name = "MobyFasta";
	
	/** 
	 * Reference on the GenericSequence DataType.
	 */
	protected DataType genericSequence;
	
	/** 
	 * Reference on the String DataType.
	 */
	protected DataType string;
	
	/** 
	 * Reference on the Integer DataType.
	 */
	protected DataType integer;
	
	/**
	 * Create a new Moby Fasta format.
	 * @param dataModule data module from which we will create our Data. 
	 * @throws StorageCommunicationException problem occurred when searching for Moby DataType.
	 * @throws ResourceNotFoundException problem occurred when searching for Moby DataType.
	 */
	public MobyFastaFormat(DataModule dataModule) throws StorageCommunicationException, ResourceNotFoundException {
		super(dataModule);
		// Only the first match of each search is used. A missing type makes the whole format
		// unusable and fails construction.
		List<DataType> dts = dataModule.getDataTypeModule().searchDataType("GenericSequence");
		if(dts.size() == 0) {
			throw new ResourceNotFoundException("Datatype: GenericSequence");
		}
		genericSequence = dts.get(0);
		
		dts = dataModule.getDataTypeModule().searchDataType("String");
		if(dts.size() == 0) {
			throw new ResourceNotFoundException("Datatype: String");
		}
		string = dts.get(0);
		
		dts = dataModule.getDataTypeModule().searchDataType("Integer");
		if(dts.size() == 0) {
			throw new ResourceNotFoundException("Datatype: Integer");
		}
		integer = dts.get(0);
		
		
	}
	
	/** 
	 * {@inheritDoc} 
	 */
	@Override
	public String getName() {
		return name;
	}
	
	/**
	 * @throws StorageCommunicationException a technical problem occurred when trying to
	 * get related Moby to the DataType.
	 */
	@Override
	public boolean isCompatibleWith(DataType dataType)
			throws StorageCommunicationException, AccessDeniedException {
		// Any subtype of GenericSequence is accepted, not only GenericSequence itself.
		return dataType.isSubtypeOf(genericSequence);
	}

	/**
	 * Parse fasta with many sequences, create a Moby ArrayData with GenericSequence(s) objects.
	 * @param seqs sequences within a Fasta file.
	 * @return the Moby Data.
	 * @throws LoaderImplementationException problem with the data loader implementation.
	 * @throws StorageCommunicationException impossible to save. 
	 * @throws ResourceNotFoundException problem when getting Moby definition (genericSequence hasn't been found).
	 * @throws IncompatibleTypeException problem with moby types.
	 * @throws AccessDeniedException problem when accessing the datatype.
	 */
	protected Data parseFasta(List<String> seqs) throws LoaderImplementationException, StorageCommunicationException, ResourceNotFoundException, IncompatibleTypeException, AccessDeniedException {
		// The array is created with GenericSequence as its data type and filled one record at a
		// time.
		ArrayData aData = dataModule.newData(genericSequence, new ArrayList<Data>());
		for (String seq : seqs) {
			aData.addObject(parseFasta(seq));
		}
		
		return aData;
	}
	
	/**
	 * Parse fasta with one sequence, create a Moby GenericSequence object.
	 * @param sequence sequence within a Fasta file.
	 * @return the Moby Data.
	 * @throws LoaderImplementationException problem with the data loader implementation.
	 * @throws StorageCommunicationException impossible to save. 
	 * @throws ResourceNotFoundException problem when getting Moby definition.
	 * @throws IncompatibleTypeException problem with moby types.
	 * @throws AccessDeniedException problem when accessing the datatype.
	 */
	protected Data parseFasta(String sequence) throws LoaderImplementationException, StorageCommunicationException, ResourceNotFoundException, IncompatibleTypeException, AccessDeniedException {
		Map<String, Data>mData = new HashMap<String, Data>();
		mData.put("SequenceString", dataModule.newData(string, sequence));
		// Length is counted on the filtered residues, so it leaves out spaces, digits and other
		// removed characters.
		mData.put("Length", dataModule.newData(integer, Integer.toString(sequence.length())));
		return dataModule.newData(genericSequence, mData);
	}

	/**
	 * Remove all the characters not A-Z, - or *.
	 * @param seq sequence to be filtered.
	 * @return the filtered string.
	 */	
	public String filterSequence(String seq) {
		StringBuffer res = new StringBuffer();
		for(char c : seq.toCharArray()) {
			// Upper-casing is used only for the test; the original character is appended, so
			// lowercase residues keep their case.
			char uc = Character.toUpperCase(c);
			if(uc >= 'A' && uc <= 'Z' || uc == '-' || uc == '*'){
				res.append(c);
			}
		}
		return res.toString();
	}
	
	/**
	 * Parse fasta string.
	 * @param data reader on fasta string.
	 * @throws IOException problem with the Reader object.
	 * @throws IllegalFormatException the given data isn't a valid fasta string.
	 * @throws StorageCommunicationException impossible to save. 
	 * @throws ResourceNotFoundException problem when getting Moby definition (genericSequence hasn't been found).
	 * @throws IncompatibleTypeException problem with moby types.
	 * @throws LoaderImplementationException problem with the data loader implementation.
	 * @throws AccessDeniedException problem when accessing the datatype.
	 */
	public Data parseFasta(Reader data) throws IllegalFormatException, IOException, StorageCommunicationException, ResourceNotFoundException, IncompatibleTypeException, LoaderImplementationException, AccessDeniedException {
		List<String> seqs = new ArrayList<String>();
		BufferedReader br = new BufferedReader(data);
		String line;
		StringBuffer seq = new StringBuffer();
		
		// Skip leading empty lines. A line holding only spaces counts as non-empty and so must
		// start with '>'.
		while((line = br.readLine()) != null) {
			if(line.length() != 0) {
				break;
			}
		}
		
		// Input that is empty or only blank lines leaves line null and is rejected as a bad
		// format.
		if(line != null && line.startsWith(">")) {
			while((line = br.readLine()) != null) {
				// Header text is thrown away. Each new '>' closes the record collected so far,
				// even an empty one.
				if(line.startsWith(">")) {
					seqs.add(seq.toString());
					seq = new StringBuffer();
				} else {
					seq.append(filterSequence(line));
				}
			}
			
			// The last record is added after the loop, so N header lines always give N records.
			seqs.add(seq.toString());
			// A single record yields one GenericSequence rather than an array holding one element.
			if(seqs.size() == 1) {
				return parseFasta(seqs.get(0));
			} else {
				return parseFasta(seqs);
			}
			
		} else {
			throw new IllegalFormatException("A FASTA sequence must start with '>'.");
		}
	}

	/**
	 * Parse fasta moby object.
	 * @param data reader on fasta moby object.
	 * @throws LoaderImplementationException problem with the data loader implementation.
	 * @throws StorageCommunicationException impossible to save. 
	 * @throws IllegalFormatException the given data isn't a valid fasta moby object.
	 * @throws ResourceNotFoundException problem when getting Moby definition (genericSequence hasn't been found).
	 * @throws IncompatibleTypeException problem with moby types.
	 * @throws IOException problem with the Reader object.
	 * @throws AccessDeniedException problem when accessing the datatype.
	 */
	public Data parseData(Reader data) throws IOException, IllegalFormatException, LoaderImplementationException, StorageCommunicationException, ResourceNotFoundException, IncompatibleTypeException, AccessDeniedException {
		
		SAXBuilder builder = new SAXBuilder();
		// Every external entity or DTD reference resolves to empty input, so parsing never fetches
		// anything outside the given reader.
		builder.setEntityResolver(new EntityResolver() {
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		Document doc;
		try {
			doc = builder.build(data);
		} catch (JDOMException e) {
			throw new IllegalFormatException(e);
		} 
			
		Element fasta = doc.getRootElement();
		// The root element must be named exactly Fasta, matching what toString writes.
		if(!fasta.getName().equals("Fasta")) {
			throw new IllegalFormatException("Fasta moby object expected.");
		}
			
		// Only the first child named String is read; any others are ignored.
		Element content = fasta.getChild("String");
		if(content == null) {
			throw new IllegalFormatException("Fasta moby object must have a String object inside.");
		}
		// The String child's text is parsed again as plain FASTA, so it must itself begin with a
		// '>' header line.
		return parseFasta(new StringReader(content.getText()));
	}

	/**
	 * Convert an ArrayData to a string with fasta format.
	 */
	@SuppressWarnings("unchecked")
	protected String toFasta(ArrayData aData) throws StorageCommunicationException, IncompatibleTypeException, AccessDeniedException {
		StringBuffer seq = new StringBuffer();
		
		// Records are concatenated in array order, each with its own header line.
		for(Data data : (List<Data>)aData.getComponent()) {
			seq.append(toFasta(data));
		}
		return seq.toString();
	}
	
	/**
	 * Convert a Moby fasta ComposedData to a string with fasta format.
	 * @throws StorageCommunicationException error when reading from storage.
	 * @throws IncompatibleTypeException problem with moby types.
	 */
	protected String toFasta(ComposedData cData) throws StorageCommunicationException, IncompatibleTypeException {
		BasicData bData = (BasicData)cData.getData("SequenceString");
		String seq = bData.getValue();
		StringBuffer str = new StringBuffer();
		// The header line carries no name, because parsing drops header text.
		str.append(">");
		str.append("\n");
		
		int wr = 0;
		// Wrap at 80 columns. For example, 170 residues give lines of 80, 80 and 10. Exactly 80
		// residues stay on one line, and an empty sequence gives an empty line.
		while(seq.length() - wr > 80) {
			str.append(seq.substring(wr, wr+80));
			str.append("\n");
			wr += 80;
		}
		str.append(seq.substring(wr));
		str.append("\n");
		return str.toString();
	}
	
	/**
	 * Convert a Moby fasta Data to a string with fasta format.
	 * @throws StorageCommunicationException error when reading from storage.
	 * @throws IncompatibleTypeException problem with moby types.
	 * @throws AccessDeniedException problem when accessing the datatype.
	 */
	protected String toFasta(Data data) throws StorageCommunicationException, IncompatibleTypeException, AccessDeniedException {
		// Basic data cannot be written as FASTA; arrays recurse, so nested arrays become one flat
		// run of records.
		if(data.getCategory().equals(Data.ECategory.ComposedData)) {
			return toFasta((ComposedData)data);
		} else if(data.getCategory().equals(Data.ECategory.ArrayData)) {
			return toFasta((ArrayData)data);
		} else {
			throw new IncompatibleTypeException("FASTA isn't compatible with Basic Data: '"+data.getDataType().getName()+"'");
		}
	}

	/**
	 * @throws StorageCommunicationException error when reading from storage.
	 * @throws IncompatibleTypeException problem with moby types.
	 * @throws AccessDeniedException problem when accessing the datatype.
	 * @see org.dornevia.api.data.format.Format#toString(org.dornevia.api.data.Data)
	 */
	@Override
	public String toString(Data data) throws StorageCommunicationException, IncompatibleTypeException, AccessDeniedException {
		// Only GenericSequence or its subtypes may be written.
		if(!isCompatibleWith(data.getDataType())) {
			throw new IncompatibleTypeException("FASTA isn't compatible with '"+data.getDataType().getName()+"'.");
		}
		
		Document doc = new Document();
		Element fasta = new Element("Fasta");
		doc.setRootElement(fasta);
		
		// The String child is the element parseData reads back, so the two methods must keep the
		// same names.
		Element content = new Element("String");
		content.setAttribute("articleName", "content");
		fasta.addContent(content);
		content.setText(toFasta(data));
		
		
		XMLOutputter xmlo = new XMLOutputter();
		return xmlo.outputString(doc);
	}
}
