package org.dornevia.api.secure;

import java.util.Map;

import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.exception.ResourceNotFoundException;
import org.dornevia.api.exception.StorageCommunicationException;

/**
 * An {@link SModule} is the enforcement to have a securation module to the 
 * means of acess. This user and group system is intended to be used to provide
 * a way to protect means of access not intended to be exposed as public access
 * and/or annoyed automated deletion and saving of data. The means of acess are
 * intended to consist not only of access authentication and authorization, but
 * it provides access module protection, in order to perform protected secure
 * operations. This means of acess have means of working as: processes, tasks,
 * methods and/or similar, like access means, and can be by default be included
 * in the normal libraries security and can handle a user and group base system.
 * Be warned that the languages, processes , methods or their similar can give a
 * cero level of access if they are abused. So this system does not neccesarily
 * ensures that the specified requirements are met.
 */
public interface SModule {

  
  /**
   * Defines the Rights that a user of a system that uses a securation module can 
   * have. Give care to this values since are intended to give the level of access 
   * and properties of the associated means of acess. The owner can also be a 
   * group of users. If only user rights are granted and no group rights, is 
   * preferable to set it as OwnerX and OtherNR.
   */
  static enum ERights {
    /**
     * Declared inside an interface, this enum is implicitly public and static. It has no Owner
     * constant, so OwnerRead is ordinal 0 here but 1 in SAccess.ESRights; convert between the two
     * enums by name(), not by ordinal().
     */
    OwnerRead,
    OwnerWrite,
    OwnerExec,
    /**
     * The other rights follow the owner rights at ordinals 3 to 5, in the same read, write, exec
     * order. values() returns them in declaration order, so reordering breaks any mapping based on
     * ordinals.
     */
    OtherRead,
    OtherWrite,
    OtherExec
  }
  
  
  /**
   * Obtains the interface for the secure methods in the implementation of this
   * interface. The interface tells the user wich parameters and in what 
   * quantity is/are neccesary in the trasmission of the parameters. The map keys
   * holds the names of the parameters of the interface, the values hold the default
   * values of the interface or "" if the default value is absent.
   * 
   * @return      a Map where the keys are the fields and the values are the default
   *              values if present.
   * @throws      StorageCommunicationException
   *              when his lower level implementation has problems making queries 
   *              or communications to his storage system.
   */
  public Map<String, String> getAuthenticationInterface() throws StorageCommunicationException;


  /**
   * This method logs the user into the system. If the securation module is
   * configured as system wide, this user would be working globally with the
   * security system. For the securization to take place, the module need to
   * know the identification of the user in symbols and his password. 
   * <br>
   * Note that the {@link SModule} module, even if it is called static does not
   * need to operate as a singleton. This would depend in much of the 
   * implementation of the method, or in the logic associated to the
   * intrinsics of the implementation that uses this interface. Note also that
   * the name suggess that the system keeps only one "login" at a time. This
   * would mean that the logic to sanitize logins can be kept in this point of
   * view independently of the implementation. Note that if this does not
   * happen, the implementation of this method does not have to include a
   * logout routine.
   * 
   * @param       user
   *              the user to be logged.
   * @param       args
   *              the list of fields that the method needs to perform the login.
   *              These fields are described by the method
   *              {@link SModule#getAuthenticationInterface}
   * @return      whether the login succeeded.
   * @throws      AccessDeniedException
   *              when the login is refused.
   * @throws      StorageCommunicationException
   *              when his lower level implementation has problems making queries 
   *              or communications to his storage system.
   * @throws      ResourceNotFoundException
   *              when a resource needed for the login cannot be found.
   */
  public boolean login(String user, Map<String, String> args) throws AccessDeniedException, StorageCommunicationException, ResourceNotFoundException;
  

  /**
   * This method logs out the user that previously logged into the implementing
   * method. It is supposed that the user is the system wide root, so doing
   * a logout, only the root can return to the default system. The logout will
   * be successfull when it determines that every user is logged out of the system.
   * In the case isSecure holds false, this method should do nothing and should
   * return true. 
   * 
   * @return      whether all the login users are out of the system.
   * @throws      StorageCommunicationException
   *              when his lower level implementation has problems making queries 
   *              or communications to his storage system.
   */
  public boolean logout() throws StorageCommunicationException;


  /**
   * This method contains the logic to determine if the software can lock or
   * unlock the access to properties or means of access.
   * 
   * @return      whether it's secured by the user.
   * @throws      StorageCommunicationException
   *              when his lower level implementation has problems making queries 
   *              or communications to his storage system.
   */
  public boolean isSecure() throws StorageCommunicationException;

}
