package com.jaltatia.mgmt.trust.tmclient.remote;

import com.jaltatia.mgmt.trust.data.TSignerStore;
import com.jaltatia.mgmt.trust.tmclient.IDCert;
import com.jaltatia.mgmt.trust.tmclient.SignerCert;
import com.jaltatia.mgmt.trust.tmclient.TMClientLibException;

import java.util.Date;
import java.util.List;

/**
 * This interface holds the queries of the Trust Management Service made by a remote client.  A query whose remote
 * call fails throws when <em>exceptionsThrownDuringInvocation</em> is true; else it returns null and the failure is
 * kept for <em>getExceptions</em>.
 */
public interface TMServiceRequestRemote {

  /** @return This method returns the identity certificates that are not valid after the date. */
  List<IDCert> getExpiringIdentityCertificates(Date notValidAfter) throws TMClientLibException;

  /** @return This method returns the signer certificates that are not valid after the date. */
  List<SignerCert> getExpiringSignerCertificates(Date notValidAfter) throws TMClientLibException;

  /** @return This method returns the signer stores of the cluster. */
  List<TSignerStore> getTSignerStoreList() throws TMClientLibException;

  /** @return This method returns every identity certificate. */
  List<IDCert> getIDCertList() throws TMClientLibException;

  /** @return This method returns the signer certificates of the store. */
  List<SignerCert> getSignerCertList(TSignerStore store) throws TMClientLibException;

  /** @return This method returns true when a failed query throws its exception. */
  boolean exceptionsThrownDuringInvocation();

  /** @return This method returns true when the last query kept exceptions. */
  boolean exceptionsOccurred();

  /** @return This method returns the exceptions kept by the last query. */
  List<Exception> getExceptions();
} // interface TMServiceRequestRemote
