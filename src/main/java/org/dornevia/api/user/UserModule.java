/*
 * UserModule puts permission rules in front of a UserAccess backend, which it picks from an XML
 * configuration when it is built. The constructors turn the configuration into a JDOM Document.
 * CreateFromJDOM then merges the access properties, creates the backend by reflection and reads
 * the ReadOnly, TemporalUsers and OpenSystem flags. All state lives in sharedInfo: the backend,
 * the flags, a logger, and two stacks of current users and sessions that login pushes in pairs and
 * logout pops in pairs, so the top of each stack is the active identity. Lookup methods need a
 * logged-in user and limit non-admins to their own user and sessions.
 */
package org.dornevia.api.user;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.exception.AccessImplementationException;
import org.dornevia.api.exception.ResourceNotFoundException;
import org.dornevia.api.exception.StorageCommunicationException;
import org.dornevia.api.secure.SModule;
import org.dornevia.api.util.Filter;
import org.dornevia.api.util.FilterList;
import org.dornevia.api.util.Util;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Public access class of the user module: creates users, logs in and out, and looks up users and sessions.
 *
 */

public class UserModule implements SModule {
    /**
     * The same sharedInfo is passed to User.parseUser and Session.parseSession, so every parsed
     * user and session works with this module's backend and stacks.
     */
    protected SharedInfo sharedInfo = new SharedInfo();
    /**
     * Sets only the logger; every public constructor chains here first, so the logger exists
     * before the configuration is read.
     */
    protected UserModule() {
        sharedInfo.logger = Logger.getLogger(UserModule.class.getName());
        sharedInfo.logger.info("Data Type Module");
    }
    /**
     * A missing file fails here in FileReader with FileNotFoundException, before any XML is
     * parsed.
     */
    public UserModule(String config_file) throws FileNotFoundException, AccessImplementationException, IOException {
        this(new FileReader(config_file));
    }
    /**
     * The reader is closed in the finally block whether or not parsing succeeds, so callers must
     * not reuse it; malformed XML turns into an unchecked IllegalArgumentException.
     */
    public UserModule(Reader config_file) throws AccessImplementationException, IOException {
        this();
        SAXBuilder builder = new SAXBuilder();
        Document doc;
        try {
            doc = builder.build(config_file);
        } catch(JDOMException e){
            throw new IllegalArgumentException("Malformed XML configuration: "+e.getMessage());
        } finally {
            config_file.close();
        }
        CreateFromJDOM(doc);
    }
    public UserModule(Document doc) throws AccessImplementationException {
        this();
        CreateFromJDOM(doc);
    }
    /**
     * Requires a root with a UserConfiguration child that holds an AccessType element carrying a
     * type attribute. Main and its AccessMain child are optional.
     */
    @SuppressWarnings("unchecked")
    protected void CreateFromJDOM(Document doc) throws AccessImplementationException {
        doc = Util.xmlExtend(doc);
        Element config = doc.getRootElement();
        Element defaultConfig = config.getChild("Main");
        Element defaultAccessConfig = null;
        if (defaultConfig != null)
            defaultAccessConfig = defaultConfig.getChild("AccessMain");
        Element uConfig = config.getChild("UserConfiguration");
        Element accessType = uConfig.getChild("AccessType");

        // Properties are merged in two passes: the AccessMain defaults go in first, then the
        // AccessType children override them.
        Map<String, String> accessConfig = new HashMap<String, String>();
        if (defaultAccessConfig != null) {
            for (Object obj : defaultAccessConfig.getChildren()) {
                Element prop = (Element) obj;
                // In the defaults an Unset element is skipped, so it never becomes a property.
                if (!prop.getName().equals("Unset"))
                    accessConfig.put(prop.getName(), prop.getText());
            }
        }
        for (Object obj : accessType.getChildren()) {
            Element prop = (Element) obj;
            // In AccessType the text of an Unset element names a key to drop. For example,
            // defaults Host=a and Port=1 with AccessType children
            // <Unset>Port</Unset><Host>b</Host> give {Host=b}. Children run in document order, so
            // a later element with the same name adds the key back.
            if (prop.getName().equals("Unset"))
                accessConfig.remove(prop.getText());
            else
                accessConfig.put(prop.getName(), prop.getText());
        }
        try {
            // The type attribute must name a UserAccess class with a public constructor taking a
            // Map. Any failure here, including a wrong class type, is wrapped in
            // AccessImplementationException together with the type name.
            sharedInfo.access = (UserAccess) Class.forName(accessType.getAttributeValue("type")).getConstructor(Map.class).newInstance(accessConfig);
        } catch (Exception e) {
            throw new AccessImplementationException(accessType.getAttributeValue("type"), e);
        }
        // Boolean.parseBoolean returns false for null or any text other than "true" (case
        // ignored), so a Main element without ReadOnly sets readOnly to false. UserConfiguration
        // values then override only when present.
        if (defaultConfig != null) {
            sharedInfo.readOnly = Boolean.parseBoolean(defaultConfig.getChildText("ReadOnly"));
            sharedInfo.temporalUsers = Boolean.parseBoolean(defaultConfig.getChildText("TemporalUsers"));
            sharedInfo.openSystem = Boolean.parseBoolean(defaultConfig.getChildText("OpenSystem"));
        }
        if (uConfig.getChildText("ReadOnly") != null)
            sharedInfo.readOnly = Boolean.parseBoolean(uConfig.getChildText("ReadOnly"));
        if (uConfig.getChildText("TemporalUsers") != null)
            sharedInfo.temporalUsers = Boolean.parseBoolean(uConfig.getChildText("TemporalUsers"));
        if (uConfig.getChildText("OpenSystem") != null)
            sharedInfo.openSystem = Boolean.parseBoolean(uConfig.getChildText("OpenSystem"));

    }

    /**
     * These interface queries go straight to the backend and need no login.
     */
    public Map<String, String> getNewUserInterface() throws StorageCommunicationException {
        return sharedInfo.access.getUserInterface();
    }

    public List<String> getAuthenticationMethods() throws StorageCommunicationException {
        return sharedInfo.access.getAuthenticationList();
    }

    public Map<String, String> getAuthenticationInterface() throws StorageCommunicationException {
        return sharedInfo.access.getAuthenticationInterface();
    }

    public Map<String, String> getAuthenticationInterface(String method) throws StorageCommunicationException, ResourceNotFoundException {
        return sharedInfo.access.getAuthenticationInterface(method);
    }

    /**
     * A read-only module still lets an anonymous caller through to the next checks, so temporal
     * users can be created without a login.
     */
    public User newUser(String name, UserAccess.EUserType type, Map<String, String> extended_info, Map<String, String> authentication) throws AccessDeniedException, StorageCommunicationException {
        if(sharedInfo.readOnly && !sharedInfo.currentUser.empty())
            throw new AccessDeniedException("Read only module.");
        if(type.equals(UserAccess.EUserType.Temporal) && !sharedInfo.temporalUsers)
            throw new AccessDeniedException("Temporal users cannot be created.");
        if(sharedInfo.currentUser.empty()) {
            if(!type.equals(UserAccess.EUserType.Temporal))
                throw new AccessDeniedException("An unregistered user only can create temporal users.");
        } else {
            // As a table: Temporal or Registered creators may make Registered users only when
            // openSystem is true, and never Admin users; the default branch lets Admin creators
            // make any type.
            switch (sharedInfo.currentUser.peek().getType()){
                case Temporal:
                    switch (type){
                        case Registered: if(!sharedInfo.openSystem) throw new AccessDeniedException("You cannot register an user. The system is closed."); break;
                        case Admin: throw new AccessDeniedException("A temporal user cannot create an Administrator user.");
                        default: break;
                    } break;
                case Registered:
                    switch (type){
                        case Registered: if(!sharedInfo.openSystem) throw new AccessDeniedException("You cannot register an user. The system is closed."); break;
                        case Admin: throw new AccessDeniedException("A normal user cannot create an Administrator user.");
                        default: break;
                    } break;
                default:    break;
            }
        }
        Map<UserAccess.EUser, String> user = new HashMap<UserAccess.EUser, String>();
        user.put(UserAccess.EUser.Name, name);
        user.put(UserAccess.EUser.Type, type.name());

        // The map returned by the backend replaces the request map, so the parsed user carries
        // whatever the backend stored.
        user = sharedInfo.access.addUser(user, extended_info, authentication);
        // An admin gets the new user back and stays logged in. Any other caller is logged in as
        // the new user with the same credentials, so login's rules apply, including the one
        // against a second login on a non-reentrant backend.
        if(!sharedInfo.currentUser.empty() && sharedInfo.currentUser.peek().getType().equals(UserAccess.EUserType.Admin))
            return User.parseUser(sharedInfo, user);

        try {
            if(login(name, authentication))
                return sharedInfo.currentUser.peek();
        } catch(ResourceNotFoundException e){
                throw new StorageCommunicationException(e);
        }

        throw new StorageCommunicationException("Errors while creating the user.");
    }

    /**
     * Get users list
     *
     * @return
     * @throws AccessDeniedException
     * @throws StorageCommunicationException
     */
    @SuppressWarnings("unchecked")
    public FilterList<User> getUsersList() throws AccessDeniedException, StorageCommunicationException {
        if(sharedInfo.currentUser.empty())
            throw new AccessDeniedException("You must login into the system.");
        // A non-admin gets a one-element list that holds only the cached current user.
        if(!sharedInfo.currentUser.peek().getType().equals(UserAccess.EUserType.Admin)) {
            FilterList<User> res = new FilterList<User>();
            res.add(sharedInfo.currentUser.peek());
            return res;
        }
        return User.parseUser(sharedInfo, sharedInfo.access.getUsers());
    }

    /**
     * Get user from id
     *
     * @param id
     * @return
     * @throws AccessDeniedException
     * @throws StorageCommunicationException
     * @throws ResourceNotFoundException
     */
    public User getUser(String id) throws AccessDeniedException, StorageCommunicationException, ResourceNotFoundException {
        if(sharedInfo.currentUser.empty())
            throw new AccessDeniedException("You must login into the system.");
        // A non-admin may ask only for their own id and gets the cached object without a backend
        // query.
        if(!sharedInfo.currentUser.peek().getType().equals(UserAccess.EUserType.Admin)) {
            if(!sharedInfo.currentUser.peek().getId().equals(id))
                throw new AccessDeniedException("You dont have enough privileges.");
            return sharedInfo.currentUser.peek();
        }
        return User.parseUser(sharedInfo, sharedInfo.access.getUser(id));
    }

    /**
     * Get user from name
     *
     * @param name
     * @return
     * @throws AccessDeniedException
     * @throws ResourceNotFoundException
     * @throws StorageCommunicationException
     */
    public User getUserByName(String name) throws AccessDeniedException, ResourceNotFoundException, StorageCommunicationException {
        if(sharedInfo.currentUser.empty())
            throw new AccessDeniedException("You must login into the system.");
        if(!sharedInfo.currentUser.peek().getType().equals(UserAccess.EUserType.Admin)) {
            if(!sharedInfo.currentUser.peek().getName().equals(name))
                throw new AccessDeniedException("You dont have enough privileges.");
            return sharedInfo.currentUser.peek();
        }
        // An admin lookup searches by the Name criterion and takes the first match; no match gives
        // ResourceNotFoundException.
        Map<UserAccess.EUser, String> criteria = new HashMap<UserAccess.EUser, String>();
        criteria.put(UserAccess.EUser.Name, name);
        List<User> users = User.parseUser(sharedInfo, sharedInfo.access.getUsersThatVerify(criteria));
        if(users.isEmpty())
            throw new ResourceNotFoundException("User: "+name);
        return users.get(0);
    }

    /**
     * Get the current user
     *
     * @return The user logged
     */
    public User getCurrentUser() {
        // Unlike the lookups above, this returns null instead of throwing when nobody is logged
        // in.
        if(sharedInfo.currentUser.empty())
            return null;
        return sharedInfo.currentUser.peek();
    }

    /**
     * Login in the system.
     *
     * @param user
     * @param authentication
     * @return true if login successfully.
     * @throws AccessDeniedException
     * @throws StorageCommunicationException
     * @throws ResourceNotFoundException
     */
    public boolean login(String user, Map<String, String> authentication) throws AccessDeniedException, StorageCommunicationException, ResourceNotFoundException {
        // A non-reentrant backend refuses a second login while a user is on the stack. When the
        // stack is empty, the backend's logout runs first to clear any backend session left over.
        if(!sharedInfo.currentUser.empty() && !sharedInfo.access.isReentrant())
            throw new AccessDeniedException("The access dont support multiple login. Please logout before login.");
        if(!sharedInfo.access.isReentrant())
            sharedInfo.access.logout();

        String uid;
        // A null id means the credentials were rejected; both stacks stay untouched.
        if((uid = sharedInfo.access.login(user, authentication)) == null)
            return false;

        // The user is pushed before the session. If the session can't be found, the user is popped
        // again so both stacks keep the same depth.
        sharedInfo.currentUser.push(User.parseUser(sharedInfo, sharedInfo.access.getUser(uid)));
        try {
            sharedInfo.currentSession.push(Session.parseSession(sharedInfo, sharedInfo.access.getCurrentSession()));
            return true;
        } catch (ResourceNotFoundException e){
            sharedInfo.currentUser.pop();
            sharedInfo.logger.error("UserModule: Error while creating the session.");
            throw new StorageCommunicationException(e);
        }
    }

    /**
     * Logout the system.
     *
     * @return true if logout successfully.
     * @throws StorageCommunicationException
     */
    public boolean logout() throws StorageCommunicationException {
        // The backend logout runs first, so if it throws, both stacks are left unchanged.
        sharedInfo.access.logout();
        sharedInfo.currentUser.pop();
        sharedInfo.currentSession.pop();
        return true;
    }

    /**
     * Delegates to the backend.
     */
    public boolean isSecure() throws StorageCommunicationException {
        return sharedInfo.access.isSecure();
    }

    /**
     * Get the current session
     *
     * @return
     */
    public Session getCurrentSession() {
        // Returns null when nobody is logged in, matching getCurrentUser.
        if(sharedInfo.currentSession.empty())
            return null;
        return sharedInfo.currentSession.peek();
    }

    /**
     * Get all sessions.
     *
     * @return list with all the sessions that can be seen.
     * @throws AccessDeniedException if the user cannot read the sessions.
     * @throws StorageCommunicationException
     */
    @SuppressWarnings("unchecked")
    public FilterList<Session> getSessionList() throws AccessDeniedException, StorageCommunicationException {
        if(sharedInfo.currentUser.empty())
            throw new AccessDeniedException("You must login into the system.");
        // A non-admin receives the session list held by their own User object, and an admin
        // receives every backend session.
        if(!sharedInfo.currentUser.peek().getType().equals(UserAccess.EUserType.Admin))
            return sharedInfo.currentUser.peek().getSessionsList();
        return Session.parseSession(sharedInfo, sharedInfo.access.getSessions());
    }

    /**
     * Get a session from a id
     *
     * @param id session's id
     * @return session parsed.
     * @throws AccessDeniedException
     * @throws StorageCommunicationException
     * @throws ResourceNotFoundException
     */
    public Session getSession(String id) throws AccessDeniedException, StorageCommunicationException, ResourceNotFoundException {
        if(sharedInfo.currentUser.empty())
            throw new AccessDeniedException("You must login into the system.");
        // The session is fetched before the permission check, so an unknown id gives
        // ResourceNotFoundException even for a non-admin, while someone else's session gives
        // AccessDeniedException.
        Session s = Session.parseSession(sharedInfo, sharedInfo.access.getSession(id));
        if(sharedInfo.currentUser.peek().getType().equals(UserAccess.EUserType.Admin))
            return s;
        if(sharedInfo.currentUser.peek().getId().equals(s.getUser().getId()))
            return s;
        throw new AccessDeniedException("You dont have enough privileges.");
    }

    public FilterList<Session> searchSessionByDate(final Date begin, final Date end) throws AccessDeniedException, StorageCommunicationException {
        // Non-admins search only their own sessions, because getSessionList already restricts
        // them. Filtered in a copy: a non-admin's list is the one cached in the current user.
        FilterList<Session> res = new FilterList<Session>(getSessionList());
        res.addFilter(new Filter<Session>(){
            // Example with begin 10:00 and end 12:00: a session from 11:00 to 13:00 passes, an
            // open session started at 11:00 passes, and a session from 09:00 to 10:00 fails
            // because equal times fail the strict before and after tests.
            public boolean test(Session e) {
                try {
                    // keep sessions that overlap the [begin, end] interval; an open one has not
                    // finished yet
                    return (e.getSessionFinish() == null || begin.before(e.getSessionFinish())) && end.after(e.getSessionStart());
                }catch(AccessDeniedException denied){
                    // A session whose finish time can't be read is left out.
                    return false;
                }
            }
        });
        return new FilterList<Session>(res);
    }
}
