package com.jaltatia.common.logging.helper;

/**
 * This class is a log message that names an event.
 */
public class EventMsg {

  /** This property holds the code of the event. */
  private final String code;

  /**
   * This method creates a message for an event.
   *
   * @param code This parameter holds the code of the event.
   */
  public EventMsg(String code) {
    this.code = code;
  } // EventMsg(String)

  // Name the event in the log.
  @Override
  public String toString() {
    return "Event " + this.code;
  } // toString()
} // class EventMsg
