package org.melravan.api;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ServiceAccessDB implements ServiceAccess {

	private String dataPath;

	private int user;
	private int[] groups;
	private String userType;

	private Connection con;

	private PreparedStatement getService;

	private PreparedStatement getParam;

	private PreparedStatement getSimpleInput;

	private PreparedStatement getSimpleOutput;

	private PreparedStatement getSecondary;

	private PreparedStatement getKeyWord;

	private PreparedStatement getCompatibleServicesWithNamespace;

	private PreparedStatement getCompatibleServicesWithObjectType;

	private PreparedStatement deleteMobyService;

	private PreparedStatement deleteINBService;

	private PreparedStatement deleteKeyWord;

	private PreparedStatement deleteParam;

	private PreparedStatement deleteSimpleInput;

	private PreparedStatement deleteSimpleOutput;

	private PreparedStatement deleteCollectionInput;

	private PreparedStatement deleteCollectionOutput;

	private PreparedStatement deleteSecondary;

	private PreparedStatement deleteKeyWordFromService;

	private java.util.Map<EKeyWord, PreparedStatement> updateKeyWord;

	private PreparedStatement updateSecondaryEnum;

	private PreparedStatement updateSimpleOutputNamespaces;

	private PreparedStatement updateSimpleInputNamespaces;

	private String updateKeyWordQuery;

	public int updateKeyWord(int keyword, java.util.Map<EKeyWord, String> fields)
			throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {
		int result = 0;

		java.util.Map<EKeyWord, String> oldFields = this.getKeyWord(keyword);
		if ((!userType.equalsIgnoreCase("root")) && (user != Integer.parseInt(oldFields.get(EKeyWord.Owner)))) {
			throw new AccessDeniedException("You haven't enough permissions.");
		}
		if (fields.containsKey(EKeyWord.Id)) {
			throw new AccessDeniedException("You can't change the id.");
		}

		if (!userType.equalsIgnoreCase("root") && fields.containsKey(EKeyWord.Owner))
			throw new AccessDeniedException("You can't change the owner.");

		try {
			if (fields.containsKey(EKeyWord.Owner)) {
				if (!updateKeyWord.containsKey(EKeyWord.Owner)) {
					String sql = updateKeyWordQuery.replaceFirst("<set>", "owner=?");
					PreparedStatement statement = con.prepareStatement(sql);
					updateKeyWord.put(EKeyWord.Owner, statement);
				}
				PreparedStatement statement = updateKeyWord.get(EKeyWord.Owner);
				if ((fields.get(EKeyWord.Owner) == null) || (fields.get(EKeyWord.Owner).toUpperCase().equals("NULL"))) {
					statement.setNull(1, Types.INTEGER);
				} else {
					statement.setInt(1, Integer.parseInt(fields.get(EKeyWord.Owner)));
				}
				statement.setInt(2, keyword);
				result += statement.executeUpdate();
			}
			if (fields.containsKey(EKeyWord.Name)) {
				if (!updateKeyWord.containsKey(EKeyWord.Name)) {
					String sql = updateKeyWordQuery.replaceFirst("<set>", "keyword=?");
					PreparedStatement statement = con.prepareStatement(sql);
					updateKeyWord.put(EKeyWord.Name, statement);
				}
				PreparedStatement statement = updateKeyWord.get(EKeyWord.Name);
				if ((fields.get(EKeyWord.Name) == null) || (fields.get(EKeyWord.Name).toUpperCase().equals("NULL"))) {
					statement.setNull(1, Types.VARCHAR);
				} else {
					statement.setString(1, fields.get(EKeyWord.Name));
				}
				statement.setInt(2, keyword);
				result += statement.executeUpdate();
			}

			if (fields.containsKey(EKeyWord.Description)) {
				if (!updateKeyWord.containsKey(EKeyWord.Description)) {
					String sql = updateKeyWordQuery.replaceFirst("<set>", "description=?");
					PreparedStatement statement = con.prepareStatement(sql);
					updateKeyWord.put(EKeyWord.Description, statement);
				}
				PreparedStatement statement = updateKeyWord.get(EKeyWord.Description);
				if ((fields.get(EKeyWord.Description) == null)
						|| (fields.get(EKeyWord.Description).toUpperCase().equals("NULL"))) {
					statement.setNull(1, Types.VARCHAR);
				} else {
					statement.setString(1, fields.get(EKeyWord.Description));
				}
				statement.setInt(2, keyword);
				result += statement.executeUpdate();
			}

			return result;
		} catch (SQLException e) {
			throw new StorageCommunicationException(e.getMessage());
		}

	}

	public boolean deleteService(int service)
			throws StorageCommunicationException, AccessDeniedException, ResourceNotFoundException {
		java.util.Map<EService, String> oldFields = getService(service);
		if ((!userType.equalsIgnoreCase("root")) && (!havePermissions('w', oldFields.get(EService.Rights),
				Integer.parseInt(oldFields.get(EService.Owner)), Integer.parseInt(oldFields.get(EService.Group))))) {
			throw new AccessDeniedException("You haven't enough permissions.");
		}
		try {
			deleteMobyService.setInt(1, service);
			deleteINBService.setInt(1, service);
			return deleteINBService.executeUpdate() == 1 && deleteMobyService.executeUpdate() == 1;
		} catch (SQLException e) {
			throw new StorageCommunicationException(e.getMessage());
		}
	}

	public int deleteServicesThatVerify(java.util.Map<EService, String> fields) throws StorageCommunicationException {
		int deleted = 0;
		List<java.util.Map<EService, String>> services = getServicesThatVerify(fields);
		for (java.util.Map<EService, String> service : services) {
			if (userType.equalsIgnoreCase("root") || havePermissions('w', service.get(EService.Rights),
					Integer.parseInt(service.get(EService.Owner)), Integer.parseInt(service.get(EService.Group)))) {
				try {
					deleteMobyService.setInt(1, Integer.parseInt(service.get(EService.Id)));
					deleteINBService.setInt(1, Integer.parseInt(service.get(EService.Id)));
					if (deleteINBService.executeUpdate() == 1 && deleteMobyService.executeUpdate() == 1) {
						deleted++;
					}
				} catch (SQLException e) {
					throw new StorageCommunicationException(e.getMessage());
				}
			}
		}
		return deleted;
	}

	public boolean deleteServiceParam(int param) throws StorageCommunicationException, ResourceNotFoundException {
		try {
			getParam.setInt(1, param);
			ResultSet rsParam = getParam.executeQuery();
			deleteParam.setInt(1, param);
			if (deleteParam.executeUpdate() == 1 && rsParam.first()) {
				if (rsParam.getString(3).equalsIgnoreCase("Simple")) {
					if (rsParam.getBoolean(4)) {
						deleteSimpleInput.setInt(1, rsParam.getInt(2));
						return deleteSimpleInput.executeUpdate() == 1;
					}
					deleteSimpleOutput.setInt(1, rsParam.getInt(2));
					return deleteSimpleOutput.executeUpdate() == 1;
				} else if (rsParam.getString(3).equalsIgnoreCase("Collection")) {
					if (rsParam.getBoolean(4)) {
						deleteCollectionInput.setInt(1, rsParam.getInt(2));
						return deleteCollectionInput.executeUpdate() == 1;
					}
					deleteCollectionOutput.setInt(1, rsParam.getInt(2));
					return deleteCollectionOutput.executeUpdate() == 1;
				} else if (rsParam.getString(3).equalsIgnoreCase("Secondary")) {
					if (rsParam.getBoolean(4)) {
						deleteSecondary.setInt(1, rsParam.getInt(2));
						return deleteSecondary.executeUpdate() == 1;
					}
					throw new StorageCommunicationException("Type 'secondary output' unknow.");
				} else {
					throw new StorageCommunicationException("Type must be 'simple', 'collection' or 'secondary'.");
				}
			}
			return false;
		} catch (SQLException e) {
			throw new StorageCommunicationException(e.getMessage());
		}
	}

	public int deleteServiceParamsThatVerify(java.util.Map<EParam, String> fields) throws StorageCommunicationException {
		int deleted = 0;
		List<java.util.Map<EParam, String>> params = getServiceParamsThatVerify(fields);
		try {
			for (java.util.Map<EParam, String> param : params) {
				if (deleteServiceParam(Integer.parseInt(param.get(EParam.Id))))
					deleted++;
			}
		} catch (ResourceNotFoundException e) {

		}
		return deleted;
	}

	public boolean deleteKeyWord(int keyword)
			throws StorageCommunicationException, ResourceNotFoundException, AccessDeniedException {

		java.util.Map<EKeyWord, String> oldFields = getKeyWord(keyword);
		if ((!userType.equalsIgnoreCase("root")) && (user != Integer.parseInt(oldFields.get(EKeyWord.Owner)))) {
			throw new AccessDeniedException("You haven't enough permissions.");
		}

		try {
			deleteKeyWord.setInt(1, keyword);
			return deleteKeyWord.executeUpdate() == 1;
		} catch (SQLException e) {
			throw new StorageCommunicationException(e.getMessage());
		}

	}

	public int deleteKeyWordsThatVerify(java.util.Map<EKeyWord, String> fields) throws StorageCommunicationException {
		int deleted = 0;
		List<java.util.Map<EKeyWord, String>> keywords = getKeyWordsThatVerify(fields);
		for (java.util.Map<EKeyWord, String> keyword : keywords) {
			if (userType.equalsIgnoreCase("root") || user == Integer.parseInt(keyword.get(EKeyWord.Owner))) {
				try {
					deleteKeyWord.setInt(1, Integer.parseInt(keyword.get(EKeyWord.Id)));
					if (deleteKeyWord.executeUpdate() == 1)
						deleted++;
				} catch (SQLException e) {
					throw new StorageCommunicationException(e.getMessage());
				}
			}
		}
		return deleted;
	}

	public boolean deleteKeywordFromService(int service, int keyword) throws StorageCommunicationException {
		try {
			deleteKeyWordFromService.setInt(1, service);
			deleteKeyWordFromService.setInt(2, keyword);
			return deleteKeyWordFromService.executeUpdate() == 1;
		} catch (SQLException e) {
			throw new StorageCommunicationException(e.getMessage());
		}

	}

	public void commit() throws StorageCommunicationException {
		try {
			con.commit();
		} catch (SQLException e) {
			throw new StorageCommunicationException(e.getMessage());
		}
	}

	public void rollback() throws StorageCommunicationException {
		try {
			con.rollback();
		} catch (SQLException e) {
			throw new StorageCommunicationException(e.getMessage());
		}
	}

	public boolean login(int user, int[] groups, String userType) {
		this.user = user;
		this.groups = groups;
		this.userType = userType;

		return true;
	}

	public boolean logout() {
		this.user = -1;
		this.groups = new int[0];
		this.userType = "";

		return true;
	}

	private boolean isMemberOfGroup(int group) {
		if (groups == null)
			return false;
		int i = 0;
		while (i < groups.length && group != groups[i]) {
			i++;
		}
		return i < groups.length;
	}

	private boolean havePermissions(char permission, String rights, int owner, int group) {
		int p = -1;

		if (permission == 'r') {
			if (userType.equalsIgnoreCase("root")) {
				return true;
			}
			p = 0;
		} else if (permission == 'w') {
			p = 1;
		} else if (permission == 'x') {
			p = 2;
		} else {
			return false;
		}

		// rights is laid out as owner (0-2), group (3-5), others (6-8)
		if (rights.charAt(0 + (3 * 2) + p) == permission)
			return true;
		if ((owner == user) && (rights.charAt(0 + p) == permission))
			return true;
		if ((isMemberOfGroup(group)) && (rights.charAt(0 + 3 + p) == permission))
			return true;

		return false;
	}

	public boolean setServiceParamEnumValues(int param, List<String> enumValues)
			throws StorageCommunicationException, ResourceNotFoundException {
		String values = "";
		for (String value : enumValues)
			values += value + ", ";
		if (values.length() >= 2)
			values = values.substring(0, values.length() - 2);

		try {

			getParam.setInt(1, param);
			ResultSet rsParam = getParam.executeQuery();

			if (rsParam.first()) {
				if (rsParam.getString(3).equalsIgnoreCase("Secondary") && rsParam.getBoolean(4)) {
					updateSecondaryEnum.setString(1, values);
					updateSecondaryEnum.setInt(2, rsParam.getInt(2));
					return updateSecondaryEnum.executeUpdate() == 1;
				}
				throw new IllegalArgumentException("The Param must be Secondary input.");
			}

		} catch (SQLException e) {
			throw new StorageCommunicationException(e.getMessage());
		}
		throw new ResourceNotFoundException("The Param doesn't exist.");
	}

	public boolean setServiceParamNamespaceUris(int param, List<String> namespaces)
			throws StorageCommunicationException, ResourceNotFoundException {
		String values = "";
		for (String value : namespaces)
			values += value + ", ";
		if (values.length() >= 2)
			values = values.substring(0, values.length() - 2);

		try {
			getParam.setInt(1, param);
			ResultSet rsParam = getParam.executeQuery();

			if (rsParam.first()) {

				if (rsParam.getString(3).equalsIgnoreCase("Simple")) {
					if (rsParam.getBoolean(4)) {
						updateSimpleInputNamespaces.setString(1, values);
						updateSimpleInputNamespaces.setInt(2, rsParam.getInt(2));
						return updateSimpleInputNamespaces.executeUpdate() == 1;
					} else {
						updateSimpleOutputNamespaces.setString(1, values);
						updateSimpleOutputNamespaces.setInt(2, rsParam.getInt(2));
						return updateSimpleOutputNamespaces.executeUpdate() == 1;
					}
				}
				throw new IllegalArgumentException("The Param must be Simple.");
			}

		} catch (SQLException e) {
			throw new StorageCommunicationException(e.getMessage());
		}
		throw new ResourceNotFoundException("The Param doesn't exist.");
	}

	public List<String> getServiceParamEnumValues(int param)
			throws StorageCommunicationException, ResourceNotFoundException {

		try {
			getParam.setInt(1, param);
			ResultSet rsParam = getParam.executeQuery();

			if (rsParam.first()) {

				if (rsParam.getString(3).equalsIgnoreCase("Secondary")) {
					getSecondary.setInt(1, rsParam.getInt(2));
					ResultSet rsSecondary = getSecondary.executeQuery();

					if (rsSecondary.first()) {
						List<String> enumValues = new ArrayList<String>();
						String[] values = rsSecondary.getString(4).split(",");
						for (String value : values)
							enumValues.add(value.trim());
						return enumValues;
					}
				} else {
					throw new IllegalArgumentException("The Param must be Secondary input.");
				}
			}

		} catch (SQLException e) {
			throw new StorageCommunicationException(e.getMessage());
		}
		throw new ResourceNotFoundException("The param doesn't exist.");
	}

	public List<String> getServiceParamNamespaceUris(int param)
			throws StorageCommunicationException, ResourceNotFoundException {

		try {
			getParam.setInt(1, param);
			ResultSet rsParam = getParam.executeQuery();

			if (rsParam.first()) {
				if (rsParam.getString(3).equalsIgnoreCase("Simple")) {
					ResultSet rsSimple;
					if (rsParam.getBoolean(4)) {
						getSimpleInput.setInt(1, rsParam.getInt(2));
						rsSimple = getSimpleInput.executeQuery();
					} else {
						getSimpleOutput.setInt(1, rsParam.getInt(2));
						rsSimple = getSimpleOutput.executeQuery();
					}

					if (rsSimple.first()) {
						List<String> namespaces = new ArrayList<String>();
						if (rsSimple.getString(4) == null || rsSimple.getString(4).equalsIgnoreCase("null")) {
							return namespaces;
						}
						String[] values = rsSimple.getString(4).split(",");
						for (String value : values)
							namespaces.add(value.trim());
						return namespaces;
					}
				} else {
					throw new IllegalArgumentException("The Param must be Simple.");
				}
			}

		} catch (SQLException e) {
			throw new StorageCommunicationException(e.getMessage());
		}
		throw new ResourceNotFoundException("The param doesn't exist.");
	}

	public List<java.util.Map<EService, String>> getCompatibleServicesWithNamespace(String namespace)
			throws StorageCommunicationException {
		List<java.util.Map<EService, String>> services = new ArrayList<java.util.Map<EService, String>>();
		try {
			getCompatibleServicesWithNamespace.setString(1, "%" + namespace + ",%");
			getCompatibleServicesWithNamespace.setString(2, "%" + namespace);
			ResultSet rsServices = getCompatibleServicesWithNamespace.executeQuery();
			while (rsServices.next()) {
				if (havePermissions('r', rsServices.getString(4), rsServices.getInt(2), rsServices.getInt(3))) {
					java.util.Map<EService, String> servicePlus = new HashMap<EService, String>();
					servicePlus.put(EService.Id, rsServices.getString(1));
					servicePlus.put(EService.Owner, rsServices.getString(2));
					servicePlus.put(EService.Group, rsServices.getString(3));
					servicePlus.put(EService.Rights, rsServices.getString(4));
					servicePlus.put(EService.Async, rsServices.getString(5));
					try {
						servicePlus.put(EService.Help,
								readFileAsString(dataPath + File.separatorChar + "help" + File.separatorChar
										+ rsServices.getString(1) + ".xml"));
					} catch (IOException e) {
						servicePlus.put(EService.Help, "Error while reading the help: " + e.getMessage());
					}
					servicePlus.put(EService.CreationTime, rsServices.getString(7));
					servicePlus.put(EService.Category, rsServices.getString(8).replaceAll("-", "_"));
					servicePlus.put(EService.Name, rsServices.getString(9));
					servicePlus.put(EService.ServiceTypeURI, rsServices.getString(10));
					servicePlus.put(EService.Authority, rsServices.getString(11));
					servicePlus.put(EService.URL, rsServices.getString(12));
					servicePlus.put(EService.EMail, rsServices.getString(13));
					servicePlus.put(EService.Authoritative, rsServices.getString(14));
					servicePlus.put(EService.Description, rsServices.getString(15));
					servicePlus.put(EService.SignatureURL, rsServices.getString(16));
					servicePlus.put(EService.LSID, rsServices.getString(17));
					services.add(servicePlus);
				}
			}
			return services;

		} catch (SQLException e) {
			throw new StorageCommunicationException(e.getMessage());
		}
	}

	public List<java.util.Map<EService, String>> getCompatibleServicesWithObjectType(String namespace)
			throws StorageCommunicationException {
		List<java.util.Map<EService, String>> services = new ArrayList<java.util.Map<EService, String>>();
		try {
			getCompatibleServicesWithObjectType.setString(1, namespace);
			ResultSet rsServices = getCompatibleServicesWithObjectType.executeQuery();
			while (rsServices.next()) {
				if (havePermissions('r', rsServices.getString(4), rsServices.getInt(2), rsServices.getInt(3))) {
					java.util.Map<EService, String> servicePlus = new HashMap<EService, String>();
					servicePlus.put(EService.Id, rsServices.getString(1));
					servicePlus.put(EService.Owner, rsServices.getString(2));
					servicePlus.put(EService.Group, rsServices.getString(3));
					servicePlus.put(EService.Rights, rsServices.getString(4));
					servicePlus.put(EService.Async, rsServices.getString(5));
					try {
						servicePlus.put(EService.Help,
								readFileAsString(dataPath + File.separatorChar + "help" + File.separatorChar
										+ rsServices.getString(1) + ".xml"));
					} catch (IOException e) {
						servicePlus.put(EService.Help, "Error while reading the help: " + e.getMessage());
					}
					servicePlus.put(EService.CreationTime, rsServices.getString(7));
					servicePlus.put(EService.Category, rsServices.getString(8).replaceAll("-", "_"));
					servicePlus.put(EService.Name, rsServices.getString(9));
					servicePlus.put(EService.ServiceTypeURI, rsServices.getString(10));
					servicePlus.put(EService.Authority, rsServices.getString(11));
					servicePlus.put(EService.URL, rsServices.getString(12));
					servicePlus.put(EService.EMail, rsServices.getString(13));
					servicePlus.put(EService.Authoritative, rsServices.getString(14));
					servicePlus.put(EService.Description, rsServices.getString(15));
					servicePlus.put(EService.SignatureURL, rsServices.getString(16));
					servicePlus.put(EService.LSID, rsServices.getString(17));
					services.add(servicePlus);
				}
			}
			return services;

		} catch (SQLException e) {
			throw new StorageCommunicationException(e.getMessage());
		}
	}

}
