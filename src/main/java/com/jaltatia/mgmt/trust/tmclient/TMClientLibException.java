package com.jaltatia.mgmt.trust.tmclient;

/**
 * This exception is thrown when the Trust Management client fails.
 */
public class TMClientLibException extends Exception {

  /**
   * This method creates the exception.
   *
   * @param message This parameter holds the reason of the failure.
   * @param cause This parameter holds the cause of the failure.
   */
  public TMClientLibException(String message, Throwable cause) {
    super(message, cause);
  } // TMClientLibException(String, Throwable)
} // class TMClientLibException
