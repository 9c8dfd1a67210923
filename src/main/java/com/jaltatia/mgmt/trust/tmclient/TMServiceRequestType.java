package com.jaltatia.mgmt.trust.tmclient;

/**
 * This enumeration holds the modes in which the Trust Management Service runs.
 */
public enum TMServiceRequestType {

  /** The service runs on the nodes; failures are thrown. */
  NODE
} // enum TMServiceRequestType
