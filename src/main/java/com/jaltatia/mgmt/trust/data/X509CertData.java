package com.jaltatia.mgmt.trust.data;

import java.beans.ConstructorProperties;
import java.util.Date;

/**
 * This class holds the details of an X.509 certificate.
 */
public class X509CertData {

  /** This property holds the date after which the certificate is not valid. */
  private final Date notAfter;

  /**
   * This method creates the certificate's details.
   *
   * @param notAfter This parameter holds the date after which the certificate is not valid.
   */
  @ConstructorProperties({ "notAfter" })
  public X509CertData(Date notAfter) {
    this.notAfter = notAfter;
  } // X509CertData(Date)

  /** @return This method returns the date after which the certificate is not valid. */
  public Date getNotAfter() {
    return this.notAfter;
  } // getNotAfter()
} // class X509CertData
