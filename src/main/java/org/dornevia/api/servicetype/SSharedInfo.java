/*
 * Holds the module's security state (the secure access, a stack of logged-in user ids whose top is
 * the acting user, and whether that user is root) and applies it: parseServiceType builds an
 * SServiceType from a stored record only after a read check, and checkRights is the gate the
 * SServiceType getters and setters call.
 */
package org.dornevia.api.servicetype;

import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.secure.SAccess;
import org.dornevia.api.secure.SModule;

/**
 * Shared informations between dataType, dataTypes and its modules
 */
class SSharedInfo extends SharedInfo {
	protected SServiceTypeAccess access;
	/**
	 * Pushed by login and popped by logout, so nested logins leave earlier users underneath.
	 */
	protected Stack<String> currentUser = new Stack<String>();
	protected boolean currentUserIsRoot = false;
	
	protected ServiceType parseServiceType(Map<ServiceTypeAccess.EServiceType, String> serviceType) throws AccessDeniedException {
		String id = serviceType.get(ServiceTypeAccess.EServiceType.Id);
		String name = serviceType.get(ServiceTypeAccess.EServiceType.Name);
		String description = serviceType.get(ServiceTypeAccess.EServiceType.Description);
		Date creationTime;
		try {
			creationTime = Timestamp.valueOf(serviceType.get(ServiceTypeAccess.EServiceType.CreationTime));
		} catch (IllegalArgumentException e) {
			logger.warn("ServiceType: "+id+". The creation time must have the format 'yyyy-mm-dd hh:mm:ss[.fffffffff]'.");
			// A value not in 'yyyy-mm-dd hh:mm:ss[.fffffffff]' form, such as a slash-separated
			// date, is logged and replaced by the epoch.
			creationTime = new Timestamp(0);
		}
		
		/* User Defined RIGHTS */
		Map<SAccess.ESRights, String> rights = access.getServiceTypeRights(id);
		String owner = rights.get(SAccess.ESRights.Owner);
		Map<SModule.ERights, Boolean> r = new HashMap<SModule.ERights, Boolean>();
		// Boolean.parseBoolean yields true only for "true" (any case); an absent or other string
		// becomes false, so a missing flag denies.
		r.put(SModule.ERights.OwnerRead,	Boolean.parseBoolean(rights.get(SAccess.ESRights.OwnerRead)));
		r.put(SModule.ERights.OwnerWrite,	Boolean.parseBoolean(rights.get(SAccess.ESRights.OwnerWrite)));
		r.put(SModule.ERights.OwnerExec,	Boolean.parseBoolean(rights.get(SAccess.ESRights.OwnerExec)));
		r.put(SModule.ERights.OtherRead,	Boolean.parseBoolean(rights.get(SAccess.ESRights.OtherRead)));
		r.put(SModule.ERights.OtherWrite,	Boolean.parseBoolean(rights.get(SAccess.ESRights.OtherWrite)));
		r.put(SModule.ERights.OtherExec,	Boolean.parseBoolean(rights.get(SAccess.ESRights.OtherExec)));

		/* CHECK 'r' RIGHTS */
		checkRights('r', owner, r);

		return new SServiceType(this, id, name, description, creationTime, owner, r);
	}

	/**
	 * Root passes at once. Example: user u2 reading a type owned by u1 needs OtherRead; u1 passes
	 * if OwnerRead or OtherRead is true.
	 */
	protected void checkRights(char type, String owner, Map<SModule.ERights, Boolean> rights) throws AccessDeniedException {
		if(currentUserIsRoot)
			return;
		
		boolean pass = false;
		// With no user logged in, the other flags apply.
		if(currentUser.empty() || !currentUser.peek().equals(owner)) {
			/* OTHER */
			if(type == 'r')
				pass = rights.get(SModule.ERights.OtherRead);
			if(type == 'w')
				pass = rights.get(SModule.ERights.OtherWrite);
			if(type == 'x')
				pass = rights.get(SModule.ERights.OtherExec);
		} else {
			/* OWNER */
			if(currentUser.peek().equals(owner)) {
				if(type == 'r')
					pass = rights.get(SModule.ERights.OwnerRead) || rights.get(SModule.ERights.OtherRead);
				if(type == 'w')
					pass = rights.get(SModule.ERights.OwnerWrite) || rights.get(SModule.ERights.OtherWrite);
				if(type == 'x')
					pass = rights.get(SModule.ERights.OwnerExec) || rights.get(SModule.ERights.OtherExec);
			}
		}
		if(!pass)
			throw new AccessDeniedException("You dont have enough privileges.");
	}
}
