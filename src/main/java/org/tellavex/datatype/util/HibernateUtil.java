package org.tellavex.datatype.util;

import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;

/**
 * Gives the session factory of the local registry tables, configured by hibernate.cfg.xml; its
 * sessions are bound to the current thread. The database is reached at the settings db.host,
 * db.port, db.user, db.password and db.moby (default 127.0.0.1, 3306, root, no password, moby).
 */
public class HibernateUtil {

	private static SessionFactory sessionFactory;

	public static synchronized SessionFactory getSessionDataType() {
		if (sessionFactory == null) {
			Configuration cfg = new Configuration().configure();
			cfg.setProperty("hibernate.connection.url", "jdbc:mysql://"
					+ System.getProperty("db.host", "127.0.0.1") + ":"
					+ System.getProperty("db.port", "3306") + "/"
					+ System.getProperty("db.moby", "moby"));
			cfg.setProperty("hibernate.connection.username", System.getProperty("db.user", "root"));
			cfg.setProperty("hibernate.connection.password", System.getProperty("db.password", ""));
			sessionFactory = cfg.buildSessionFactory();
		}
		return sessionFactory;
	}

	public static SessionFactory getSessionTool() {
		return getSessionDataType();
	}
}
