package com.jaltatia.mgmt.trust.tmclient;

import com.jaltatia.mgmt.trust.data.TSignerStore;
import com.jaltatia.mgmt.trust.data.X509CertData;

import java.beans.ConstructorProperties;

/**
 * This class holds a certificate read from a store, such as a signer certificate.
 */
public class SignerCert {

  /** This property holds the store that the certificate was read from. */
  private final TSignerStore storeDetails;

  /** This property holds the name of the certificate in its store. */
  private final String refName;

  /** This property holds the details of the certificate. */
  private final X509CertData x509CertData;

  /** This property holds the encoded text of the certificate. */
  private final String certData;

  /**
   * This method creates the certificate.
   *
   * @param storeDetails This parameter holds the store that the certificate was read from.
   * @param refName This parameter holds the name of the certificate in its store.
   * @param x509CertData This parameter holds the details of the certificate.
   * @param certData This parameter holds the encoded text of the certificate.
   */
  @ConstructorProperties({ "storeDetails", "refName", "x509CertData", "certData" })
  public SignerCert(TSignerStore storeDetails, String refName, X509CertData x509CertData, String certData) {
    this.storeDetails = storeDetails;
    this.refName = refName;
    this.x509CertData = x509CertData;
    this.certData = certData;
  } // SignerCert(TSignerStore, String, X509CertData, String)

  /** @return This method returns the store that the certificate was read from. */
  public TSignerStore getStoreDetails() {
    return this.storeDetails;
  } // getStoreDetails()

  /** @return This method returns the name of the certificate in its store. */
  public String getRefName() {
    return this.refName;
  } // getRefName()

  /** @return This method returns the details of the certificate. */
  public X509CertData getX509CertData() {
    return this.x509CertData;
  } // getX509CertData()

  /** @return This method returns the encoded text of the certificate. */
  public String getCertData() {
    return this.certData;
  } // getCertData()
} // class SignerCert
