/*
 * Five factory calls, each taking a request bean and returning a response bean.
 */
package org.globus.exec.bes.generated.factory;

import java.rmi.RemoteException;

/** Stand-in for the OGSA-BES factory port type: the operations the GRAM BES provider calls. */
public interface BESFactoryPortType extends java.rmi.Remote {
	CreateActivityResponseType createActivity(CreateActivityType request) throws RemoteException;

	GetActivityStatusesResponseType getActivityStatuses(GetActivityStatusesType request) throws RemoteException;

	GetActivityDocumentsResponseType getActivityDocuments(GetActivityDocumentsType request) throws RemoteException;

	TerminateActivitiesResponseType terminateActivities(TerminateActivitiesType request) throws RemoteException;

	GetFactoryAttributesDocumentResponseType getFactoryAttributesDocument(GetFactoryAttributesDocumentType request)
			throws RemoteException;
}
