/*
 * Unlike a generated Axis stub, which sends each operation as a SOAP call to the factory, this
 * class answers in process. Its activities live in a static map per endpoint address, shared by
 * every stub for that address and kept until the JVM ends. An activity never leaves Pending except
 * when terminated, which only sets Cancelled.
 */
package org.globus.exec.bes.generated.factory.service;

import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.IntFunction;
import java.util.function.Supplier;

import javax.xml.namespace.QName;
import javax.xml.soap.SOAPException;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Stub;
import org.apache.axis.message.MessageElement;
import org.globus.exec.bes.generated.addressing.EndpointReferenceType;
import org.globus.exec.bes.generated.factory.*;
import org.globus.exec.v4_2.generated.jsdl.JobDefinition_Type;

/**
 * Stand-in for the OGSA-BES factory service and the stub of its port: the activities of each
 * factory address are kept in memory, in the order they were created. An activity is created from
 * a job definition in the state Pending and terminated into Cancelled; it is named by the factory's
 * address and an activity key as reference parameter. An identifier that names no activity of the
 * factory gets a fault in its answer.
 */
class BESFactoryStub extends Stub implements BESFactoryPortType {

	private static final QName ACTIVITY_KEY = new QName("urn:standin:bes-factory", "ActivityKey");

	/** The activities of each factory address, by key. */
	private static final Map<String, Map<String, Activity>> FACTORIES = new HashMap<>();

	private static class Activity {
		final JobDefinition_Type jobDefinition;
		String state = "Pending";

		Activity(JobDefinition_Type jobDefinition) {
			this.jobDefinition = jobDefinition;
		}
	}

	private final Map<String, Activity> activities;

	BESFactoryStub(URL endpoint) {
		cachedEndpoint = endpoint;
		synchronized (FACTORIES) {
			activities = FACTORIES.computeIfAbsent(endpoint.toString(), address -> new LinkedHashMap<>());
		}
	}

	public CreateActivityResponseType createActivity(CreateActivityType request) throws AxisFault {
		CreateActivityResponseType response = new CreateActivityResponseType();
		synchronized (activities) {
			String key = Integer.toString(activities.size() + 1);
			activities.put(key, new Activity(request.getActivityDocument().getJobDefinition()));
			response.setActivityIdentifier(identifier(key));
		}
		return response;
	}

	public GetActivityStatusesResponseType getActivityStatuses(GetActivityStatusesType request) {
		GetActivityStatusesResponseType response = new GetActivityStatusesResponseType();
		response.setResponse(answer(request.getActivityIdentifier(), GetActivityStatusResponseType[]::new,
				GetActivityStatusResponseType::new, (answer, activity) -> {
					ActivityStatusType status = new ActivityStatusType();
					status.setState(activity.state);
					answer.setActivityStatus(status);
				}));
		return response;
	}

	public GetActivityDocumentsResponseType getActivityDocuments(GetActivityDocumentsType request) {
		GetActivityDocumentsResponseType response = new GetActivityDocumentsResponseType();
		response.setResponse(answer(request.getActivityIdentifier(), GetActivityDocumentResponseType[]::new,
				GetActivityDocumentResponseType::new,
				(answer, activity) -> answer.setJobDefinition(activity.jobDefinition)));
		return response;
	}

	public TerminateActivitiesResponseType terminateActivities(TerminateActivitiesType request) {
		TerminateActivitiesResponseType response = new TerminateActivitiesResponseType();
		response.setResponse(answer(request.getActivityIdentifier(), TerminateActivityResponseType[]::new,
				TerminateActivityResponseType::new, (answer, activity) -> activity.state = "Cancelled"));
		return response;
	}

	public GetFactoryAttributesDocumentResponseType getFactoryAttributesDocument(
			GetFactoryAttributesDocumentType request) throws AxisFault {
		FactoryResourceAttributesDocumentType document = new FactoryResourceAttributesDocumentType();
		synchronized (activities) {
			EndpointReferenceType[] references = new EndpointReferenceType[activities.size()];
			int index = 0;
			for (String key : activities.keySet())
				references[index++] = identifier(key);
			document.setTotalNumberOfActivities(references.length);
			document.setActivityReference(references);
		}
		GetFactoryAttributesDocumentResponseType response = new GetFactoryAttributesDocumentResponseType();
		response.setFactoryResourceAttributesDocument(document);
		return response;
	}

	private EndpointReferenceType identifier(String key) throws AxisFault {
		MessageElement parameter = new MessageElement(ACTIVITY_KEY);
		try {
			parameter.addTextNode(key);
		} catch (SOAPException e) {
			throw AxisFault.makeFault(e);
		}
		EndpointReferenceType identifier = new EndpointReferenceType();
		identifier.setAddress(cachedEndpoint.toString());
		identifier.setReferenceParameters(new MessageElement[] { parameter });
		return identifier;
	}

	/** One answer per identifier, in order: filled from the activity it names, or else a fault. */
	private <R extends ActivityResponseType> R[] answer(EndpointReferenceType[] identifiers, IntFunction<R[]> arrays,
			Supplier<R> answers, BiConsumer<R, Activity> fill) {
		R[] result = arrays.apply(identifiers.length);
		synchronized (activities) {
			for (int index = 0; index < identifiers.length; index++) {
				result[index] = answers.get();
				Activity activity = activity(identifiers[index]);
				if (activity == null)
					result[index].setFault(new AxisFault("Unknown activity: the identifier names no activity of the factory at "
							+ cachedEndpoint));
				else
					fill.accept(result[index], activity);
			}
		}
		return result;
	}

	/** The activity of this factory that an identifier names, or null. */
	private Activity activity(EndpointReferenceType identifier) {
		if (!cachedEndpoint.toString().equals(identifier.getAddress()) || identifier.getReferenceParameters() == null)
			return null;
		for (MessageElement parameter : identifier.getReferenceParameters())
			if (ACTIVITY_KEY.equals(parameter.getQName()))
				return activities.get(parameter.getValue());
		return null;
	}
}
