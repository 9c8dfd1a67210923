package com.jaltatia.mgmt.trust.data;

import java.beans.ConstructorProperties;

/**
 * This class names a signer store, the store that a certificate was read from: its node's name and its store's name.
 */
public class TSignerStore {

  /** This property holds the name of the node of the store. */
  private final String nodeName;

  /** This property holds the name of the store. */
  private final String storeName;

  /**
   * This method creates the store's details.
   *
   * @param nodeName This parameter holds the name of the node of the store.
   * @param storeName This parameter holds the name of the store.
   */
  @ConstructorProperties({ "nodeName", "storeName" })
  public TSignerStore(String nodeName, String storeName) {
    this.nodeName = nodeName;
    this.storeName = storeName;
  } // TSignerStore(String, String)

  /** @return This method returns the name of the node of the store. */
  public String getNodeName() {
    return this.nodeName;
  } // getNodeName()

  /** @return This method returns the name of the store. */
  public String getStoreName() {
    return this.storeName;
  } // getStoreName()

  // Name the store in the log.
  @Override
  public String toString() {
    return "TSignerStore[nodeName=" + this.nodeName + ", storeName=" + this.storeName + "]";
  } // toString()
} // class TSignerStore
