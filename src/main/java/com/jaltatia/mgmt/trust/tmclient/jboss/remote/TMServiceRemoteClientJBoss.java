package com.jaltatia.mgmt.trust.tmclient.jboss.remote;

import com.jaltatia.common.logging.client.Logger;
import com.jaltatia.common.logging.helper.EventMsg;
import com.jaltatia.mgmt.trust.data.TSignerStore;
import com.jaltatia.mgmt.trust.logging.LogEventCode;
import com.jaltatia.mgmt.trust.tmclient.IDCert;
import com.jaltatia.mgmt.trust.tmclient.SignerCert;
import com.jaltatia.mgmt.trust.tmclient.TMClientLibException;
import com.jaltatia.mgmt.trust.tmclient.TMServiceRequestEncoderDecoder;
import com.jaltatia.mgmt.trust.tmclient.TMServiceRequestType;
import com.jaltatia.mgmt.trust.tmclient.remote.TMServiceRequestRemote;
import com.jaltatia.mgmt.trust.tmclient.remote.TMServiceRequestRemoteBase;

import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * This class implements the communication with the Trust Management Service via an MBean deployed on JBoss.  This
 * class uses a <em>JMX</em> connection to invoke the TM Service methods.
 *
 * @see com.jaltatia.mgmt.trust.tmclient.remote.TMServiceRequestRemote
 * @see com.jaltatia.mgmt.trust.tmclient.TMServiceRequest
 */
public class TMServiceRemoteClientJBoss extends TMServiceRequestRemoteBase {

  /**
   * This property holds the id that is used to authenticate against the server.  It is assumed that this is the same
   * user id needed to get a JMX connection to the JBoss server.
   */
  public static final String SECURITY_PRINCIPAL = "java.naming.security.principal";

  /**
   * This property holds the password that is used to authenticate against the server.  It is assumed that this is the
   * same password needed to get a JMX connection to the JBoss server.
   */
  public static final String SECURITY_CREDENTIALS = "java.naming.security.credentials";

  /**
   * This property holds the name of the JNDI Context factory used to set up the initial Context for JNDI lookups.
   */
  public static final String INITIAL_CONTEXT_FACTORY = "java.naming.factory.initial";

  /**
   * This property holds the prefixes used by the URL context factory.  This is used to locate other relevant information
   * about the context factory used (above, <em>INITIAL_CONTEXT_FACTORY</em>). 
   */
  public static final String URL_PKG_PREFIXES = "java.naming.factory.url.pkgs";

  /**
   * This property holds the names of the JNDI Context to use during context look-ups.
   */
  public static final String PROVIDER_URL = "java.naming.provider.url";

  /**
   * This property holds the default JNDI Context factory used, in case none is specified.
   */
  public static final String DEFAULT_INITIAL_CONTEXT_FACTORY = "org.jnp.interfaces.NamingContextFactory";

  /** This property holds the default URL prefixes loaded by default, in case none are specified. */
  public static final String DEFAULT_URL_PKG_PREFIXES = "org.jboss.naming:org.jnp.interfaces";

  /** This property holds the default context URL used, in case none are specified. */
  public static final String DEFAULT_PROVIDER_URL = "jnp://localhost:1099";

  /**
   * This property holds the name of the MBean exposed on the remote server used to invoke methods.
   */
  public static final String CONNECTOR_INTERFACE_NAME = "jmx/invoker/RMIAdaptor";
  /**
   * This property holds the name under which the Trust Management Service can be invoked.
   */
  public static final String TRUST_CLIENT_SERVICE_NAME = "jaltatia.trust.client:service=TrustClient";



  /** This property holds a reference to the logging facility for the client.       */
  private static Logger logger = LogEventCode.getLogger();

  /**
   * This is the logging facility of the security events.
   *
   * @see com.jaltatia.mgmt.trust.logging.LogEventCode#getSecurityLogger()
   */
  private static Logger securityLog = LogEventCode.getSecurityLogger();



  /**
   * This is assigned only in initialize, which the constructors always call. The constructor fails
   * if the lookup fails, so invoke can rely on the field already being set.
   */
  private MBeanServerConnection connection;

  /**
   * This is read on every call to exceptionsThrownDuringInvocation and
   * encodeAdditionalRequestObjects, so changing it through the public setter changes both
   * behaviours on an existing client. A null mode is not NODE, so exceptions are then reported as
   * not thrown.
   */
  private TMServiceRequestType trustServiceMode;



  /**
   * This method creates an instance of the remote implementation of the <em>TMServiceRequest</em> in particular
   * service mode (<em>NODE</em>) that throws exceptions when the method is invoked.
   *
   * @see com.jaltatia.mgmt.trust.tmclient.TMServiceRequestType#NODE
   *
   * @param clusterName This parameter holds the name of the cluster in which the client resides.
   *
   * @throws Exception This exception is thrown when there are issues in connecting to the <em>JBoss</em> remote
   * member.
   */
  public TMServiceRemoteClientJBoss(String clusterName) throws Exception {
    // Passing null properties means only the built-in defaults are used: the JNP factory, the
    // JBoss URL prefixes and localhost port 1099.
    this(clusterName, null, TMServiceRequestType.NODE);
  } // TMServiceRemoteClientJBoss(String)



  /**
   * This method creates an instance of the remote implementation of the <em>TMServiceRequest</em> in particular
   * service mode (<em>NODE</em>) that throws exceptions when the method is invoked.
   *
   * @see com.jaltatia.mgmt.trust.tmclient.TMServiceRequestType#NODE
   *
   * @param clusterName This parameter holds the name of the cluster in which the client resides.
   * @param properties This parameter holds the information required to properly initialize the call to the remote
   * server.  The property is populated using a <em>java.util.Properties</em> object wherein the following properties
   * can be set for the call to be successful:
   * <ul>
   * <li><em>java.naming.provider.url</em>: specifies the name of the JNDI Context to use during context look-ups.</li>
   * <li><em>java.naming.factory.initial</em>: specifies the name of the JNDI Context factory used to set up the
   * initial Context for JNDI lookups.</li>
   * <li><em>java.naming.security.principal</em>: specifies the id that is used to authenticate against the server.  It is
   * assumed that this is the same user id needed to get a JMX connection to the JBoss server.</li>
   * <li><em>java.naming.security.credentials</em>: specifies the password that is used to authenticate against the
   * server.  It is assumed that this is the same password needed to get a JMX connection to the JBoss server.</li>
   * </ul>
   *
   * @throws Exception This exception is thrown when there are issues in connecting to the <em>JBoss</em> remote
   * member.
   */
  public TMServiceRemoteClientJBoss(String clusterName, Properties properties) throws Exception {
    // This defaults to NODE mode, so remote failures surface as thrown exceptions rather than
    // being collected.
    this(clusterName, properties, TMServiceRequestType.NODE);
  } // TMServiceRemoteClientJBoss(String, Properties)



  /**
   * This method creates an instance of the remote implementation of the <em>TMServiceRequest</em>.
   *
   * @see com.jaltatia.mgmt.trust.tmclient.TMServiceRequestType
   *
   * @param clusterName This parameter holds the name of the cluster in which the client resides.
   * 
   * @param properties This parameter holds the information required to properly initialize the call to the remote
   * server.  The property is populated using a <em>java.util.Properties</em> object wherein the following properties
   * can be set for the call to be successful:
   * <ul>
   * <li><em>java.naming.provider.url</em>: specifies the name of the JNDI Context to use during context look-ups.</li>
   * <li><em>java.naming.factory.initial</em>: specifies the name of the JNDI Context factory used to set up the
   * initial Context for JNDI lookups.</li>
   * <li><em>java.naming.security.principal</em>: specifies the id that is used to authenticate against the server.  It is
   * assumed that this is the same user id needed to get a JMX connection to the JBoss server.</li>
   * <li><em>java.naming.security.credentials</em>: specifies the password that is used to authenticate against the
   * server.  It is assumed that this is the same password needed to get a JMX connection to the JBoss server.</li>
   * </ul>
   * @param mode This parameter identifies the mode of the service; exceptions are thrown during invocation only in
   * <em>NODE</em> mode.
   *
   * @throws Exception This exception is thrown when there are issues in connecting to the <em>JBoss</em> remote
   * member.
   */
  public TMServiceRemoteClientJBoss(String clusterName, Properties properties, TMServiceRequestType mode)
      throws Exception {

    // Assign the trust service mode as needed.
    setTrustServiceMode(mode);

    // Assign the name of the cluster in which the client resides.
    this.m_ClusterName = clusterName;

    // Initialize the remote client.
    this.initialize(properties);
  } // TMServiceRemoteClientJBoss(String, Properties, TMServiceRequestType)



  /**
   * This method retrieves the mode in which the service is running, as detailed by
   * <code>TMServiceRequestType</code>.
   *
   * @see com.jaltatia.mgmt.trust.tmclient.TMServiceRequestType
   *
   * @return This method returns the mode of operation of the Trust Management Service.
   */
  public TMServiceRequestType getTrustServiceMode() {
    // This may be null if null was passed to the constructor or the setter.
    return this.trustServiceMode;
  } // getTrustServiceMode()



  /**
   * This method sets the mode in which the service is running, as detailed by
   * <code>TMServiceRequestType</code>.
   *
   * @see com.jaltatia.mgmt.trust.tmclient.TMServiceRequestType
   *
   * @param trustServiceMode This parameter sets the mode of operation for the Trust Management Service client.
   */
  public void setTrustServiceMode(TMServiceRequestType trustServiceMode) {
    // No validation is done here. Null is accepted and will be encoded as-is in every later
    // request.
    this.trustServiceMode = trustServiceMode;
  } // setTrustServiceMode(TMServiceRequestType)



  // Specify whether the implementation will throw exceptions, which depends on the service mode.
  @Override
  public boolean exceptionsThrownDuringInvocation() {

    // Assume no by default ...
    boolean throwExceptions = false;

    // ... but if the underlying service is using nodes ...
    if (this.trustServiceMode == TMServiceRequestType.NODE) {

      // ... then exceptions will be thrown.
      throwExceptions = true;
    } // if (this.trustServiceMode == TMServiceRequestType.NODE)

    // Now, communicate the result.
    return throwExceptions;
  } // exceptionsThrownDuringInvocation()



  // Specify that we cannot set the throw mode via this method.
  public void throwExceptionsDuringInvocation(boolean throwExceptions) {
    // This always throws. Whether exceptions are thrown depends only on the service mode, so
    // callers must use setTrustServiceMode instead.
    throw new UnsupportedOperationException("This implementation does not allow changes to the exception "
        + "throw control");
  } // throwExceptionsDuringInvocation(boolean)



  /**
   * This method initializes the remote client with the properties collected from the calling client during
   * construction.
   *
   * @param properties This parameter defines the names of the properties needed to initialize the client, if needed.
   *
   * @return A true value is returned when the initialization was successful.
   *
   * @throws TMClientLibException This exception is thrown when the  initialization fails, giving the reason why.
   */
  protected boolean initialize(Properties properties) throws TMClientLibException {
    
    // Log the action.
    logger.info("Initializing remote client");

    // Set up the client context as needed.
    Hashtable<String, Object> environment = new Hashtable<String, Object>();

    // Add the factory used to initialize the call.   
    environment.put(Context.INITIAL_CONTEXT_FACTORY, DEFAULT_INITIAL_CONTEXT_FACTORY);
    
    // Add the packages where the standard definitions can be found (i.e., the defaults).
    environment.put(Context.URL_PKG_PREFIXES, DEFAULT_URL_PKG_PREFIXES);

    // Set the URL for the service.
    environment.put(Context.PROVIDER_URL, DEFAULT_PROVIDER_URL);

    // Now go through the client-defined properties, if any, and use them.
    if (properties != null) {
      for (Map.Entry<Object, Object> property : properties.entrySet()) {
        // Keys are cast to String. A non-String key put into the Properties object throws
        // ClassCastException here, before any connection attempt, and it is not caught below.
        environment.put((String) property.getKey(), property.getValue());
      } // for (Map.Entry<Object, Object> property : properties.entrySet())
    } // if (properties != null)

    // Log the properties in use by the client so that they can be easily investigated; the password is masked.
    logger.info("Remote client initialization properties");
    for (Map.Entry<String, Object> entry : environment.entrySet()) {
      // Only the exact key java.naming.security.credentials is masked. The principal and every
      // other entry, including ones the caller added, are logged as plain values.
      if (SECURITY_CREDENTIALS.equals(entry.getKey())) {
        logger.info(entry.getKey() + "=********");
      } else {
        logger.info(entry.getKey() + "=" + entry.getValue());
      }
    } // for (Map.Entry<String, Object> entry : environment.entrySet())

    // Now, establish the connection with the remote server.
    Context ctx = null;
    try {

      // Start the initial context creation and look up the connector.
      ctx = new InitialContext(environment);
      // The lookup result is cast without a check. A ClassCastException here is not a
      // NamingException, so it leaves initialize unwrapped.
      connection = (MBeanServerConnection) ctx.lookup(CONNECTOR_INTERFACE_NAME);
    } catch (NamingException e) {

      // Log the failure and notify the caller.
      logger.error(new EventMsg(LogEventCode.TM_REMOTE_CLIENTG_INIT_FAIL), e);
      // The constructor lets this propagate, so a TMServiceRemoteClientJBoss object only exists
      // once the connector lookup has returned.
      throw new TMClientLibException("Initialization failed", e);
    } finally {

      // Release the naming context; the connector looked up stays usable.
      if (ctx != null) {
        try {
          ctx.close();
        } catch (NamingException e) {
          // The context holds nothing more to release.
        } // try
      } // if (ctx != null)
    } // try

    // Log the successful initialization.
    logger.info("Remote client succesfully initialized");

    // Mark the initialization as finished correctly.
    return true;
  } // initialize(Properties)



  /**
   * This method invokes the remote service with the proper parameters for a given method.
   *
   * @param operationName This parameter holds the name of the operation to execute.
   * @param serviceRequestXML This parameter holds the parameters for the call in an XML format.
   *
   * @return This method returns a string that contains the result of the operation requested.
   *
   * @throws TMClientLibException This exception is thrown when the remote invocation fails, giving the reason why.
   */
  protected String invoke(String operationName, String serviceRequestXML)
      throws TMClientLibException {

    // Log the invocation initiation.
    logger.info("Invoking remote client method: operation=" + operationName);

    // Execute the method remotely and react accordingly.
    try {

      // Create the base details for the invocation (name of service, name of method to invoke, parameters,
      // and class of those parameters).
      ObjectName mbeanName = new ObjectName(TRUST_CLIENT_SERVICE_NAME);
      // The remote MBean operation takes exactly one argument, the XML request text.
      Object[] params = new Object[] { serviceRequestXML };
      // The signature must list the parameter's class name in the same order as params. The server
      // matches operations by name plus signature, so a mismatch finds no operation.
      String[] signature = new String[] { String.class.getName() };

      // Now send the invocation to the remote server.
      return (String) connection.invoke(mbeanName, operationName, params, signature);
    } catch (Exception e) {

      // Log the failure and notify the caller.
      logger.error("Remote invocation failed", e);
      // Every failure is wrapped in the same exception type. This covers a malformed ObjectName,
      // an unknown operation, server-side errors and a result that is not a String.
      throw new TMClientLibException("Remote invocation failed", e);
    } // try
  } // invoke(String, String)



  /* ************************************************************************** */
  /* ************************************************************************** */
  /* ********************       Serialization Methods       ******************* */
  /* ************************************************************************** */
  /* ************************************************************************** */
  // Encode any additional objects needed as part of the request.
  protected void encodeAdditionalRequestObjects(TMServiceRequestEncoderDecoder encoder) {

    // Encode the service request type.
    encoder.encodeObject(this.getTrustServiceMode());
  } // encodeAdditionalRequestObjects(TMServiceRequestEncoderDecoder)



  /**
   * This is a manual exercise of the client against the JNDI endpoint that the system property
   * java.naming.provider.url names. It calls each query in turn and logs whatever comes back.
   */
  public static void main(String[] args) throws Exception {

    Properties properties = new Properties();
    // This overrides DEFAULT_PROVIDER_URL because client properties are applied after the
    // defaults.
    properties.put(PROVIDER_URL, System.getProperty(PROVIDER_URL, "jnp://203.0.113.10:1399"));
    properties.put(SECURITY_PRINCIPAL, "admin");
    properties.put(SECURITY_CREDENTIALS, "<password>");

    // NODE mode is used, so every client call below throws on failure and the exceptionsOccurred
    // branches are skipped.
    TMServiceRequestRemote client = new TMServiceRemoteClientJBoss("JBOSS", properties,
        TMServiceRequestType.NODE);
    try {
      logger.info("calling getExpiringIdentityCertificates from the main method");

      // The deprecated Date constructor counts the year from 1900 and the month from zero, so 9
      // selects the tenth month. The result is midnight in the local time zone.
      Date notValidAfter = new Date(111, 9, 3);

      List<IDCert> expiringCerts = client.getExpiringIdentityCertificates(notValidAfter);
      // Collected exceptions are only consulted when the client is not in throwing mode. In NODE
      // mode this condition is always false.
      if (!client.exceptionsThrownDuringInvocation() && client.exceptionsOccurred()) {
        logger.info(client.getExceptions());
      } // if (client.exceptionsOccurred( ))

      // A null list and an empty list are handled differently: null logs a message, while empty
      // logs nothing.
      if (expiringCerts != null) {
        for (IDCert cert : expiringCerts) {
          // This chain assumes each certificate has store details and X.509 data. A null anywhere
          // raises an exception that the outer catch handles, which stops all remaining calls.
          logger.info("Not Valid After: " +
              "nodeName=" + cert.getStoreDetails().getNodeName() + ", " +
              "refName=" + cert.getRefName() + ", " +
              "invalidAfter=" + cert.getIDCert().getX509CertData().getNotAfter() + ", " +
              "date=" + notValidAfter);
        } // for (IDCert cert : expiringCerts)
      } else {
        logger.info("No identity certificates returned");
      } // if (expiringCerts != null)

      logger.info("calling getExpiringSignerCertificates from the main method");

      // The month is written as (12-1) because months are zero-based; this selects the twelfth
      // month.
      notValidAfter = new Date(118, (12-1), 3);

      List<SignerCert> expiringSignerCerts = client.getExpiringSignerCertificates(notValidAfter);
      if (!client.exceptionsThrownDuringInvocation() && client.exceptionsOccurred()) {
        logger.info(client.getExceptions());
      } // if (client.exceptionsOccurred( ))

      if (expiringSignerCerts != null) {
        for (SignerCert cert : expiringSignerCerts) {
          logger.info("Not Valid After: " +
              "nodeName=" + cert.getStoreDetails().getNodeName() + ", " +
              "refName=" + cert.getRefName() + ", " +
              "invalidAfter=" + cert.getX509CertData().getNotAfter() + ", " +
              "date=" + notValidAfter);
        } // for (SignerCert cert : expiringSignerCerts)
      } else {
        logger.info("No identity certificates returned");
      } // if (expiringSignerCerts != null)

      logger.info("calling getTSignerStoreList from the main method");

      // This list is kept because the later per-store signer certificate queries iterate over it.
      List<TSignerStore> signerStoreList = client.getTSignerStoreList();
      if (!client.exceptionsThrownDuringInvocation() && client.exceptionsOccurred()) {
        logger.info(client.getExceptions());
      } // if (client.exceptionsOccurred( ))

      if (signerStoreList != null) {
        for (TSignerStore store : signerStoreList) {
          logger.info(store);
        } // for (TSignerStore store : signerStoreList)
      } else {
        logger.info("No signer stores returned");
      } // if (signerStoreList != null)

      logger.info("calling getIDCertList from the main method");
      List<IDCert> idCertList = client.getIDCertList();
      // This branch logs at error level, unlike the earlier calls, which log collected exceptions
      // at info level.
      if (!client.exceptionsThrownDuringInvocation() && client.exceptionsOccurred()) {
        logger.error(client.getExceptions());
      } // if (client.exceptionsOccurred( ))

      if (idCertList != null) {
        for (IDCert cert : idCertList) {
          logger.info(cert);
        } // for (IDCert cert : idCertList)
      } else {
        logger.info("No identity certificates returned");
      } // if (idCertList != null)

      logger.info("calling getSignerCertList from the main method");
      // If the store list call returned null, no signer certificate queries are made at all.
      if (signerStoreList != null) {

        for (TSignerStore store : signerStoreList) {

          // This makes one remote call per signer store, so the number of invocations grows with
          // the size of the store list.
          List<SignerCert> signerCertList = client.getSignerCertList(store);
          if (!client.exceptionsThrownDuringInvocation() && client.exceptionsOccurred()) {
            // Each collected exception is logged by message only, one line per exception.
            for (Exception e : client.getExceptions()) {
              logger.error(e.getMessage());
            } // for (Exception e : client.getExceptions())
          } // if (client.exceptionsOccurred( ))

          if (signerCertList != null) {

            // The store is logged only when its certificate list is non-null, so the certificate
            // lines that follow can be attributed to it.
            logger.info(store);

            for (SignerCert cert : signerCertList) {
              logger.info("---> nodeName=" + cert.getStoreDetails().getNodeName());
              logger.info("---> " + cert.getCertData());
            } // for (SignerCert cert : signerCertList)
          } else {
            logger.info("No signer certificates returned");
          } // if (signerCertList != null)
        } // for (TSignerStore store : signerStoreList)
      } // if (signerStoreList != null)
    } catch (Exception e) {
      // Any failure from any call ends the whole sequence here. Only the message is logged, so
      // main itself returns normally.
      logger.error(e.getMessage());
    } // try
  } // main(String [])
} // class TMServiceRemoteClientJBoss
