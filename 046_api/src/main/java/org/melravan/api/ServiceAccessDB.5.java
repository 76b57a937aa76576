package org.melravan.api;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ServiceAccessDB implements ServiceAccess {
	private Connection con;
	private PreparedStatement getParam;

	private PreparedStatement getSimpleInput;
	private PreparedStatement getSimpleOutput;
	private PreparedStatement getCollectionInput;
	private PreparedStatement getCollectionOutput;
	private PreparedStatement getSecondary;

	private String getSimpleInputWithConstraintsQuery;
	private String getSimpleOutputWithConstraintsQuery;
	private String getCollectionInputWithConstraintsQuery;
	private String getCollectionOutputWithConstraintsQuery;
	
	 
	public java.util.Map<EParam, String> getServiceParam(int id) throws StorageCommunicationException, ResourceNotFoundException{
		java.util.Map<EParam,String> result;
		try{
			getParam.setInt(1, id);
			ResultSet pa = getParam.executeQuery();
			if (pa.first()){
				result = new HashMap<EParam, String>();
				result.put(EParam.Id, pa.getString(1));
				result.put(EParam.Type, pa.getString(3));
				result.put(EParam.IsInput, pa.getString(4));
				result.put(EParam.Description, pa.getString(5));
				result.put(EParam.ObjExample, pa.getString(6));
				result.put(EParam.ValueExample, pa.getString(7));
				ResultSet detail;
				if (pa.getString(3).equalsIgnoreCase("Simple")){
					if (pa.getBoolean(4)){
						getSimpleInput.setInt(1, pa.getInt(2));
						detail = getSimpleInput.executeQuery();
					}else{
						getSimpleOutput.setInt(1, pa.getInt(2));
						detail = getSimpleOutput.executeQuery();
					}
					if (detail.first()){
						result.put(EParam.TypeUri, detail.getString(1));
						result.put(EParam.ArticleName, detail.getString(3));
						result.put(EParam.ServiceId, detail.getString(4));
						result.put(EParam.CollectionId, detail.getString(5));
					}
				}else if (pa.getString(3).equalsIgnoreCase("Collection")){
					if (pa.getBoolean(4)){
						getCollectionInput.setInt(1, pa.getInt(2));
						detail = getCollectionInput.executeQuery();
					}else{
						getCollectionOutput.setInt(1, pa.getInt(2));
						detail = getCollectionOutput.executeQuery();
					}
					if (detail.first()){
						result.put(EParam.ArticleName, detail.getString(1));
						result.put(EParam.ServiceId, detail.getString(2));
						result.put(EParam.TypeUri, detail.getString(3));
					}
				}else if (pa.getString(3).equalsIgnoreCase("Secondary")){
					getSecondary.setInt(1, pa.getInt(2));
					detail = getSecondary.executeQuery();
					if (detail.first()){
						result.put(EParam.DefaultValue, detail.getString(1));
						result.put(EParam.MaximumValue, detail.getString(2));
						result.put(EParam.MinimumValue, detail.getString(3));
						result.put(EParam.Datatype, detail.getString(5));
						result.put(EParam.ArticleName, detail.getString(6));
						result.put(EParam.ServiceId, detail.getString(7));
						result.put(EParam.Description, detail.getString(8));
					}
				}
			}else{
				throw new ResourceNotFoundException("The param doesn't exist.");
			}
		}catch(SQLException e){
			throw new org.melravan.api.StorageCommunicationException(e.getMessage());
		}
		return result;
	}

	public List<java.util.Map<EParam,String>> getServiceParamsThatVerify(java.util.Map<EParam, String> constraints) throws StorageCommunicationException{
		List<java.util.Map<EParam,String>> result = new ArrayList<java.util.Map<EParam,String>>();
		result.addAll(getSimpleInputsThatVerify(constraints));
		result.addAll(getSimpleOutputsThatVerify(constraints));
		result.addAll(getCollectionInputsThatVerify(constraints));
		result.addAll(getCollectionOutputsThatVerify(constraints));
		result.addAll(getSecondaryInputsThatVerify(constraints));
		return result;
	}

	protected String addCommonParamConstraints(String s, java.util.Map<EParam, String> constraints){
		if (constraints.containsKey(EParam.Id)){
			if (constraints.get(EParam.Id) != null && !constraints.get(EParam.Id).toUpperCase().equals("NULL")){
				s += "id = " + constraints.get(EParam.Id) + " AND ";
			}else{
				s += "id IS NULL AND ";
			}
		}
		if (constraints.containsKey(EParam.Type)){
			if (constraints.get(EParam.Type) != null && !constraints.get(EParam.Type).toUpperCase().equals("NULL")){
				s += "type = '" + constraints.get(EParam.Type) + "' AND ";
			}else{
				s += "type IS NULL AND ";
			}
		}
		if (constraints.containsKey(EParam.IsInput)){
			if (constraints.get(EParam.IsInput) != null && !constraints.get(EParam.IsInput).toUpperCase().equals("NULL")){
				s += "is_input = " + constraints.get(EParam.IsInput) + " AND ";
			}else{
				s += "is_input IS NULL AND ";
			}
		}
		if (constraints.containsKey(EParam.Description)){
			if (constraints.get(EParam.Description) != null && !constraints.get(EParam.Description).toUpperCase().equals("NULL")){
				s += "Params.description = '" + constraints.get(EParam.Description) + "' AND ";
			}else{
				s += "Params.description IS NULL AND ";
			}
		}
		if (constraints.containsKey(EParam.ObjExample)){
			if (constraints.get(EParam.ObjExample) != null && !constraints.get(EParam.ObjExample).toUpperCase().equals("NULL")){
				s += "obj_example = " + constraints.get(EParam.ObjExample) + " AND ";
			}else{
				s += "obj_example IS NULL AND ";
			}
		}
		if (constraints.containsKey(EParam.ValueExample)){
			if (constraints.get(EParam.ValueExample) != null && !constraints.get(EParam.ValueExample).toUpperCase().equals("NULL")){
				s += "value_example = '" + constraints.get(EParam.ValueExample) + "' AND ";
			}else{
				s += "value_example IS NULL AND ";
			}
		}
		return s;
	}

	protected List<java.util.Map<EParam,String>> getSimpleInputsThatVerify(java.util.Map<EParam, String> constraints) throws StorageCommunicationException{
		if (constraints == null){
			throw new IllegalArgumentException("Constraints mustn't be null.");
		}else if (constraints.size() == 0){
			throw new IllegalArgumentException("You must specify almost one constraint.");
		}
		List<java.util.Map<EParam,String>> result = new ArrayList<java.util.Map<EParam,String>>();
		String s = addCommonParamConstraints(getSimpleInputWithConstraintsQuery, constraints);
		if (constraints.containsKey(EParam.TypeUri)){
			if (constraints.get(EParam.TypeUri) != null && !constraints.get(EParam.TypeUri).toUpperCase().equals("NULL")){
				s += "object_type_uri = '" + constraints.get(EParam.TypeUri) + "' AND ";
			}else{
				s += "object_type_uri IS NULL AND ";
			}
		}
		if (constraints.containsKey(EParam.ArticleName)){
			if (constraints.get(EParam.ArticleName) != null && !constraints.get(EParam.ArticleName).toUpperCase().equals("NULL")){
				s += "article_name = '" + constraints.get(EParam.ArticleName) + "' AND ";
			}else{
				s += "article_name IS NULL AND ";
			}
		}
		if (constraints.containsKey(EParam.ServiceId)){
			if (constraints.get(EParam.ServiceId) != null && !constraints.get(EParam.ServiceId).toUpperCase().equals("NULL")){
				s += "service_instance_id = " + constraints.get(EParam.ServiceId) + " AND ";
			}else{
				s += "service_instance_id IS NULL AND ";
			}
		}
		if (s.substring(s.length()-4, s.length()-1).equals("AND")){
			s = s.substring(0, s.length()-4);
		}
		s += ";";
		try{
			ResultSet rs = con.createStatement().executeQuery(s);
			java.util.Map<EParam,String> aux;
			while(rs.next()){
				aux = new HashMap<EParam, String>();
				aux.put(EParam.Id, rs.getString(1));
				aux.put(EParam.Type, rs.getString(3));
				aux.put(EParam.IsInput, rs.getString(4));
				aux.put(EParam.Description, rs.getString(5));
				aux.put(EParam.ObjExample, rs.getString(6));
				aux.put(EParam.ValueExample, rs.getString(7));
				aux.put(EParam.TypeUri, rs.getString(8));
				aux.put(EParam.ArticleName, rs.getString(10));
				aux.put(EParam.ServiceId, rs.getString(11));
				aux.put(EParam.CollectionId, rs.getString(12));
				result.add(aux);
			}
			return result;
		}catch(SQLException e){
			throw new org.melravan.api.StorageCommunicationException(e.getMessage());
		}
	}

	protected List<java.util.Map<EParam,String>> getSimpleOutputsThatVerify(java.util.Map<EParam, String> constraints) throws StorageCommunicationException{
		if (constraints == null){
			throw new IllegalArgumentException("Constraints mustn't be null.");
		}else if (constraints.size() == 0){
			throw new IllegalArgumentException("You must specify almost one constraint.");
		}
		List<java.util.Map<EParam,String>> result = new ArrayList<java.util.Map<EParam,String>>();
		String s = addCommonParamConstraints(getSimpleOutputWithConstraintsQuery, constraints);
		if (constraints.containsKey(EParam.TypeUri)){
			if (constraints.get(EParam.TypeUri) != null && !constraints.get(EParam.TypeUri).toUpperCase().equals("NULL")){
				s += "object_type_uri = '" + constraints.get(EParam.TypeUri) + "' AND ";
			}else{
				s += "object_type_uri IS NULL AND ";
			}
		}
		if (constraints.containsKey(EParam.ArticleName)){
			if (constraints.get(EParam.ArticleName) != null && !constraints.get(EParam.ArticleName).toUpperCase().equals("NULL")){
				s += "article_name = '" + constraints.get(EParam.ArticleName) + "' AND ";
			}else{
				s += "article_name IS NULL AND ";
			}
		}
		if (constraints.containsKey(EParam.ServiceId)){
			if (constraints.get(EParam.ServiceId) != null && !constraints.get(EParam.ServiceId).toUpperCase().equals("NULL")){
				s += "service_instance_id = " + constraints.get(EParam.ServiceId) + " AND ";
			}else{
				s += "service_instance_id IS NULL AND ";
			}
		}
		if (s.substring(s.length()-4, s.length()-1).equals("AND")){
			s = s.substring(0, s.length()-4);
		}
		s += ";";
		try{
			ResultSet rs = con.createStatement().executeQuery(s);
			java.util.Map<EParam,String> aux;
			while(rs.next()){
				aux = new HashMap<EParam, String>();
				aux.put(EParam.Id, rs.getString(1));
				aux.put(EParam.Type, rs.getString(3));
				aux.put(EParam.IsInput, rs.getString(4));
				aux.put(EParam.Description, rs.getString(5));
				aux.put(EParam.ObjExample, rs.getString(6));
				aux.put(EParam.ValueExample, rs.getString(7));
				aux.put(EParam.TypeUri, rs.getString(8));
				aux.put(EParam.ArticleName, rs.getString(10));
				aux.put(EParam.ServiceId, rs.getString(11));
				aux.put(EParam.CollectionId, rs.getString(12));
				result.add(aux);
			}
			return result;
		}catch(SQLException e){
			throw new org.melravan.api.StorageCommunicationException(e.getMessage());
		}
	}

	protected List<java.util.Map<EParam,String>> getCollectionInputsThatVerify(java.util.Map<EParam, String> constraints) throws StorageCommunicationException{
		if (constraints == null){
			throw new IllegalArgumentException("Constraints mustn't be null.");
		}else if (constraints.size() == 0){
			throw new IllegalArgumentException("You must specify almost one constraint.");
		}
		List<java.util.Map<EParam,String>> result = new ArrayList<java.util.Map<EParam,String>>();
		String s = addCommonParamConstraints(getCollectionInputWithConstraintsQuery, constraints);
		if (constraints.containsKey(EParam.ArticleName)){
			if (constraints.get(EParam.ArticleName) != null && !constraints.get(EParam.ArticleName).toUpperCase().equals("NULL")){
				s += "article_name = '" + constraints.get(EParam.ArticleName) + "' AND ";
			}else{
				s += "article_name IS NULL AND ";
			}
		}
		if (constraints.containsKey(EParam.ServiceId)){
			if (constraints.get(EParam.ServiceId) != null && !constraints.get(EParam.ServiceId).toUpperCase().equals("NULL")){
				s += "collection_input.service_instance_id = " + constraints.get(EParam.ServiceId) + " AND ";
			}else{
				s += "collection_input.service_instance_id IS NULL AND ";
			}
		}
		if (s.substring(s.length()-4, s.length()-1).equals("AND")){
			s = s.substring(0, s.length()-4);
		}
		s += ";";
		try{
			ResultSet rs = con.createStatement().executeQuery(s);
			java.util.Map<EParam,String> aux;
			while(rs.next()){
				aux = new HashMap<EParam, String>();
				aux.put(EParam.Id, rs.getString(1));
				aux.put(EParam.Type, rs.getString(3));
				aux.put(EParam.IsInput, rs.getString(4));
				aux.put(EParam.Description, rs.getString(5));
				aux.put(EParam.ObjExample, rs.getString(6));
				aux.put(EParam.ValueExample, rs.getString(7));
				aux.put(EParam.ArticleName, rs.getString(8));
				aux.put(EParam.ServiceId, rs.getString(9));
				aux.put(EParam.TypeUri, rs.getString(10));
				result.add(aux);
			}
			return result;
		}catch(SQLException e){
			throw new org.melravan.api.StorageCommunicationException(e.getMessage());
		}
	}

	protected List<java.util.Map<EParam,String>> getCollectionOutputsThatVerify(java.util.Map<EParam, String> constraints) throws StorageCommunicationException{
		if (constraints == null){
			throw new IllegalArgumentException("Constraints mustn't be null.");
		}else if (constraints.size() == 0){
			throw new IllegalArgumentException("You must specify almost one constraint.");
		}
		List<java.util.Map<EParam,String>> result = new ArrayList<java.util.Map<EParam,String>>();
		String s = addCommonParamConstraints(getCollectionOutputWithConstraintsQuery, constraints);
		if (constraints.containsKey(EParam.ArticleName)){
			if (constraints.get(EParam.ArticleName) != null && !constraints.get(EParam.ArticleName).toUpperCase().equals("NULL")){
				s += "article_name = '" + constraints.get(EParam.ArticleName) + "' AND ";
			}else{
				s += "article_name IS NULL AND ";
			}
		}
		if (constraints.containsKey(EParam.ServiceId)){
			if (constraints.get(EParam.ServiceId) != null && !constraints.get(EParam.ServiceId).toUpperCase().equals("NULL")){
				s += "collection_output.service_instance_id = " + constraints.get(EParam.ServiceId) + " AND ";
			}else{
				s += "collection_output.service_instance_id IS NULL AND ";
			}
		}
		if (s.substring(s.length()-4, s.length()-1).equals("AND")){
			s = s.substring(0, s.length()-4);
		}
		s += ";";
		try{
			ResultSet rs = con.createStatement().executeQuery(s);
			java.util.Map<EParam,String> aux;
			while(rs.next()){
				aux = new HashMap<EParam, String>();
				aux.put(EParam.Id, rs.getString(1));
				aux.put(EParam.Type, rs.getString(3));
				aux.put(EParam.IsInput, rs.getString(4));
				aux.put(EParam.Description, rs.getString(5));
				aux.put(EParam.ObjExample, rs.getString(6));
				aux.put(EParam.ValueExample, rs.getString(7));
				aux.put(EParam.ArticleName, rs.getString(8));
				aux.put(EParam.ServiceId, rs.getString(9));
				aux.put(EParam.TypeUri, rs.getString(10));
				result.add(aux);
			}
			return result;
		}catch(SQLException e){
			throw new org.melravan.api.StorageCommunicationException(e.getMessage());
		}
	}
}
