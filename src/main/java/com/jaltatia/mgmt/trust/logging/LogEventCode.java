package com.jaltatia.mgmt.trust.logging;

import com.jaltatia.common.logging.client.Logger;

/**
 * This class holds the logging facilities and the event codes of the Trust Management client.
 */
public final class LogEventCode {

  /** This event is logged when the remote client cannot be initialized. */
  public static final String TM_REMOTE_CLIENTG_INIT_FAIL = "TM_REMOTE_CLIENTG_INIT_FAIL";

  /** This property holds the logging facility of the client. */
  private static final Logger LOGGER = new Logger("com.jaltatia.mgmt.trust.tmclient");

  /** This property holds the logging facility of the security events. */
  private static final Logger SECURITY_LOGGER = new Logger("com.jaltatia.mgmt.trust.security");

  /**
   * This method retrieves the logging facility of the client.
   *
   * @return This method returns the client's logger.
   */
  public static Logger getLogger() {
    return LOGGER;
  } // getLogger()

  /**
   * This method retrieves the logging facility of the security events.
   *
   * @return This method returns the security logger.
   */
  public static Logger getSecurityLogger() {
    return SECURITY_LOGGER;
  } // getSecurityLogger()
} // class LogEventCode
