package org.dornevia.api.exception;

/**
 * Exception thrown when an access to a method in an
 * {@link org.dornevia.api.secure.SModule SModule} object returned false.
 * 
 * @see org.dornevia.api.secure.SModule SModule
 */
public class AccessDeniedException extends Exception {


  /**
   * Fixed value keeps serialized instances readable across builds; change it only when the
   * serialized form changes incompatibly.
   */
  private static final long serialVersionUID = 1870327647384028906L;

	/**
   * Creates an {@link AccessDeniedException} with the specified
   * message.
   * 
   * @param    s
   *           the message to describe the {@link AccessDeniedException}.
   */
  public AccessDeniedException(String s) { super(s); }

  /**
   * Creates an {@link AccessDeniedException} with the causing
   * exception. The constructor sets the oringinal message to the message of
   * <em>throwable</em>.
   * 
   * @param    throwable
   *           the exception that caused this {@link AccessDeniedException}.
   */
  public AccessDeniedException(Throwable throwable) { super(throwable); }

  /**
   * Creates an {@link AccessDeniedException} with the causing
   * exception and a detailed message.
   *
   * @param    s
   *           the detailed message for the {@link AccessDeniedException}.
   * @param    throwable
   *           the exception that caused this access denied exception.
   */
  public AccessDeniedException(String s, Throwable throwable) {
    // getMessage returns s as given and getCause returns throwable; either may be null.
    super(s, throwable);
  }
  
}
