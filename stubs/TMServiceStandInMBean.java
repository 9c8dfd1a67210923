// Stand-in for the Trust Management Service MBean: its operations, one for each query of the client.

/**
 * This interface holds the operations of the TM Service stand-in; each takes the request XML and returns the answer
 * XML.
 */
public interface TMServiceStandInMBean {
  /** @param request The request XML. @return The answer XML. */
  String getExpiringIdentityCertificates(String request);

  /** @param request The request XML. @return The answer XML. */
  String getExpiringSignerCertificates(String request);

  /** @param request The request XML. @return The answer XML. */
  String getTSignerStoreList(String request);

  /** @param request The request XML. @return The answer XML. */
  String getIDCertList(String request);

  /** @param request The request XML. @return The answer XML. */
  String getSignerCertList(String request);
} // interface TMServiceStandInMBean
