package org.dornevia.api.exception;

/**
 * Exception thrown when a method needed a value of type <em>type1</em> but the
 * value obtained is of type <em>type2</em> which cannot be coerced into the 
 * expected type.
 */
public class IncompatibleTypeException extends Exception {


  /**
   * Fixed value keeps serialized instances readable across builds; change it only on an
   * incompatible change of the serialized form.
   */
  private static final long serialVersionUID = -6117660496767259258L;


/**
   * Creates an {@link IncompatibleTypeException} with the specified
   * message.
   *
   * @param    s
   *           the message to describe the {@link IncompatibleTypeException}.
   */
  public IncompatibleTypeException(String s) { super(s); }

  /**
   * Creates an {@link IncompatibleTypeException} with the causing
   * exception. The constructor sets the oringinal message to the message of
   * <em>throwable</em>.
   *
   * @param    throwable
   *           the exception that caused this incompatible type exception.
   */
  public IncompatibleTypeException(Throwable throwable) {
    // The message becomes throwable.toString(), with the cause's class name in it, or null when
    // throwable is null.
    super(throwable);
  }

  /**
   * Creates an {@link IncompatibleTypeException} with the causing
   * exception and a detailed message.
   * 
   * @param    s
   *           the detailed message for the {@link IncompatibleTypeException}.
   * @param    throwable
   *           the exception that caused this incompatible type exception.
   */
  public IncompatibleTypeException(String s, Throwable throwable) {
    // Here s is kept as the message unchanged; it is not derived from throwable.
    super(s, throwable);
  }
  
}
