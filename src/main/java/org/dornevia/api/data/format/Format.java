package org.dornevia.api.data.format;

import java.io.IOException;
import java.io.Reader;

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
 * Abstract Format
 */
public abstract class Format {

	/**
	 * Protected and not final, so subclasses read this field directly and may also replace it
	 * after construction. Nothing in this abstract class reads it.
	 */
	protected DataModule dataModule;

	/**
	 * This is the only constructor, so every concrete format must hand a DataModule up through it.
	 * Nothing here rejects a null module.
	 */
	public Format(DataModule dataModule) {
		// Stores the reference exactly as given. The module's state is not copied.
		this.dataModule = dataModule;
	}

	/**
	 * Returns the name of this DataFormat. This method does not throw an
	 * Exception.
	 * 
	 * @return Name of this DataFormat
	 */
	public abstract String getName();

	/**
	 * Checks compatibility between this Format and the given DataType. Returns
	 * true if they are compatible, false otherwise.
	 * 
	 * @param stringDataType
	 *            DataType to check compatibility with
	 */
	public abstract boolean isCompatibleWith(DataType stringDataType)
			throws StorageCommunicationException, AccessDeniedException;

	/**
	 * Parses the given Reader containing data in this format and returns Object
	 * as Data.
	 * 
	 * @param reader
	 *            Reader representing Data
	 * @return New Data object
	 * @throws IllegalFormatException
	 *             Error while parsing data
	 * @throws IOException
	 *             Error reading data
	 * @throws StorageCommunicationException
	 *             Error accessing the DataType
	 * @throws ResourceNotFoundException
	 *             The given DataType seems to not exist
	 * @throws IncompatibleTypeException
	 */
	public abstract Data parseData(Reader reader) throws IllegalFormatException,
			IOException, StorageCommunicationException,
			ResourceNotFoundException, IncompatibleTypeException,
			LoaderImplementationException, AccessDeniedException;

	/**
	 * Returns the string representation of the given Data object, based on the
	 * Data Type of the Data object.
	 * 
	 * @param data
	 *            Data to get the String representation of
	 * @return String representation of the data
	 * @throws StorageCommunicationException
	 * @throws IncompatibleTypeException
	 *             The given DataFormat to this method does not match the
	 *             DataType, as it has been bound during Construction.
	 */
	public abstract String toString(Data data)
			throws StorageCommunicationException, IncompatibleTypeException,
			AccessDeniedException;

}
