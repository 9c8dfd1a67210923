package com.jaltatia.common.logging.client;

import java.util.logging.Level;

/**
 * This class is a logging facility; it hands every message on to <em>java.util.logging</em>.
 */
public class Logger {

  /** This property holds the logger that the messages are handed on to. */
  private final java.util.logging.Logger logger;

  /**
   * This method creates a logging facility.
   *
   * @param name This parameter holds the name of the <em>java.util.logging</em> logger used.
   */
  public Logger(String name) {
    this.logger = java.util.logging.Logger.getLogger(name);
  } // Logger(String)

  /**
   * This method logs a message at information level.
   *
   * @param message This parameter holds the message; its text is logged.
   */
  public void info(Object message) {
    this.logger.info(String.valueOf(message));
  } // info(Object)

  /**
   * This method logs a message at error level.
   *
   * @param message This parameter holds the message; its text is logged.
   */
  public void error(Object message) {
    this.logger.severe(String.valueOf(message));
  } // error(Object)

  /**
   * This method logs a message at error level with its cause.
   *
   * @param message This parameter holds the message; its text is logged.
   * @param cause This parameter holds the cause of the error.
   */
  public void error(Object message, Throwable cause) {
    this.logger.log(Level.SEVERE, String.valueOf(message), cause);
  } // error(Object, Throwable)
} // class Logger
