package org.melravan.api;

import java.io.File;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;

/**
 * An INB and a MOBY database made from the shipped schema (sql/inb.sql, sql/moby.sql) on the
 * MariaDB given by the system properties db.host, db.port, db.user and db.password (default
 * 127.0.0.1, 3306, root, empty), named after the owning test class plus a random suffix.
 * drop() removes both; the stores' transactions must be ended (commit or rollback) first.
 */
public class TestDatabases {
	public static final String DRIVER = "com.mysql.jdbc.Driver";
	public final String host = System.getProperty("db.host", "127.0.0.1");
	public final int port = Integer.parseInt(System.getProperty("db.port", "3306"));
	public final String user = System.getProperty("db.user", "root");
	public final String password = System.getProperty("db.password", "");
	public final String inb;
	public final String moby;

	public TestDatabases(Class<?> owner) throws Exception {
		String base = owner.getSimpleName().toLowerCase() + "_" + Integer.toHexString(new Random().nextInt() & 0xfffffff);
		inb = base + "_inb";
		moby = base + "_moby";
		create(inb, "/sql/inb.sql");
		create(moby, "/sql/moby.sql");
	}

	public Connection connect() throws Exception {
		Class.forName(DRIVER);
		return DriverManager.getConnection("jdbc:mysql://" + host + ":" + port, user, password);
	}

	private void create(String db, String script) throws Exception {
		String sql;
		try (InputStream in = TestDatabases.class.getResourceAsStream(script); Scanner s = new Scanner(in, "UTF-8")) {
			sql = s.useDelimiter("\\A").next().replaceAll("(?m)^--.*$", "");
		}
		try (Connection con = connect(); Statement st = con.createStatement()) {
			st.execute("CREATE DATABASE " + db);
			st.execute("USE " + db);
			for (String statement : sql.split(";"))
				if (statement.trim().length() > 0)
					st.execute(statement);
		}
	}

	/** Drops both databases and ends the stores' hourly keep-alive threads. */
	public void drop() throws Exception {
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getClass().getName().matches("org\\.melravan\\.api\\.\\w+AccessDB\\$\\d+"))
				t.interrupt();
		try (Connection con = connect(); Statement st = con.createStatement()) {
			st.execute("DROP DATABASE IF EXISTS " + inb);
			st.execute("DROP DATABASE IF EXISTS " + moby);
		}
	}

	/** Deletes a ServiceAccessDB data folder and the help texts in it. */
	public static void deleteDataPath(File dataPath) {
		File[] help = new File(dataPath, "help").listFiles();
		for (int i = 0; help != null && i < help.length; i++)
			help[i].delete();
		new File(dataPath, "help").delete();
		dataPath.delete();
	}

	/** A map of the given keys and values, in pairs: map(K1, "v1", K2, "v2"). */
	@SuppressWarnings("unchecked")
	public static <K> Map<K, String> map(Object... keysAndValues) {
		Map<K, String> m = new HashMap<K, String>();
		for (int i = 0; i < keysAndValues.length; i += 2)
			m.put((K) keysAndValues[i], (String) keysAndValues[i + 1]);
		return m;
	}

	public interface Call {
		void run() throws Exception;
	}

	/** Fails unless the call throws AccessDeniedException. */
	public static void assertDenied(Call call) throws Exception {
		try {
			call.run();
		} catch (AccessDeniedException e) {
			return;
		}
		throw new AssertionError("not refused");
	}
}
