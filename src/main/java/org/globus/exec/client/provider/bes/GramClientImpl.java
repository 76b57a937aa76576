/*
 * Client for a BES-style job factory service that adapts the GRAM client operations to BES
 * requests. Calling initialize builds the factory stub that every remote method then uses; before
 * that call the stub is null. submit wraps a JSDL job definition in a create-activity request and
 * turns the returned activity identifier into an endpoint reference. destroy, getActivityDocuments
 * and getActivityStatuses take that conversion the other way for a batch of endpoints and send one
 * request per batch. Notifications, state holds, delegation and other GRAM-only features are
 * rejected with exceptions.
 */
package org.globus.exec.client.provider.bes;

import java.util.Calendar;

import org.apache.axis.client.Stub;
import org.apache.axis.message.addressing.EndpointReferenceType;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.globus.exec.bes.generated.factory.ActivityDocumentType;
import org.globus.exec.bes.generated.factory.ActivityStatusType;
import org.globus.exec.bes.generated.factory.BESFactoryPortType;
import org.globus.exec.bes.generated.factory.CreateActivityResponseType;
import org.globus.exec.bes.generated.factory.CreateActivityType;
import org.globus.exec.bes.generated.factory.FactoryResourceAttributesDocumentType;
import org.globus.exec.bes.generated.factory.GetActivityDocumentResponseType;
import org.globus.exec.bes.generated.factory.GetActivityDocumentsResponseType;
import org.globus.exec.bes.generated.factory.GetActivityDocumentsType;
import org.globus.exec.bes.generated.factory.GetActivityStatusResponseType;
import org.globus.exec.bes.generated.factory.GetActivityStatusesResponseType;
import org.globus.exec.bes.generated.factory.GetActivityStatusesType;
import org.globus.exec.bes.generated.factory.GetFactoryAttributesDocumentResponseType;
import org.globus.exec.bes.generated.factory.GetFactoryAttributesDocumentType;
import org.globus.exec.bes.generated.factory.TerminateActivitiesResponseType;
import org.globus.exec.bes.generated.factory.TerminateActivitiesType;
import org.globus.exec.bes.generated.factory.TerminateActivityResponseType;
import org.globus.exec.bes.generated.factory.service.BESFactoryServiceAddressingLocator;
import org.globus.exec.client.GramClientParameters;
import org.globus.exec.client.provider.GramClientImplBase;
import org.globus.exec.utils.Resources;
import org.globus.exec.utils.client.ManagedJobClientHelper;
import org.globus.exec.v4_2.generated.jsdl.JobDefinition_Type;
import org.globus.util.I18n;
import org.globus.wsrf.impl.security.descriptor.ClientSecurityDescriptor;

/**
 * Client class that uses the BES interfaces.
 */
public class GramClientImpl extends GramClientImplBase {

    /** Class logger. */
    private static Log logger =
            LogFactory.getLog(GramClientImpl.class.getName());

    /** Internationalization. */
    private static I18n i18n = I18n.getI18n(Resources.class.getName());

    /** BES factory port type. */
    private BESFactoryPortType factory = null;

    /**
     * @param parameters Configuration parameters.
     * @param securityDescriptor Configuration for client-side security.
     * @param stubTimeout Client stub timeout value or null if the
     *                    default timeout value is to be used.
     *
     * @throws Exception
     */
    @Override
    public void initialize(GramClientParameters parameters,
                           ClientSecurityDescriptor securityDescriptor,
                           Integer stubTimeout) throws Exception {

        // The base class is initialized first; the parameters, security descriptor and timeout
        // fields read below belong to it.
        super.initialize(parameters, securityDescriptor, stubTimeout);

        // The stub is addressed at the factory endpoint taken from the parameters, and is stored
        // in the field that every remote call below dereferences.
        this.factory = new BESFactoryServiceAddressingLocator()
                                .getBESFactoryPortTypePort(
                                            this.parameters.getFactory());

        ((Stub)this.factory)._setProperty("clientDescriptor",
                                          this.securityDescriptor);

        ((Stub)this.factory).setTimeout(this.stubTimeout);
    }

    public EndpointReferenceType submit(Object jobDescription)
        throws Exception {

        // The request object is built now but sent only after every option check below passes.
        CreateActivityType creationParameters = new CreateActivityType();

        /**
         * initial termination time
         */
        Calendar initialTerminationTime =
            this.parameters.getInitialTerminationTime();

        // Each unsupported option is rejected before any remote call is made, so a thrown
        // exception here means no activity was created on the service.
        if (initialTerminationTime != null) {
            throw new Exception("Initial termination time not supported.");
        }

        // An idempotent creation id has no BES counterpart, so any non-null value is refused
        // rather than silently dropped.
        String idempotentCreationId =
            this.parameters.getIdempotentCreationId();

        if (idempotentCreationId != null) {
            throw new Exception("Idempotent creation is not supported " +
                                "when using the BES interfaces.");
        }

        // A value set in any one of the five credential endpoints is enough to refuse the
        // submission.
        if ((this.parameters.getJobCredential() != null) ||
            (this.parameters.getStagingCredential() != null) ||
            (this.parameters.getStageInCredential() != null) ||
            (this.parameters.getStageOutCredential() != null) ||
            (this.parameters.getDeleteCredential() != null)) {

            // The message says the endpoints will be ignored, but the submission is aborted by
            // this throw.
            throw new Exception(
                "Delegation is not supported when using the BES " +
                "interfaces. Delegated credential endpoints will be ignored.");
        }

        // A non-null subjob array means a multi-job request; only single activities can be created
        // here.
        GramClientParameters [] subjobClientParameters =
            this.parameters.getSubjobParameters();

        if (subjobClientParameters != null) {
            throw new Exception("Multi-activities not supported.");
        }

        // Subscribe-on-create is refused because this client has no notification path.
        EndpointReferenceType notificationConsumer =
            this.parameters.getNotificationConsumer();

        if (notificationConsumer != null) {
            throw new Exception(
                "Notifications are not supported when using the " +
                "BES interfaces. Subscribe-on-create request ignored.");
        }

        // Only JSDL job definitions can go into an activity document; any other description
        // object, including null, fails this check.
        if (!(jobDescription instanceof JobDefinition_Type)) {
            throw new Exception(
                "Unsupported job description type.");
        }

        ActivityDocumentType activityDocument =
            new ActivityDocumentType();

        // The cast is safe because of the instanceof check above.
        activityDocument.setJobDefinition((JobDefinition_Type)jobDescription);

        creationParameters.setActivityDocument(activityDocument);

        // One remote call creates exactly one activity.
        CreateActivityResponseType creationResponse =
            this.factory.createActivity(creationParameters);

        // The BES activity identifier is converted to the endpoint reference type used by the rest
        // of the GRAM client, the same type that destroy and the query methods convert back.
        return ManagedJobClientHelper.activityIdentifier2EndpointReference(
                                        creationResponse.getActivityIdentifier());
    }

    /**
     * Always throws; job endpoints cannot be subscribed to through this client.
     */
    public EndpointReferenceType [] subscribe(
                                        EndpointReferenceType [] jobEndpoints,
                                        EndpointReferenceType
                                                notificationConsumerEndpoint)
        throws Exception {

        throw new Exception("Notifications are not supported when using the " +
                            "BES interfaces. Subscribe request ignored.");
    }

    /**
     * Always throws, to match the refusal in subscribe.
     */
    public void unsubscribe(EndpointReferenceType [] notificationProducerEndpoints)
        throws Exception {

        throw new Exception("Notifications are not supported when using the " +
                            "BES interfaces. Unsubscribe request ignored.");
    }

    /**
     * Terminates all given activities in one remote request, logs every per-activity fault, and
     * then throws once if any of them failed.
     */
    public void destroy(EndpointReferenceType [] jobEndpoints)
        throws Exception {

        // A null or empty array is refused up front so that no empty terminate request is sent.
        if ((jobEndpoints == null) ||
            (jobEndpoints.length < 1)) {
        throw new Exception("Missing activity endpoints.");
    }

    // The two EndpointReferenceType classes differ; the BES addressing one is fully qualified to
    // keep it apart from the imported Axis type.
    org.globus.exec.bes.generated.addressing.EndpointReferenceType [] activityIdentifiers =
        new org.globus.exec.bes.generated.addressing.EndpointReferenceType[jobEndpoints.length];

    // Identifiers keep the order of the endpoints, which the fault loop relies on to pair each
    // response with its endpoint.
    for (int index = 0; index < jobEndpoints.length; index++) {

        activityIdentifiers[index] =
             ManagedJobClientHelper.endpointReference2ActivityIdentifier(
                                        jobEndpoints[index]);
    }

    TerminateActivitiesType terminateRequest =
        new TerminateActivitiesType();

    terminateRequest.setActivityIdentifier(activityIdentifiers);

    TerminateActivitiesResponseType terminateResponse =
        this.factory.terminateActivities(terminateRequest);

    TerminateActivityResponseType [] responses =
        terminateResponse.getResponse();

    // Pairing responses with endpoints by index needs equal lengths; a null or short response list
    // is treated as a failure of the whole call.
    if ((responses == null) ||
        (responses.length != jobEndpoints.length)) {

        throw new Exception(
            "The number of terminate responses does " +
            "not match the number of activity endpoints.");
    }

    // Only the first fault is rethrown; the rest reach only the log.
    Object firstFault = null;

    // For example, with three endpoints where the second and third fail, both are logged with
    // their endpoints, and the exception thrown later carries the second one's fault.
    for (int index = 0; index < responses.length; index++) {

        Object fault = responses[index].getFault();

        if (fault != null) {

            String message =
                "Unable to destroy the activity with the following " +
                "endpoint:\n" + getEndpointAsString(jobEndpoints[index]);

            // Faults that are Throwables are logged with their stack trace; any other fault object
            // is appended as text.
            if (fault instanceof Throwable) {
                logger.error(message, (Throwable)fault);
            } else {
                logger.error(message + fault.toString());
            }

            if (firstFault == null) {
                firstFault = fault;
            }
        }
    }

    // The throw happens after every response has been examined, so all failures are logged even
    // though only one is reported.
    if (firstFault != null) {

        String message =
            "One or more activity destroy requests failed. See the log " +
            "file for a complete set of ERROR messages. The first exception " +
            "encountered follows.";

        // A Throwable fault becomes the cause of the new exception; otherwise its text is appended
        // to the message.
        if (firstFault instanceof Throwable) {
            throw new Exception(message, (Throwable)firstFault);
        } else {
            throw new Exception(message + "\n" + firstFault.toString());
        }
    }
    }

    /**
     * Always throws; BES offers no state holds to release.
     */
    public void release(EndpointReferenceType [] jobEndpoints,
                        String [] states)
        throws Exception {

        throw new Exception("State holds are not supported when using the " +
                            "BES interfaces. Release request ignored.");
    }

    /**
     * Always throws; there are no delegated credentials to look up, since submit refuses them.
     */
    @Override
    protected GramClientParameters getDelegateCredentials(
                                        EndpointReferenceType jobEndpoint)
        throws Exception {

        throw new Exception("Automated destruction of delegate credentials " +
                            "is not supported when using the BES interfaces.");

    }

    /**
     * Retrieves the definitions in one batched call through getJobDefinitions and copies them into
     * an Object array to match the generic return type.
     */
    @Override
    public Object [] getJobDescriptions(EndpointReferenceType [] jobEndpoints)
        throws Exception {

        JobDefinition_Type [] jobDefinitions =
            getJobDefinitions(jobEndpoints);

        Object [] jobDescriptions =
            new Object[jobDefinitions.length];

        for (int index = 0; index < jobDefinitions.length; index++) {
            jobDescriptions[index] = jobDefinitions[index];
        }

        return jobDescriptions;
    }

    /**
     * Always throws; job descriptions in this client are fetched only through the batched
     * getJobDescriptions override.
     */
    @Override
    protected Object getJobDescription(EndpointReferenceType jobEndpoint)
        throws Exception {

        throw new Exception("This method should not have been called.");
    }

    /**
     * Returns the activity documents for the registered activities.
     * @return Activity documents.
     * @throws Exception
     */
    public ActivityDocumentType [] getActivityDocuments(
                                            EndpointReferenceType [] jobEndpoints)
        throws Exception {

        // Each endpoint is converted to a BES activity identifier at the same index, and all of
        // them go into one request.
        org.globus.exec.bes.generated.addressing.EndpointReferenceType [] activityIdentifiers =
            new org.globus.exec.bes.generated.addressing.EndpointReferenceType[jobEndpoints.length];

        for (int index = 0; index < jobEndpoints.length; index++) {

            activityIdentifiers[index] =
                 ManagedJobClientHelper.endpointReference2ActivityIdentifier(
                                            jobEndpoints[index]);
        }

        // A single request covers every activity, so one remote call serves the whole batch.
        GetActivityDocumentsType request = new GetActivityDocumentsType();
        request.setActivityIdentifier(activityIdentifiers);

        GetActivityDocumentsResponseType response =
            this.factory.getActivityDocuments(request);

        GetActivityDocumentResponseType [] responses =
            response.getResponse();

        // The result is sized by the number of endpoints and filled position by position from the
        // responses.
        ActivityDocumentType [] activityDocuments =
            new ActivityDocumentType[jobEndpoints.length];

        for (int index = 0; index < responses.length; index++) {

            // Each returned job definition is wrapped in a new activity document, because the
            // response entries carry the definition itself and not a document.
            activityDocuments[index] = new ActivityDocumentType();

            activityDocuments[index].setJobDefinition(
                                        responses[index].getJobDefinition());
        }

        return activityDocuments;
    }

    /**
     * Returns the JSDL job definitions for the registered activities.
     * @return Activity JSDL job definitions.
     * @throws Exception
     */
    public JobDefinition_Type [] getJobDefinitions(
                                        EndpointReferenceType [] jobEndpoints)
        throws Exception {

        // Delegates the remote call to getActivityDocuments and unwraps the job definition from
        // each returned document.
        ActivityDocumentType [] activityDocuments =
            getActivityDocuments(jobEndpoints);

        // The result array has the same length and order as the documents.
        JobDefinition_Type [] jobDefinitions =
            new JobDefinition_Type[activityDocuments.length];

        for (int index = 0; index < activityDocuments.length; index++) {
            jobDefinitions[index] = activityDocuments[index].getJobDefinition();
        }

        return jobDefinitions;
    }

    /**
     * Returns the factory attributes document.
     * @return Factory attributes document.
     * @throws Exception
     */
    public FactoryResourceAttributesDocumentType
                getFactoryAttributesDocument() throws Exception {

        // The request carries no fields; it asks the factory for its attribute document.
        GetFactoryAttributesDocumentType request =
            new GetFactoryAttributesDocumentType();

        // This remote call does not depend on any submitted activity, only on the stub built by
        // initialize.
        GetFactoryAttributesDocumentResponseType response =
            this.factory.getFactoryAttributesDocument(request);

        return response.getFactoryResourceAttributesDocument();
    }

    /**
     * Returns the statuses of the registered activities.
     *
     * @return Activity statuses.
     *
     * @throws Exception
     */
    public ActivityStatusType[] getActivityStatuses(
                                    EndpointReferenceType[] jobEndpoints)
        throws Exception {

        // Identifiers are built in endpoint order, as in destroy and getActivityDocuments, so the
        // statuses line up with the endpoints passed in.
        org.globus.exec.bes.generated.addressing.EndpointReferenceType [] activityIdentifiers =
            new org.globus.exec.bes.generated.addressing.EndpointReferenceType[jobEndpoints.length];

        for (int index = 0; index < jobEndpoints.length; index++) {

            activityIdentifiers[index] =
                 ManagedJobClientHelper.endpointReference2ActivityIdentifier(
                                            jobEndpoints[index]);
        }

        // All statuses are requested together in one remote call.
        GetActivityStatusesType request = new GetActivityStatusesType();
        request.setActivityIdentifier(activityIdentifiers);

        GetActivityStatusesResponseType response =
            this.factory.getActivityStatuses(request);

        GetActivityStatusResponseType [] responses =
            response.getResponse();

        // Sized by the endpoint count and filled from the responses in the order the service
        // returns them.
        ActivityStatusType [] activityStatuses =
            new ActivityStatusType[jobEndpoints.length];

        // Only the status value is kept from each response entry; any other content in the entry
        // is not copied.
        for (int index = 0; index < responses.length; index++) {
            activityStatuses[index] = responses[index].getActivityStatus();
        }

        return activityStatuses;
    }
}
