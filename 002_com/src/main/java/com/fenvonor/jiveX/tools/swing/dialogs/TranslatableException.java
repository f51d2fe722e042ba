package com.fenvonor.jiveX.tools.swing.dialogs;

/**
 * Implements an exception, which can be used for exception handling with translatable exception messages.
 */
public class TranslatableException extends Exception {

  /**
   * Implemented SerialVersionUID.
   */
  private static final long serialVersionUID = -3812362762211641024L;

  /**
   * The resource identifier used to retrieve the exception message due to the current locale.
   */
  private String resourceKey;

  /**
   * The arguments that are placed inside the exception message of the resource identifier.
   */
  private String[] arguments;

  /**
   * Creates an empty <code>TranslatableException</code> instance.
   */
  TranslatableException() {
    // Package-private; resourceKey and arguments stay null, so toString prints "Resource key:
    // null".
    super();
  }

  /**
   * Creates a new <code>TranslatableException</code> instance.
   *
   * @param message
   *          the original exception message
   * @param cause
   *          the wrapped throwable
   * @param resourceKey
   *          the resource identifier of the translatable message
   */
  public TranslatableException(String message, Throwable cause, String resourceKey) {
    super(message, cause);
    this.resourceKey = resourceKey;
  }

  /**
   * Creates a new <code>TranslatableException</code> instance.
   *
   * @param message
   *          the original exception message
   * @param cause
   *          the wrapped throwable
   * @param resourceKey
   *          the resource identifier of the translatable message
   * @param arguments
   *          the arguments that are placed inside the exception message of the resource identifier
   */
  public TranslatableException(String message, Throwable cause, String resourceKey, String[] arguments) {
    super(message, cause);
    this.resourceKey = resourceKey;
    this.arguments = arguments;
  }

  /**
   * Creates a new <code>TranslatableException</code> instance.
   *
   * @param message
   *          the original exception message
   * @param resourceKey
   *          the resource identifier of the translatable message
   */
  public TranslatableException(String message, String resourceKey) {
    super(message);
    this.resourceKey = resourceKey;
  }

  /**
   * Creates a new <code>TranslatableException</code> instance.
   *
   * @param message
   *          the original exception message
   * @param resourceKey
   *          the resource identifier of the translatable message
   * @param arguments
   *          the arguments that are placed inside the exception message of the resource identifier
   */
  public TranslatableException(String message, String resourceKey, String[] arguments) {
    super(message);
    this.resourceKey = resourceKey;
    this.arguments = arguments;
  }

  /**
   * Creates a new <code>TranslatableException</code> instance.
   *
   * @param cause
   *          the wrapped throwable
   * @param resourceKey
   *          the resource identifier of the translatable message
   */
  public TranslatableException(Throwable cause, String resourceKey) {
    super(cause);
    this.resourceKey = resourceKey;
  }

  /**
   * Creates a new <code>TranslatableException</code> instance.
   *
   * @param cause
   *          the wrapped throwable
   * @param resourceKey
   *          the resource identifier of the translatable message
   * @param arguments
   *          the arguments that are placed inside the exception message of the resource identifier
   */
  public TranslatableException(Throwable cause, String resourceKey, String[] arguments) {
    super(cause);
    this.resourceKey = resourceKey;
    this.arguments = arguments;
  }

  /**
   * Retrieves the resource identifier of the translatable message.
   *
   * @return the resource identifier
   */
  public final String getResourceKey() {
    return resourceKey;
  }

  /**
   * Retrieves the arguments of the resourceKey or null if not set.
   *
   * @return the arguments
   */
  public final String[] getArguments() {
    return arguments;
  }

  /**
   * Sets the arguments of the resourceKey.
   *
   * @param arguments
   *          the arguments
   */
  public final void setArguments(String[] arguments) {
    // Stores the array reference as given, and getArguments hands back that same reference, so
    // later changes to the array show up in toString.
    this.arguments = arguments;
  }

  @Override
  public String toString() {
    // Starts with the Throwable form: class name, then ": " and the message if there is one.
    StringBuilder message = new StringBuilder(super.toString());
    message.append("; Resource key: ");
    // A null resourceKey is appended as the text "null".
    message.append(resourceKey);

    // A null or empty arguments array leaves out the whole arguments section.
    if (arguments != null && arguments.length > 0) {
      message.append("; Arguments: ");

      // Every argument is followed by "; ", so the output keeps a trailing separator, e.g. {"a",
      // "b"} gives "; Arguments: a; b; ".
      for (String a : arguments) {
        message.append(a);
        message.append("; ");
      }
    }

    return message.toString();
  }
}
