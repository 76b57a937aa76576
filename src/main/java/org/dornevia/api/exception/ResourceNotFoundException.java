package org.dornevia.api.exception;

/**
 * Exception thrown when a required resource involved in a parable or an access
 * did not exist at the moment of request. The required sources can be a format
 * defined in the document, or something else.
 */
public class ResourceNotFoundException extends Exception {


  /**
   * Fixed value keeps serialized instances readable across builds; change it only on an
   * incompatible change of the serialized form.
   */
  private static final long serialVersionUID = 8570222649773953874L;


/**
   * Creates an required resource exception with the specified message.
   *
   * @param    s
   *           the message to describe this {@link ResourceNotFoundException} exception.
   */
  public ResourceNotFoundException(String s) { super(s); }

  /**
   * Creates an required resource exception with the causing exception
   * <em>t</em>.
   *
   * @param    t
   *           the exception that caused this {@link ResourceNotFoundException} exception.
   */
  public ResourceNotFoundException(Throwable t) {
    // The message becomes t.toString(), with the cause's class name in it, or null when t is null.
    super(t);
  }

  /**
   * Creates an {@link ResourceNotFoundException} with the causing
   * exception and a detailed message.
   * 
   * @param    s
   *           the detailed message for the {@link ResourceNotFoundException}.
   * @param    t
   *           the exception that caused this resource not found exception.
   */
  public ResourceNotFoundException(String s, Throwable t) {
    // Here s is kept as the message unchanged and t only as the cause.
    super(s, t);
  }
}
