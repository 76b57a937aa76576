package org.teldara.util;

/**
 * The tool repository's name for the one session factory of org.tellavex.datatype.util.HibernateUtil.
 */
public class HibernateUtil extends org.tellavex.datatype.util.HibernateUtil {
}
