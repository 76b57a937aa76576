/*
 * Starts the three persistence servers before each test that uses this class as a JUnit rule, and
 * stops them after. It also offers readers of config/acgtremote.xml aimed at their ports. names
 * and set, used by tests across packages, compare collections as sorted sets of names.
 */
package org.dornevia.api.datatype;

import java.io.Reader;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;

import org.junit.rules.ExternalResource;

import standin.DataTypePersistenceServer;
import standin.FunctionalCategoryPersistenceServer;
import standin.ToolPersistenceServer;

/** The three repository stand-ins on free ports, and config/acgtremote.xml pointed at them. */
public class RepositoryStandIns extends ExternalResource {

	DataTypePersistenceServer dataTypes;
	ToolPersistenceServer tools;
	FunctionalCategoryPersistenceServer categories;

	@Override
	protected void before() throws Exception {
		(dataTypes = new DataTypePersistenceServer(0)).start();
		(tools = new ToolPersistenceServer(0)).start();
		(categories = new FunctionalCategoryPersistenceServer(0)).start();
	}

	@Override
	protected void after() {
		dataTypes.stop();
		tools.stop();
		categories.stop();
	}

	/** The shipped config with the stand-ins' ports, read-only when asked. */
	public Reader config(boolean readOnly) throws Exception {
		String xml = new String(Files.readAllBytes(Paths.get("config/acgtremote.xml")), "UTF-8")
				.replace("127.0.0.1:8081", "127.0.0.1:" + dataTypes.getPort())
				.replace("127.0.0.1:8082", "127.0.0.1:" + tools.getPort())
				.replace("127.0.0.1:8083", "127.0.0.1:" + categories.getPort());
		// Read-only works by replacing the literal text <ReadOnly>false, which must appear in the
		// file for this to take effect.
		return new StringReader(readOnly ? xml.replace("<ReadOnly>false", "<ReadOnly>true") : xml);
	}

	public Reader config() throws Exception {
		return config(false);
	}

	public interface Name<T> {
		String of(T t) throws Exception;
	}

	/** The names of items, sorted. */
	public static <T> Set<String> names(Collection<T> items, Name<T> name) throws Exception {
		// A TreeSet: the names are sorted, and items with the same name count once.
		Set<String> names = new TreeSet<>();
		for (T t : items) names.add(name.of(t));
		return names;
	}

	public static Set<String> set(String... names) {
		// Built as a TreeSet so it equals a result of names() with the same names, whatever order
		// they are given in.
		return new TreeSet<>(Arrays.asList(names));
	}
}
