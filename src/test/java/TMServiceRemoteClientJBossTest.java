import static org.junit.Assert.*;

import com.jaltatia.mgmt.trust.data.TSignerStore;
import com.jaltatia.mgmt.trust.tmclient.IDCert;
import com.jaltatia.mgmt.trust.tmclient.SignerCert;
import com.jaltatia.mgmt.trust.tmclient.TMClientLibException;
import com.jaltatia.mgmt.trust.tmclient.TMServiceRequestEncoderDecoder;
import com.jaltatia.mgmt.trust.tmclient.TMServiceRequestType;
import com.jaltatia.mgmt.trust.tmclient.jboss.remote.TMServiceRemoteClientJBoss;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.StreamHandler;
import java.util.stream.Collectors;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * This class tests each job of the client against the JBoss and TM Service stand-ins, with keystores made by keytool:
 * node1/ids.p12 holds the identities old (expired in 2011) and new, node2/signers.p12 their certificates as signers.
 */
public class TMServiceRemoteClientJBossTest {

  /** This folder holds the keystores. */
  @ClassRule
  public static TemporaryFolder folder = new TemporaryFolder();

  /** This property holds the messages that the client logged. */
  private static final List<String> log = new ArrayList<String>();

  /** This property holds the JNP URL of the stand-in. */
  private static String url;

  /** Makes the keystores, starts the stand-ins and collects the client's log. */
  @BeforeClass
  public static void start() throws Exception {
    new File(folder.getRoot(), "node1").mkdir();
    new File(folder.getRoot(), "node2").mkdir();
    keytool("-genkeypair -keyalg RSA -alias old -dname CN=old -startdate 2010/01/01 -validity 365 -keystore "
        + "node1/ids.p12");
    keytool("-genkeypair -keyalg RSA -alias new -dname CN=new -keystore node1/ids.p12");
    for (String alias : new String[] { "old", "new" }) {
      keytool("-exportcert -alias " + alias + " -file " + alias + ".cer -keystore node1/ids.p12");
      keytool("-importcert -noprompt -alias " + alias + "signer -file " + alias + ".cer -keystore node2/signers.p12");
    } // for (String alias : new String[] { "old", "new" })
    int port = freePort();
    JBossStandIn.main(new String[] { "" + port, path("node1/ids.p12"), path("node2/signers.p12") });
    url = "jnp://127.0.0.1:" + port;
    Logger.getLogger("com.jaltatia.mgmt.trust.tmclient").addHandler(new StreamHandler() {
      @Override
      public void publish(LogRecord record) {
        log.add(record.getMessage());
      } // publish(LogRecord)
    });
  } // start()

  /** Forgets the log of the test before. */
  @Before
  public void clearLog() {
    log.clear();
  } // clearLog()

  /** Runs keytool in the keystores' folder. */
  private static void keytool(String args) throws Exception {
    String command = System.getProperty("java.home") + "/bin/keytool -storepass changeit " + args;
    assertEquals(0, new ProcessBuilder(command.split(" ")).directory(folder.getRoot()).inheritIO().start().waitFor());
  } // keytool(String)

  /** Returns a free port. */
  private static int freePort() throws Exception {
    try (ServerSocket socket = new ServerSocket(0)) {
      return socket.getLocalPort();
    } // try
  } // freePort()

  /** Returns the path of a file of the keystores' folder. */
  private static String path(String name) {
    return new File(folder.getRoot(), name).getPath();
  } // path(String)

  /** Returns the properties of a client of the stand-in. */
  private static Properties properties() {
    Properties properties = new Properties();
    properties.put(TMServiceRemoteClientJBoss.PROVIDER_URL, url);
    properties.put("jnp.disableDiscovery", "true");
    return properties;
  } // properties()

  /** Returns a client of the stand-in in NODE mode. */
  private static TMServiceRemoteClientJBoss client() throws Exception {
    return new TMServiceRemoteClientJBoss("C", properties());
  } // client()

  /** Returns the names of certificates. */
  private static List<String> names(List<?> certs) {
    return certs.stream().map(cert -> cert instanceof IDCert ? ((IDCert) cert).getRefName()
        : ((SignerCert) cert).getRefName()).sorted().collect(Collectors.toList());
  } // names(List)

  /** J1: the defaults are overridden and logged with the credentials masked; a failed lookup throws. */
  @Test
  public void connect() throws Exception {
    Properties properties = properties();
    properties.put(TMServiceRemoteClientJBoss.SECURITY_CREDENTIALS, "secret");
    new TMServiceRemoteClientJBoss("C", properties);
    assertTrue(log.contains("java.naming.provider.url=" + url));
    assertTrue(log.contains("java.naming.factory.initial=org.jnp.interfaces.NamingContextFactory"));
    assertTrue(log.contains("java.naming.security.credentials=********"));
    assertFalse(log.toString().contains("secret"));

    // A lookup where nothing listens fails.
    properties.put(TMServiceRemoteClientJBoss.PROVIDER_URL, "jnp://127.0.0.1:" + freePort());
    try {
      new TMServiceRemoteClientJBoss("C", properties, null);
      fail();
    } catch (TMClientLibException e) {
      assertEquals("Initialization failed", e.getMessage());
    } // try
    assertTrue(log.contains("Event TM_REMOTE_CLIENTG_INIT_FAIL"));
  } // connect()

  /** J2: only NODE mode throws, each request carries the mode, and the throw control cannot be set. */
  @Test
  public void serviceMode() throws Exception {
    List<Object> modes = new ArrayList<Object>();
    TMServiceRemoteClientJBoss client = new TMServiceRemoteClientJBoss("C", properties()) {
      @Override
      protected String invoke(String operationName, String serviceRequestXML) throws TMClientLibException {
        TMServiceRequestEncoderDecoder decoder = new TMServiceRequestEncoderDecoder(serviceRequestXML);
        assertEquals("C", decoder.decodeObject());
        modes.add(decoder.decodeObject());
        return super.invoke(operationName, serviceRequestXML);
      } // invoke(String, String)
    };
    assertEquals(TMServiceRequestType.NODE, client.getTrustServiceMode());
    assertTrue(client.exceptionsThrownDuringInvocation());
    client.getTSignerStoreList();
    client.setTrustServiceMode(null);
    assertFalse(client.exceptionsThrownDuringInvocation());
    client.getTSignerStoreList();
    assertEquals(Arrays.asList(TMServiceRequestType.NODE, null), modes);
    try {
      client.throwExceptionsDuringInvocation(true);
      fail();
    } catch (UnsupportedOperationException e) {
    } // try
  } // serviceMode()

  /** J3: the identity certificates not valid after the date. */
  @Test
  public void expiringIdentityCertificates() throws Exception {
    List<IDCert> certs = client().getExpiringIdentityCertificates(new Date(111, 9, 3));
    assertEquals(List.of("old"), names(certs));
    assertEquals("node1", certs.get(0).getStoreDetails().getNodeName());
  } // expiringIdentityCertificates()

  /** J4: the signer certificates not valid after the date. */
  @Test
  public void expiringSignerCertificates() throws Exception {
    assertEquals(List.of("oldsigner"), names(client().getExpiringSignerCertificates(new Date(118, 11, 3))));
  } // expiringSignerCertificates()

  /** J5: the signer stores, one for each keystore. */
  @Test
  public void signerStores() throws Exception {
    assertEquals("[TSignerStore[nodeName=node1, storeName=ids], TSignerStore[nodeName=node2, storeName=signers]]",
        client().getTSignerStoreList().toString());
  } // signerStores()

  /** J6: every identity certificate. */
  @Test
  public void identityCertificates() throws Exception {
    assertEquals(List.of("new", "old"), names(client().getIDCertList()));
  } // identityCertificates()

  /** J7: the signer certificates of one store only, with their encoded text. */
  @Test
  public void signerCertificatesOfAStore() throws Exception {
    TMServiceRemoteClientJBoss client = client();
    List<TSignerStore> stores = client.getTSignerStoreList();
    assertEquals(List.of(), client.getSignerCertList(stores.get(0)));
    List<SignerCert> certs = client.getSignerCertList(stores.get(1));
    assertEquals(List.of("newsigner", "oldsigner"), names(certs));
    SignerCert old = certs.stream().filter(cert -> cert.getRefName().equals("oldsigner")).findFirst().get();
    assertEquals(Base64.getEncoder().encodeToString(Files.readAllBytes(Path.of(path("old.cer")))), old.getCertData());
  } // signerCertificatesOfAStore()

  /** J8: a failed remote call throws in NODE mode; in another mode it is kept until the next query. */
  @Test
  public void failuresByMode() throws Exception {
    TMServiceRemoteClientJBoss node = client();
    TMServiceRemoteClientJBoss other = new TMServiceRemoteClientJBoss("C", properties(), null);
    MBeanServer server = ManagementFactory.getPlatformMBeanServer();
    ObjectName name = new ObjectName(TMServiceRemoteClientJBoss.TRUST_CLIENT_SERVICE_NAME);
    server.unregisterMBean(name);
    try {
      try {
        node.getIDCertList();
        fail();
      } catch (TMClientLibException e) {
        assertEquals("Remote invocation failed", e.getMessage());
      } // try
      assertNull(other.getIDCertList());
      assertTrue(other.exceptionsOccurred());
      assertEquals("Remote invocation failed", other.getExceptions().get(0).getMessage());
    } finally {
      server.registerMBean(new TMServiceStandIn(path("node1/ids.p12"), path("node2/signers.p12")), name);
    } // try
    assertEquals(2, other.getIDCertList().size());
    assertFalse(other.exceptionsOccurred());
  } // failuresByMode()

  /** J9: main logs the results of each query. */
  @Test
  public void main() throws Exception {
    System.setProperty(TMServiceRemoteClientJBoss.PROVIDER_URL, url);
    TMServiceRemoteClientJBoss.main(new String[0]);
    System.clearProperty(TMServiceRemoteClientJBoss.PROVIDER_URL);
    String text = String.join("\n", log);
    assertTrue(text, text.contains("Not Valid After: nodeName=node1, refName=old, invalidAfter="));
    assertFalse(text.contains("Not Valid After: nodeName=node1, refName=new"));
    assertTrue(text.contains("Not Valid After: nodeName=node2, refName=oldsigner, invalidAfter="));
    assertTrue(text.contains("IDCert[refName=new, store=TSignerStore[nodeName=node1, storeName=ids]"));
    assertTrue(text.contains("TSignerStore[nodeName=node2, storeName=signers]\n---> nodeName=node2"));
  } // main()
} // class TMServiceRemoteClientJBossTest
