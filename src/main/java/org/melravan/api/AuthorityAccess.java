package org.melravan.api;

import java.util.List;

/**
 * Interface for implementing an authority access point (e.g: SOAP, SQL)
 */
interface AuthorityAccess {
    /**
     * auxiliary method for obtaining an authority.
     * @param authorityID ID of authority to retrieve
     * @return authority data
     * @throws org.melravan.api.StorageCommunicationException
     * @throws org.melravan.api.ResourceNotFoundException in case there are no authorities matching ID
     */
    public java.util.Map<EAuthority, String> getAuthority(int authorityID) throws StorageCommunicationException, ResourceNotFoundException;
    /**
     * Auxiliary method for obtaining all existing authorities
     * @return list of all existing authorities
     * @throws org.melravan.api.StorageCommunicationException
     * @throws org.melravan.api.ResourceNotFoundException
     */
    public List<java.util.Map<EAuthority, String>> getAuthorities() throws StorageCommunicationException, ResourceNotFoundException;
    /**
     * Auxiliary method for obtaining authorities matching the given criteria.
     * @param criteria constraints for search
     * @return list of authorities matching the given criteria
     * @throws org.melravan.api.StorageCommunicationException
     * @throws org.melravan.api.ResourceNotFoundException
     */
    public List<java.util.Map<EAuthority, String>> getAuthoritiesThatVerify(java.util.Map<EAuthority, String> criteria) throws StorageCommunicationException, ResourceNotFoundException;
    /**
     * Auxiliary method for adding an authority.
     * @param newAuthority data fields for new authority
     * @return added authority, including final ID
     * @throws org.melravan.api.StorageCommunicationException
     * @throws org.melravan.api.ResourceNotFoundException
     */
    public java.util.Map<EAuthority, String> addAuthority(java.util.Map<EAuthority, String> newAuthority) throws StorageCommunicationException, ResourceNotFoundException;
    /**
     * Auxiliary method for updating authority data.
     * @param authorityID ID of authority to update
     * @param newValues new values for authority
     * @return number of updated authorities
     * @throws org.melravan.api.AccessDeniedException
     * @throws org.melravan.api.StorageCommunicationException
     * @throws org.melravan.api.ResourceNotFoundException in case authority does not exist
     */
    public int updateAuthority(int authorityID, java.util.Map<EAuthority, String> newValues) throws AccessDeniedException, StorageCommunicationException, ResourceNotFoundException;
    /**
     * Auxiliary method for deleting an authority.
     * @param authorityID ID of authority to delete
     * @return true if authority was deleted
     * @throws org.melravan.api.StorageCommunicationException
     * @throws org.melravan.api.AccessDeniedException
     */
    public boolean deleteAuthority(int authorityID) throws StorageCommunicationException, AccessDeniedException;

    /**
     * Auxiliary method for removing authorities matched by given criteria.
     * @param criteria for removal
     * @return number of removed authorities
     * @throws org.melravan.api.StorageCommunicationException
     * @throws org.melravan.api.AccessDeniedException
     */
    public int deleteAuthoritiesThatVerify(java.util.Map<EAuthority, String> criteria) throws StorageCommunicationException, AccessDeniedException;
    /**
     * Rolls back all changes made to authority data since login.
     * @throws org.melravan.api.StorageCommunicationException
     */
    public void rollback() throws StorageCommunicationException;
    /**
     * Makes all changes done since last login persistent.
     * @throws org.melravan.api.StorageCommunicationException
     */
    public void commit() throws StorageCommunicationException;
    /**
     * Establishes the user under which to work with authority data.
     * @param userID the ID to work as
     * @param userGroups the groups (if any) the user belongs to.
     * @param userIP the IP address from where the user is working
     * @return whether the login was accepted by the storage component.
     */
    public boolean login(int userID, int[] userGroups, String userIP) throws StorageCommunicationException;
    /**
     * Resets login actions.
     * @return false in case the storage component is unable to remove login-relative changes.
     * @throws org.melravan.api.StorageCommunicationException
     */
    public boolean logout() throws StorageCommunicationException;

    /**
     * Constants for authority data fields.
     */
    public static enum EAuthority{
        /**
         * ID of authority.
         */
        Id,
        /**
         * Creation time for authority.
         */
        CreationTime,
        /**
         * Authority name.
         */
        Name,
        /**
         * Authority URI (as in "http://www.uniprot.org")
         */
        URI,
        /**
         * Contact e-mail of authority.
         */
        EMail
    }
}
