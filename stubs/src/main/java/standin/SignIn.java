package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.dornevia.api.exception.ResourceNotFoundException;
import org.dornevia.api.exception.StorageCommunicationException;
import org.dornevia.api.secure.SAccess;

/**
 * Stand-in for the sign-in and rights service behind the secured accesses (SAccess), kept in
 * memory. The stand-ins of SDataTypeAccess, SServiceAccess, SServiceTypeAccess and UserAccess build
 * on it. Config keys: Users, entries "name:password[:type]" separated by commas (the type is read
 * by UserAccessMemory only); Root, names of the root users separated by commas; Reentrant, "true"
 * to let logins nest, the last one acting until its logout. The one authentication method is
 * "Password". Every object id keeps its owner and rights.
 */
public abstract class SignIn implements SAccess {

	public static final String PASSWORD = "Password";

	/** User name to user id. */
	protected final Map<String, String> ids = new HashMap<String, String>();
	/** User id to password. */
	protected final Map<String, String> passwords = new HashMap<String, String>();
	/** User id to the third field of its Users entry, where it has one. */
	protected final Map<String, String> types = new HashMap<String, String>();
	protected final Set<String> roots = new HashSet<String>();
	/** Ids of the logged-in users, the acting one on top. */
	protected final Stack<String> logged = new Stack<String>();
	protected final boolean reentrant;
	/** Object id to its owner and rights. */
	protected final Map<String, Map<ESRights, String>> rights = new HashMap<String, Map<ESRights, String>>();
	private int lastUser;

	protected SignIn(Map<String, String> config) {
		reentrant = Boolean.parseBoolean(config.get("Reentrant"));
		List<String> root = list(config.get("Root"));
		for (String entry : list(config.get("Users"))) {
			String[] f = entry.split(":");
			String id = register(f[0], f[1]);
			if (f.length > 2)
				types.put(id, f[2]);
			if (root.contains(f[0]))
				roots.add(id);
		}
	}

	private static List<String> list(String text) {
		List<String> res = new ArrayList<String>();
		if (text != null)
			for (String s : text.split(","))
				if (s.trim().length() > 0)
					res.add(s.trim());
		return res;
	}

	/** Adds a user and returns its new id. */
	protected String register(String name, String password) {
		String id = Integer.toString(++lastUser);
		ids.put(name, id);
		passwords.put(id, password);
		return id;
	}

	/** The id of the acting user, null when nobody is logged in. */
	protected String current() {
		return logged.empty() ? null : logged.peek();
	}

	/** Creates the project access named by the config key AccessType, with the same config. */
	protected static <T> T inner(Map<String, String> config, Class<T> kind) throws StorageCommunicationException {
		try {
			return kind.cast(Class.forName(config.get("AccessType")).getConstructor(Map.class).newInstance(config));
		} catch (Exception e) {
			throw new StorageCommunicationException(e);
		}
	}

	/** Makes the acting user owner of a new object: all rights for the owner, read for others. */
	protected void own(String id) {
		Map<ESRights, String> r = new HashMap<ESRights, String>();
		r.put(ESRights.Owner, current());
		for (ESRights k : ESRights.values())
			if (k != ESRights.Owner)
				r.put(k, Boolean.toString(k.name().startsWith("Owner") || k == ESRights.OtherRead));
		rights.put(id, r);
	}

	/** Owner and rights of an object; empty (no owner, no rights) for an object never owned here. */
	protected Map<ESRights, String> rightsOf(String id) {
		Map<ESRights, String> r = rights.get(id);
		return r == null ? new HashMap<ESRights, String>() : new HashMap<ESRights, String>(r);
	}

	/** Changes the given entries only. */
	protected void changeRights(String id, Map<ESRights, String> changes) {
		if (!rights.containsKey(id))
			rights.put(id, new HashMap<ESRights, String>());
		rights.get(id).putAll(changes);
	}

	public List<String> getAuthenticationList() {
		List<String> res = new ArrayList<String>();
		res.add(PASSWORD);
		return res;
	}

	public Map<String, String> getAuthenticationInterface() {
		Map<String, String> res = new HashMap<String, String>();
		res.put(PASSWORD, "");
		return res;
	}

	public Map<String, String> getAuthenticationInterface(String aid) throws ResourceNotFoundException {
		if (!PASSWORD.equals(aid))
			throw new ResourceNotFoundException("Authentication method: " + aid);
		return getAuthenticationInterface();
	}

	public Map<String, String> getAuthenticationInterfaceOfUser(String uid) throws ResourceNotFoundException {
		if (!passwords.containsKey(uid))
			throw new ResourceNotFoundException("User: " + uid);
		return getAuthenticationInterface();
	}

	public boolean isSecure() {
		return true;
	}

	public boolean isReentrant() {
		return reentrant;
	}

	public boolean isRoot(String uid) {
		return roots.contains(uid);
	}

	/** Returns the user id, or null for an unknown user or a wrong password. */
	public String login(String name, Map<String, String> args) throws StorageCommunicationException {
		String id = ids.get(name);
		if (id == null || args == null || !passwords.get(id).equals(args.get(PASSWORD)))
			return null;
		if (!reentrant && !logged.empty())
			logout();
		logged.push(id);
		return id;
	}

	/** Ends the acting user's login; nothing when nobody is logged in. */
	public void logout() throws StorageCommunicationException {
		if (!logged.empty())
			logged.pop();
	}
}
