package org.dornevia.api.secure;

import java.util.List;
import java.util.Map;

import org.dornevia.api.exception.AccessDeniedException;
import org.dornevia.api.exception.ResourceNotFoundException;
import org.dornevia.api.exception.StorageCommunicationException;

/**
 * An {@link SAccess} is the enforcement to have a security system for the access
 * methods. The system by default, according to the means of access, can include
 * the authentication, authorization itself, or both. The operating system that
 * includes the {@link org.dornevia.instruments.storage.access} package could have
 * it's own security system, this security system is not the same as the 
 * instruments basic one. This package is designed in way that the security
 * system is implemented at class level, so the permissions are global. If the
 * class authenticates you in a system, internally all the instances of the same
 * type of {@link Access} are authenticated too. As well as on logout. If the
 * class is configured statically with a static block, the login would be set by
 * a static method, this could help the development of the application that is
 * using the instruments API.
 * <br>
 * The way that the designer of the class wants to set up the authentication data
 * is at developer choice.
 * <br>
 * the way that this security can be implented is as follows:
 * <ul>
 * <li> As a security module 1 to 1 for each protectable class.
 * <li> As a security module application wide
 * </ul>
 */
public interface SAccess {


  /**
   * Defines the Rights that a user of a system can have. Give care to this 
   * values since are intended to give the level of access and properties of 
   * the files. The owner can also be a group of users. If only user
   * rights are granted and no group rights, is preferable to set it as OwnerX
   * and OtherNR.
   */
  static enum ESRights {
    /**
     * Declared inside an interface, this enum is implicitly public and static. Unlike
     * SModule.ERights it begins with Owner, which grants no right by itself, so every right here
     * has an ordinal one higher: OwnerRead is 1 here and 0 in ERights. Map between the two enums
     * by name(), not by ordinal().
     */
    Owner,  //this is denotation of a group
    /**
     * The owner rights take ordinals 1 to 3 and the other rights 4 to 6. Inserting or reordering
     * constants changes ordinal() and the order of values() for every caller relying on them.
     */
    OwnerRead,
    OwnerWrite,
    OwnerExec,
    /**
     * The other rights mirror the owner rights in the same read, write, exec order, so index
     * arithmetic between the two groups depends on both keeping that order.
     */
    OtherRead,
    OtherWrite,
    OtherExec
  }
  
  
  /**
   * Method to obtain the available authentication modi as ids that can be used
   * to the class.
   * 
   * @return       the list of modus on which the system can work.
   * @throws       StorageCommunicationException
   *               when his lower level implementation has problems making queries 
   *               or communications to his storage system.
   */
  public List<String> getAuthenticationList() throws StorageCommunicationException;


  /**
   * Obtains the default interface for the method of authentication. This method
   * works on the default authentication method to the class interface. The map
   * keys hold the names of the parameters of the interface, and the values
   * hold the default values of the interface or "" if he default value is absent.
   * 
   * @return       a map where the keys are the fields and the values are the 
   *               default values if present.
   * @throws       StorageCommunicationException
   *               when his lower level implementation has problems making queries 
   *               or communications to his storage system.
   */
  public Map<String, String> getAuthenticationInterface() throws StorageCommunicationException;
  
  
  /**
   * Method to obtain the informacion that should be required to log with the
   * specified mode of authentication. The map keys hold the names of the arguments
   * of the interface, and the values hold the default values of the interface or
   * "" if they are absent by default. 
   * 
   * @param      aid
   *             the authentication method to be used.
   * @return     a map where the keys are the fields and the values are the
   *             default values if present.
   * @throws     StorageCommunicationException
   *             when his lower level implementation has problems making queries 
   *             or communications to his storage system.
   * @throws     ResourceNotFoundException
   *             if the aid noes not correspond to a valid authentication mode.
   */
  public Map<String, String> getAuthenticationInterface(String aid) throws StorageCommunicationException, ResourceNotFoundException;
  
  
  /**
   * Method to obtain the interface that is required when using the specifyed
   * user to log in into the system. The hashtable holds the validations that
   * the user's identity undergoes to be validated and to obtain the login.
   * If the id has a structure needed, this should be provided as well, holding
   * the schema with values that futuristically could be obtained from the field
   * name when they contain the value holding character.
   * 
   * @param      uid
   *             the user id for which to obtain the identity mode.
   * @return     the structure that the id to this class has.
   * @throws     StorageCommunicationException
   *             when his lower level implementation has problems making queries 
   *             or communications to his storage system.
   * @throws     ResourceNotFoundException
   *             if the user id provided does not correspond to a valid identity.
   */
  public Map<String, String> getAuthenticationInterfaceOfUser(String uid) throws StorageCommunicationException, ResourceNotFoundException;


  /**
   * This method contains the logic to determine if the software can lock or
   * unock access to system resources. This method indicates if the implementing
   * class is secure, in the case theat the access means of the software are
   * protected or not protected, and that if the login and log method parameters
   * will be taken into account if necessary.
   * 
   * @return     whether it's secured by the user.
   * @throws     StorageCommunicationException
   *             when his lower level implementation has problems making queries 
   *             or communications to his storage system.
   */
  public boolean isSecure() throws StorageCommunicationException;


  /**
   * Whether the current implementation is reentrant or not. A reentrant system
   * means that if a user is logged and then a second user is entering, the
   * login will succeed even if a security excception is thrown to be caught.
   * This idea is that the access system to a resource can catch this event
   * every time to perform some actions like rendering a loging form. The basic
   * behaviour o a reentrant method is destined for Web Servers.
   * 
   * @return              whether the current system is reentrant.
   * @throws              StorageCommunicationException
   *                      when his lower level implementation has problems 
   *                      making queries or communications to his storage 
   *                      system.
   */
  public boolean isReentrant() throws StorageCommunicationException;


  /**
   * This method returns whether the user entering is the owner of the security
   * system or not. In the case that the isSecure() method of this class returns
   * false, then the ulti value should be never used.
   * 
   * @param      uid
   *             the user id to be validated as root or not.
   * @return     whether the user is the root.
   * @throws     StorageCommunicationException
   *             when his lower level implementation has problems making queries 
   *             or communications to his storage system.
   */
  public boolean isRoot(String uid) throws StorageCommunicationException;


  /**
   * This method returns the mode of authentication in which the login succeeded.
   * 
   * @param      uid
   *             the user id to be logged.
   * @param      args
   *             the arguments needed by the user logged to authenticate. The
   *             keys are the names of the fields and the values the values of
   *             the fields.
   * @return     the mode for which the authentication succeded.
   * @throws     StorageCommunicationException
   *             when his lower level implementation has problems making queries 
   *             or communications to his storage system.
   * @throws     AccessDeniedException
   *             when the authentication fails.
   */
  public String login(String uid, Map<String, String> args) throws StorageCommunicationException, AccessDeniedException;

  
  /**
   * This method logouts the system user. For the securizaton to take
   * place, the logout routine is normally at the destruction of the object. If
   * this system is not reentrant then may be better to perform a logout
   * at the beginning of the text that uses this object, in this way if an
   * exception occurs, the logout is done properly, when done by a finally block,
   * or so.
   *
   * @throws     StorageCommunicationException
   *             when his lower level implementation has problems making queries 
   *             or communications to his storage system.
   */
  public void logout() throws StorageCommunicationException;

}
