package org.melravan.api;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Service storage over a JDBC connection. Read methods return only rows that havePermissions
 * grants 'r' on, checked against the row's rights, owner and group. Methods that add rows first
 * require a logged-in user.
 */
public class ServiceAccessDB implements ServiceAccess {
    /**
     * Root directory under which the help files are looked up.
     */
    private String dataPath;
    private Connection con;
	/**
	 * -1 means no user is logged in. addKeyWord and addKeywordToService refuse to run then.
	 */
	private int user;

    private PreparedStatement getKeyWord;

    private PreparedStatement addKeyWord;
    private PreparedStatement addKeyWordService;
    private PreparedStatement getServices;
    private PreparedStatement getService;

    /**
     * Conditions are appended straight onto this text, so it must end where the first condition
     * can follow. If none of the checked keys is present, it runs with only ";" added.
     */
    private String getServicesWithConstraintsQuery;

	/**
	 * Inserts a keyword owned by the current user and returns it as re-read through getKeyWord
	 * with its generated key. Although the parameter is named service, only its Name and
	 * Description entries are used.
	 */
	public Map<EKeyWord, String> addKeyWord(Map<EKeyWord, String> service) throws AccessDeniedException, StorageCommunicationException {
		if(service==null)
			throw new IllegalArgumentException("service mustn't be null.");
        if(user==-1)
            throw new AccessDeniedException("You must login into the system.");
        // A missing Name, or the text "null" in any case, is rejected with
        // IllegalArgumentException. A Description with either value is stored as SQL NULL.
        if(service.get(EKeyWord.Name)!=null && !service.get(EKeyWord.Name).equalsIgnoreCase("null"))
            try {
                //Owner
                addKeyWord.setInt(1, user);
                //Name
                addKeyWord.setString(2, service.get(EKeyWord.Name));
                //Description
                if(service.get(EKeyWord.Description)!=null && !service.get(EKeyWord.Description).equalsIgnoreCase("null"))
                    addKeyWord.setString(3, service.get(EKeyWord.Description));
                else addKeyWord.setNull(3, Types.VARCHAR);

                addKeyWord.executeUpdate();
                ResultSet res = addKeyWord.getGeneratedKeys();
                // If no generated key comes back, the method falls through to the exception at its
                // end.
                if(res.first())
                    return getKeyWord(res.getInt(1));
            }catch(SQLException e){
                throw new StorageCommunicationException(e.getMessage());
            }catch(ResourceNotFoundException ex){
                throw new StorageCommunicationException("An error happened while creating the service.");
            }else
            throw new IllegalArgumentException("You must specify the KeyWord_Name.");
        throw new StorageCommunicationException("An error happened while creating the service.");
    }

    /**
     * Links a keyword to a service. Returns true only when exactly one row was inserted.
     */
    public boolean addKeywordToService(int keywordId, int serviceId) throws AccessDeniedException, StorageCommunicationException {
        if(user==-1)
            throw new AccessDeniedException("You must login into the system.");
        try{
            addKeyWordService.setInt(1, keywordId);
            addKeyWordService.setInt(2, serviceId);
            return addKeyWordService.executeUpdate()==1;
        }catch(SQLException ex){
            throw new StorageCommunicationException(ex.getMessage());
        }
    }
        
    /**
     * Reads the whole file through FileReader, which uses the platform default charset, in chunks
     * of up to 1024 characters.
     */
    private String readFileAsString(String fileName)throws java.io.IOException{
        StringBuffer s=new StringBuffer(1000);
        BufferedReader reader=new BufferedReader(new FileReader(fileName));
        char[] cs=new char[1024];
        int l;
        while((l=reader.read(cs))!=-1){
            s.append(new String(cs,0,l));
            cs=new char[1024];
        }
        reader.close();
        return s.toString();
    }

    /**
     * Returns every readable service. This does not require a login, and the list is empty when
     * nothing is readable.
     */
    public List<Map<ServiceAccess.EService, String>> getServices() throws StorageCommunicationException {
        List<Map<EService, String>> ret = new ArrayList<Map<EService, String>>();
        try{
            ResultSet rs = getServices.executeQuery();
            while(rs.next())
				if(havePermissions('r', rs.getString(4), rs.getInt(2), rs.getInt(3))){
					Map<EService, String> service = new HashMap<EService, String>();
					service.put(EService.Id, rs.getString(1));
					service.put(EService.Owner, rs.getString(2));
					service.put(EService.Group, rs.getString(3));
					service.put(EService.Rights, rs.getString(4));
					service.put(EService.Async, rs.getString(5));
                    try{
                        // The help text comes from dataPath/help/<id>.xml. With dataPath "/data"
                        // and id 7 that is "/data/help/7.xml" on a system whose separator is '/'.
                        service.put(EService.Help, readFileAsString(dataPath+File.separatorChar+"help"+File.separatorChar+rs.getString(1)+".xml"));
                    }catch(IOException e){
                        // A missing or unreadable help file does not drop the service. The error
                        // text becomes its Help value.
                        service.put(EService.Help, "Error while reading the help: "+e.getMessage());
                    }
					service.put(EService.CreationTime, rs.getString(7));
					// Hyphens become underscores, so "a-b" is returned as "a_b".
					service.put(EService.Category, rs.getString(8).replaceAll("-","_"));
                    service.put(EService.Name, rs.getString(9));
                    service.put(EService.ServiceTypeURI, rs.getString(10));
                    service.put(EService.Authority, rs.getString(11));
                    service.put(EService.URL, rs.getString(12));
                    service.put(EService.EMail, rs.getString(13));
                    service.put(EService.Authoritative, rs.getString(14));
                    service.put(EService.Description, rs.getString(15));
                    service.put(EService.SignatureURL, rs.getString(16));
                    service.put(EService.LSID, rs.getString(17));
					ret.add(service);
				}
		}catch(SQLException e){
			throw new StorageCommunicationException(e.getMessage());
		}
		return ret;
	}

	/**
	 * Only the first row for the id is used. If no row exists, this throws
	 * ResourceNotFoundException. If the row exists but is not readable, it throws
	 * AccessDeniedException.
	 */
	public Map<EService, String> getService(int serviceId) throws AccessDeniedException, StorageCommunicationException, ResourceNotFoundException {
		try{
			getService.setInt(1, serviceId);
			ResultSet rs = getService.executeQuery();
			if(rs.first()){
				if(havePermissions('r', rs.getString(4), rs.getInt(2), rs.getInt(3))){
					Map<EService, String> service = new HashMap<EService, String>();
					service.put(EService.Id, rs.getString(1));
					service.put(EService.Owner, rs.getString(2));
					service.put(EService.Group, rs.getString(3));
					service.put(EService.Rights, rs.getString(4));
					service.put(EService.Async, rs.getString(5));
                    try{
                        service.put(EService.Help, readFileAsString(dataPath+File.separatorChar+"help"+File.separatorChar+rs.getString(1)+".xml"));
                    }catch(IOException e){
                        service.put(EService.Help, "Error while reading the help: "+e.getMessage());
                    }
					service.put(EService.CreationTime, rs.getString(7));
					service.put(EService.Category, rs.getString(8).replaceAll("-","_"));
                    service.put(EService.Name, rs.getString(9));
                    service.put(EService.ServiceTypeURI, rs.getString(10));
                    service.put(EService.Authority, rs.getString(11));
                    service.put(EService.URL, rs.getString(12));
                    service.put(EService.EMail, rs.getString(13));
                    service.put(EService.Authoritative, rs.getString(14));
                    service.put(EService.Description, rs.getString(15));
                    service.put(EService.SignatureURL, rs.getString(16));
                    service.put(EService.LSID, rs.getString(17));
					return service;
				}
				else throw new AccessDeniedException("You haven't enough permissions.");
			}
		}catch(SQLException e){
			throw new StorageCommunicationException(e.getMessage());
		}
		throw new ResourceNotFoundException("The service doesn't exist.");
	}
	
	/**
	 * Keys that are present are joined with AND, and each one matches either its exact value or
	 * NULL. A null map is rejected.
	 */
	public List<Map<ServiceAccess.EService, String>> getServicesThatVerify(Map<EService, String> constraintsValues) throws StorageCommunicationException {
        if(constraintsValues==null)
            throw new IllegalArgumentException("Constraints mustn't be null.");
        // An empty map means no constraint, so every readable service is returned.
        if(constraintsValues.size()==0)
            return getServices();
        List<Map<EService, String>> ret = new ArrayList<Map<EService, String>>();
        // Example: {Id="5", Owner="NULL"} gives the base text plus "id = ? AND owner IS NULL ;"
        // with params ["5"], because the last four characters "AND " are cut before ";" is added.
        String query = getServicesWithConstraintsQuery;
        // values bound to the "?" placeholders, in order
        List<String> params = new ArrayList<String>();
        //id
        if(constraintsValues.containsKey(EService.Id))
        if(constraintsValues.get(EService.Id)!=null && !constraintsValues.get(EService.Id).toUpperCase().equals("NULL")){
            // The else pairs with the inner if. An absent key adds nothing, a null value or the
            // text "null" in any case adds IS NULL, and any other value adds "= ?" with the value
            // queued in params. Every block below follows the same rule.
            query += "id = ? AND ";
            params.add(constraintsValues.get(EService.Id));
        }
        else query += "id IS NULL AND ";
        //owner
        if(constraintsValues.containsKey(EService.Owner))
        if(constraintsValues.get(EService.Owner)!=null && !constraintsValues.get(EService.Owner).toUpperCase().equals("NULL")){
            query += "owner = ? AND ";
            params.add(constraintsValues.get(EService.Owner));
        }
        else query += "owner IS NULL AND ";
        //group
        if(constraintsValues.containsKey(EService.Group))
        if(constraintsValues.get(EService.Group)!=null && !constraintsValues.get(EService.Group).toUpperCase().equals("NULL")){
            query += "grp = ? AND ";
            params.add(constraintsValues.get(EService.Group));
        }
        else query += "grp IS NULL AND ";
        //rights
        if(constraintsValues.containsKey(EService.Rights))
        if(constraintsValues.get(EService.Rights)!=null && !constraintsValues.get(EService.Rights).toUpperCase().equals("NULL")){
            query += "rights = ? AND ";
            params.add(constraintsValues.get(EService.Rights));
        }
        else query += "rights IS NULL AND ";
        //async
        if(constraintsValues.containsKey(EService.Async))
        if(constraintsValues.get(EService.Async)!=null && !constraintsValues.get(EService.Async).toUpperCase().equals("NULL")){
            query += "async = ? AND ";
            params.add(constraintsValues.get(EService.Async));
        }
        else query += "async IS NULL AND ";
        //help
        if(constraintsValues.containsKey(EService.Help))
        if(constraintsValues.get(EService.Help)!=null && !constraintsValues.get(EService.Help).toUpperCase().equals("NULL")){
            // This matches the help column in the table, while the Help value returned below is
            // read from a file instead.
            query += "help = ? AND ";
            params.add(constraintsValues.get(EService.Help));
        }
        else query += "help IS NULL AND ";
        //creation_time
        if(constraintsValues.containsKey(EService.CreationTime))
        if(constraintsValues.get(EService.CreationTime)!=null && !constraintsValues.get(EService.CreationTime).toUpperCase().equals("NULL")){
            query += "creation_time = ? AND ";
            params.add(constraintsValues.get(EService.CreationTime));
        }
        else query += "creation_time IS NULL AND ";
        //category
        if(constraintsValues.containsKey(EService.Category))
        if(constraintsValues.get(EService.Category)!=null && !constraintsValues.get(EService.Category).toUpperCase().equals("NULL")){
            query += "category = ? AND ";
            params.add(constraintsValues.get(EService.Category));
        }
        else query += "category IS NULL AND ";
        //servicename
        if(constraintsValues.containsKey(EService.Name))
        if(constraintsValues.get(EService.Name)!=null && !constraintsValues.get(EService.Name).toUpperCase().equals("NULL")){
            query += "servicename = ? AND ";
            params.add(constraintsValues.get(EService.Name));
        }
        else query += "servicename IS NULL AND ";
        //service_type_uri
        if(constraintsValues.containsKey(EService.ServiceTypeURI))
        if(constraintsValues.get(EService.ServiceTypeURI)!=null && !constraintsValues.get(EService.ServiceTypeURI).toUpperCase().equals("NULL")){
            query += "service_type_uri = ? AND ";
            params.add(constraintsValues.get(EService.ServiceTypeURI));
        }
        else query += "service_type_uri IS NULL AND ";
        //authority_id
        if(constraintsValues.containsKey(EService.Authority))
        if(constraintsValues.get(EService.Authority)!=null && !constraintsValues.get(EService.Authority).toUpperCase().equals("NULL")){
            query += "authority_id = ? AND ";
            params.add(constraintsValues.get(EService.Authority));
        }
        else query += "authority_id IS NULL AND ";
        //url
        if(constraintsValues.containsKey(EService.URL))
        if(constraintsValues.get(EService.URL)!=null && !constraintsValues.get(EService.URL).toUpperCase().equals("NULL")){
            query += "url = ? AND ";
            params.add(constraintsValues.get(EService.URL));
        }
        else query += "url IS NULL AND ";
        //contact_email
        if(constraintsValues.containsKey(EService.EMail))
        if(constraintsValues.get(EService.EMail)!=null && !constraintsValues.get(EService.EMail).toUpperCase().equals("NULL")){
            query += "contact_email = ? AND ";
            params.add(constraintsValues.get(EService.EMail));
        }
        else query += "contact_email IS NULL AND ";
        //authoritative
        if(constraintsValues.containsKey(EService.Authoritative))
        if(constraintsValues.get(EService.Authoritative)!=null && !constraintsValues.get(EService.Authoritative).toUpperCase().equals("NULL")){
            query += "authoritative = ? AND ";
            params.add(constraintsValues.get(EService.Authoritative));
        }
        else query += "authoritative IS NULL AND ";
        //description
        if(constraintsValues.containsKey(EService.Description))
        if(constraintsValues.get(EService.Description)!=null && !constraintsValues.get(EService.Description).toUpperCase().equals("NULL")){
            query += "description = ? AND ";
            params.add(constraintsValues.get(EService.Description));
        }
        else query += "description IS NULL AND ";
        //signatureURL
        if(constraintsValues.containsKey(EService.SignatureURL))
        if(constraintsValues.get(EService.SignatureURL)!=null && !constraintsValues.get(EService.SignatureURL).toUpperCase().equals("NULL")){
            query += "signatureURL = ? AND ";
            params.add(constraintsValues.get(EService.SignatureURL));
        }
        else query += "signatureURL IS NULL AND ";
        //lsid
        if(constraintsValues.containsKey(EService.LSID))
        if(constraintsValues.get(EService.LSID)!=null && !constraintsValues.get(EService.LSID).toUpperCase().equals("NULL")){
            query += "lsid = ? AND ";
            params.add(constraintsValues.get(EService.LSID));
        }
        else query += "lsid IS NULL AND ";
        //keyword
        if(constraintsValues.containsKey(EService.KeyWordId))
            if(constraintsValues.get(EService.KeyWordId)!=null && !constraintsValues.get(EService.KeyWordId).toUpperCase().equals("NULL")){
                // The value is bound to the keyword column of the base query.
                query += "keyword = ? AND ";
                params.add(constraintsValues.get(EService.KeyWordId));
            }
            else query += "keyword IS NULL AND ";
        //I cut the last " AND").
        if(query.substring(query.length()-4, query.length()-1).equals("AND"))
            query = query.substring(0, query.length()-4);
        //finishing...
        query += ";";
        //We access to the db...
        try{
            PreparedStatement ps = con.prepareStatement(query);
            // Placeholders are 1-based and are filled in the order the conditions were appended.
            // Every value is bound as a string, including numeric columns.
            for(int p=0; p<params.size(); p++)
                ps.setString(p+1, params.get(p));
            ResultSet rs = ps.executeQuery();
            while(rs.next())
            if(havePermissions('r', rs.getString(4), rs.getInt(2), rs.getInt(3))){
                Map<EService, String> service = new HashMap<EService, String>();
                service.put(EService.Id, rs.getString(1));
                service.put(EService.Owner, rs.getString(2));
                service.put(EService.Group, rs.getString(3));
                service.put(EService.Rights, rs.getString(4));
                service.put(EService.Async, rs.getString(5));
                try{
                    service.put(EService.Help, readFileAsString(dataPath+File.separatorChar+"help"+File.separatorChar+rs.getString(1)+".xml"));
                }catch(IOException e){
                    service.put(EService.Help, "Error while reading the help: "+e.getMessage());
                }
                service.put(EService.CreationTime, rs.getString(7));
                service.put(EService.Category, rs.getString(8).replaceAll("-","_"));
                service.put(EService.Name, rs.getString(9));
                service.put(EService.ServiceTypeURI, rs.getString(10));
                service.put(EService.Authority, rs.getString(11));
                service.put(EService.URL, rs.getString(12));
                service.put(EService.EMail, rs.getString(13));
                service.put(EService.Authoritative, rs.getString(14));
                service.put(EService.Description, rs.getString(15));
                service.put(EService.SignatureURL, rs.getString(16));
                service.put(EService.LSID, rs.getString(17));
                    ret.add(service);
                }
        }catch(SQLException e){
            throw new StorageCommunicationException(e.getMessage());
        }
        return ret;
	}
    
}
