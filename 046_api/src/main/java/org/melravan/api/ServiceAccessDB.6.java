package org.melravan.api;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceAccessDB implements ServiceAccess {

	private Connection con;
	private PreparedStatement getKeyWord;
	private PreparedStatement getKeyWords;

	private String getSecondaryWithConstraintsQuery;
	private String getKeyWordsWithConstraintsQuery;


	/**
	 * Builds one query from the constraint map and returns one map per matching row. A null map or
	 * an empty map throws IllegalArgumentException, whereas the keyword lookup returns everything
	 * when given an empty map. Each constraint adds "column = ? AND " and queues its value, so the
	 * values list must stay in the same order as the placeholders.
	 */
	protected List<Map<EParam, String>> getSecondaryInputsThatVerify(Map<EParam, String> constraint) throws StorageCommunicationException {
		if(constraint == null) {
			throw new IllegalArgumentException("Constraints mustn't be null.");
		}

		if(constraint.size() == 0) {
			throw new IllegalArgumentException("You must specify almost one constraint.");
		}

		List<Map<EParam, String>> retParams = new ArrayList<Map<EParam, String>>();
		List<String> values = new ArrayList<String>();

		String consultQuery = addCommonParamConstraints(getSecondaryWithConstraintsQuery, constraint);

		if(constraint.containsKey(EParam.DefaultValue)) {
			// A null value, or the text "null" in any letter case, becomes IS NULL and binds no
			// parameter. This means a stored literal "NULL" can never be matched. The same rule
			// applies to every constraint below.
			if(constraint.get(EParam.DefaultValue) == null || constraint.get(EParam.DefaultValue).toUpperCase().equals("NULL")) {
				consultQuery = consultQuery + "default_value IS NULL AND ";
			} else {
				consultQuery = consultQuery + "default_value = ? AND ";
				values.add(constraint.get(EParam.DefaultValue));
			}
		}

		if(constraint.containsKey(EParam.MaximumValue)) {
			if(constraint.get(EParam.MaximumValue) == null || constraint.get(EParam.MaximumValue).toUpperCase().equals("NULL")) {
				consultQuery = consultQuery + "maximum_value IS NULL AND ";
			} else {
				consultQuery = consultQuery + "maximum_value = ? AND ";
				values.add(constraint.get(EParam.MaximumValue));
			}
		}

		if(constraint.containsKey(EParam.MinimumValue)) {
			if(constraint.get(EParam.MinimumValue) == null || constraint.get(EParam.MinimumValue).toUpperCase().equals("NULL")) {
				consultQuery = consultQuery + "minimum_value IS NULL AND ";
			} else {
				consultQuery = consultQuery + "minimum_value = ? AND ";
				values.add(constraint.get(EParam.MinimumValue));
			}
		}

		if(constraint.containsKey(EParam.Datatype)) {
			if(constraint.get(EParam.Datatype) == null || constraint.get(EParam.Datatype).toUpperCase().equals("NULL")) {
				consultQuery = consultQuery + "datatype IS NULL AND ";
			} else {
				consultQuery = consultQuery + "datatype = ? AND ";
				values.add(constraint.get(EParam.Datatype));
			}
		}

		if(constraint.containsKey(EParam.ArticleName)) {
			if(constraint.get(EParam.ArticleName) == null || constraint.get(EParam.ArticleName).toUpperCase().equals("NULL")) {
				consultQuery = consultQuery + "article_name IS NULL AND ";
			} else {
				consultQuery = consultQuery + "article_name = ? AND ";
				values.add(constraint.get(EParam.ArticleName));
			}
		}

		if(constraint.containsKey(EParam.ServiceId)) {
			if(constraint.get(EParam.ServiceId) == null || constraint.get(EParam.ServiceId).toUpperCase().equals("NULL")) {
				consultQuery = consultQuery + "service_instance_id IS NULL AND ";
			} else {
				consultQuery = consultQuery + "service_instance_id = ? AND ";
				values.add(constraint.get(EParam.ServiceId));
			}
		}

		// Remove the trailing " AND " left by the last constraint
		if(consultQuery.substring(consultQuery.length() - 4, consultQuery.length() - 1).equals("AND")) {
			// The check looks at the three characters before the final space. For "datatype = ?
			// AND " it finds "AND", and cutting 4 characters leaves "datatype = ? ", which then
			// gets the ";".
			consultQuery = consultQuery.substring(0, consultQuery.length() - 4);
		}

		consultQuery = consultQuery + ";";

		try {

			PreparedStatement statement = con.prepareStatement(consultQuery);
			// JDBC parameters are 1-based. Every value is bound as a string, whatever the column
			// type.
			for(int i = 0; i < values.size(); i++) {
				statement.setString(i + 1, values.get(i));
			}
			ResultSet rs = statement.executeQuery();

			while(rs.next()){
				Map<EParam, String> param = new HashMap<EParam, String>();

				// These read columns by position, so they depend on the column order of
				// getSecondaryWithConstraintsQuery.
				param.put(EParam.Id, rs.getString(1));
				param.put(EParam.Type, rs.getString(3));
				param.put(EParam.IsInput, rs.getString(4));
				param.put(EParam.Description, rs.getString(5));
				param.put(EParam.ObjExample, rs.getString(6));
				param.put(EParam.ValueExample, rs.getString(7));
				param.put(EParam.DefaultValue, rs.getString(8));
				param.put(EParam.MaximumValue, rs.getString(9));
				param.put(EParam.MinimumValue, rs.getString(10));
				param.put(EParam.Datatype, rs.getString(12));
				param.put(EParam.ArticleName, rs.getString(13));
				param.put(EParam.ServiceId, rs.getString(14));
				param.put(EParam.Description, rs.getString(15));

				retParams.add(param);
			}

		} catch (SQLException e) {
			// Only the SQL message is carried into the new exception.
			throw new StorageCommunicationException(e.getMessage());
		}

		return retParams;
	}


	/**
	 * Only the first row is used, and no row gives ResourceNotFoundException. ResultSet.first()
	 * throws SQLException on a forward-only result set, so getKeyWord must be prepared as
	 * scrollable.
	 */
	public Map<EKeyWord, String> getKeyWord(int id) throws StorageCommunicationException, ResourceNotFoundException {
		try {
			// The prepared statement is shared between calls, so this replaces the previous call's
			// id.
			getKeyWord.setInt(1, id);
			ResultSet rs = getKeyWord.executeQuery();

			if(rs.first()) {
				Map<EKeyWord, String> retKeyWord = new HashMap<EKeyWord, String>();
				retKeyWord.put(EKeyWord.Id, rs.getString(1));
				retKeyWord.put(EKeyWord.Name, rs.getString(2));
				retKeyWord.put(EKeyWord.Owner, rs.getString(3));
				retKeyWord.put(EKeyWord.Description, rs.getString(4));

				return retKeyWord;
			}

		} catch (SQLException e) {
			throw new StorageCommunicationException(e.getMessage());
		}

		throw new ResourceNotFoundException("The keyword doesn't exist.");
	}


	public List<Map<EKeyWord, String>> getKeyWords() throws StorageCommunicationException {
		List<Map<EKeyWord, String>> retKeyWords = new ArrayList<Map<EKeyWord, String>>();
		try {
			ResultSet rs = getKeyWords.executeQuery();

			while(rs.next()){
				Map<EKeyWord, String> keyWord = new HashMap<EKeyWord, String>();

				keyWord.put(EKeyWord.Id, rs.getString(1));
				keyWord.put(EKeyWord.Name, rs.getString(2));
				keyWord.put(EKeyWord.Owner, rs.getString(3));
				keyWord.put(EKeyWord.Description, rs.getString(4));

				retKeyWords.add(keyWord);
			}

		} catch (SQLException e) {
			throw new StorageCommunicationException(e.getMessage());
		}

		return retKeyWords;
	}

	/**
	 * A null map throws IllegalArgumentException, and an empty map returns every keyword.
	 * Otherwise it builds the filter the same way as getSecondaryInputsThatVerify, starting from
	 * getKeyWordsWithConstraintsQuery alone.
	 */
	public List<Map<EKeyWord, String>> getKeyWordsThatVerify(Map<EKeyWord, String> constraint) throws StorageCommunicationException {
		if(constraint == null) {
			throw new IllegalArgumentException("Constraints mustn't be null.");
		}

		if(constraint.size() == 0 ) {
			return getKeyWords();
		}

		List<Map<EKeyWord, String>> retKeyWords = new ArrayList<Map<EKeyWord, String>>();
		List<String> values = new ArrayList<String>();

		String consultQuery = getKeyWordsWithConstraintsQuery;

		if(constraint.containsKey(EKeyWord.Id)) {
			if(constraint.get(EKeyWord.Id) == null || constraint.get(EKeyWord.Id).toUpperCase().equals("NULL")) {
				consultQuery = consultQuery + "id IS NULL AND ";
			} else {
				consultQuery = consultQuery + "id = ? AND ";
				values.add(constraint.get(EKeyWord.Id));
			}
		}

		if(constraint.containsKey(EKeyWord.Name)) {
			if(constraint.get(EKeyWord.Name) == null || constraint.get(EKeyWord.Name).toUpperCase().equals("NULL")) {
				consultQuery += "keyword IS NULL AND ";
			} else {
				consultQuery = consultQuery + "keyword = ? AND ";
				values.add(constraint.get(EKeyWord.Name));
			}
		}

		if(constraint.containsKey(EKeyWord.Owner)) {
			if(constraint.get(EKeyWord.Owner) == null || constraint.get(EKeyWord.Owner).toUpperCase().equals("NULL")) {
				consultQuery = consultQuery + "owner IS NULL AND ";
			} else {
				consultQuery = consultQuery + "owner = ? AND ";
				values.add(constraint.get(EKeyWord.Owner));
			}
		}

		if(constraint.containsKey(EKeyWord.Description)) {
			if(constraint.get(EKeyWord.Description) == null || constraint.get(EKeyWord.Description).toUpperCase().equals("NULL")) {
				consultQuery = consultQuery + "description IS NULL AND ";
			} else {
				consultQuery = consultQuery + "description = ? AND ";
				values.add(constraint.get(EKeyWord.Description));
			}
		}

		// ServiceId filters on the service column, but that column is never copied into the
		// returned maps.
		if(constraint.containsKey(EKeyWord.ServiceId)) {
			if(constraint.get(EKeyWord.ServiceId) == null || constraint.get(EKeyWord.ServiceId).toUpperCase().equals("NULL")) {
				consultQuery = consultQuery + "service IS NULL AND ";
			} else {
				consultQuery = consultQuery + "service = ? AND ";
				values.add(constraint.get(EKeyWord.ServiceId));
			}
		}

		// Remove the trailing " AND " left by the last constraint
		if(consultQuery.substring(consultQuery.length() - 4, consultQuery.length() - 1).equals("AND")) {
			// Cutting "AND " leaves a trailing space before the ";". For example, "owner = ? AND "
			// becomes "owner = ? ;".
			consultQuery = consultQuery.substring(0, consultQuery.length() - 4);
		}

		consultQuery = consultQuery + ";";

		try {

			PreparedStatement statement = con.prepareStatement(consultQuery);
			for(int i = 0; i < values.size(); i++) {
				statement.setString(i + 1, values.get(i));
			}
			ResultSet rs = statement.executeQuery();

			while(rs.next()){
				Map<EKeyWord, String> keyWord = new HashMap<EKeyWord, String>();

				keyWord.put(EKeyWord.Id, rs.getString(1));
				keyWord.put(EKeyWord.Name, rs.getString(2));
				keyWord.put(EKeyWord.Owner, rs.getString(3));
				keyWord.put(EKeyWord.Description, rs.getString(4));

				retKeyWords.add(keyWord);
			}

		} catch (SQLException e) {
			throw new StorageCommunicationException(e.getMessage());
		}

		return retKeyWords;
	}

}
