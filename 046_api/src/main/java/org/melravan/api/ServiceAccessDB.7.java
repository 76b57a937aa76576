package org.melravan.api;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

public class ServiceAccessDB implements ServiceAccess {

	private String dataPath;
	private String userType;
	private Connection con;
	private PreparedStatement getService;
	private PreparedStatement getParam;
	private PreparedStatement deleteParam;
	private Map<EService, PreparedStatement> updateService;
	private Map<EParam, PreparedStatement> updateParam;
	
	private Map<EParam, PreparedStatement> updateSimpleInput;
	private Map<EParam, PreparedStatement> updateSimpleOutput;
	private Map<EParam, PreparedStatement> updateCollectionInput;
	private Map<EParam, PreparedStatement> updateCollectionOutput;
	private Map<EParam, PreparedStatement> updateSecondary;
	private String updateMobyServiceQuery;
	private String updateINBServiceQuery;
	private String updateParamQuery;
	
	
	
	/* (non-Javadoc)
	 * @see org.melravan.api.ServiceAccess#updateService(int, java.util.Map)
	 */
	@Override
	public int updateService(int id, Map<EService, String> params) throws AccessDeniedException, StorageCommunicationException, ResourceNotFoundException {
		int res=0;
		Map<EService, String> mate=getService(id);
		
		if(!userType.equalsIgnoreCase("root") && !havePermissions('w',mate.get(EService.Rights), Integer.parseInt(mate.get(EService.Owner)), Integer.parseInt(mate.get(EService.Group)))){
			throw new AccessDeniedException("You haven't enough permissions.");
		} else {
		
		// Cannot set time stamp or tag of the service id.
		if(params.containsKey(EService.Id)) throw new AccessDeniedException("You can't change the id.");
		if(params.containsKey(EService.CreationTime)) throw new AccessDeniedException("You can't change the creation time.");
		
		// only root can change the owner.
		if(!userType.equalsIgnoreCase("root") && params.containsKey(EService.Owner))
			throw new AccessDeniedException("You can't change the owner.");
		
		// if it is a member of group create by root, cannot change the group
		if(!userType.equalsIgnoreCase("root") && params.containsKey(EService.Owner) && (isMemberOfGroup(Integer.parseInt(params.get(EService.Group)))))
			throw new AccessDeniedException("You can't change the group.");
	
			
		try {
			
			if(params.containsKey(EService.Owner)){
				
				if (!this.updateService.containsKey(EService.Owner)){
					String q=this.updateINBServiceQuery.replaceFirst("<set>", "owner=?");
					PreparedStatement p=con.prepareStatement(q);
					this.updateService.put(EService.Owner, p);
				}
				
				PreparedStatement q=this.updateService.get(EService.Owner);
				
				if((params.get(EService.Owner))!=null && !(params.get(EService.Owner)).toUpperCase().equals("NULL")){
					q.setInt(1, Integer.parseInt(params.get(EService.Owner)));
				} else{
					q.setNull(1, java.sql.Types.INTEGER);
				}
				
				q.setInt(2, id);	
				
				res+=q.executeUpdate();
				
			}
			
			if(params.containsKey(EService.Group)){
				
				if (!this.updateService.containsKey(EService.Group)){
					String q=this.updateINBServiceQuery.replaceFirst("<set>", "grp=?");
					PreparedStatement p=con.prepareStatement(q);
					this.updateService.put(EService.Group, p);
				}
				
				PreparedStatement q=this.updateService.get(EService.Group);
				
				if((params.get(EService.Group))!=null && !(params.get(EService.Group)).toUpperCase().equals("NULL")){
					q.setInt(1, Integer.parseInt(params.get(EService.Group)));
				} else{
					q.setNull(1, java.sql.Types.INTEGER);
				}
				
				q.setInt(2, id);	
				res+=q.executeUpdate();
				
			}
			
			if(params.containsKey(EService.Rights)){
				
				if (!this.updateService.containsKey(EService.Rights)){
					String q=this.updateINBServiceQuery.replaceFirst("<set>", "rights=?");
					PreparedStatement p=con.prepareStatement(q);
					this.updateService.put(EService.Rights, p);
				}
				
				PreparedStatement q=this.updateService.get(EService.Rights);
				
				if((params.get(EService.Rights))!=null && !(params.get(EService.Rights)).toUpperCase().equals("NULL")){
					q.setString(1, params.get(EService.Rights));
				} else{
					q.setNull(1, java.sql.Types.VARCHAR);
				}
				
				q.setInt(2, id);	
				res+=q.executeUpdate();
				
			}
			
			if(params.containsKey(EService.Async)){
				
				if (!this.updateService.containsKey(EService.Async)){
					String q=this.updateINBServiceQuery.replaceFirst("<set>", "async=?");
					PreparedStatement p=con.prepareStatement(q);
					this.updateService.put(EService.Async, p);
				}
				
				PreparedStatement q=this.updateService.get(EService.Async);
				
				if((params.get(EService.Async))!=null && !(params.get(EService.Async)).toUpperCase().equals("NULL")){
					q.setBoolean(1, Boolean.parseBoolean(params.get(EService.Async)));
				} else{
					q.setNull(1, java.sql.Types.BOOLEAN);
				}
				
				q.setInt(2, id);	
				
				res+=q.executeUpdate();
				
			}
			
			if(params.containsKey(EService.Help)){
				
				if (!this.updateService.containsKey(EService.Help)){
					String q=this.updateINBServiceQuery.replaceFirst("<set>", "help=?");
					PreparedStatement p=con.prepareStatement(q);
					this.updateService.put(EService.Help, p);
				}
				
				PreparedStatement q=this.updateService.get(EService.Help);
				
				if((params.get(EService.Help))!=null && !(params.get(EService.Help)).toUpperCase().equals("NULL")){
					// Store the help document on disk.
					try {
						
						writeStringOnFile(params.get(EService.Help), dataPath+File.separatorChar+"help"+File.separatorChar+id+".xml");
						
					} catch (IOException e) {
						throw new StorageCommunicationException("Error updating the help: " + e.getMessage());
					}
				} else {
					q.setNull(1, java.sql.Types.VARCHAR);
				}
				
				q.setInt(2, id);	
				
				res+=q.executeUpdate();
				
			}
			
			if(params.containsKey(EService.Category)){
				
				if (!this.updateService.containsKey(EService.Category)){
					String q=this.updateMobyServiceQuery.replaceFirst("<set>", "category=?");
					PreparedStatement p=con.prepareStatement(q);
					this.updateService.put(EService.Category, p);
				}
				
				PreparedStatement q=this.updateService.get(EService.Category);
				
				if((params.get(EService.Category))!=null && !(params.get(EService.Category)).toUpperCase().equals("NULL")){
					q.setString(1, params.get(EService.Category));
				} else{
					q.setNull(1, java.sql.Types.VARCHAR);
				}
				
				q.setInt(2, id);	
				
				res+=q.executeUpdate();
				
			}
			
			if(params.containsKey(EService.Name)){
				
				if (!this.updateService.containsKey(EService.Name)){
					String q=this.updateMobyServiceQuery.replaceFirst("<set>", "servicename=?");
					PreparedStatement p=con.prepareStatement(q);
					this.updateService.put(EService.Name, p);
				}
				
				PreparedStatement q=this.updateService.get(EService.Name);
				
				if((params.get(EService.Name))!=null && !(params.get(EService.Name)).toUpperCase().equals("NULL")){
					q.setString(1, params.get(EService.Name));
				} else{
					q.setNull(1, java.sql.Types.VARCHAR);
				}
				
				q.setInt(2, id);	
				
				res+=q.executeUpdate();
				
			}
			
			if(params.containsKey(EService.ServiceTypeURI)){
				
				if (!this.updateService.containsKey(EService.ServiceTypeURI)){
					String q=this.updateMobyServiceQuery.replaceFirst("<set>", "service_type_uri=?");
					PreparedStatement p=con.prepareStatement(q);
					this.updateService.put(EService.ServiceTypeURI, p);
				}
				
				PreparedStatement q=this.updateService.get(EService.ServiceTypeURI);
				
				if((params.get(EService.ServiceTypeURI))!=null && !(params.get(EService.ServiceTypeURI)).toUpperCase().equals("NULL")){
					q.setString(1, params.get(EService.ServiceTypeURI));
				} else{
					q.setNull(1, java.sql.Types.VARCHAR);
				}
				
				q.setInt(2, id);	
				
				res+=q.executeUpdate();
				
			}
			
			if(params.containsKey(EService.Authority)){
				
				if (!this.updateService.containsKey(EService.Authority)){
					String q=this.updateMobyServiceQuery.replaceFirst("<set>", "authority_id=?");
					PreparedStatement p=con.prepareStatement(q);
					this.updateService.put(EService.Authority, p);
				}
				
				PreparedStatement q=this.updateService.get(EService.Authority);
				
				if((params.get(EService.Authority))!=null && !(params.get(EService.Authority)).toUpperCase().equals("NULL")){
					q.setInt(1, Integer.parseInt(params.get(EService.Authority)));
				} else{
					q.setNull(1, java.sql.Types.INTEGER);
				}
				
				q.setInt(2, id);	
				
				res+=q.executeUpdate();
				
			}
			
			if(params.containsKey(EService.URL)){
				
				if (!this.updateService.containsKey(EService.URL)){
					String q=this.updateMobyServiceQuery.replaceFirst("<set>", "url=?");
					PreparedStatement p=con.prepareStatement(q);
					this.updateService.put(EService.URL, p);
				}
				
				PreparedStatement q=this.updateService.get(EService.URL);
				
				if((params.get(EService.URL))!=null && !(params.get(EService.URL)).toUpperCase().equals("NULL")){
					q.setString(1, params.get(EService.URL));
				} else{
					q.setNull(1, java.sql.Types.VARCHAR);
				}
				
				q.setInt(2, id);	
				
				res+=q.executeUpdate();
				
			}
			
			if(params.containsKey(EService.EMail)){
				
				if (!this.updateService.containsKey(EService.EMail)){
					String q=this.updateMobyServiceQuery.replaceFirst("<set>", "contact_email=?");
					PreparedStatement p=con.prepareStatement(q);
					this.updateService.put(EService.EMail, p);
				}
				
				PreparedStatement q=this.updateService.get(EService.EMail);
				
				if((params.get(EService.EMail))!=null && !(params.get(EService.EMail)).toUpperCase().equals("NULL")){
					q.setString(1, params.get(EService.EMail));
				} else{
					q.setNull(1, java.sql.Types.VARCHAR);
				}
				
				q.setInt(2, id);	
				
				res+=q.executeUpdate();
				
			}
			
			if(params.containsKey(EService.Authoritative)){
				
				if (!this.updateService.containsKey(EService.Authoritative)){
					String q=this.updateMobyServiceQuery.replaceFirst("<set>", "authoritative=?");
					PreparedStatement p=con.prepareStatement(q);
					this.updateService.put(EService.Authoritative, p);
				}
				
				PreparedStatement q=this.updateService.get(EService.Authoritative);
				
				if((params.get(EService.Authoritative))!=null && !(params.get(EService.Authoritative)).toUpperCase().equals("NULL")){
					q.setInt(1, Integer.parseInt(params.get(EService.Authoritative)));
				} else{
					q.setNull(1, java.sql.Types.INTEGER);
				}
				
				q.setInt(2, id);	
				
				res+=q.executeUpdate();
				
			}
			
			if(params.containsKey(EService.Description)){
				
				if (!this.updateService.containsKey(EService.Description)){
					String q=this.updateMobyServiceQuery.replaceFirst("<set>", "description=?");
					PreparedStatement p=con.prepareStatement(q);
					this.updateService.put(EService.Description, p);
				}
				
				PreparedStatement q=this.updateService.get(EService.Description);
				
				if((params.get(EService.Description))!=null && !(params.get(EService.Description)).toUpperCase().equals("NULL")){
					q.setString(1, params.get(EService.Description));
				} else{
					q.setNull(1, java.sql.Types.VARCHAR);
				}
				
				q.setInt(2, id);	
				
				res+=q.executeUpdate();
				
			}
			if(params.containsKey(EService.SignatureURL)){
				
				if (!this.updateService.containsKey(EService.SignatureURL)){
					String q=this.updateMobyServiceQuery.replaceFirst("<set>", "signatureURL=?");
					PreparedStatement p=con.prepareStatement(q);
					this.updateService.put(EService.SignatureURL, p);
				}
				
				PreparedStatement q=this.updateService.get(EService.SignatureURL);
				
				if((params.get(EService.SignatureURL))!=null && !(params.get(EService.SignatureURL)).toUpperCase().equals("NULL")){
					q.setString(1, params.get(EService.SignatureURL));
				} else{
					q.setNull(1, java.sql.Types.VARCHAR);
				}
				
				q.setInt(2, id);	
				
				res+=q.executeUpdate();
				
			}
			
			if(params.containsKey(EService.LSID)){
				
				if (!this.updateService.containsKey(EService.LSID)){
					String q=this.updateMobyServiceQuery.replaceFirst("<set>", "lsid=?");
					PreparedStatement p=con.prepareStatement(q);
					this.updateService.put(EService.LSID, p);
				}
				
				PreparedStatement q=this.updateService.get(EService.LSID);
				
				if((params.get(EService.LSID))!=null && !(params.get(EService.LSID)).toUpperCase().equals("NULL")){
					q.setString(1, params.get(EService.LSID));
				} else{
					q.setNull(1, java.sql.Types.VARCHAR);
				}
				
				q.setInt(2, id);	
				
				res+=q.executeUpdate();
				
			}
			
			
			return res;	
			
		} catch (SQLException e) {
			throw new StorageCommunicationException(e.getMessage());
		}
		}

	}

	/* (non-Javadoc)
	 * @see org.melravan.api.ServiceAccess#updateServiceParam(int, java.util.Map)
	 */
	@Override
	public int updateServiceParam(int id, Map<EParam, String> params) throws StorageCommunicationException, AccessDeniedException, ResourceNotFoundException {
		int res=0;
		ResultSet rs=null;
		try {
			getParam.setInt(1, id);
			rs=getParam.executeQuery();
			if(!rs.next()){
				throw new ResourceNotFoundException("Parameter not found.");
			}
			deleteParam.setInt(1, id);
			// Cannot set time stamp or tag of the service id.
			if(params.containsKey(EParam.Id)) throw new AccessDeniedException("You can't change the id.");
			
			if(params.containsKey(EParam.Type)) throw new AccessDeniedException("You can't change the type.");
			
			if(params.containsKey(EParam.Description)){
				
				if (!this.updateParam.containsKey(EParam.Description)){
					String q=this.updateParamQuery.replaceFirst("<set>", "Params.description=?");
					PreparedStatement p=con.prepareStatement(q);
					this.updateParam.put(EParam.Description, p);
				}
				
				PreparedStatement q=this.updateParam.get(EParam.Description);
				
				if((params.get(EParam.Description))!=null && !(params.get(EParam.Description)).toUpperCase().equals("NULL")){
					q.setString(1, params.get(EParam.Description));
				} else{
					q.setNull(1, java.sql.Types.VARCHAR);
				}
				
				q.setInt(2, id);	
				
				res+=q.executeUpdate();
				
			}
			
			if(params.containsKey(EParam.ObjExample)){
				
				if (!this.updateParam.containsKey(EParam.ObjExample)){
					String q=this.updateParamQuery.replaceFirst("<set>", "obj_example=?");
					PreparedStatement p=con.prepareStatement(q);
					this.updateParam.put(EParam.ObjExample, p);
				}
				
				PreparedStatement q=this.updateParam.get(EParam.ObjExample);
				
				if((params.get(EParam.ObjExample))!=null && !(params.get(EParam.ObjExample)).toUpperCase().equals("NULL")){
					q.setInt(1, Integer.parseInt(params.get(EParam.ObjExample)));
				} else{
					q.setNull(1, java.sql.Types.INTEGER);
				}
				
				q.setInt(2, id);	
				
				res+=q.executeUpdate();
				
			}
			
			if(params.containsKey(EParam.ValueExample)){
				
				if (!this.updateParam.containsKey(EParam.ValueExample)){
					String q=this.updateParamQuery.replaceFirst("<set>", "value_example=?");
					PreparedStatement p=con.prepareStatement(q);
					this.updateParam.put(EParam.ValueExample, p);
				}
				
				PreparedStatement q=this.updateParam.get(EParam.ValueExample);
				
				if((params.get(EParam.ValueExample))!=null && !(params.get(EParam.ValueExample)).toUpperCase().equals("NULL")){
					q.setString(1, params.get(EParam.ValueExample));
				} else{
					q.setNull(1, java.sql.Types.VARCHAR);
				}
				
				q.setInt(2, id);	
				
				res+=q.executeUpdate();
				
			}
			
			if(rs.getString(3).equalsIgnoreCase("Simple")){
				if(rs.getBoolean(4)){
					res+=updateSimpleInput(rs.getInt(2), params);
				} else {
					res+=updateSimpleOutput(rs.getInt(2), params);
				}
				
			} else if(rs.getString(3).equalsIgnoreCase("Collection")){
					if(rs.getBoolean(4)){
						res+=updateCollectionInput(rs.getInt(2), params);
					} else {
						res+=updateCollectionOutput(rs.getInt(2), params);
					}
					
			} else if(rs.getString(3).equalsIgnoreCase("Secondary")){
					if(!rs.getBoolean(4)){
						throw new StorageCommunicationException("Type 'secondary output' unknow.");
						
					} else {
						res+=updateSecondary(rs.getInt(2), params);
					}
			} else {
				throw new StorageCommunicationException("Type must be 'simple', 'collection' or 'secondary'.");
			}
			
			
			// Changing the direction re-creates the parameter and then restores its original id.
			if(params.containsKey(EParam.IsInput)){
				if((params.get(EParam.IsInput)==null) ||(params.get(EParam.IsInput)).toUpperCase().equals("NULL")){
					throw new IllegalArgumentException("Is Input cannot be null.");
				}
			
				Map<EParam, String> pa=getServiceParam(id) ;
				pa.put(EParam.IsInput, params.get(EParam.IsInput));
				
				Map<EParam, String> m=addServiceParam(pa);
				deleteServiceParam(id);
				
				if (!this.updateParam.containsKey(EParam.Id)){
					String q=this.updateParamQuery.replaceFirst("<set>", "id=?");
					PreparedStatement p=con.prepareStatement(q);
					this.updateParam.put(EParam.Id, p);
				}
				
				PreparedStatement q=this.updateParam.get(EParam.Id);
				
				q.setInt(1, id);
				q.setInt(2, Integer.parseInt(m.get(EParam.Id)));	
				
				res+=q.executeUpdate();
			}
			return res;	
			
		} catch (SQLException e) {
			throw new StorageCommunicationException(e.getMessage());
		}

	}

}
