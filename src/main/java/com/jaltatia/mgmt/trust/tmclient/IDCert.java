package com.jaltatia.mgmt.trust.tmclient;

import com.jaltatia.mgmt.trust.data.TSignerStore;

import java.beans.ConstructorProperties;

/**
 * This class holds an identity certificate read from a store.
 */
public class IDCert {

  /** This property holds the store that the identity was read from. */
  private final TSignerStore storeDetails;

  /** This property holds the name of the identity in its store. */
  private final String refName;

  /** This property holds the certificate of the identity. */
  private final SignerCert idCert;

  /**
   * This method creates the identity certificate.
   *
   * @param storeDetails This parameter holds the store that the identity was read from.
   * @param refName This parameter holds the name of the identity in its store.
   * @param idCert This parameter holds the certificate of the identity.
   */
  @ConstructorProperties({ "storeDetails", "refName", "IDCert" })
  public IDCert(TSignerStore storeDetails, String refName, SignerCert idCert) {
    this.storeDetails = storeDetails;
    this.refName = refName;
    this.idCert = idCert;
  } // IDCert(TSignerStore, String, SignerCert)

  /** @return This method returns the store that the identity was read from. */
  public TSignerStore getStoreDetails() {
    return this.storeDetails;
  } // getStoreDetails()

  /** @return This method returns the name of the identity in its store. */
  public String getRefName() {
    return this.refName;
  } // getRefName()

  /** @return This method returns the certificate of the identity. */
  public SignerCert getIDCert() {
    return this.idCert;
  } // getIDCert()

  // Name the identity certificate in the log.
  @Override
  public String toString() {
    return "IDCert[refName=" + this.refName + ", store=" + this.storeDetails + ", notAfter="
        + this.idCert.getX509CertData().getNotAfter() + "]";
  } // toString()
} // class IDCert
