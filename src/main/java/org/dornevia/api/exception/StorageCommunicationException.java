package org.dornevia.api.exception;

/**
 * Exception thrown when a problem occurred in communication or interaction with 
 * the storage system. This storage system can be a database or a directory. The
 * access via input or output streams are not included.
 */
public class StorageCommunicationException extends Exception {


  /**
   * Fixed value keeps serialized instances readable across builds; change it only on an
   * incompatible change of the serialized form.
   */
  private static final long serialVersionUID = 8168822157153274023L;


/**
   * Creates an {@link StorageCommunicationException} with the specified
   * message.
   *
   * @param    s
   *           the message to describe the {@link StorageCommunicationException}.
   */
  public StorageCommunicationException(String s) { super(s); }

  /**
   * Creates an {@link StorageCommunicationException} with the causing
   * exception. The constructor sets the oringinal message to the message of
   * <em>throwable</em>.
   *
   * @param    throwable
   *           the exception that caused this storage communication exception.
   */
  public StorageCommunicationException(Throwable throwable) {
    // The message becomes throwable.toString(), which includes the cause's class name, or null
    // when throwable is null.
    super(throwable);
  }

  /**
   * Creates an {@link StorageCommunicationException} with the causing
   * exception and a detailed message.
   * 
   * @param    s
   *           the detailed message for the {@link StorageCommunicationException}.
   * @param    throwable
   *           the exception that caused this storage communication exception.
   */
  public StorageCommunicationException(String s, Throwable throwable) {
    // Here s is kept as the message unchanged; it is not derived from throwable, which is only the
    // cause.
    super(s, throwable);
  }

}
