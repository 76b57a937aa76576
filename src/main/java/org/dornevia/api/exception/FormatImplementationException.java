package org.dornevia.api.exception;

/**
 * Exception thrown when an unexpected error occurred in an implementation of an
 * format interface. The format implementation could access a given file, or even
 * a byte arry. 
 */
public class FormatImplementationException extends Exception {


  /**
   * Fixed value keeps serialized instances readable across builds; change it only on an
   * incompatible change of the serialized form.
   */
  private static final long serialVersionUID = 6285182005972771108L;


/**
   * Creates an {@link FormatImplementationException} with the specified
   * message.
   *
   * @param    s
   *           the message to describe the {@link FormatImplementationException}.
   */
  public FormatImplementationException(String s) { super(s); }

  /**
   * Creates an {@link FormatImplementationException} with the causing
   * exception. The constructor sets the oringinal message to the message of
   * <em>throwable</em>.
   *
   * @param    throwable
   *           the exception that caused this format implementation exception.
   */
  public FormatImplementationException(Throwable throwable) {
    // The message becomes throwable.toString(), which includes the cause's class name, or null
    // when throwable is null.
    super(throwable);
  }

  /**
   * Creates an {@link FormatImplementationException} with the causing
   * exception and a detailed message.
   * 
   * @param    s
   *           the detailed message for the {@link FormatImplementationException}.
   * @param    throwable
   *           the exception that caused this format implementation exception.
   */
  public FormatImplementationException(String s, Throwable throwable) {
    // Here s is kept as the message unchanged; it is not derived from throwable.
    super(s, throwable);
  }
  
}
