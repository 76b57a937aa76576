package org.dornevia.api.exception;

/**
 * Exception thrown when an exception of an illegal format was found while 
 * parsing data read from an {@link Format} or a {@link XMLParsable}.
 */
public class IllegalFormatException extends Exception {


  /**
   * Fixed value keeps serialized instances readable across builds; change it only on an
   * incompatible change of the serialized form.
   */
  private static final long serialVersionUID = -7769718389294925163L;

/**
   * Creates an presentation format illegal exception with the specified
   * message.
   *
   * @param    s
   *           the message to describe the {@link IllegalFormatException}.
   */
  public IllegalFormatException(String s) { super(s); }

  /**
   * Creates an presentation format illegal exception with the causing
   * exception. The constructor sets the oringinal message to the message of
   * <em>throwable</em>.
   *
   * @param    throwable
   *           the exception that caused this presentation format illegal
   *           exception.
   */
  public IllegalFormatException(Throwable throwable) {
    // The message becomes throwable.toString(), with the cause's class name in it, or null when
    // throwable is null.
    super(throwable);
  }

  /**
   * Creates an presentation format illegal exception with the causing
   * exception and a detailed message.
   * 
   * @param    s
   *           the detailed message for the {@link IllegalFormatException}.
   * @param    throwable
   *           the exception that caused this presentation format illegal
   *           exception.
   */
  public IllegalFormatException(String s, Throwable throwable) {
    // Here s is kept as the message unchanged; it is not derived from throwable.
    super(s, throwable);
  }
  
}
