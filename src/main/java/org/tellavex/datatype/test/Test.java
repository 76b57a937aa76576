/*
 * Times 100 rounds of loading every DataType, and offers helpers that query DataType and
 * DataTypeGraph through the current Hibernate session and print the results. Each query helper
 * begins the session's transaction if none is active. getDataTypeRoots commits that transaction
 * itself, while getChildren, getDataTypeRelations and getDataTypes leave it open for commit or
 * rollback to end. The list form of show hands each element to the printer for its type.
 */
package org.tellavex.datatype.test;

import java.util.List;

import org.hibernate.Session;
import org.tellavex.datatype.model.DataType;
import org.tellavex.datatype.model.DataTypeGraph;
import org.tellavex.datatype.util.HibernateUtil;

/*
 * This class is for testing purposes only...
 * 
 */
public class Test {

	public static void main(String[] args) throws InterruptedException {
		
		// The elapsed milliseconds cover all 100 calls to getDataTypes; the returned lists are
		// discarded and no commit is made.
		long time = System.currentTimeMillis();
		for(int i = 0; i < 100; i++) {
		    getDataTypes();
		}
		System.out.println("Time: " + (System.currentTimeMillis() - time));
	}
	
	public static List<DataTypeGraph> getChildren(String lsid) {
		Session session = HibernateUtil.getSessionDataType().getCurrentSession();

		if(!session.getTransaction().isActive()) {
			System.out.println("Activate the Transaction...");
			session.getTransaction().begin();
		}

		// Returns the edges whose relationType ends in "isa" and whose object2 is a DataType
		// matching lsid. Because lsid goes through like, any % or _ in it acts as a wildcard. The
		// transaction is left open.
		List<DataTypeGraph> dataTypes = session.createQuery(
				"FROM DataTypeGraph " +
				"WHERE object2 "
				+ "IN (SELECT id FROM DataType WHERE lsid like :lsid) "
				+ "AND " + "relationType like '%isa'"
		).setParameter("lsid", lsid).list();		

		return dataTypes;	
	}	
	
	public static void rollback() {
		Session session = HibernateUtil.getSessionDataType().getCurrentSession();

		if(session.getTransaction().isActive()) {
			session.getTransaction().rollback();
		}
	}
	
	public static void commit() {
		Session session = HibernateUtil.getSessionDataType().getCurrentSession();

		if(session.getTransaction().isActive()) {
			session.getTransaction().commit();
		}
	}
	
	public static List<DataType> getDataTypeRoots() {
		Session session = HibernateUtil.getSessionDataType().getCurrentSession();

		if(!session.getTransaction().isActive()) {
			session.getTransaction().begin();
		}

		// A root is a DataType that never appears as object1 of an edge whose relationType ends in
		// "isa".
		List<DataType> dataTypes = session.createQuery(
				"FROM DataType "
				+ "WHERE id "
				+ "NOT IN (SELECT object1 FROM DataTypeGraph WHERE relationType like '%isa')"
		).list();

		// Committing here means the next helper call begins a fresh transaction.
		session.getTransaction().commit();
		
		return dataTypes;		
	}
	
	public static List<DataTypeGraph> getDataTypeRelations() {
		Session session = HibernateUtil.getSessionDataType().getCurrentSession();

		if(!session.getTransaction().isActive()) {
			session.getTransaction().begin();
		}

		return session.createQuery("FROM DataTypeGraph").list();		
	}	
		
	public static List<DataType> getDataTypes() {
		Session session = HibernateUtil.getSessionDataType().getCurrentSession();

		if(!session.getTransaction().isActive()) {
			session.getTransaction().begin();
		}
		
		return session.createQuery("FROM DataType").list();
	}
		
	/**
	 * Elements that are neither DataType nor DataTypeGraph are skipped without output.
	 */
	public static void show(List<?> ol) {
		for(Object o : ol) {
			if(o instanceof DataType) {
				Test.show((DataType)o);
			} else if(o instanceof DataTypeGraph) {
				Test.show((DataTypeGraph)o);
			}
		}
	}

	public static void show(DataType dt) {
		System.out.println("Id: " + dt.getId());
		System.out.println("  Lsid: " + dt.getLsid());
		System.out.println("  Name: " + dt.getName());
		System.out.println("  Description: " + dt.getDescription());
		System.out.println();
	}

	public static void show(DataTypeGraph dtg) {
		System.out.println("Id: " + dtg.getId());
		System.out.println("  Name: " + dtg.getName());
		System.out.println("  RelationType: " + dtg.getRelationType());
		// Both ends are dereferenced, so an edge with a null object1 or object2 throws
		// NullPointerException.
		System.out.println("    O1: " + dtg.getObject1().getLsid());
		System.out.println("    O2: " + dtg.getObject2().getLsid());
		System.out.println();
	}
}
