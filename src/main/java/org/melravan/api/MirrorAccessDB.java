/*
 * Stores mirror records in a MySQL table over JDBC and enforces per-record read and write rights
 * for the logged-in user. The constructor opens one connection with auto-commit off and prepares
 * the fixed queries. Each read method maps a row's nine columns into an EMirror-keyed map of
 * strings and skips or rejects rows the caller cannot read. login sets the user, groups and user
 * type that every access check reads, and logout clears them. Inserts, updates and deletes stay
 * pending in the open transaction until commit is called or rollback discards them.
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

/**
 * An instance holds both the database session and the current user's identity, so its checks apply
 * to one logged-in user at a time.
 */
public class MirrorAccessDB implements MirrorAccess {

	/**
	 * -1 means nobody is logged in. addMirror rejects that state, and havePermissions compares row
	 * owners against this value.
	 */
	private int user;
	/**
	 * Searched by isMemberOfGroup; login may set it to null, which counts as belonging to no
	 * group.
	 */
	private int[] groups;
	/**
	 * Compared case-insensitively with "root"; a root user skips the rights checks in the public
	 * methods.
	 */
	private String userType;

	/**
	 * Database name put before the table in every query, so queries read db.Mirrors.
	 */
	private String INBDB;
	private final String INBMirrorTable = "Mirrors";
	/**
	 * The SELECT queries list the columns in this order, so result columns 1 to 9 are id, service,
	 * owner, grp, rights, activate, url, authority and creation_time. The numeric getString and
	 * getInt calls depend on that order.
	 */
	private final String Mirror_Id = "id";
	private final String Mirror_Service = "service";
	private final String Mirror_Owner = "owner";
	private final String Mirror_Group = "grp";
	private final String Mirror_Rights = "rights";
	private final String Mirror_Activate = "activate";
	private final String Mirror_URL = "url";
	private final String Mirror_Authority = "authority";
	private final String Mirror_CreationTime = "creation_time";
	/**
	 * Shared by all statements and by the keep-alive thread; with auto-commit off, writes stay
	 * pending until commit or rollback.
	 */
	private Connection con;

	private PreparedStatement getMirror;
	private PreparedStatement getMirrors;
	private PreparedStatement addMirror;
	private PreparedStatement deleteMirror;
	/**
	 * One UPDATE per column, prepared the first time updateMirror changes that column and reused
	 * afterwards.
	 */
	private Map<EMirror, PreparedStatement> updateMirror;

	private String getMirrorQuery;
	private String getMirrorsQuery;
	/**
	 * Ends with "WHERE " so getMirrorsThatVerify can append its conditions.
	 */
	private String getMirrorsWithConstraintsQuery;
	private String addMirrorQuery;
	private String deleteMirrorQuery;
	/**
	 * The literal <set> marker is replaced by updateMirror with one assignment, such as "url=?",
	 * which leaves the id as parameter 2.
	 */
	private String updateMirrorQuery;

	/**
	 * Leaves the connection, statements and query strings unset.
	 */
	protected MirrorAccessDB() {
	}

	/**
	 * The query strings are built before connecting because the prepared statements below are
	 * created from them. A missing driver class raises ClassNotFoundException directly, while any
	 * SQLException is wrapped in StorageCommunicationException.
	 */
	protected MirrorAccessDB(String driver, String server, int port, String db, String user, String password)
			throws StorageCommunicationException, ClassNotFoundException {
		INBDB = db;
		// Starts logged out, with no groups and no user type, until login is called.
		this.user = -1;
		this.groups = new int[] {};
		this.userType = "";
		updateMirror = new HashMap<EMirror, PreparedStatement>();
		getMirrorQuery = "SELECT " + Mirror_Id + ", " + Mirror_Service + ", " + Mirror_Owner + ", " + Mirror_Group
				+ ", " + Mirror_Rights + ", " + Mirror_Activate + ", " + Mirror_URL + ", " + Mirror_Authority + ", "
				+ Mirror_CreationTime + " FROM " + INBDB + "." + INBMirrorTable + " " + "WHERE " + Mirror_Id + "=" + "?"
				+ ";";
		getMirrorsQuery = "SELECT " + Mirror_Id + ", " + Mirror_Service + ", " + Mirror_Owner + ", " + Mirror_Group
				+ ", " + Mirror_Rights + ", " + Mirror_Activate + ", " + Mirror_URL + ", " + Mirror_Authority + ", "
				+ Mirror_CreationTime + " FROM " + INBDB + "." + INBMirrorTable + " " + ";";
		getMirrorsWithConstraintsQuery = "SELECT " + Mirror_Id + ", " + Mirror_Service + ", " + Mirror_Owner + ", "
				+ Mirror_Group + ", " + Mirror_Rights + ", " + Mirror_Activate + ", " + Mirror_URL + ", "
				+ Mirror_Authority + ", " + Mirror_CreationTime + " FROM " + INBDB + "." + INBMirrorTable + " " + "WHERE ";
		// Id and creation_time are left out, so the database supplies them; addMirror reads the
		// new id back from the generated keys.
		addMirrorQuery = "INSERT INTO " + INBDB + "." + INBMirrorTable + "(" + Mirror_Service + ", " + Mirror_Owner
				+ ", " + Mirror_Group + ", " + Mirror_Rights + ", " + Mirror_Activate + ", " + Mirror_URL + ", "
				+ Mirror_Authority + " " + ")" + "VALUES(?,?,?,?,?,?,?);";
		deleteMirrorQuery = "DELETE FROM " + INBDB + "." + INBMirrorTable + " " + "WHERE " + Mirror_Id + "=" + "?"
				+ ";";
		updateMirrorQuery = "UPDATE " + INBDB + "." + INBMirrorTable + " " + "SET " + "<set> " + "WHERE " + Mirror_Id
				+ "=" + "?";

		try {
			Class.forName(driver);
			Properties connProperties = new Properties();
			connProperties.put("autoReconnect", "true");
			connProperties.put("user", user);
			connProperties.put("password", password);
			// This MySQL driver option makes all-zero dates read as null instead of failing.
			connProperties.put("zeroDateTimeBehavior", "convertToNull");
			// The URL names no database; each query qualifies the table with INBDB instead.
			con = DriverManager.getConnection("jdbc:mysql://" + server + ":" + port, connProperties);
			// With auto-commit off, every change joins one transaction that commit or rollback
			// ends.
			con.setAutoCommit(false);

			getMirror = con.prepareStatement(getMirrorQuery);
			getMirrors = con.prepareStatement(getMirrorsQuery);
			// RETURN_GENERATED_KEYS lets addMirror fetch the id that the insert created.
			addMirror = con.prepareStatement(addMirrorQuery, Statement.RETURN_GENERATED_KEYS);
			deleteMirror = con.prepareStatement(deleteMirrorQuery);

			// Keeps the connection alive by pinging the database every hour until it fails.
			new Thread() {
				@Override
				public void run() {
					boolean closed = false;
					while (!closed) {
						try {
							Thread.sleep(3600000);
							con.createStatement().execute("SELECT 1;");
						} catch (Exception e) {
							closed = true;
						}
					}
				}
			}.start();
		} catch (SQLException e) {
			throw new StorageCommunicationException(e.getMessage());
		}
	}

	/**
	 * Reads one row by id. A non-root caller needs read rights, judged from the row's rights
	 * (column 5), owner (column 3) and group (column 4). Returns all nine columns as strings and
	 * throws ResourceNotFoundException when no row has that id.
	 */
	@Override
	public Map<EMirror, String> getMirror(int mirrorId) throws StorageCommunicationException,
			ResourceNotFoundException, AccessDeniedException {
		try {
			getMirror.setInt(1, mirrorId);
			ResultSet res = getMirror.executeQuery();
			// first() is false when the query returned no row.
			if (res.first()) {
				if (!userType.equalsIgnoreCase("root")
						&& !havePermissions('r', res.getString(5), res.getInt(3), res.getInt(4)))
					throw new AccessDeniedException("You haven't enough permissions.");
				Map<EMirror, String> mirror = new HashMap<EMirror, String>();
				mirror.put(EMirror.Id, res.getString(1));
				mirror.put(EMirror.Service, res.getString(2));
				mirror.put(EMirror.Owner, res.getString(3));
				mirror.put(EMirror.Group, res.getString(4));
				mirror.put(EMirror.Rights, res.getString(5));
				mirror.put(EMirror.Activate, res.getString(6));
				mirror.put(EMirror.URL, res.getString(7));
				mirror.put(EMirror.Authority, res.getString(8));
				mirror.put(EMirror.CreationTime, res.getString(9));
				return mirror;
			} else
				throw new ResourceNotFoundException("The authority doesn't exist.");
		} catch (SQLException e) {
			throw new StorageCommunicationException(e.getMessage());
		}
	}

	/**
	 * Rows that fail the read check are skipped rather than raising AccessDeniedException, so an
	 * empty list can mean there are no rows or no readable rows.
	 */
	@Override
	public List<Map<EMirror, String>> getMirrors() throws StorageCommunicationException {
		List<Map<EMirror, String>> mirrors = new ArrayList<Map<EMirror, String>>();
		try {
			ResultSet res = getMirrors.executeQuery();
			while (res.next()) {
				if (!userType.equalsIgnoreCase("root")
						&& !havePermissions('r', res.getString(5), res.getInt(3), res.getInt(4)))
					continue;
				Map<EMirror, String> mirror = new HashMap<EMirror, String>();
				mirror.put(EMirror.Id, res.getString(1));
				mirror.put(EMirror.Service, res.getString(2));
				mirror.put(EMirror.Owner, res.getString(3));
				mirror.put(EMirror.Group, res.getString(4));
				mirror.put(EMirror.Rights, res.getString(5));
				mirror.put(EMirror.Activate, res.getString(6));
				mirror.put(EMirror.URL, res.getString(7));
				mirror.put(EMirror.Authority, res.getString(8));
				mirror.put(EMirror.CreationTime, res.getString(9));
				mirrors.add(mirror);
			}
			return mirrors;
		} catch (SQLException e) {
			throw new StorageCommunicationException(e.getMessage());
		}
	}

	/**
	 * Builds a WHERE clause that joins the constraints with AND in a fixed column order and binds
	 * each value as a string parameter. A null value, or the text "null" in any case, becomes IS
	 * NULL with nothing bound. For example, {Service: "3", URL: null} gives "WHERE service = ? AND
	 * url IS NULL;" with values ["3"]. An empty map falls back to getMirrors, and a null map is
	 * rejected.
	 */
	@Override
	public List<Map<EMirror, String>> getMirrorsThatVerify(Map<EMirror, String> constraints)
			throws StorageCommunicationException {
		if (constraints == null)
			throw new IllegalArgumentException("Constraints mustn't be null.");
		if (constraints.size() == 0) {
			return getMirrors();
		} else {
			List<Map<EMirror, String>> mirrors = new ArrayList<Map<EMirror, String>>();
			String query = getMirrorsWithConstraintsQuery;
			// Values bound to the "?" placeholders, in order.
			List<String> values = new ArrayList<String>();
			// Each block adds to query and values together, so the i-th "?" matches values.get(i).
			if (constraints.containsKey(EMirror.Id))
				if (constraints.get(EMirror.Id) != null && !constraints.get(EMirror.Id).toUpperCase().equals("NULL")) {
					query += Mirror_Id + " = ? AND ";
					values.add(constraints.get(EMirror.Id));
				} else
					query += Mirror_Id + " IS NULL AND ";
			if (constraints.containsKey(EMirror.Service))
				if (constraints.get(EMirror.Service) != null
						&& !constraints.get(EMirror.Service).toUpperCase().equals("NULL")) {
					query += Mirror_Service + " = ? AND ";
					values.add(constraints.get(EMirror.Service));
				} else
					query += Mirror_Service + " IS NULL AND ";
			if (constraints.containsKey(EMirror.Owner))
				if (constraints.get(EMirror.Owner) != null
						&& !constraints.get(EMirror.Owner).toUpperCase().equals("NULL")) {
					query += Mirror_Owner + " = ? AND ";
					values.add(constraints.get(EMirror.Owner));
				} else
					query += Mirror_Owner + " IS NULL AND ";
			if (constraints.containsKey(EMirror.Group))
				if (constraints.get(EMirror.Group) != null
						&& !constraints.get(EMirror.Group).toUpperCase().equals("NULL")) {
					query += Mirror_Group + " = ? AND ";
					values.add(constraints.get(EMirror.Group));
				} else
					query += Mirror_Group + " IS NULL AND ";
			if (constraints.containsKey(EMirror.Rights))
				if (constraints.get(EMirror.Rights) != null
						&& !constraints.get(EMirror.Rights).toUpperCase().equals("NULL")) {
					query += Mirror_Rights + " = ? AND ";
					values.add(constraints.get(EMirror.Rights));
				} else
					query += Mirror_Rights + " IS NULL AND ";
			if (constraints.containsKey(EMirror.Activate))
				if (constraints.get(EMirror.Activate) != null
						&& !constraints.get(EMirror.Activate).toUpperCase().equals("NULL")) {
					query += Mirror_Activate + " = ? AND ";
					values.add(constraints.get(EMirror.Activate));
				} else
					query += Mirror_Activate + " IS NULL AND ";
			if (constraints.containsKey(EMirror.URL))
				if (constraints.get(EMirror.URL) != null && !constraints.get(EMirror.URL).toUpperCase().equals("NULL")) {
					query += Mirror_URL + " = ? AND ";
					values.add(constraints.get(EMirror.URL));
				} else
					query += Mirror_URL + " IS NULL AND ";
			if (constraints.containsKey(EMirror.Authority))
				if (constraints.get(EMirror.Authority) != null
						&& !constraints.get(EMirror.Authority).toUpperCase().equals("NULL")) {
					query += Mirror_Authority + " = ? AND ";
					values.add(constraints.get(EMirror.Authority));
				} else
					query += Mirror_Authority + " IS NULL AND ";
			if (constraints.containsKey(EMirror.CreationTime))
				if (constraints.get(EMirror.CreationTime) != null
						&& !constraints.get(EMirror.CreationTime).toUpperCase().equals("NULL")) {
					query += Mirror_CreationTime + " = ? AND ";
					values.add(constraints.get(EMirror.CreationTime));
				} else
					query += Mirror_CreationTime + " IS NULL AND ";
			// Drop the trailing "AND ".
			if (query.substring(query.length() - 4, query.length() - 1).equals("AND"))
				query = query.substring(0, query.length() - 4);
			query += ";";
			try {
				// Prepared afresh on each call because the text depends on which constraints are
				// present; it is closed after the rows are read.
				PreparedStatement statement = con.prepareStatement(query);
				for (int i = 0; i < values.size(); i++)
					statement.setString(i + 1, values.get(i));
				ResultSet res = statement.executeQuery();
				while (res.next()) {
					// Unreadable rows are filtered out here exactly as in getMirrors.
					if (!userType.equalsIgnoreCase("root")
							&& !havePermissions('r', res.getString(5), res.getInt(3), res.getInt(4)))
						continue;
					Map<EMirror, String> mirror = new HashMap<EMirror, String>();
					mirror.put(EMirror.Id, res.getString(1));
					mirror.put(EMirror.Service, res.getString(2));
					mirror.put(EMirror.Owner, res.getString(3));
					mirror.put(EMirror.Group, res.getString(4));
					mirror.put(EMirror.Rights, res.getString(5));
					mirror.put(EMirror.Activate, res.getString(6));
					mirror.put(EMirror.URL, res.getString(7));
					mirror.put(EMirror.Authority, res.getString(8));
					mirror.put(EMirror.CreationTime, res.getString(9));
					mirrors.add(mirror);
				}
				statement.close();
				return mirrors;
			} catch (SQLException e) {
				throw new StorageCommunicationException(e.getMessage());
			}
		}
	}

	/**
	 * Inserts a mirror owned by the logged-in user. It first checks that each required field is
	 * present and is not the text "null", that any given owner is the user, that the user belongs
	 * to the given group and that rights has 9 characters. Service, group, activate and authority
	 * must parse as integers, or NumberFormatException is thrown. The new row is returned through
	 * getMirror, so that read also goes through the read-rights check.
	 */
	@Override
	public Map<EMirror, String> addMirror(Map<EMirror, String> mirror) throws StorageCommunicationException,
			ResourceNotFoundException, AccessDeniedException {
		if (mirror == null)
			throw new IllegalArgumentException("mirror mustn't be null.");
		if (user == -1)
			throw new AccessDeniedException("You must login into the system.");
		if (mirror.get(EMirror.Service) == null || mirror.get(EMirror.Service).equalsIgnoreCase("null"))
			throw new IllegalArgumentException("You must specify the service.");
		if (mirror.get(EMirror.Owner) != null && !mirror.get(EMirror.Owner).equalsIgnoreCase("null")
				&& Integer.parseInt(mirror.get(EMirror.Owner)) != user)
			throw new AccessDeniedException("You must be the owner.");
		if (mirror.get(EMirror.Group) == null || mirror.get(EMirror.Group).equalsIgnoreCase("null"))
			throw new IllegalArgumentException("You must specify the group.");
		// Group is known to be present here, so parseInt receives a non-null string.
		if (!isMemberOfGroup(Integer.parseInt(mirror.get(EMirror.Group))))
			throw new AccessDeniedException("You must be a member of that group.");
		if (mirror.get(EMirror.Rights) == null || mirror.get(EMirror.Rights).equalsIgnoreCase("null"))
			throw new IllegalArgumentException("You must specify the rights.");
		if (mirror.get(EMirror.Rights).length() != 9)
			throw new IllegalArgumentException("The rights must have exactly 9 characters.");
		if (mirror.get(EMirror.Activate) == null || mirror.get(EMirror.Activate).equalsIgnoreCase("null"))
			throw new IllegalArgumentException("You must specify the activate value.");
		if (mirror.get(EMirror.URL) == null || mirror.get(EMirror.URL).equalsIgnoreCase("null"))
			throw new IllegalArgumentException("You must specify the URL.");
		if (mirror.get(EMirror.Authority) == null || mirror.get(EMirror.Authority).equalsIgnoreCase("null"))
			throw new IllegalArgumentException("You must specify the authority.");
		try {
			addMirror.setInt(1, Integer.parseInt(mirror.get(EMirror.Service)));
			// A given owner equals the user (checked above); a missing one means the user.
			addMirror.setInt(2, user);
			addMirror.setInt(3, Integer.parseInt(mirror.get(EMirror.Group)));
			addMirror.setString(4, mirror.get(EMirror.Rights));
			addMirror.setInt(5, Integer.parseInt(mirror.get(EMirror.Activate)));
			addMirror.setString(6, mirror.get(EMirror.URL));
			addMirror.setInt(7, Integer.parseInt(mirror.get(EMirror.Authority)));
			addMirror.executeUpdate();
			ResultSet res = addMirror.getGeneratedKeys();
			// getMirror runs on the same connection, so it sees the insert before it is committed.
			if (res.first())
				return getMirror(res.getInt(1));
			else
				throw new StorageCommunicationException("An error happened while creating the mirror.");
		} catch (SQLException e) {
			throw new StorageCommunicationException(e.getMessage());
		}
	}

	/**
	 * Applies each present field as its own UPDATE and returns the sum of the affected-row counts;
	 * for example, changing url and rights on an existing row returns 2. getMirror runs first, so
	 * a missing id throws ResourceNotFoundException before anything is written. A non-root caller
	 * needs write rights on the row as it was before the change. A value of null or "null" stores
	 * SQL NULL.
	 */
	@Override
	public int updateMirror(int mirrorId, Map<EMirror, String> mirror) throws AccessDeniedException,
			StorageCommunicationException, ResourceNotFoundException {
		int res = 0;
		if (mirror.containsKey(EMirror.Id))
			throw new AccessDeniedException("You can't change the id.");
		if (mirror.containsKey(EMirror.CreationTime))
			throw new AccessDeniedException("You can't change the creation time.");
		Map<EMirror, String> oldMirror = getMirror(mirrorId);
		if (!userType.equalsIgnoreCase("root")
				&& !havePermissions('w', oldMirror.get(EMirror.Rights),
						Integer.parseInt(oldMirror.get(EMirror.Owner)),
						Integer.parseInt(oldMirror.get(EMirror.Group))))
			throw new AccessDeniedException("You haven't enough permissions.");
		// Rights are validated before any UPDATE runs, so a bad rights value cannot leave an
		// earlier column already changed.
		if (mirror.containsKey(EMirror.Rights) && (mirror.get(EMirror.Rights) == null || mirror.get(EMirror.Rights).length() != 9))
			throw new IllegalArgumentException("The rights must have exactly 9 characters.");
		try {
			if (mirror.containsKey(EMirror.Service)) {
				// Prepared once per column and cached; later calls only rebind the new value and
				// the id.
				if (!updateMirror.containsKey(EMirror.Service)) {
					String mirrorService = updateMirrorQuery.replaceFirst("<set>", "service=?");
					updateMirror.put(EMirror.Service, con.prepareStatement(mirrorService));
				}
				PreparedStatement updateService = updateMirror.get(EMirror.Service);
				if (mirror.get(EMirror.Service) != null && !mirror.get(EMirror.Service).toUpperCase().equals("NULL"))
					updateService.setInt(1, Integer.parseInt(mirror.get(EMirror.Service)));
				else
					updateService.setNull(1, java.sql.Types.INTEGER);
				updateService.setInt(2, mirrorId);
				// If a later UPDATE throws, this one stays pending in the transaction until
				// rollback discards it.
				res += updateService.executeUpdate();
			}
			if (mirror.containsKey(EMirror.Owner)) {
				if (!updateMirror.containsKey(EMirror.Owner)) {
					String mirrorOwner = updateMirrorQuery.replaceFirst("<set>", "owner=?");
					updateMirror.put(EMirror.Owner, con.prepareStatement(mirrorOwner));
				}
				PreparedStatement updateOwner = updateMirror.get(EMirror.Owner);
				if (mirror.get(EMirror.Owner) != null && !mirror.get(EMirror.Owner).toUpperCase().equals("NULL"))
					updateOwner.setInt(1, Integer.parseInt(mirror.get(EMirror.Owner)));
				else
					updateOwner.setNull(1, java.sql.Types.INTEGER);
				updateOwner.setInt(2, mirrorId);
				res += updateOwner.executeUpdate();
			}
			if (mirror.containsKey(EMirror.Group)) {
				if (!updateMirror.containsKey(EMirror.Group)) {
					String mirrorGroup = updateMirrorQuery.replaceFirst("<set>", "grp=?");
					updateMirror.put(EMirror.Group, con.prepareStatement(mirrorGroup));
				}
				PreparedStatement updateGroup = updateMirror.get(EMirror.Group);
				if (mirror.get(EMirror.Group) != null && !mirror.get(EMirror.Group).toUpperCase().equals("NULL"))
					updateGroup.setInt(1, Integer.parseInt(mirror.get(EMirror.Group)));
				else
					updateGroup.setNull(1, java.sql.Types.INTEGER);
				updateGroup.setInt(2, mirrorId);
				res += updateGroup.executeUpdate();
			}
			if (mirror.containsKey(EMirror.Rights)) {
				if (!updateMirror.containsKey(EMirror.Rights)) {
					String mirrorRights = updateMirrorQuery.replaceFirst("<set>", "rights=?");
					updateMirror.put(EMirror.Rights, con.prepareStatement(mirrorRights));
				}
				PreparedStatement updateRights = updateMirror.get(EMirror.Rights);
				if (mirror.get(EMirror.Rights) != null && !mirror.get(EMirror.Rights).toUpperCase().equals("NULL"))
					updateRights.setString(1, mirror.get(EMirror.Rights));
				else
					updateRights.setNull(1, java.sql.Types.VARCHAR);
				updateRights.setInt(2, mirrorId);
				res += updateRights.executeUpdate();
			}
			if (mirror.containsKey(EMirror.Activate)) {
				if (!updateMirror.containsKey(EMirror.Activate)) {
					String mirrorActivate = updateMirrorQuery.replaceFirst("<set>", "activate=?");
					updateMirror.put(EMirror.Activate, con.prepareStatement(mirrorActivate));
				}
				PreparedStatement updateActivate = updateMirror.get(EMirror.Activate);
				if (mirror.get(EMirror.Activate) != null && !mirror.get(EMirror.Activate).toUpperCase().equals("NULL"))
					updateActivate.setInt(1, Integer.parseInt(mirror.get(EMirror.Activate)));
				else
					updateActivate.setNull(1, java.sql.Types.INTEGER);
				updateActivate.setInt(2, mirrorId);
				res += updateActivate.executeUpdate();
			}
			if (mirror.containsKey(EMirror.URL)) {
				if (!updateMirror.containsKey(EMirror.URL)) {
					String mirrorURL = updateMirrorQuery.replaceFirst("<set>", "url=?");
					updateMirror.put(EMirror.URL, con.prepareStatement(mirrorURL));
				}
				PreparedStatement updateURL = updateMirror.get(EMirror.URL);
				if (mirror.get(EMirror.URL) != null && !mirror.get(EMirror.URL).toUpperCase().equals("NULL"))
					updateURL.setString(1, mirror.get(EMirror.URL));
				else
					updateURL.setNull(1, java.sql.Types.VARCHAR);
				updateURL.setInt(2, mirrorId);
				res += updateURL.executeUpdate();
			}
			if (mirror.containsKey(EMirror.Authority)) {
				if (!updateMirror.containsKey(EMirror.Authority)) {
					String mirrorAuthority = updateMirrorQuery.replaceFirst("<set>", "authority=?");
					updateMirror.put(EMirror.Authority, con.prepareStatement(mirrorAuthority));
				}
				PreparedStatement updateAuthority = updateMirror.get(EMirror.Authority);
				if (mirror.get(EMirror.Authority) != null && !mirror.get(EMirror.Authority).toUpperCase().equals("NULL"))
					updateAuthority.setInt(1, Integer.parseInt(mirror.get(EMirror.Authority)));
				else
					updateAuthority.setNull(1, java.sql.Types.INTEGER);
				updateAuthority.setInt(2, mirrorId);
				res += updateAuthority.executeUpdate();
			}
			return res;
		} catch (SQLException e) {
			throw new StorageCommunicationException(e.getMessage());
		}
	}

	/**
	 * getMirror first throws ResourceNotFoundException for a missing id and AccessDeniedException
	 * for an unreadable row, and then the caller needs write rights. Returns true only when
	 * exactly one row was removed.
	 */
	@Override
	public boolean deleteMirror(int mirrorId) throws StorageCommunicationException, ResourceNotFoundException,
			AccessDeniedException {
		Map<EMirror, String> mirror = getMirror(mirrorId);
		if (!userType.equalsIgnoreCase("root")
				&& !havePermissions('w', mirror.get(EMirror.Rights), Integer.parseInt(mirror.get(EMirror.Owner)),
						Integer.parseInt(mirror.get(EMirror.Group))))
			throw new AccessDeniedException("You haven't enough permissions.");
		try {
			deleteMirror.setInt(1, mirrorId);
			return deleteMirror.executeUpdate() == 1;
		} catch (SQLException e) {
			throw new StorageCommunicationException(e.getMessage());
		}
	}

	/**
	 * Deletes each matching row the caller may both read and write and returns how many were
	 * removed. Rows without write rights are skipped rather than aborting the loop, and
	 * deleteMirror repeats the checks for each id.
	 */
	@Override
	public int deleteMirrorsThatVerify(Map<EMirror, String> constraints) throws StorageCommunicationException,
			ResourceNotFoundException, AccessDeniedException {
		int res = 0;
		for (Map<EMirror, String> mirror : getMirrorsThatVerify(constraints)) {
			if (!userType.equalsIgnoreCase("root")
					&& !havePermissions('w', mirror.get(EMirror.Rights), Integer.parseInt(mirror.get(EMirror.Owner)),
							Integer.parseInt(mirror.get(EMirror.Group))))
				continue;
			if (deleteMirror(Integer.parseInt(mirror.get(EMirror.Id))))
				res++;
		}
		return res;
	}

	/**
	 * Makes all pending inserts, updates and deletes on the shared connection permanent.
	 */
	@Override
	public void commit() throws StorageCommunicationException {
		try {
			con.commit();
		} catch (SQLException e) {
			throw new StorageCommunicationException(e.getMessage());
		}
	}

	/**
	 * Discards every change made since the last commit or rollback.
	 */
	@Override
	public void rollback() throws StorageCommunicationException {
		try {
			con.rollback();
		} catch (SQLException e) {
			throw new StorageCommunicationException(e.getMessage());
		}
	}

	/**
	 * Stores the identity used by all later rights checks without validating it and returns true;
	 * a userType of "root", in any case, turns the checks off.
	 */
	@Override
	public boolean login(int user, int[] groups, String userType) {
		this.user = user;
		this.groups = groups;
		this.userType = userType;
		return true;
	}

	/**
	 * Restores the logged-out state that the constructor sets and returns true.
	 */
	@Override
	public boolean logout() {
		this.user = -1;
		this.groups = new int[] {};
		this.userType = "";
		return true;
	}

	/**
	 * Linear search of the user's groups; returns false for a null or empty array.
	 */
	private boolean isMemberOfGroup(int group) {
		int i = 0;
		if (groups == null)
			return false;
		while (i < groups.length && group != groups[i])
			i++;
		return (i < groups.length);
	}

	// Rights are a 9-character string: owner, group and others, each as "rwx".
	private boolean havePermissions(char permission, String rights, int owner, int group) {
		// Takes the offset of the requested letter within each rwx triple (r 0, w 1, x 2). Access
		// is granted if the others triple has the letter, or the user owns the row and the owner
		// triple has it, or the user is in the row's group and the group triple has it. Example:
		// rights "rw-r-----" with 'w' checks index 7, which is '-', then index 1, which is 'w', so
		// only the owner may write. Any other letter returns false.
		int startRights;
		if (permission == 'r') {
			// Root passes read checks here too; write and execute checks get no root shortcut
			// inside this method.
			if (userType.equalsIgnoreCase("root"))
				return true;
			startRights = 0;
		} else if (permission == 'w')
			startRights = 1;
		else if (permission == 'x')
			startRights = 2;
		else
			return false;
		// rights must be non-null and hold at least 9 characters, or charAt throws.
		if (rights.charAt(6 + startRights) == permission)
			return true;
		if (owner == user && rights.charAt(0 + startRights) == permission)
			return true;
		if (isMemberOfGroup(group) && rights.charAt(3 + startRights) == permission)
			return true;
		return false;
	}

}
