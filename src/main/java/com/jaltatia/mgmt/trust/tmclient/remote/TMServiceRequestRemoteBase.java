package com.jaltatia.mgmt.trust.tmclient.remote;

import com.jaltatia.mgmt.trust.data.TSignerStore;
import com.jaltatia.mgmt.trust.tmclient.IDCert;
import com.jaltatia.mgmt.trust.tmclient.SignerCert;
import com.jaltatia.mgmt.trust.tmclient.TMClientLibException;
import com.jaltatia.mgmt.trust.tmclient.TMServiceRequestEncoderDecoder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This class sends the queries of a remote client to the Trust Management Service as XML requests; subclasses carry
 * them to the service.
 */
public abstract class TMServiceRequestRemoteBase implements TMServiceRequestRemote {

  /** This property holds the name of the cluster in which the client resides. */
  protected String m_ClusterName;

  /** This property holds the exceptions kept by the last query. */
  protected final List<Exception> m_Exceptions = new ArrayList<Exception>();

  /**
   * This method invokes the remote service.
   *
   * @param operationName This parameter holds the name of the operation to execute.
   * @param serviceRequestXML This parameter holds the request in an XML format.
   * @return This method returns the answer in an XML format.
   * @throws TMClientLibException This exception is thrown when the remote invocation fails.
   */
  protected abstract String invoke(String operationName, String serviceRequestXML) throws TMClientLibException;

  /**
   * This method encodes the objects that follow the arguments of every request; here, none.
   *
   * @param encoder This parameter holds the request's encoder.
   */
  protected void encodeAdditionalRequestObjects(TMServiceRequestEncoderDecoder encoder) {
  } // encodeAdditionalRequestObjects(TMServiceRequestEncoderDecoder)

  /**
   * This method sends a query to the service and decodes its answer.
   *
   * @param operationName This parameter holds the name of the query.
   * @param arguments This parameter holds the arguments of the query.
   * @return This method returns the answer, or null when the invocation failed and was kept.
   * @throws TMClientLibException This exception is thrown when the invocation fails in throwing mode.
   */
  @SuppressWarnings("unchecked")
  protected <T> T request(String operationName, Object... arguments) throws TMClientLibException {

    // Forget the exceptions of the query before.
    this.m_Exceptions.clear();

    // Encode the cluster's name, the arguments, then the additional objects.
    TMServiceRequestEncoderDecoder encoder = new TMServiceRequestEncoderDecoder();
    encoder.encodeObject(this.m_ClusterName);
    for (Object argument : arguments) {
      encoder.encodeObject(argument);
    } // for (Object argument : arguments)
    this.encodeAdditionalRequestObjects(encoder);

    // Invoke the service and decode its answer, or keep the failure when it is not to be thrown.
    try {
      return (T) new TMServiceRequestEncoderDecoder(this.invoke(operationName, encoder.toXML())).decodeObject();
    } catch (TMClientLibException e) {
      if (this.exceptionsThrownDuringInvocation()) {
        throw e;
      } // if (this.exceptionsThrownDuringInvocation())
      this.m_Exceptions.add(e);
      return null;
    } // try
  } // request(String, Object...)

  // Retrieve the identity certificates that are not valid after a date.
  public List<IDCert> getExpiringIdentityCertificates(Date notValidAfter) throws TMClientLibException {
    return this.request("getExpiringIdentityCertificates", notValidAfter);
  } // getExpiringIdentityCertificates(Date)

  // Retrieve the signer certificates that are not valid after a date.
  public List<SignerCert> getExpiringSignerCertificates(Date notValidAfter) throws TMClientLibException {
    return this.request("getExpiringSignerCertificates", notValidAfter);
  } // getExpiringSignerCertificates(Date)

  // Retrieve the signer stores of the cluster.
  public List<TSignerStore> getTSignerStoreList() throws TMClientLibException {
    return this.request("getTSignerStoreList");
  } // getTSignerStoreList()

  // Retrieve every identity certificate.
  public List<IDCert> getIDCertList() throws TMClientLibException {
    return this.request("getIDCertList");
  } // getIDCertList()

  // Retrieve the signer certificates of a store.
  public List<SignerCert> getSignerCertList(TSignerStore store) throws TMClientLibException {
    return this.request("getSignerCertList", store);
  } // getSignerCertList(TSignerStore)

  // Tell whether the last query kept exceptions.
  public boolean exceptionsOccurred() {
    return !this.m_Exceptions.isEmpty();
  } // exceptionsOccurred()

  // Retrieve the exceptions kept by the last query.
  public List<Exception> getExceptions() {
    return this.m_Exceptions;
  } // getExceptions()
} // class TMServiceRequestRemoteBase
