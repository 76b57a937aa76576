package standin;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.dornevia.api.exception.ResourceNotFoundException;
import org.dornevia.api.exception.StorageCommunicationException;
import org.dornevia.api.user.UserAccess;

/**
 * Stand-in for the user and session store behind UserAccess (used by UserModule), kept in memory.
 * Users come from the config key Users ("name:password:Type", Type one of Admin, Registered,
 * Temporal, Registered when left out) and from addUser; sign-in as in SignIn. Each login opens a
 * session, each logout finishes the acting user's one; an open session has no SessionFinish.
 * Changes take effect at once, so commit and rollback have nothing to do.
 */
public class UserAccessMemory extends SignIn implements UserAccess {

	private final Map<String, Map<EUser, String>> users = new LinkedHashMap<String, Map<EUser, String>>();
	private final Map<String, Map<String, String>> extended = new HashMap<String, Map<String, String>>();
	private final List<Map<ESession, String>> sessions = new ArrayList<Map<ESession, String>>();
	/** The open sessions, in step with the logins of SignIn. */
	private final Stack<Map<ESession, String>> open = new Stack<Map<ESession, String>>();

	public UserAccessMemory(Map<String, String> config) {
		super(config);
		for (Map.Entry<String, String> user : ids.entrySet())
			put(user.getValue(), user.getKey(), types.get(user.getValue()));
	}

	private static String now() {
		return new Timestamp(System.currentTimeMillis()).toString();
	}

	private void put(String id, String name, String type) {
		Map<EUser, String> user = new EnumMap<EUser, String>(EUser.class);
		user.put(EUser.Id, id);
		user.put(EUser.Name, name);
		user.put(EUser.Type, type == null ? EUserType.Registered.name() : type);
		user.put(EUser.CreationTime, now());
		users.put(id, user);
		extended.put(id, new HashMap<String, String>());
	}

	private static <V> V found(V row, String what) throws ResourceNotFoundException {
		if (row == null)
			throw new ResourceNotFoundException(what);
		return row;
	}

	/** Copies of the rows holding every entry of the criteria. */
	private static <K extends Enum<K>> List<Map<K, String>> select(Iterable<Map<K, String>> rows, Map<K, String> criteria) {
		List<Map<K, String>> res = new ArrayList<Map<K, String>>();
		for (Map<K, String> row : rows)
			if (row.entrySet().containsAll(criteria.entrySet()))
				res.add(new HashMap<K, String>(row));
		return res;
	}

	@Override
	public String login(String name, Map<String, String> args) throws StorageCommunicationException {
		String id = super.login(name, args);
		if (id != null) {
			Map<ESession, String> session = new EnumMap<ESession, String>(ESession.class);
			session.put(ESession.Id, Integer.toString(sessions.size() + 1));
			session.put(ESession.User, id);
			session.put(ESession.SessionStart, now());
			sessions.add(session);
			open.push(session);
		}
		return id;
	}

	@Override
	public void logout() throws StorageCommunicationException {
		if (!open.empty())
			open.pop().put(ESession.SessionFinish, now());
		super.logout();
	}

	public Map<String, String> getUserInterface() {
		Map<String, String> res = new HashMap<String, String>();
		res.put(EUser.Id.name(), "Identifier");
		res.put(EUser.Name.name(), "User name");
		res.put(EUser.Type.name(), "User type");
		res.put(EUser.CreationTime.name(), "Registered on");
		return res;
	}

	public List<Map<EUser, String>> getUsers() {
		return select(users.values(), new HashMap<EUser, String>());
	}

	public Map<EUser, String> getUser(String id) throws ResourceNotFoundException {
		return new HashMap<EUser, String>(found(users.get(id), "User: " + id));
	}

	public List<Map<EUser, String>> getUsersThatVerify(Map<EUser, String> criteria) {
		return select(users.values(), criteria);
	}

	public Map<String, String> getExtendedInfo(String id) throws ResourceNotFoundException {
		return new HashMap<String, String>(found(extended.get(id), "User: " + id));
	}

	public List<Map<ESession, String>> getSessions() {
		return select(sessions, new HashMap<ESession, String>());
	}

	public Map<ESession, String> getSession(String id) throws ResourceNotFoundException {
		Map<ESession, String> criteria = new HashMap<ESession, String>();
		criteria.put(ESession.Id, id);
		List<Map<ESession, String>> res = select(sessions, criteria);
		return found(res.isEmpty() ? null : res.get(0), "Session: " + id);
	}

	public List<Map<ESession, String>> getSessionsThatVerify(Map<ESession, String> criteria) {
		return select(sessions, criteria);
	}

	public Map<ESession, String> getCurrentSession() throws ResourceNotFoundException {
		return new HashMap<ESession, String>(found(open.empty() ? null : open.peek(), "No session open"));
	}

	public Map<EUser, String> addUser(Map<EUser, String> user, Map<String, String> extendedInfo,
			Map<String, String> authenticationInfo) {
		String id = register(user.get(EUser.Name), authenticationInfo.get(PASSWORD));
		put(id, user.get(EUser.Name), user.get(EUser.Type));
		if (extendedInfo != null)
			extended.get(id).putAll(extendedInfo);
		return new HashMap<EUser, String>(users.get(id));
	}

	public void setExtendedInfo(String id, Map<String, String> info) throws ResourceNotFoundException {
		found(extended.get(id), "User: " + id).putAll(info);
	}

	public void setAuthenticationInfo(String id, Map<String, String> info) throws ResourceNotFoundException {
		found(users.get(id), "User: " + id);
		passwords.put(id, info.get(PASSWORD));
	}

	public int updateUser(String id, Map<EUser, String> changes) throws ResourceNotFoundException {
		found(users.get(id), "User: " + id).putAll(changes);
		return 1;
	}

	public void deleteUser(String id) throws ResourceNotFoundException {
		found(users.remove(id), "User: " + id);
		extended.remove(id);
		passwords.remove(id);
		ids.values().remove(id);
	}

	public void commit() {
	}

	public void rollback() {
	}
}
