package org.dornevia.api.user;

import static org.junit.Assert.*;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.user.UserAccess.EUserType;
import org.junit.Test;

public class UserModuleTest {

	private static Map<String, String> pw(String password) {
		Map<String, String> auth = new HashMap<String, String>();
		auth.put("Password", password);
		return auth;
	}

	@Test
	public void usersLoginsSessionsAndStatistics() throws Exception {
		UserModule m = new UserModule("config/user.xml");
		Date begin = new Date(System.currentTimeMillis() - 1000);
		Map<String, String> none = Collections.emptyMap();

		// Anonymous: only a temporal user, who is then logged in.
		try {
			m.newUser("reg", EUserType.Registered, none, pw("r"));
			fail("anonymous created a registered user");
		} catch (AccessDeniedException expected) {
		}
		User tmp = m.newUser("tmp", EUserType.Temporal, none, pw("t"));
		assertEquals("tmp", m.getCurrentUser().getName());
		assertEquals(EUserType.Temporal, tmp.getType());
		try {
			m.newUser("reg", EUserType.Registered, none, pw("r"));
			fail("a temporal user registered a user in a closed system");
		} catch (AccessDeniedException expected) {
		}
		m.logout();
		assertNull(m.getCurrentUser());

		assertFalse(m.login("admin", pw("wrong")));
		assertTrue(m.login("admin", pw("adminpw")));
		User admin = m.getCurrentUser();
		assertEquals(EUserType.Admin, admin.getType());
		assertEquals(admin.getId(), m.getCurrentSession().getUser().getId());
		// An admin creates registered and admin users and stays himself.
		User bob = m.newUser("bob", EUserType.Registered, none, pw("b"));
		m.newUser("boss", EUserType.Admin, none, pw("x"));
		assertEquals("admin", m.getCurrentUser().getName());

		// Reentrant access: bob's login nests on the admin's, his logout returns to the admin.
		assertTrue(m.login("bob", pw("b")));
		assertEquals("bob", m.getCurrentUser().getName());
		assertEquals(1, m.getUsersList().size());
		try {
			m.getUser(admin.getId());
			fail("bob read the admin");
		} catch (AccessDeniedException expected) {
		}
		Thread.sleep(20);
		// A search in the past finds nothing and leaves bob's own list whole.
		assertEquals(0, m.searchSessionByDate(new Date(0), new Date(1000)).size());
		assertEquals(1, m.getSessionList().size());
		m.logout();
		assertEquals("admin", m.getCurrentUser().getName());

		assertEquals(4, m.getUsersList().size());
		// tmp's and bob's finished sessions and the admin's open one.
		assertEquals(3, m.getSessionList().size());
		assertEquals(3, m.searchSessionByDate(begin, new Date()).size());

		User bobNow = m.getUserByName("bob");
		assertEquals(bob.getId(), bobNow.getId());
		assertEquals(1, bobNow.getTotalSessions());
		assertTrue(bobNow.getTotalSessionTime() >= 20);
		// The open session counts but adds no time.
		assertEquals(1, admin.getTotalSessions());
		assertEquals(0, admin.getTotalSessionTime());
		UserList users = new UserList(m.getUsersList());
		assertEquals(2, users.getTotalAdminUsers());
		assertEquals(1, users.getTotalTemporalUsers());
		assertEquals(3, users.getTotalSessions());
		SessionList sessions = new SessionList(m.getSessionList());
		assertEquals(bobNow.getTotalSessionTime() + m.getUser(tmp.getId()).getTotalSessionTime(), sessions.getTotalSessionTime());
		assertEquals(1, sessions.getMaxSessionsPerUser());
		m.logout();
	}
}
