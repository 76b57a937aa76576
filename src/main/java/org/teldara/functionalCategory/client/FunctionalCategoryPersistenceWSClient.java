/*
 * Implements the persistence contract by passing each call to one remote service stub and
 * returning its result unchanged. The stub is built once in the constructor and shared by every
 * call. Each method catches the two failures the stub can raise, a transport-level RemoteException
 * and a service FunctionalCategoryFault, and rethrows either one as a FunctionalCategoryException
 * that keeps the original as its cause. No method retries, caches or changes the values passed
 * through.
 */
package org.teldara.functionalCategory.client;

import java.rmi.RemoteException;
import java.util.List;

import org.apache.axis2.AxisFault;
import org.apache.axis2.client.Options;
import org.teldara.functionalCategory.model.FunctionalCategory;
import org.teldara.functionalCategory.model.FunctionalCategoryGraph;
import org.teldara.functionalCategory.model.ToolFunctionalCategory;
import org.teldara.functionalCategory.service.FunctionalCategoryFault;
import org.teldara.functionalCategory.service.FunctionalCategoryPersistenceStub;

/**
 * Web service implementation client wrapper. Namespace mapping configuration (to support XML schema) should be defined in WSDL2Java ant task
 */
public class FunctionalCategoryPersistenceWSClient implements FunctionalCategoryPersistence {

    /**
     * Created once per client and used by every method, so all calls share its endpoint and
     * options.
     */
    FunctionalCategoryPersistenceStub stub;


    /**
     * Can fail with AxisFault while the stub is created, before any call has been made.
     */
    public FunctionalCategoryPersistenceWSClient(String serviceUri, Options options) throws AxisFault {
        stub = new FunctionalCategoryPersistenceStub(serviceUri);
        // A null options object leaves the stub with the settings it was created with; a non-null
        // one replaces them for every later call.
        if (options != null)
          stub._getServiceClient().setOptions(options);
    }

    //---------------------------
    // Implementation method
    //----------------------------

    public void saveFunctionalCategory(FunctionalCategory functionalCategory) throws FunctionalCategoryException {
        // Every method follows this pattern: one stub call, and both failure types mapped to the
        // same message.
        try {
            stub.saveFunctionalCategory(functionalCategory);
        } catch (RemoteException e) {
            // Network and transport failures end up here; the RemoteException is kept as the
            // cause.
            throw new FunctionalCategoryException("save FunctionalCategory error", e);
        } catch (FunctionalCategoryFault functionalCategoryFault) {
            // A fault raised by the service is wrapped the same way, so the message is identical
            // for both cases and only the cause tells them apart.
            throw new FunctionalCategoryException("save FunctionalCategory error", functionalCategoryFault);
        }
    }

    /**
     * The stub's result is returned as it is, including null if that is what the stub gives back.
     */
    public FunctionalCategory retrieveFunctionalCategoryByUri(String uri) throws FunctionalCategoryException {
        try {
            return stub.retrieveFunctionalCategoryByUri(uri);
        } catch (RemoteException e) {
            throw new FunctionalCategoryException("retrieve FunctionalCategory error", e);
        } catch (FunctionalCategoryFault functionalCategoryFault) {
            throw new FunctionalCategoryException("retrieve FunctionalCategory error", functionalCategoryFault);
        }
    }

    /**
     * This message is also used by the by-URI and roots lookups, so only the cause shows which
     * call failed.
     */
    public List<FunctionalCategory> retrieveFunctionalCategoryList() throws FunctionalCategoryException {
        try {
            return stub.retrieveFunctionalCategoryList();
        } catch (RemoteException e) {
            throw new FunctionalCategoryException("retrieve FunctionalCategory error", e);
        } catch (FunctionalCategoryFault functionalCategoryFault) {
            throw new FunctionalCategoryException("retrieve FunctionalCategory error", functionalCategoryFault);
        }
    }

    /**
     * Takes no arguments; the service decides which categories count as roots.
     */
    public List<FunctionalCategory> retrieveFunctionalCategoryRoots() throws FunctionalCategoryException {
        try {
            return stub.retrieveFunctionalCategoryRoots();
        } catch (RemoteException e) {
            throw new FunctionalCategoryException("retrieve FunctionalCategory error", e);
        } catch (FunctionalCategoryFault functionalCategoryFault) {
            throw new FunctionalCategoryException("retrieve FunctionalCategory error", functionalCategoryFault);
        }
    }

    /**
     * The message names the operation, unlike the shorter message shared by the other category
     * lookups.
     */
    public List<FunctionalCategory> retrieveFunctionalCategoryLeavesList() throws FunctionalCategoryException {
        try {
            return stub.retrieveFunctionalCategoryLeavesList();
        } catch (RemoteException e) {
            throw new FunctionalCategoryException("retrieve FunctionalCategoryLeavesList error", e);
        } catch (FunctionalCategoryFault functionalCategoryFault) {
            throw new FunctionalCategoryException("retrieve FunctionalCategoryLeavesList error", functionalCategoryFault);
        }
    }

    public List<FunctionalCategory> retrieveFunctionalCategoryParentsList(String uri) throws FunctionalCategoryException {
        try {
            // The URI is passed to the service without any check, so a null or empty value is
            // handled by the stub or the service.
            return stub.retrieveFunctionalCategoryParentsList(uri);
        } catch (RemoteException e) {
            throw new FunctionalCategoryException("retrieve FunctionalCategoryParentsList error", e);
        } catch (FunctionalCategoryFault functionalCategoryFault) {
            throw new FunctionalCategoryException("retrieve FunctionalCategoryParentsList error", functionalCategoryFault);
        }
    }

    public List<FunctionalCategory> retrieveFunctionalCategoryTargetsList(String uri) throws FunctionalCategoryException {
         try {
            // The list comes straight from the stub, with no copying or filtering.
            return stub.retrieveFunctionalCategoryTargetsList(uri);
        } catch (RemoteException e) {
            throw new FunctionalCategoryException("retrieve FunctionalCategoryTargetsList error", e);
        } catch (FunctionalCategoryFault functionalCategoryFault) {
            throw new FunctionalCategoryException("retrieve FunctionalCategoryTargetsList error", functionalCategoryFault);
        }
    }
    
    public void deleteFunctionalCategory(String uri) throws FunctionalCategoryException {
        try {
            // Returns nothing on success; a failure is reported only through the thrown exception.
            stub.deleteFunctionalCategory(uri);
        } catch (RemoteException e) {
            throw new FunctionalCategoryException("delete FunctionalCategory error", e);
        } catch (FunctionalCategoryFault functionalCategoryFault) {
            throw new FunctionalCategoryException("delete FunctionalCategory error", functionalCategoryFault);
        }
    }

    /*
    *   Tool FC implementation
    */


    public void saveToolFunctionalCategory(ToolFunctionalCategory toolFunctionalCategory)
            throws FunctionalCategoryException {
        try {
            // The whole link object is sent; its tool and category URIs are not checked here.
            stub.saveToolFunctionalCategory(toolFunctionalCategory);
        } catch (RemoteException e) {
            throw new FunctionalCategoryException("save ToolFunctionalCategory error", e);
        } catch (FunctionalCategoryFault functionalCategoryFault) {
            throw new FunctionalCategoryException("save ToolFunctionalCategory error", functionalCategoryFault);
        }
    }

    public ToolFunctionalCategory retrieveToolFunctionalCategoryByUri(String toolUri, String functionalCategoryUri)
            throws FunctionalCategoryException {
        try {
            // A null from the stub is not turned into an error or a default: it is returned as
            // it is.
            return stub.retrieveToolFunctionalCategoryByUri(toolUri, functionalCategoryUri);
        } catch (RemoteException e) {
            throw new FunctionalCategoryException("retrieve ToolFunctionalCategory error", e);
        } catch (FunctionalCategoryFault functionalCategoryFault) {
            throw new FunctionalCategoryException("retrieve ToolFunctionalCategory error", functionalCategoryFault);
        }
    }

    public List<ToolFunctionalCategory> retrieveToolFunctionalCategoryList()
            throws FunctionalCategoryException {
        try {
            return stub.retrieveToolFunctionalCategoryList();
        } catch (RemoteException e) {
            throw new FunctionalCategoryException("retrieve ToolFunctionalCategoryList error", e);
        } catch (FunctionalCategoryFault functionalCategoryFault) {
            throw new FunctionalCategoryException("retrieve ToolFunctionalCategoryList error", functionalCategoryFault);
        }
    }

    public List<FunctionalCategory> retrieveFunctionalCategoryListByTool(String toolUri)
            throws FunctionalCategoryException {
        try {
            // Category records come back here, not link records, even though the query key is a
            // tool URI.
            return stub.retrieveFunctionalCategoryListByTool(toolUri);
        } catch (RemoteException e) {
            throw new FunctionalCategoryException("retrieve FunctionalCategoryByToolList error", e);
        } catch (FunctionalCategoryFault functionalCategoryFault) {
            throw new FunctionalCategoryException("retrieve FunctionalCategoryByToolList error", functionalCategoryFault);
        }
    }

    public List<ToolFunctionalCategory> retrieveToolFCListByFunctionalCategory(String functionalCategoryUri) throws FunctionalCategoryException {
         try {
            // The exception message is shorter than the method name, and this is the only place
            // that uses it.
            return stub.retrieveToolFCListByFunctionalCategory(functionalCategoryUri);
        } catch (RemoteException e) {
            throw new FunctionalCategoryException("retrieve ToolList error", e);
        } catch (FunctionalCategoryFault functionalCategoryFault) {
            throw new FunctionalCategoryException("retrieve ToolList error", functionalCategoryFault);
        }
    }

    public void deleteToolFunctionalCategory(String toolUri, String functionalCategoryUri)
            throws FunctionalCategoryException {
        try {
            // Both keys are forwarded in the same order as in the interface: tool first, then
            // category.
            stub.deleteToolFunctionalCategory(toolUri, functionalCategoryUri);
        } catch (RemoteException e) {
            throw new FunctionalCategoryException("delete ToolFunctionalCategory error", e);
        } catch (FunctionalCategoryFault functionalCategoryFault) {
            throw new FunctionalCategoryException("delete ToolFunctionalCategory error", functionalCategoryFault);
        }
    }

    /*
    *   Functional Category Graph implementation
    */

    public void saveFunctionalCategoryGraph(FunctionalCategoryGraph functionalCategoryGraph)
            throws FunctionalCategoryException {
         try {
            // The edge object is passed through unchanged.
            stub.saveFunctionalCategoryGraph(functionalCategoryGraph);
        } catch (RemoteException e) {
            throw new FunctionalCategoryException("save FunctionalCategoryGraph error", e);
        } catch (FunctionalCategoryFault functionalCategoryFault) {
            throw new FunctionalCategoryException("save FunctionalCategoryGraph error", functionalCategoryFault);
        }
    }

    public FunctionalCategoryGraph retrieveFunctionalCategoryGraph(String source, String target) throws FunctionalCategoryException {
         try {
            // Source and target are passed in this order, matching the interface.
            return stub.retrieveFunctionalCategoryGraph(source, target);
        } catch (RemoteException e) {
            throw new FunctionalCategoryException("retrieve FunctionalCategoryGraph error", e);
        } catch (FunctionalCategoryFault functionalCategoryFault) {
            throw new FunctionalCategoryException("retrieve FunctionalCategoryGraph error", functionalCategoryFault);
        }
    }

    /**
     * This and the other edge lookups share one message, so the cause is the only way to tell
     * which query failed.
     */
    public List<FunctionalCategoryGraph> retrieveFunctionalCategoryGraphBySource(String source) throws FunctionalCategoryException {
         try {
            return stub.retrieveFunctionalCategoryGraphBySource(source);
        } catch (RemoteException e) {
            throw new FunctionalCategoryException("retrieve FunctionalCategoryGraph error", e);
        } catch (FunctionalCategoryFault functionalCategoryFault) {
            throw new FunctionalCategoryException("retrieve FunctionalCategoryGraph error", functionalCategoryFault);
        }
    }

    public List<FunctionalCategoryGraph> retrieveFunctionalCategoryGraphByTarget(String target) throws FunctionalCategoryException {
         try {
            // Filters on the target side of the edge, the reverse of the by-source lookup.
            return stub.retrieveFunctionalCategoryGraphByTarget(target);
        } catch (RemoteException e) {
            throw new FunctionalCategoryException("retrieve FunctionalCategoryGraph error", e);
        } catch (FunctionalCategoryFault functionalCategoryFault) {
            throw new FunctionalCategoryException("retrieve FunctionalCategoryGraph error", functionalCategoryFault);
        }
    }

    public List<FunctionalCategoryGraph> retrieveFunctionalCategoryGraphList() throws FunctionalCategoryException {
         try {
            // Takes no arguments and returns every edge the service reports.
            return stub.retrieveFunctionalCategoryGraphList();
        } catch (RemoteException e) {
            throw new FunctionalCategoryException("retrieve FunctionalCategoryGraph error", e);
        } catch (FunctionalCategoryFault functionalCategoryFault) {
            throw new FunctionalCategoryException("retrieve FunctionalCategoryGraph error", functionalCategoryFault);
        }
    }

    public void deleteFunctionalCategoryGraph(FunctionalCategoryGraph fcg)
            throws FunctionalCategoryException {
         try {
            // The whole edge object is passed, matching the interface, instead of source and
            // target strings.
            stub.deleteFunctionalCategoryGraph(fcg);
        } catch (RemoteException e) {
            throw new FunctionalCategoryException("delete FunctionalCategoryGraph error", e);
        } catch (FunctionalCategoryFault functionalCategoryFault) {
            throw new FunctionalCategoryException("delete FunctionalCategoryGraph error", functionalCategoryFault);
        }
    }
}
