package org.dornevia.access.cache;

import static org.junit.Assert.*;

import java.io.File;
import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * What the cache tests share. A cache refreshes only while the thread that built it lives, so each
 * test runs its modules in a thread of its own and, once that has ended, waits for the updaters.
 */
public class Caches {

	public interface Body {
		void run() throws Exception;
	}

	public interface Check {
		boolean holds() throws Exception;
	}

	/** A shipped config with the stand-in's port, the given cache file and a 1 s refresh. */
	public static Reader config(String name, int port, int standIn, File cacheFile) throws Exception {
		String xml = new String(Files.readAllBytes(Paths.get("config", name)), "UTF-8");
		return new StringReader(xml.replace("127.0.0.1:" + port, "127.0.0.1:" + standIn)
				.replaceFirst("<CacheFile>[^<]*<", "<CacheFile>" + cacheFile + "<")
				.replaceFirst("<MinUpdateTime>[^<]*<", "<MinUpdateTime>1<"));
	}

	/** Runs body in a thread of its own, then waits until the cache updaters it started have stopped. */
	public static void run(Body body) throws Throwable {
		Throwable[] failed = {null};
		Thread thread = new Thread(() -> {
			try {
				body.run();
			} catch (Throwable e) {
				failed[0] = e;
			}
		});
		thread.start();
		thread.join();
		boolean daemons = true;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().endsWith("CacheUpdater")) {
				daemons &= t.isDaemon();
				t.join(30000);
				assertFalse(t.getName() + " outlives the thread that built its cache", t.isAlive());
			}
		}
		if (failed[0] != null) throw failed[0];
		assertTrue("a cache updater keeps a program from ending", daemons);
	}

	/** Waits up to 20 s for check to hold, as it does once the cache has refreshed. */
	public static void eventually(Check check) throws Exception {
		for (long end = System.currentTimeMillis() + 20000; !check.holds(); Thread.sleep(100)) {
			assertTrue("not seen after a refresh", System.currentTimeMillis() < end);
		}
	}

	/** The access that a module's cache wraps: module.sharedInfo.access.access. */
	@SuppressWarnings("unchecked")
	public static <T> T inner(Object module) throws Exception {
		Object o = module;
		for (String name : new String[] {"sharedInfo", "access", "access"}) {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			o = f.get(o);
		}
		return (T) o;
	}
}
