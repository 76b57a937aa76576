/*
 * Stores and reads authority records split across two MySQL schemas: a Moby table holding the id,
 * common name, URI and contact email, and an INB table holding the same id plus a creation time.
 * Reads join the two tables with a RIGHT JOIN. A Moby row found without an INB partner gets one
 * inserted on the spot and is then re-read through getAuthority. All methods share one connection
 * with autocommit turned off, along with its prepared statements, so writes stay pending until
 * commit or rollback. Deletes are gated by the user type recorded by login, and a background
 * thread pings the connection every hour.
 */
package org.melravan.api;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

class AuthorityAccessDB implements AuthorityAccess {
	
	/**
	 * Session identity set by login and reset by logout; of the three, only userType is consulted
	 * here, by the two delete methods.
	 */
	private int user;
	private int[] groups;
	private String userType;
	// table's names and columns
	private String INBDB;
	private final String INBAuthorityTable = "Authority";
	private String MobyDB;
	private final String MobyAuthorityTable = "authority";
	/**
	 * The INB and Moby id columns have different names, so the unqualified column names in the ON
	 * and WHERE clauses are unambiguous across the join.
	 */
	private final String INB_Authority_Id = "id";
	private final String INB_Authority_CreationTime = "creation_time";
	private final String Moby_Authority_Id = "authority_id";
	private final String Moby_Authority_Name = "authority_common_name";
	private final String Moby_Authority_URI = "authority_uri";
	private final String Moby_Authority_EMail = "contact_email";
	// object variables
	private Connection con;
	/**
	 * Statements prepared once in the constructor and reused by every call; each call rebinds its
	 * parameters before executing.
	 */
	private PreparedStatement addAuthorityINB;
	/**
	 * Prepared with RETURN_GENERATED_KEYS so addAuthority can read the id the Moby table assigns
	 * to a new row.
	 */
	private PreparedStatement addAuthorityMoby;
	private PreparedStatement getAuthority;
	private PreparedStatement getAuthorities;
	/**
	 * Per-field UPDATE statements, prepared lazily by updateAuthority the first time each field is
	 * changed and cached here afterwards.
	 */
	private Map<EAuthority, PreparedStatement> updateAuthority;
	private PreparedStatement deleteAuthorityINB;
	private PreparedStatement deleteAuthorityMoby;
	
	// Queries
	private String addAuthorityINBQuery;
	private String addAuthorityMobyQuery;
	/**
	 * The getters select the same five columns in this order: id, name, URI, email, creation time;
	 * the result readers depend on positions 1 to 5.
	 */
	private String getAuthorityQuery;
	/**
	 * Ends with "WHERE " so callers can append conditions; each appended condition ends in " AND
	 * ", and the last one is trimmed before use.
	 */
	private String getAuthoritiesWithConstraintsQuery;
	private String getAuthoritiesQuery;
	/**
	 * Contains the marker "<set>", which updateAuthority replaces with one "column=?" pair, so
	 * parameter 1 is the new value and parameter 2 is the id.
	 */
	private String updateAuthorityMobyQuery;
	private String deleteAuthorityINBQuery;
	private String deleteAuthorityMobyQuery;
	private String deleteAuthoritiesWithConstraintsQuery;
		
	/**
	 * Leaves every field at its Java default, including a null connection and a null userType;
	 * only the other constructor opens a connection and prepares the statements.
	 */
	protected AuthorityAccessDB() {}
	
	protected AuthorityAccessDB(String driver, String database, int port, String INBDB, 
			String MobyDB, String user, String password) throws StorageCommunicationException, 
			ClassNotFoundException {
		
		// Before login, the session is anonymous: user -1, no groups and an empty user type, so
		// the delete methods refuse to run.
		this.INBDB = INBDB;
		this.MobyDB = MobyDB;
		this.user = -1;
		this.groups = new int[0];
		this.userType = "";
		
		// Name, URI and email are inserted into Moby; the id comes from the database, and
		// addAuthority later copies it into the INB row.
		this.addAuthorityMobyQuery = "INSERT INTO " + this.MobyDB + "." + this.MobyAuthorityTable + "(" + 
				this.Moby_Authority_Name + ", " + this.Moby_Authority_URI + ", " + this.Moby_Authority_EMail + 
				" " + ") " + "VALUES(?,?,?);";
		this.addAuthorityINBQuery = "INSERT INTO " + this.INBDB + "." + this.INBAuthorityTable + "(" + 
				this.INB_Authority_Id + " " + ") " + "VALUES(?);";
		// A RIGHT JOIN keeps every Moby row even when no INB row matches, in which case column 5,
		// the creation time, comes back null.
		this.getAuthorityQuery = "SELECT " + this.Moby_Authority_Id + ", " +  this.Moby_Authority_Name + ", " + 
				this.Moby_Authority_URI + ", " + this.Moby_Authority_EMail + ", " + 
				this.INB_Authority_CreationTime + " FROM " + this.INBDB + "." + this.INBAuthorityTable + 
				" RIGHT JOIN " + this.MobyDB + "." + this.MobyAuthorityTable +  " ON " + this.INB_Authority_Id + 
				"=" + this.Moby_Authority_Id + " " +"WHERE " + this.Moby_Authority_Id + "=" + "?" +	";";
		this.getAuthoritiesWithConstraintsQuery = "SELECT " + this.Moby_Authority_Id + ", " +  
				this.Moby_Authority_Name + ", " + this.Moby_Authority_URI + ", " + 
				this.Moby_Authority_EMail + ", " +  this.INB_Authority_CreationTime + " FROM " + 
				this.INBDB + "." + this.INBAuthorityTable + " RIGHT JOIN " + this.MobyDB + "." + 
				this.MobyAuthorityTable +	" ON " + this.INB_Authority_Id + "=" + this.Moby_Authority_Id + 
				" " +"WHERE "; 
		this.getAuthoritiesQuery = "SELECT " + this.Moby_Authority_Id + ", " +  this.Moby_Authority_Name + 
				", " + this.Moby_Authority_URI + ", " + this.Moby_Authority_EMail + ", " + 
				this.INB_Authority_CreationTime + " FROM " + this.INBDB + "." + this.INBAuthorityTable + 
				" RIGHT JOIN " + this.MobyDB + "." + this.MobyAuthorityTable + " ON " + this.INB_Authority_Id + 
				"=" + this.Moby_Authority_Id + ";"; 
		// One statement can be produced from this text per updatable field.
		this.updateAuthorityMobyQuery = "UPDATE " + this.MobyDB + "." + this.MobyAuthorityTable + " " + "SET " + "<set>" + 
				" " + "WHERE " + this.Moby_Authority_Id + "=" + "?"; 
		this.deleteAuthorityINBQuery = "DELETE FROM " + this.INBDB + "." + this.INBAuthorityTable + " " + 
				"WHERE " + this.INB_Authority_Id + "=" + "?"; 
		this.deleteAuthorityMobyQuery = "DELETE FROM " + this.MobyDB + "." + this.MobyAuthorityTable + " " + 
				"WHERE " + this.Moby_Authority_Id + "=" + "?";
		// One statement deletes from both tables over the same join as the getters, so the
		// constraints may name the columns of either table.
		this.deleteAuthoritiesWithConstraintsQuery = "DELETE " + this.INBDB + "." + this.INBAuthorityTable + ", " + 
				this.MobyDB + "." + this.MobyAuthorityTable + " FROM " + this.INBDB + "." + this.INBAuthorityTable + 
				" RIGHT JOIN " + this.MobyDB + "." + this.MobyAuthorityTable + " ON " + this.INB_Authority_Id + "=" + 
				this.Moby_Authority_Id + " " + "WHERE ";
		
		// initialization of prepared statements
		this.updateAuthority = new HashMap<EAuthority, PreparedStatement>();
		
		try {
			// connection initialization
			Class.forName(driver);
			Properties connectionProperties = new Properties();
			// These are MySQL Connector/J properties; with convertToNull, a zero datetime is read
			// back as null, which the readers treat the same as a missing INB row.
			connectionProperties.put("autoReconnect", "true");
			connectionProperties.put("user", user);
			connectionProperties.put("password", password);
			connectionProperties.put("zeroDateTimeBehavior", "convertToNull");
			this.con = DriverManager.getConnection("jdbc:mysql://" + database + ":" + port, 
					connectionProperties);
			// With autocommit off, every insert, update and delete here, including the INB rows
			// that the read methods add, takes effect only when commit() is called.
			con.setAutoCommit(false);
			//Initialition of prepared statements
			this.addAuthorityINB = con.prepareStatement(this.addAuthorityINBQuery);
			// The key from this insert becomes the id bound into addAuthorityINB, which ties the
			// two rows together.
			this.addAuthorityMoby = con.prepareStatement(this.addAuthorityMobyQuery, Statement.RETURN_GENERATED_KEYS);
			this.getAuthority = con.prepareStatement(this.getAuthorityQuery);
			this.getAuthorities = con.prepareStatement(this.getAuthoritiesQuery);
			this.deleteAuthorityINB = con.prepareStatement(this.deleteAuthorityINBQuery);
			this.deleteAuthorityMoby = con.prepareStatement(this.deleteAuthorityMobyQuery);
			
			// Keeps the database connection alive with a query every hour
			new Thread() {
				// Sleeps 3,600,000 ms, which is one hour, between pings; the first exception from
				// either the sleep or the query ends the loop, and the thread does not retry.
				public void run() {
					boolean con_error = false;
					while(con_error == false) {
						try {
							Thread.sleep(1000*60*60);
							AuthorityAccessDB.this.con.createStatement().execute("SELECT 1;");
						} catch(Exception e) {
							con_error = true;
						}
					}
				}
			}.start();			
		} catch(SQLException e) {
			throw new StorageCommunicationException(e.getMessage());
		}
	}
	
	/**
	 * Requires a URI and an email, rejecting a missing value or the text "null" in any case. The
	 * name is optional and is stored as SQL NULL when it is missing or "null". Inserts the Moby
	 * row, then the INB row under the generated id, and returns the authority as re-read through
	 * getAuthority, so the result includes the creation time held by the database.
	 */
	public Map<EAuthority, String> addAuthority(Map<EAuthority, String> authority) 
			throws StorageCommunicationException, ResourceNotFoundException {
		
		if(authority == null) throw new IllegalArgumentException("authority" + " mustn't be null.");
		if(authority.get(EAuthority.URI) == null || authority.get(EAuthority.URI).equalsIgnoreCase("null"))
			throw new IllegalArgumentException("You must specify the authority URI.");
		if(authority.get(EAuthority.EMail) == null || authority.get(EAuthority.EMail).equalsIgnoreCase("null"))
			throw new IllegalArgumentException("You must specify the authority email.");
		
		try {
			if(authority.get(EAuthority.Name) != null && !(authority.get(EAuthority.Name).toUpperCase().equals(
					"NULL"))) this.addAuthorityMoby.setString(1, authority.get(EAuthority.Name));
			else this.addAuthorityMoby.setNull(1, java.sql.Types.VARCHAR);
			this.addAuthorityMoby.setString(2, authority.get(EAuthority.URI));
			this.addAuthorityMoby.setString(3, authority.get(EAuthority.EMail));
			this.addAuthorityMoby.executeUpdate();
			ResultSet rs = this.addAuthorityMoby.getGeneratedKeys();
			// If no generated key comes back, no INB row is written and the Moby insert stays
			// uncommitted on the connection.
			if(rs.first()) {
				this.addAuthorityINB.setInt(1, rs.getInt(1));
				this.addAuthorityINB.executeUpdate();
				return getAuthority(rs.getInt(1));
			} else throw new StorageCommunicationException("An error happened while creating the " +
					"authority.");
		} catch(SQLException e) {
			throw new StorageCommunicationException(e.getMessage());
		}
	}
	
	/**
	 * Reads one authority by id through the join and returns a map with five entries. Throws
	 * ResourceNotFoundException when no Moby row has this id.
	 */
	public Map<EAuthority, String> getAuthority(int id) throws StorageCommunicationException, 
			ResourceNotFoundException {
		
		try {
			this.getAuthority.setInt(1, id);
			ResultSet rs = this.getAuthority.executeQuery();
			Map<EAuthority, String> a; 
			if(rs.first()) {
				// A null creation time means no INB row matched, or the stored time is null. An
				// INB row is inserted under this id, and the method calls itself to return the
				// refreshed row.
				if(rs.getString(5) == null) {
					this.addAuthorityINB.setInt(1, id);
					this.addAuthorityINB.executeUpdate();
					return getAuthority(id);
				} else {
					a = new HashMap<EAuthority, String>();		
					a.put(EAuthority.Id, rs.getString(1));
					a.put(EAuthority.Name, rs.getString(2));
					a.put(EAuthority.URI, rs.getString(3));
					a.put(EAuthority.EMail, rs.getString(4));
					a.put(EAuthority.CreationTime, rs.getString(5));
					return a;
				}
			} else throw new ResourceNotFoundException("The authority doesn't exist.");
		} catch(SQLException e) {
			throw new StorageCommunicationException(e.getMessage());
		}
	}
	
	/**
	 * Builds a WHERE clause with one equality per constraint key present, joined by AND, and runs
	 * it as a plain Statement over the same join. A value that is null or the text "null" in any
	 * case becomes IS NULL instead. An empty map returns every authority.
	 */
	public List<Map<EAuthority, String>> getAuthoritiesThatVerify(Map<EAuthority, String> constraints) 
			throws StorageCommunicationException, ResourceNotFoundException {
		
		if(constraints == null) throw new IllegalArgumentException("Constraints mustn't be null.");
		if(constraints.size() == 0) return getAuthorities();
		List<Map<EAuthority, String>> l = new ArrayList<Map<EAuthority, String>>();
		String q = this.getAuthoritiesWithConstraintsQuery;

		// Example: {Id="7", Name=null} produces "authority_id = '7' AND authority_common_name IS
		// NULL AND " before trimming.
		if(constraints.containsKey(EAuthority.Id))	{
			if(constraints.get(EAuthority.Id) != null && !constraints.get(EAuthority.Id).toUpperCase().equals(
					"NULL")) {
				// Values are quoted string literals passed through escape, so ids and times are
				// compared as text that MySQL converts.
				q += this.Moby_Authority_Id + " = " + "'" + escape(constraints.get(EAuthority.Id)) + "'" + " AND "; 
			} else q += this.Moby_Authority_Id + " " + "IS NULL AND ";
		}
		
		if(constraints.containsKey(EAuthority.Name)) {
			if(constraints.get(EAuthority.Name) != null && !constraints.get(EAuthority.Name).toUpperCase().equals(
					"NULL")) {
				q += this.Moby_Authority_Name + " = " + "'" + escape(constraints.get(EAuthority.Name)) + "'" + " AND ";
			} else  q += this.Moby_Authority_Name + " " + "IS NULL AND ";
		}
		
		if(constraints.containsKey(EAuthority.URI)) {
			if(constraints.get(EAuthority.URI) != null && !constraints.get(EAuthority.URI).toUpperCase().equals(
					"NULL")) {
				q += this.Moby_Authority_URI + " = " + "'" + escape(constraints.get(EAuthority.URI)) + "'" + " AND ";
			} else q += this.Moby_Authority_URI + " IS NULL AND ";	
		}

		if(constraints.containsKey(EAuthority.EMail)) {
			if(constraints.get(EAuthority.EMail) != null && !constraints.get(EAuthority.EMail).toUpperCase().equals(
					"NULL"))  {
				q += this.Moby_Authority_EMail + " = " + "'" + escape(constraints.get(EAuthority.EMail)) + "'" + " AND ";
			} else q += this.Moby_Authority_EMail + " IS NULL AND ";
		}
		
		if(constraints.containsKey(EAuthority.CreationTime)) {
			if(constraints.get(EAuthority.CreationTime) != null && !constraints.get(EAuthority.CreationTime)
					.toUpperCase().equals("NULL")) {
				q += this.INB_Authority_CreationTime + " = " + "'" + escape(constraints.get(EAuthority.CreationTime)) + 
						"'" + " AND ";
			} else q += this.INB_Authority_CreationTime + " IS NULL AND ";
		}
		
		// Checks the three characters before the final space for "AND" and cuts the last four
		// characters, "AND ". For example, "... = '7' AND " becomes "... = '7' " and then gets
		// ";".
		if((q.substring(q.length() - 4, q.length() - 1)).equals("AND")) 
			q = q.substring(0 , q.length() - 4);
		q += ";";

		try {
			Statement st = this.con.createStatement();
			ResultSet rs = st.executeQuery(q);
			Map<EAuthority, String> a;
			while(rs.next()) {
				a = new HashMap<EAuthority, String>();
				// The nested calls use addAuthorityINB and getAuthority, not st, whose result set
				// rs is still being read; re-executing st would close rs.
				if(rs.getString(5) == null) {
					this.addAuthorityINB.setInt(1, rs.getInt(1));
					this.addAuthorityINB.executeUpdate();
					a = getAuthority(rs.getInt(1));
				} else {
					a.put(EAuthority.Id, rs.getString(1));
					a.put(EAuthority.Name, rs.getString(2));
					a.put(EAuthority.URI, rs.getString(3));
					a.put(EAuthority.EMail, rs.getString(4));
					a.put(EAuthority.CreationTime, rs.getString(5));
				}
				l.add(a);
			}
			st.close();
			return l;
		} catch(SQLException e) {
			throw new StorageCommunicationException(e.getMessage());
		}
	}
	
	/**
	 * Lists every Moby authority through the join, inserting a missing INB row and re-reading that
	 * entry the same way getAuthoritiesThatVerify does.
	 */
	public List<Map<EAuthority, String>> getAuthorities() throws StorageCommunicationException, 
			ResourceNotFoundException {
		
		List<Map<EAuthority, String>> l = new ArrayList<Map<EAuthority, String>>();
		try {
			ResultSet rs = this.getAuthorities.executeQuery();
			Map<EAuthority, String> a;
			while(rs.next()) {
				a = new HashMap<EAuthority, String>();
				if(rs.getString(5) == null) {
					this.addAuthorityINB.setInt(1, rs.getInt(1));
					this.addAuthorityINB.executeUpdate();
					// getAuthority runs a different prepared statement from getAuthorities, so the
					// outer result set rs stays usable while this loop continues.
					a = getAuthority(rs.getInt(1));
				} else {		
					a.put(EAuthority.Id, rs.getString(1));
					a.put(EAuthority.Name, rs.getString(2));
					a.put(EAuthority.URI, rs.getString(3));
					a.put(EAuthority.EMail, rs.getString(4));
					a.put(EAuthority.CreationTime, rs.getString(5));
				}
				l.add(a);
			}
			return l;
		} catch( SQLException e) {
			throw new StorageCommunicationException(e.getMessage());
		}
	}
	
	/**
	 * Rejects any attempt to change the id or the creation time before touching the database. It
	 * then makes sure the Moby row exists and has an INB partner, inserting one if needed. After
	 * that it runs a separate single-column UPDATE for each of name, email and URI present in
	 * newValues. Returns the sum of the rows each UPDATE reports. For example, changing both the
	 * name and the email of an existing authority runs two updates and typically returns 2.
	 */
	public int updateAuthority(int id, Map<EAuthority, String> newValues) 
			throws AccessDeniedException, StorageCommunicationException, ResourceNotFoundException {
		
		int count = 0;
		
		// The check tests only whether the key is present, so an Id entry with a null value is
		// refused as well.
		if(newValues.containsKey(EAuthority.Id)) throw new AccessDeniedException("You can't change the id.");
		
		if(newValues.containsKey(EAuthority.CreationTime)) throw new AccessDeniedException("You can't change the " +
				"creation time.");
		
		try {
			this.getAuthority.setInt(1, id);
			ResultSet rs = this.getAuthority.executeQuery();
			if(rs.first()) {
				if(rs.getString(5) == null) {
					this.addAuthorityINB.setInt(1, id);
					this.addAuthorityINB.executeUpdate();
				}
			} else throw new ResourceNotFoundException("The authority doesn't exist.");
			
			if(newValues.containsKey(EAuthority.Name)) {				
				if(!this.updateAuthority.containsKey(EAuthority.Name)) {
					String aux = this.updateAuthorityMobyQuery;
					// replaceFirst treats its second argument as a replacement string, and these
					// column names contain no "$" or "\" characters, so the SQL text is inserted
					// literally.
					aux = aux.replaceFirst("<set>", this.Moby_Authority_Name + "=?" );
					PreparedStatement st = this.con.prepareStatement(aux);
					this.updateAuthority.put(EAuthority.Name, st);
				}
				
				PreparedStatement updateInb = this.updateAuthority.get(EAuthority.Name);
				// The same "null" convention as addAuthority: a null value or the text "null" in
				// any case clears the column to SQL NULL.
				if(newValues.get(EAuthority.Name) != null && !newValues.get(EAuthority.Name).toUpperCase().equals(
						"NULL")) updateInb.setString(1, newValues.get(EAuthority.Name));
				else updateInb.setNull(1, java.sql.Types.VARCHAR);
				updateInb.setInt(2, id);
				count += updateInb.executeUpdate();
			}
			
			if(newValues.containsKey(EAuthority.EMail)) {				
				if(!this.updateAuthority.containsKey(EAuthority.EMail)) {
					String aux = this.updateAuthorityMobyQuery;
					// Email and URI follow the same cached-statement pattern as the name, each
					// under its own map key.
					aux = aux.replaceFirst("<set>", this.Moby_Authority_EMail + "=?" );
					PreparedStatement st = this.con.prepareStatement(aux);
					this.updateAuthority.put(EAuthority.EMail, st);
				}
				
				PreparedStatement updateInb = this.updateAuthority.get(EAuthority.EMail);
				if(newValues.get(EAuthority.EMail) != null && !newValues.get(EAuthority.EMail).toUpperCase().equals(
						"NULL")) updateInb.setString(1, newValues.get(EAuthority.EMail));
				else updateInb.setNull(1, java.sql.Types.VARCHAR);
				updateInb.setInt(2, id);
				count += updateInb.executeUpdate();
			}
			
			if(newValues.containsKey(EAuthority.URI)) {				
				if(!this.updateAuthority.containsKey(EAuthority.URI)) {
					String aux = this.updateAuthorityMobyQuery;
					aux = aux.replaceFirst("<set>", this.Moby_Authority_URI + "=?" );
					PreparedStatement st = this.con.prepareStatement(aux);
					this.updateAuthority.put(EAuthority.URI, st);
				}
				
				PreparedStatement updateInb = this.updateAuthority.get(EAuthority.URI);
				if(newValues.get(EAuthority.URI) != null && !newValues.get(EAuthority.URI).toUpperCase().equals(
						"NULL")) updateInb.setString(1, newValues.get(EAuthority.URI));
				else updateInb.setNull(1, java.sql.Types.VARCHAR);
				updateInb.setInt(2, id);
				count += updateInb.executeUpdate();
			}
			
			return count;
		} catch(SQLException e) {
			throw new StorageCommunicationException(e.getMessage());
		}
	}

	/**
	 * Only a session whose userType equals "root", ignoring case, may delete. Returns true when
	 * the Moby delete removes exactly one row.
	 */
	public boolean deleteAuthority(int id) throws StorageCommunicationException, 
			AccessDeniedException {
		
		if(!this.userType.equalsIgnoreCase("root"))	throw new AccessDeniedException("You haven't " +
				"enough permissions.");
		
		try {	
			// Both statements take the same id, because the INB row uses the Moby id as its own.
			this.deleteAuthorityINB.setInt(1, id);
			this.deleteAuthorityMoby.setInt(1, id);
			// Both rows are deleted. An authority that has no INB row yet, as one listed only in
			// the Moby table, is removed all the same; the result tells whether it existed.
			this.deleteAuthorityINB.executeUpdate();
			return (this.deleteAuthorityMoby.executeUpdate() == 1);
		} catch(SQLException e) {
			throw new StorageCommunicationException(e.getMessage());
		}
	}
	
	/**
	 * Requires the "root" user type, as deleteAuthority does, and at least one constraint, so an
	 * empty map is refused instead of deleting every row. Builds its WHERE clause with the same
	 * rules as getAuthoritiesThatVerify and runs it as one multi-table DELETE.
	 */
	public int deleteAuthoritiesThatVerify(Map<EAuthority, String> constraints) 
			throws StorageCommunicationException, AccessDeniedException {
		
		if(!this.userType.equalsIgnoreCase("root")) throw new AccessDeniedException("You haven't " +
				"enough permissions.");
		
		if(constraints == null) throw new IllegalArgumentException("Constraints mustn't be null.");
		if(constraints.size() == 0) throw new IllegalArgumentException("You must specify one or more " +
				"constraints.");
		
		String qInb = this.deleteAuthoritiesWithConstraintsQuery;		
		
		// Example: {URI=null} produces "authority_uri IS NULL AND ", which is trimmed to
		// "authority_uri IS NULL " before ";" is appended.
		if(constraints.containsKey(EAuthority.Id))	{
			if(constraints.get(EAuthority.Id) != null && !constraints.get(EAuthority.Id).toUpperCase().equals(
					"NULL")) {
				qInb += this.Moby_Authority_Id + " = " + "'" + escape(constraints.get(EAuthority.Id)) + "'" + " AND "; 
			} else {
				qInb += this.Moby_Authority_Id + " " + "IS NULL AND ";
			}
		}
		
		if(constraints.containsKey(EAuthority.Name)) {
			if(constraints.get(EAuthority.Name) != null && !constraints.get(EAuthority.Name).toUpperCase().equals(
					"NULL")) {
				qInb += this.Moby_Authority_Name + " = " + "'" + escape(constraints.get(EAuthority.Name)) + "'" + " AND ";
			} else {
				qInb += this.Moby_Authority_Name + " " + "IS NULL AND ";
			}
		}
		
		if(constraints.containsKey(EAuthority.URI)) {
			if(constraints.get(EAuthority.URI) != null && !constraints.get(EAuthority.URI).toUpperCase().equals(
					"NULL")) {
				qInb += this.Moby_Authority_URI + " = " + "'" + escape(constraints.get(EAuthority.URI)) + "'" + " AND ";
				
			} else {
				qInb += this.Moby_Authority_URI + " " + "IS NULL AND ";
			}
		}

		if(constraints.containsKey(EAuthority.EMail)) {
			if(constraints.get(EAuthority.EMail) != null && !constraints.get(EAuthority.EMail).toUpperCase().equals(
					"NULL")){
				qInb += this.Moby_Authority_EMail + " = " + "'" + escape(constraints.get(EAuthority.EMail)) + "'" +
						" AND ";
			} else {
				qInb += this.Moby_Authority_EMail + " " + "IS NULL AND ";
			}
		}
		
		if(constraints.containsKey(EAuthority.CreationTime)) {
			if(constraints.get(EAuthority.CreationTime) != null && !constraints.get(EAuthority.CreationTime)
					.toUpperCase().equals("NULL")) {
				qInb += this.INB_Authority_CreationTime + " = " + "'" + escape(constraints.get(EAuthority.CreationTime))
						+ "'" + " AND ";
			} else {
				qInb += this.INB_Authority_CreationTime + " " + "IS NULL AND ";
			}
		}
		
		// Trims the trailing "AND " exactly as the getter does, because both clause builders
		// append " AND " after each condition.
		if((qInb.substring(qInb.length() - 4, qInb.length() - 1)).equals("AND")) 
			qInb = qInb.substring(0 , qInb.length() - 4);
		qInb += ";";
		
		try {
			Statement st = this.con.createStatement();
			// The returned count is MySQL's affected-row total for the multi-table delete, which
			// counts the rows removed from both tables.
			int count = st.executeUpdate(qInb);
			st.close();
			return count;
		}catch(SQLException e) {
			throw new StorageCommunicationException(e.getMessage());
		}
	}
	
	/**
	 * Makes every pending change on the shared connection permanent, including INB rows that the
	 * read methods inserted as a side effect.
	 */
	public void commit() throws StorageCommunicationException {
		try {
			this.con.commit();
		} catch(SQLException e) {
			throw new StorageCommunicationException(e.getMessage());
		}
	}
	
	/**
	 * Discards every change made since the last commit or rollback on the shared connection,
	 * whichever method made it.
	 */
	public void rollback() throws StorageCommunicationException {
		try {
			this.con.rollback();
		} catch(SQLException e) {
			throw new StorageCommunicationException(e.getMessage());
		}
	}
	
	/**
	 * Records the caller's identity without checking it, and always returns true; the user type
	 * set here decides whether the delete methods run.
	 */
	public boolean login(int user, int[] groups, String userType) {
		this.user = user;
		this.groups = groups;
		this.userType = userType;
		return true;
	}

	/**
	 * Restores the anonymous state set by the constructor, so later deletes are refused; it always
	 * returns true.
	 */
	public boolean logout() {
		this.user = -1;
		this.groups = new int[0];
		this.userType = "";
		return true;
	}
	
	// escapes a value to be placed inside a quoted SQL string literal
	private static String escape(String value) {
		// Backslashes are doubled first so that the backslashes added for quotes are not doubled
		// again. For example, O'Brien becomes O''Brien and a\b becomes a\\b.
		return value.replace("\\", "\\\\").replace("'", "''");
	}
}
