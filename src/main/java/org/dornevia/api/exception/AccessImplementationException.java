package org.dornevia.api.exception;

/**
 * Exception thrown when an unexpected error occurred in an implementation of an
 * access interface. The access could be in a directory server, in a database or
 * in an input stream. 
 */
public class AccessImplementationException extends Exception {


  /**
   * Fixed value keeps serialized instances readable across builds; change it only on an
   * incompatible change of the serialized form.
   */
  private static final long serialVersionUID = 7455977575095861482L;

/**
   * Creates an {@link AccessImplementationException} with the specified
   * message.
   *
   * @param    s
   *           the message to describe the {@link AccessImplementationException}.
   */
  public AccessImplementationException(String s) { super(s); }

  /**
   * Creates an {@link AccessImplementationException} with the causing
   * exception. The constructor sets the oringinal message to the message of
   * <em>throwable</em>.
   *
   * @param    throwable
   *           the exception that caused this access implementation exception.
   */
  public AccessImplementationException(Throwable throwable) {
    // The message becomes throwable.toString(), which includes the cause's class name, or null
    // when throwable is null.
    super(throwable);
  }

  /**
   * Creates an {@link AccessImplementationException} with the causing
   * exception and a detailed message.
   * 
   * @param    s
   *           the detailed message for the {@link AccessImplementationException}.
   * @param    throwable
   *           the exception that caused this access implementation exception.
   */
  public AccessImplementationException(String s, Throwable throwable) {
    // Here s is kept as the message unchanged; it is not derived from throwable.
    super(s, throwable);
  }
  
}
