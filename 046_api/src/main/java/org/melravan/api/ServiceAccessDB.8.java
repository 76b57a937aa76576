package org.melravan.api;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Map;

/**
 * Writes single columns of stored parameter rows, issuing one UPDATE per column and reusing one
 * prepared statement per column and table.
 */
public class ServiceAccessDB implements ServiceAccess {

	private Connection con;
	// prepared update statements, cached per updated column
	private Map<EParam, PreparedStatement> updateSimpleInput;
	private Map<EParam, PreparedStatement> updateSimpleOutput;
	private Map<EParam, PreparedStatement> updateCollectionInput;
	private Map<EParam, PreparedStatement> updateCollectionOutput;
	private Map<EParam, PreparedStatement> updateSecondary;

	/**
	 * Each template must contain the literal "<set>". It is replaced by one "column=?" assignment,
	 * and the row id must be the second parameter, after it.
	 */
	private String updateSimpleInputQuery;
	private String updateSimpleOutputQuery;
	private String updateCollectionInputQuery;
	private String updateCollectionOutputQuery;
	private String updateSecondaryQuery;

	// A value that is null or the text "NULL" is stored as SQL NULL.
	protected int updateSimpleInput(int id, Map<EParam,String> map)
				throws StorageCommunicationException{
		// Holds the sum of rows changed by every statement run. Two keys for an id matching one
		// row give 2. An empty map, or a map with only unhandled keys, gives 0.
		int updated = 0;
		PreparedStatement pst;
		String query2= "";
		try{
			if( map.containsKey(EParam.TypeUri)){
				// The statement is prepared on the first call that touches this column and kept on
				// the connection. Later changes to the template have no effect on columns already
				// cached.
				if( !this.updateSimpleInput.containsKey(EParam.TypeUri)){
					query2 = this.updateSimpleInputQuery.replaceFirst("<set>","object_type_uri=?");
					pst = con.prepareStatement(query2);
					this.updateSimpleInput.put(EParam.TypeUri,pst);
				}
				// Every call rebinds the parameters of the same cached statement, so calls on one
				// object must not overlap.
				pst = this.updateSimpleInput.get(EParam.TypeUri);
				// The "NULL" check ignores case, so "null" and "Null" also store SQL NULL. An
				// empty string is stored as given.
				if( map.get(EParam.TypeUri)!=null && !map.get(EParam.TypeUri).toUpperCase().equals("NULL")  )
					pst.setString(1,map.get(EParam.TypeUri));
				else
					pst.setNull(1, java.sql.Types.VARCHAR);
				// Parameter 2 is the row id the template filters on.
				pst.setInt(2,id);
				// Columns are written in this fixed order, each by its own statement. If a later
				// one throws, the updates already run in this call are not undone here.
				updated += pst.executeUpdate();
			}
			if(map.containsKey(EParam.ArticleName)){
				if( !this.updateSimpleInput.containsKey(EParam.ArticleName)){
					query2 = this.updateSimpleInputQuery.replaceFirst("<set>","article_name=?");
					pst = con.prepareStatement(query2);
					this.updateSimpleInput.put(EParam.ArticleName,pst);
				}
				pst = this.updateSimpleInput.get(EParam.ArticleName);
				if( map.get(EParam.ArticleName)!=null && !map.get(EParam.ArticleName).toUpperCase().equals("NULL") )
					pst.setString(1,map.get(EParam.ArticleName));
				else
					pst.setNull(1, java.sql.Types.VARCHAR);
				pst.setInt(2,id);
				updated += pst.executeUpdate();
			}
			if(map.containsKey(EParam.ServiceId)){
				if( !this.updateSimpleInput.containsKey(EParam.ServiceId)){
					query2 = this.updateSimpleInputQuery.replaceFirst("<set>","service_instance_id=?");
					pst = con.prepareStatement(query2);
					this.updateSimpleInput.put(EParam.ServiceId,pst);
				}
				pst = this.updateSimpleInput.get(EParam.ServiceId);
				// Integer columns go through Integer.parseInt. A non-numeric value such as "abc"
				// throws NumberFormatException, which the SQLException handler does not catch, so
				// it escapes unwrapped.
				if( map.get(EParam.ServiceId)!=null && !map.get(EParam.ServiceId).toUpperCase().equals("NULL") )
					pst.setInt(1,Integer.parseInt(map.get(EParam.ServiceId)));
				else
					pst.setNull(1, java.sql.Types.INTEGER);
				pst.setInt(2,id);
				updated += pst.executeUpdate();
			}
			if(map.containsKey(EParam.CollectionId)){
				if( !this.updateSimpleInput.containsKey(EParam.CollectionId)){
					// CollectionId writes collection_input_id here. The output method maps the
					// same key to collection_output_id.
					query2 = this.updateSimpleInputQuery.replaceFirst("<set>","collection_input_id=?");
					pst = con.prepareStatement(query2);
					this.updateSimpleInput.put(EParam.CollectionId,pst);
				}
				pst = this.updateSimpleInput.get(EParam.CollectionId);
				if( map.get(EParam.CollectionId)!=null && !map.get(EParam.CollectionId).toUpperCase().equals("NULL") )
					pst.setInt(1,Integer.parseInt(map.get(EParam.CollectionId)));
				else
					pst.setNull(1, java.sql.Types.INTEGER);
				pst.setInt(2,id);
				updated += pst.executeUpdate();
			}
		}catch(SQLException ex){
			// Only the message is passed on; the SQLException itself and its SQL state are
			// dropped.
			throw new StorageCommunicationException(ex.getMessage());
		}
		return updated;
	}
	
	/**
	 * Mirrors updateSimpleInput on the output template, with its own statement cache, and maps
	 * CollectionId to collection_output_id.
	 */
	protected int updateSimpleOutput(int id, Map<EParam,String> map)
				throws StorageCommunicationException{
		int updated = 0;
		PreparedStatement pst;
		String query2= "";
		try{
			if( map.containsKey(EParam.TypeUri)){
				if( !this.updateSimpleOutput.containsKey(EParam.TypeUri)){
					query2 = this.updateSimpleOutputQuery.replaceFirst("<set>","object_type_uri=?");
					pst = con.prepareStatement(query2);
					this.updateSimpleOutput.put(EParam.TypeUri,pst);
				}
				pst = this.updateSimpleOutput.get(EParam.TypeUri);
				if( map.get(EParam.TypeUri)!=null && !map.get(EParam.TypeUri).toUpperCase().equals("NULL")  )
					pst.setString(1,map.get(EParam.TypeUri));
				else
					pst.setNull(1, java.sql.Types.VARCHAR);
				pst.setInt(2,id);
				updated += pst.executeUpdate();
			}
			if(map.containsKey(EParam.ArticleName)){
				if( !this.updateSimpleOutput.containsKey(EParam.ArticleName)){
					query2 = this.updateSimpleOutputQuery.replaceFirst("<set>","article_name=?");
					pst = con.prepareStatement(query2);
					this.updateSimpleOutput.put(EParam.ArticleName,pst);
				}
				pst = this.updateSimpleOutput.get(EParam.ArticleName);
				if( map.get(EParam.ArticleName)!=null && !map.get(EParam.ArticleName).toUpperCase().equals("NULL") )
					pst.setString(1,map.get(EParam.ArticleName));
				else
					pst.setNull(1, java.sql.Types.VARCHAR);
				pst.setInt(2,id);
				updated += pst.executeUpdate();
			}
			if(map.containsKey(EParam.ServiceId)){
				if( !this.updateSimpleOutput.containsKey(EParam.ServiceId)){
					query2 = this.updateSimpleOutputQuery.replaceFirst("<set>","service_instance_id=?");
					pst = con.prepareStatement(query2);
					this.updateSimpleOutput.put(EParam.ServiceId,pst);
				}
				pst = this.updateSimpleOutput.get(EParam.ServiceId);
				if( map.get(EParam.ServiceId)!=null && !map.get(EParam.ServiceId).toUpperCase().equals("NULL") )
					pst.setInt(1,Integer.parseInt(map.get(EParam.ServiceId)));
				else
					pst.setNull(1, java.sql.Types.INTEGER);
				pst.setInt(2,id);
				updated += pst.executeUpdate();
			}
			if(map.containsKey(EParam.CollectionId)){
				if( !this.updateSimpleOutput.containsKey(EParam.CollectionId)){
					query2 = this.updateSimpleOutputQuery.replaceFirst("<set>","collection_output_id=?");
					pst = con.prepareStatement(query2);
					this.updateSimpleOutput.put(EParam.CollectionId,pst);
				}
				pst = this.updateSimpleOutput.get(EParam.CollectionId);
				if( map.get(EParam.CollectionId)!=null && !map.get(EParam.CollectionId).toUpperCase().equals("NULL") )
					pst.setInt(1,Integer.parseInt(map.get(EParam.CollectionId)));
				else
					pst.setNull(1, java.sql.Types.INTEGER);
				pst.setInt(2,id);
				updated += pst.executeUpdate();
			}
		}catch(SQLException ex){
  		throw new StorageCommunicationException(ex.getMessage());
		}
		return updated;
	}
	
	
	/**
	 * Collection inputs accept only ArticleName and ServiceId. Any other key in the map is ignored
	 * and adds nothing to the count.
	 */
	protected int updateCollectionInput(int id, Map<EParam,String> map)
				throws StorageCommunicationException{
		int updated = 0;
		PreparedStatement pst;
		String query2= "";
		try{
			if( map.containsKey(EParam.ArticleName)){
				if( !this.updateCollectionInput.containsKey(EParam.ArticleName)){
					query2 = this.updateCollectionInputQuery.replaceFirst("<set>","article_name=?");
					pst = con.prepareStatement(query2);
					this.updateCollectionInput.put(EParam.ArticleName,pst);
				}
				pst = this.updateCollectionInput.get(EParam.ArticleName);
				if( map.get(EParam.ArticleName)!=null && !map.get(EParam.ArticleName).toUpperCase().equals("NULL") )
					pst.setString(1,map.get(EParam.ArticleName));
				else
					pst.setNull(1, java.sql.Types.VARCHAR);
				pst.setInt(2,id);
				updated += pst.executeUpdate();
			}
			if(map.containsKey(EParam.ServiceId)){
				if( !this.updateCollectionInput.containsKey(EParam.ServiceId)){
					query2 = this.updateCollectionInputQuery.replaceFirst("<set>","service_instance_id=?");
					pst = con.prepareStatement(query2);
					this.updateCollectionInput.put(EParam.ServiceId,pst);
				}
				pst = this.updateCollectionInput.get(EParam.ServiceId);
				if( map.get(EParam.ServiceId)!=null && !map.get(EParam.ServiceId).toUpperCase().equals("NULL") )
					pst.setInt(1,Integer.parseInt(map.get(EParam.ServiceId)));
				else
					pst.setNull(1, java.sql.Types.INTEGER);
				pst.setInt(2,id);
				updated += pst.executeUpdate();
			}
		}catch(SQLException ex){
  		throw new StorageCommunicationException(ex.getMessage());
		}
		return updated;

	}
	
	/**
	 * Mirrors updateCollectionInput on the output template and cache, with the same two keys.
	 */
	protected int updateCollectionOutput(int id, Map<EParam,String> map)
				throws StorageCommunicationException{
		int updated = 0;
		PreparedStatement pst;
		String query2= "";
		try{
			if( map.containsKey(EParam.ArticleName)){
				if( !this.updateCollectionOutput.containsKey(EParam.ArticleName)){
					query2 = this.updateCollectionOutputQuery.replaceFirst("<set>","article_name=?");
					pst = con.prepareStatement(query2);
					this.updateCollectionOutput.put(EParam.ArticleName,pst);
				}
				pst = this.updateCollectionOutput.get(EParam.ArticleName);
				if( map.get(EParam.ArticleName)!=null && !map.get(EParam.ArticleName).toUpperCase().equals("NULL") )
					pst.setString(1,map.get(EParam.ArticleName));
				else
					pst.setNull(1, java.sql.Types.VARCHAR);
				pst.setInt(2,id);
				updated += pst.executeUpdate();
			}
			if(map.containsKey(EParam.ServiceId)){
				if( !this.updateCollectionOutput.containsKey(EParam.ServiceId)){
					query2 = this.updateCollectionOutputQuery.replaceFirst("<set>","service_instance_id=?");
					pst = con.prepareStatement(query2);
					this.updateCollectionOutput.put(EParam.ServiceId,pst);
				}
				pst = this.updateCollectionOutput.get(EParam.ServiceId);
				if( map.get(EParam.ServiceId)!=null && !map.get(EParam.ServiceId).toUpperCase().equals("NULL") )
					pst.setInt(1,Integer.parseInt(map.get(EParam.ServiceId)));
				else
					pst.setNull(1, java.sql.Types.INTEGER);
				pst.setInt(2,id);
				updated += pst.executeUpdate();
			}
		}catch(SQLException ex){
  		throw new StorageCommunicationException(ex.getMessage());
		}
		return updated;
	}
	
	/**
	 * Handles DefaultValue, MaximumValue, MinimumValue, Datatype, ArticleName, ServiceId and
	 * Description. All are stored as text except ServiceId, which is parsed as an integer.
	 */
	protected int updateSecondary(int id, Map<EParam,String> map)
				throws StorageCommunicationException{
		int updated = 0;
		PreparedStatement pst;
		String query2= "";
		try{
			if(map.containsKey(EParam.DefaultValue)){ 
				if( !this.updateSecondary.containsKey(EParam.DefaultValue)){
					query2 = this.updateSecondaryQuery.replaceFirst("<set>","default_value=?");
					pst = con.prepareStatement(query2);
					this.updateSecondary.put(EParam.DefaultValue,pst);
				}
				pst = this.updateSecondary.get(EParam.DefaultValue);
				if( map.get(EParam.DefaultValue)!=null && !map.get(EParam.DefaultValue).toUpperCase().equals("NULL") )
					pst.setString(1,map.get(EParam.DefaultValue));
				else
					pst.setNull(1, java.sql.Types.VARCHAR);
				pst.setInt(2,id);
				updated += pst.executeUpdate();
			}  
			// Maximum and minimum are bound as strings, so no numeric check or ordering between
			// them happens before the write.
			if(map.containsKey(EParam.MaximumValue)){
				if( !this.updateSecondary.containsKey(EParam.MaximumValue)){
					query2 = this.updateSecondaryQuery.replaceFirst("<set>","maximum_value=?");
					pst = con.prepareStatement(query2);
					this.updateSecondary.put(EParam.MaximumValue,pst);
				}
				pst = this.updateSecondary.get(EParam.MaximumValue);
				if( map.get(EParam.MaximumValue)!=null && !map.get(EParam.MaximumValue).toUpperCase().equals("NULL") )
					pst.setString(1,map.get(EParam.MaximumValue));
				else
					pst.setNull(1, java.sql.Types.VARCHAR);
				pst.setInt(2,id);
				updated += pst.executeUpdate();
			}  
			if(map.containsKey(EParam.MinimumValue)){
				if( !this.updateSecondary.containsKey(EParam.MinimumValue)){
					query2 = this.updateSecondaryQuery.replaceFirst("<set>","minimum_value=?");
					pst = con.prepareStatement(query2);
					this.updateSecondary.put(EParam.MinimumValue,pst);
				}
				pst = this.updateSecondary.get(EParam.MinimumValue);
				if( map.get(EParam.MinimumValue)!=null && !map.get(EParam.MinimumValue).toUpperCase().equals("NULL") )
					pst.setString(1,map.get(EParam.MinimumValue));
				else
					pst.setNull(1, java.sql.Types.VARCHAR);
				pst.setInt(2,id);
				updated += pst.executeUpdate();
			}  
			if(map.containsKey(EParam.Datatype)){
				if( !this.updateSecondary.containsKey(EParam.Datatype)){
					query2 = this.updateSecondaryQuery.replaceFirst("<set>","datatype=?");
					pst = con.prepareStatement(query2);
					this.updateSecondary.put(EParam.Datatype,pst);
				}
				pst = this.updateSecondary.get(EParam.Datatype);
				if( map.get(EParam.Datatype)!=null && !map.get(EParam.Datatype).toUpperCase().equals("NULL") )
					pst.setString(1,map.get(EParam.Datatype));
				else
					pst.setNull(1, java.sql.Types.VARCHAR);
				pst.setInt(2,id);
				updated += pst.executeUpdate();
			} 
			if(map.containsKey(EParam.ArticleName)){
				if( !this.updateSecondary.containsKey(EParam.ArticleName)){
					query2 = this.updateSecondaryQuery.replaceFirst("<set>","article_name=?");
					pst = con.prepareStatement(query2);
					this.updateSecondary.put(EParam.ArticleName,pst);
				}
				pst = this.updateSecondary.get(EParam.ArticleName);
				if( map.get(EParam.ArticleName)!=null && !map.get(EParam.ArticleName).toUpperCase().equals("NULL") )
					pst.setString(1,map.get(EParam.ArticleName));
				else
					pst.setNull(1, java.sql.Types.VARCHAR);
				pst.setInt(2,id);
				updated += pst.executeUpdate();
			}
			if(map.containsKey(EParam.ServiceId)){
				if( !this.updateSecondary.containsKey(EParam.ServiceId)){
					query2 = this.updateSecondaryQuery.replaceFirst("<set>","service_instance_id=?");
					pst = con.prepareStatement(query2);
					this.updateSecondary.put(EParam.ServiceId,pst);
				}
				pst = this.updateSecondary.get(EParam.ServiceId);
				if( map.get(EParam.ServiceId)!=null && !map.get(EParam.ServiceId).toUpperCase().equals("NULL") )
					pst.setInt(1,Integer.parseInt(map.get(EParam.ServiceId)));
				else
					pst.setNull(1, java.sql.Types.INTEGER);
				pst.setInt(2,id);
				updated += pst.executeUpdate();
			}  
			if(map.containsKey(EParam.Description)){
				if( !this.updateSecondary.containsKey(EParam.Description)){
					// Unlike the other columns, this one is qualified with secondary_input, so the
					// template has to name that table.
					query2 = this.updateSecondaryQuery.replaceFirst("<set>","secondary_input.description=?");
					pst = con.prepareStatement(query2);
					this.updateSecondary.put(EParam.Description,pst);
				}
				pst = this.updateSecondary.get(EParam.Description);
				if( map.get(EParam.Description)!=null && !map.get(EParam.Description).toUpperCase().equals("NULL") )
					pst.setString(1,map.get(EParam.Description));
				else
					pst.setNull(1, java.sql.Types.VARCHAR);
				pst.setInt(2,id);
				updated += pst.executeUpdate();
			}   
		}catch(SQLException ex){
  		throw new StorageCommunicationException(ex.getMessage());
		}
			
		return updated;	
	}

}
