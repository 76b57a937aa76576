package org.dornevia.api.exception;

/**
 * Exception thrown when an unexpected error occurred in an implementation of a
 * loader interface. 
 */
public class LoaderImplementationException extends Exception {


  /**
   * Fixed value keeps serialized instances readable across builds; change it only on an
   * incompatible change of the serialized form.
   */
  private static final long serialVersionUID = -5745366477647351596L;


/**
   * Creates an {@link LoaderImplementationException} with the specified
   * message.
   *
   * @param    s
   *           the message to describe the {@link LoaderImplementationException}.
   */
  public LoaderImplementationException(String s) { super(s); }

  /**
   * Creates an {@link LoaderImplementationException} with the causing
   * exception. The constructor sets the oringinal message to the message of
   * <em>throwable</em>.
   *
   * @param    throwable
   *           the exception that caused this loader implementation exception.
   */
  public LoaderImplementationException(Throwable throwable) {
    // The message becomes throwable.toString(), with the cause's class name in it, or null when
    // throwable is null.
    super(throwable);
  }

  /**
   * Creates an {@link LoaderImplementationException} with the causing
   * exception and a detailed message.
   * 
   * @param    s
   *           the detailed message for the {@link LoaderImplementationException}.
   * @param    throwable
   *           the exception that caused this loader implementation exception.
   */
  public LoaderImplementationException(String s, Throwable throwable) {
    // Here s is kept as the message unchanged and throwable only as the cause.
    super(s, throwable);
  }
  
}
