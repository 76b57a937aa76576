package org.melravan.api;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Map;

/**
 * Database-backed ServiceAccess. Every write goes first to the MOBY tables and then to the INB
 * tables, keyed by the id the MOBY insert generates.
 */
public class ServiceAccessDB implements ServiceAccess {
    private String dataPath;
    /**
     * Id of the logged-in user; -1 means nobody is logged in, and addService refuses to run in
     * that state.
     */
    private int user;
    private String userType;
    /**
     * Fixed middle segment of every service LSID built in addService.
     */
    private String Service_LSIDType = "serviceinstance";

    private PreparedStatement addINBService;
    private PreparedStatement addMobyService;

    private PreparedStatement addINBServiceParam;
    private PreparedStatement addMobySimpleInput;
    private PreparedStatement addMobySimpleOutput;
    private PreparedStatement addMobyCollectionInput;
    private PreparedStatement addMobyCollectionOutput;
    private PreparedStatement addMobySecondary;

    private PreparedStatement getService;

    /**
     * Create a new service in the database.
     *
     * @param service Map with the fields for the new service.<br>
     * 		EService.Category: optional<br>
     * 		EService.Name: mandatory<br>
     * 		EService.ServiceTypeURI: mandatory<br>
     * 		EService.Authority: mandatory<br>
     * 		EService.URL: mandatory<br>
     * 		EService.EMail: mandatory<br>
     * 		EService.Authoritative: mandatory<br>
     * 		EService.Description: mandatory<br>
     * 		EService.LSID_Head: mandatory<br>
     * 		EService.LSID_Domain: mandatory<br>
     * 		EService.Group: mandatory<br>
     * 		EService.Rights: mandatory<br>
     * 		EService.Async: mandatory<br>
     * 		EService.SignatureURL: optional<br>
     * 		EService.Help: mandatory
     * @return Similar to the parameter, only that all the fields from the database will be included.
     * @throws IllegalArgumentException If Rights doesn't have 9 characters;<br>
     *         If some of the mandatory fields are missing.
     * @throws AccessDeniedException If the user is not logged in;<br>
     *         If is not member of the group that receives the service.
     * @throws StorageCommunicationException In case there is any error with the database, the file system or the system failed
     *         to retrieve the new service.
     */
    public Map<EService, String> addService(Map<EService, String> service) throws AccessDeniedException, StorageCommunicationException, ResourceNotFoundException {
        // Every field check below treats the literal text "null", in any case, the same as an
        // absent key.
        if (service == null)
            throw new IllegalArgumentException("service mustn't be null.");

        //The user must be logged in
        if (user == -1) throw new
                AccessDeniedException("You must login into the system.");

        //Checking fields
        if (service.get(EService.Name) == null || service.get(EService.Name).equalsIgnoreCase("null"))
            throw new IllegalArgumentException("You must specify the Service_Name.");

        if (service.get(EService.ServiceTypeURI) == null || service.get(EService.ServiceTypeURI).equalsIgnoreCase("null"))
            throw new IllegalArgumentException("You must specify the ServiceTypeURI.");

        if (service.get(EService.Authority) == null || service.get(EService.Authority).equalsIgnoreCase("null"))
            throw new IllegalArgumentException("You must specify the Authority.");

        if (service.get(EService.URL) == null || service.get(EService.URL).equalsIgnoreCase("null"))
            throw new IllegalArgumentException("You must specify the URL.");

        if (service.get(EService.EMail) == null || service.get(EService.EMail).equalsIgnoreCase("null"))
            throw new IllegalArgumentException("You must specify the EMail.");

        if (service.get(EService.Authoritative) == null || service.get(EService.Authoritative).equalsIgnoreCase("null"))
            throw new IllegalArgumentException("You must specify the Authoritative.");

        if (service.get(EService.Description) == null || service.get(EService.Description).equalsIgnoreCase("null"))
            throw new IllegalArgumentException("You must specify the Description.");

        if (service.get(EService.LSID_Head) == null || service.get(EService.LSID_Head).equalsIgnoreCase("null"))
            throw new IllegalArgumentException("You must specify the LSID_Head.");

        if (service.get(EService.LSID_Domain) == null || service.get(EService.LSID_Domain).equalsIgnoreCase("null"))
            throw new IllegalArgumentException("You must specify the LSID_Domain.");

        if (service.get(EService.Group) == null || service.get(EService.Group).equalsIgnoreCase("null"))
            throw new IllegalArgumentException("You must specify the Group.");

        //We must check if the user is member of the given group
        try {
            // Membership is checked before Rights, Async and Help are validated, so a non-member
            // gets AccessDeniedException even when those fields are missing. A non-numeric Group
            // becomes IllegalArgumentException.
            if (!isMemberOfGroup(Integer.parseInt(service.get(EService.Group))))
                throw new AccessDeniedException("You aren't member of that group.");
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Group must be a number.");
        }

        if (service.get(EService.Rights) == null || service.get(EService.Rights).equalsIgnoreCase("null"))
            throw new IllegalArgumentException("You must specify the Rights.");
        // Only the length is enforced here; the characters themselves are interpreted later by
        // havePermissions when the service is modified.
        if (service.get(EService.Rights).length() != 9)
            throw new IllegalArgumentException("The rights must have exactly 9 characters.");

        if (service.get(EService.Async) == null || service.get(EService.Async).equalsIgnoreCase("null"))
            throw new IllegalArgumentException("You must specify Async.");

        if (service.get(EService.Help) == null || service.get(EService.Help).equalsIgnoreCase("null"))
            throw new IllegalArgumentException("You must specify Help.");

        try {
            //Adding the service to the MOBY database
            if (service.get(EService.Category) == null || service.get(EService.Category).equalsIgnoreCase("null"))
                addMobyService.setNull(1, Types.VARCHAR);
            else addMobyService.setString(1, service.get(EService.Category));

            addMobyService.setString(2, service.get(EService.Name));
            addMobyService.setString(3, service.get(EService.ServiceTypeURI));
            try {
                // The IllegalArgumentException is not caught by the SQLException or IOException
                // handlers below, so it reaches the caller unchanged.
                addMobyService.setInt(4, Integer.parseInt(service.get(EService.Authority)));
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Authority must be a number.");
            }
            addMobyService.setString(5, service.get(EService.URL));
            addMobyService.setString(6, service.get(EService.EMail));
            addMobyService.setString(7, service.get(EService.Authoritative));
            addMobyService.setString(8, service.get(EService.Description));

            if (service.get(EService.SignatureURL) == null || service.get(EService.SignatureURL).equalsIgnoreCase("null"))
                addMobyService.setNull(9, Types.VARCHAR);
            else addMobyService.setString(9, service.get(EService.SignatureURL));

            // LSID is head:domain:serviceinstance:name, e.g. head "a", domain "b", name "Foo"
            // gives "a:b:serviceinstance:Foo". Only the Name is validated, so a name containing
            // ':' adds extra segments.
            addMobyService.setString(10, service.get(EService.LSID_Head) + ":" + service.get(EService.LSID_Domain) + ":" +
                    Service_LSIDType + ":" + service.get(EService.Name));

            addMobyService.executeUpdate();
            ResultSet result = addMobyService.getGeneratedKeys();

            //If it was added successfully we add to the INB database
            if (result.first()) {
                // The key generated by the MOBY insert becomes the INB service id, so the MOBY
                // insert must run first.
                addINBService.setInt(1, result.getInt(1));
                addINBService.setInt(2, user);
                addINBService.setInt(3, Integer.parseInt(service.get(EService.Group)));
                addINBService.setString(4, service.get(EService.Rights));
                // Boolean.parseBoolean gives true only for "true" in any case; any other non-null
                // value, such as "yes" or "1", is stored as false.
                addINBService.setBoolean(5, Boolean.parseBoolean(service.get(EService.Async)));
                // The INB row stores only the relative file name, e.g. id 42 gives "42.xml". The
                // full path is built on the next line as dataPath/help/42.xml, so both must keep
                // the same naming.
                addINBService.setString(6, result.getInt(1) + ".xml");
                addINBService.executeUpdate();
                // The help file is written only after both rows are inserted, and it overwrites
                // any file already at that path.
                writeStringOnFile(service.get(EService.Help), dataPath + File.separatorChar + "help" + File.separatorChar + result.getInt(1) + ".xml");

                // The returned map is read back from the database, so it carries the generated id
                // and every stored column, not just the input fields.
                return getService(result.getInt(1));
            }
        } catch (SQLException e) {
            // Only the driver's message is kept; the SQLException itself is not chained.
            throw new StorageCommunicationException(e.getMessage());
        } catch (IOException e) {
            throw new StorageCommunicationException("Error creating the help file: " + e.getMessage());
        }

        //If it arrives here the service couldn't be created
        throw new StorageCommunicationException("An error happened while creating the service.");

    }

	/**
	 * Writes the whole string with the platform default charset, replacing any existing file at
	 * dst.
	 */
	private void writeStringOnFile(String string, String dst) throws IOException {
	    FileWriter fstream = new FileWriter(dst);
	    fstream.write(string);
	    fstream.close();
	}
	

    /**
     * Associate a new ServiceParam to a service.
     *
     * @param param Map with the fields for the new parameter:<br>
     *         EParam.Type: mandatory (Simple, Collection or Secondary)<br>
     *         EParam.TypeUri: mandatory if Type is Simple<br>
     *         EParam.Description: optional<br>
     *         EParam.ArticleName: optional<br>
     *         EParam.CollectionId: optional (only for Simple)<br>
     *         EParam.Datatype: optional<br>
     *         EParam.MinimumValue: optional<br>
     *         EParam.MaximumValue: optional<br>
     *         EParam.DefaultValue: optional<br>
     *         EParam.ObjExample: mandatory unless Type is Secondary, where it must be null<br>
     *         EParam.ValueExample: mandatory if Type is Secondary, otherwise it must be null<br>
     *         EParam.IsInput: mandatory<br>
     *         EParam.ServiceId: mandatory
     * @return Similar to the parameter, only that all the fields from the database will be included.
     * @throws IllegalArgumentException If Type or IsInput are missing.
     *         If Type is Simple and TypeUri is null.
     *         If Type is Secondary and it isn't an input.
     *         If Type isn't Simple, Collection or Secondary.
     */
    public Map<EParam, String> addServiceParam(Map<EParam, String> param) throws StorageCommunicationException, AccessDeniedException, ResourceNotFoundException {
        if (param == null)
        	throw new IllegalArgumentException("serviceparam mustn't be null.");

        // The service must exist before anything else is checked; its Rights, Owner and Group
        // drive the permission test.
        Map<EService, String> service = this.getService(Integer.parseInt(param.get(EParam.ServiceId)));

        // A user type of "root", in any case, skips the check. Everyone else needs 'w' under the
        // service's rights string, owner and group.
        if (!userType.equalsIgnoreCase("root") && !havePermissions('w', service.get(EService.Rights), Integer.parseInt(service.get(EService.Owner)), Integer.parseInt(service.get(EService.Group))))
            throw new AccessDeniedException("You haven't enough permissions.");

        if (param.get(EParam.Type) == null || param.get(EParam.Type).equalsIgnoreCase("null"))
            throw new IllegalArgumentException("You must specify the Type.");

        if (param.get(EParam.IsInput) == null || param.get(EParam.IsInput).equalsIgnoreCase("null"))
            throw new IllegalArgumentException("You must specify if it's input.");

        // ObjExample and ValueExample are mutually exclusive. Secondary takes only ValueExample,
        // and Simple or Collection takes only ObjExample.
        if (param.get(EParam.Type).equalsIgnoreCase("Secondary")) {
            if (param.get(EParam.ObjExample) != null && !param.get(EParam.ObjExample).equalsIgnoreCase("null"))
                throw new IllegalArgumentException("If it's a secondary then obj_example must be null.");

            if (param.get(EParam.ValueExample) == null || param.get(EParam.ValueExample).equalsIgnoreCase("null"))
                throw new IllegalArgumentException("If it's a secondary then value_example mustn't be null.");
        } else {
            if (param.get(EParam.ValueExample) != null && !param.get(EParam.ValueExample).equalsIgnoreCase("null"))
                throw new IllegalArgumentException("If it isn't a secondary then Param_ValueExample must be null.");

            if (param.get(EParam.ObjExample) == null || param.get(EParam.ObjExample).equalsIgnoreCase("null"))
                throw new IllegalArgumentException("If it isn't a secondary then obj_example mustn't be null.");
        }

        try {
            ResultSet result = null;
            if (param.get(EParam.Type).equalsIgnoreCase("Simple")) {
                // IsInput has already been checked for presence, but any value other than "true"
                // selects the output table.
                if (Boolean.parseBoolean(param.get(EParam.IsInput))) {
                    // TypeUri is required only for Simple parameters. Collection and Secondary
                    // inserts have no column for it.
                    if (param.get(EParam.TypeUri) == null || param.get(EParam.TypeUri).equalsIgnoreCase("null"))
                        throw new IllegalArgumentException("TypeUri mustn't be null.");

                    addMobySimpleInput.setString(1, param.get(EParam.TypeUri));

                    if (param.get(EParam.ArticleName) == null || param.get(EParam.ArticleName).equalsIgnoreCase("null"))
                        addMobySimpleInput.setNull(2, Types.VARCHAR);
                    else addMobySimpleInput.setString(2, param.get(EParam.ArticleName));

                    if (param.get(EParam.ServiceId) == null || param.get(EParam.ServiceId).equalsIgnoreCase("null"))
                        addMobySimpleInput.setNull(3, Types.INTEGER);
                    else addMobySimpleInput.setInt(3, Integer.parseInt(param.get(EParam.ServiceId)));

                    if (param.get(EParam.CollectionId) == null || param.get(EParam.CollectionId).equalsIgnoreCase("null"))
                        addMobySimpleInput.setNull(4, Types.INTEGER);
                    else addMobySimpleInput.setInt(4, Integer.parseInt(param.get(EParam.CollectionId)));

                    addMobySimpleInput.executeUpdate();
                    result = addMobySimpleInput.getGeneratedKeys();
                } else {
                    if (param.get(EParam.TypeUri) == null || param.get(EParam.TypeUri).equalsIgnoreCase("null"))
                        throw new IllegalArgumentException("TypeUri mustn't be null.");

                    addMobySimpleOutput.setString(1, param.get(EParam.TypeUri));

                    if (param.get(EParam.ArticleName) == null || param.get(EParam.ArticleName).equalsIgnoreCase("null"))
                        addMobySimpleOutput.setNull(2, Types.VARCHAR);
                    else addMobySimpleOutput.setString(2, param.get(EParam.ArticleName));

                    if (param.get(EParam.ServiceId) == null || param.get(EParam.ServiceId).equalsIgnoreCase("null"))
                        addMobySimpleOutput.setNull(3, Types.INTEGER);
                    else addMobySimpleOutput.setInt(3, Integer.parseInt(param.get(EParam.ServiceId)));

                    if (param.get(EParam.CollectionId) == null || param.get(EParam.CollectionId).equalsIgnoreCase("null"))
                        addMobySimpleOutput.setNull(4, Types.INTEGER);
                    else addMobySimpleOutput.setInt(4, Integer.parseInt(param.get(EParam.CollectionId)));

                    addMobySimpleOutput.executeUpdate();
                    result = addMobySimpleOutput.getGeneratedKeys();
                }
            } else if (param.get(EParam.Type).equalsIgnoreCase("Collection")) {

                if (Boolean.parseBoolean(param.get(EParam.IsInput))) {

                    // Collection rows take only ArticleName and ServiceId. TypeUri and
                    // CollectionId are ignored for this type.
                    if (param.get(EParam.ArticleName) == null || param.get(EParam.ArticleName).equalsIgnoreCase("null"))
                        addMobyCollectionInput.setNull(1, Types.VARCHAR);
                    else addMobyCollectionInput.setString(1, param.get(EParam.ArticleName));

                    if (param.get(EParam.ServiceId) == null || param.get(EParam.ServiceId).equalsIgnoreCase("null"))
                        addMobyCollectionInput.setNull(2, Types.INTEGER);
                    else addMobyCollectionInput.setInt(2, Integer.parseInt(param.get(EParam.ServiceId)));

                    addMobyCollectionInput.executeUpdate();
                    result = addMobyCollectionInput.getGeneratedKeys();
                } else {
                    if (param.get(EParam.ArticleName) == null || param.get(EParam.ArticleName).equalsIgnoreCase("null"))
                        addMobyCollectionOutput.setNull(1, Types.VARCHAR);
                    else addMobyCollectionOutput.setString(1, param.get(EParam.ArticleName));

                    if (param.get(EParam.ServiceId) == null || param.get(EParam.ServiceId).equalsIgnoreCase("null"))
                        addMobyCollectionOutput.setNull(2, Types.INTEGER);
                    else addMobyCollectionOutput.setInt(2, Integer.parseInt(param.get(EParam.ServiceId)));

                    addMobyCollectionOutput.executeUpdate();
                    result = addMobyCollectionOutput.getGeneratedKeys();
                }
            } else if (param.get(EParam.Type).equalsIgnoreCase("Secondary")) {
                // Checked only after the example rules, so a Secondary with a bad ObjExample or
                // ValueExample fails there first. As with IsInput elsewhere, any value other than
                // "true" counts as output and is rejected.
                if (!Boolean.parseBoolean(param.get(EParam.IsInput)))
                    throw new IllegalArgumentException("Secondary must be input.");

                if (param.get(EParam.DefaultValue) == null || param.get(EParam.DefaultValue).equalsIgnoreCase("null"))
                    addMobySecondary.setNull(1, Types.VARCHAR);
                else
                    addMobySecondary.setString(1, param.get(EParam.DefaultValue));

                if (param.get(EParam.MaximumValue) == null || param.get(EParam.MaximumValue).equalsIgnoreCase("null"))
                    addMobySecondary.setNull(2, Types.VARCHAR);
                else
                    addMobySecondary.setString(2, param.get(EParam.MaximumValue));

                if (param.get(EParam.MinimumValue) == null || param.get(EParam.MinimumValue).equalsIgnoreCase("null"))
                    addMobySecondary.setNull(3, Types.VARCHAR);
                else
                    addMobySecondary.setString(3, param.get(EParam.MinimumValue));

                if (param.get(EParam.Datatype) == null || param.get(EParam.Datatype).equalsIgnoreCase("null"))
                    addMobySecondary.setNull(4, Types.VARCHAR);
                else
                    addMobySecondary.setString(4, param.get(EParam.Datatype));

                if (param.get(EParam.ArticleName) == null || param.get(EParam.ArticleName).equalsIgnoreCase("null"))
                    addMobySecondary.setNull(5, Types.VARCHAR);
                else
                    addMobySecondary.setString(5, param.get(EParam.ArticleName));

                if (param.get(EParam.Description) == null || param.get(EParam.Description).equalsIgnoreCase("null"))
                    addMobySecondary.setNull(6, Types.VARCHAR);
                else
                    addMobySecondary.setString(6, param.get(EParam.Description));

                addMobySecondary.setString(7, param.get(EParam.ServiceId));
                addMobySecondary.executeUpdate();
                result = addMobySecondary.getGeneratedKeys();
            } else {
                // An unknown Type falls into the non-Secondary example rules above. It reaches
                // this line only if an ObjExample was given and no ValueExample.
                throw new IllegalArgumentException("Type must be Simple, Collection or Secondary");
            }

            //If it was added successfully we add to the INB database
            if (result.first()) {
                // The key generated by the MOBY insert becomes the INB parameter id, tying the two
                // rows together.
                addINBServiceParam.setInt(1, result.getInt(1));
                addINBServiceParam.setString(2, param.get(EParam.Type));
                addINBServiceParam.setBoolean(3, Boolean.parseBoolean(param.get(EParam.IsInput)));

                if (param.get(EParam.Description) == null || param.get(EParam.Description).equalsIgnoreCase("null"))
                    addINBServiceParam.setNull(4, Types.VARCHAR);
                else
                    addINBServiceParam.setString(4, param.get(EParam.Description));

                if (param.get(EParam.ObjExample) == null || param.get(EParam.ObjExample).equalsIgnoreCase("null"))
                    addINBServiceParam.setNull(4, Types.INTEGER);
                else
                    addINBServiceParam.setString(4, param.get(EParam.ObjExample));

                if (param.get(EParam.ValueExample) == null || param.get(EParam.ValueExample).equalsIgnoreCase("null"))
                    addINBServiceParam.setNull(4, Types.VARCHAR);
                else
                    addINBServiceParam.setString(4, param.get(EParam.ValueExample));

                addINBServiceParam.executeUpdate();
                // The INB insert's own generated key is the one used to read the parameter back.
                result = addINBServiceParam.getGeneratedKeys();
                //Move to the generated key before reading it
                if (result.first()) {
                    try {
                        return getServiceParam(result.getInt(1));
                    } catch (ResourceNotFoundException e) {
                        // The row was just inserted, so failing to find it again is reported as a
                        // storage error, not as a missing resource.
                        throw new StorageCommunicationException("An error happened while adding the parameter.");
                    }
                }
            }
        } catch (SQLException e) {
            // Any SQL failure in either insert is reported with the driver message only.
            throw new StorageCommunicationException(e.getMessage());
        }

        //If it arrives here the parameter couldn't be created
        throw new StorageCommunicationException("An error happened while adding the parameter.");
    }
}
