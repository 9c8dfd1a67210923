// Stand-in for the JBoss server, which cannot be had here: the real JNP naming server on 127.0.0.1 with an RMI
// connector bound at jmx/invoker/RMIAdaptor that forwards to the platform MBeanServer, where the TM Service
// stand-in is registered. No sign-in is checked.

import com.jaltatia.mgmt.trust.tmclient.jboss.remote.TMServiceRemoteClientJBoss;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.Remote;
import java.rmi.server.UnicastRemoteObject;
import java.util.Arrays;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * This class starts the JBoss stand-in.
 */
public class JBossStandIn {

  /** This interface is the connector's remote interface; JDK 17's RMI calls only methods declared in it. */
  public interface Connector extends MBeanServerConnection, Remote {
    /** Invokes an operation of an MBean; see <em>MBeanServerConnection</em>. */
    Object invoke(ObjectName name, String operationName, Object[] params, String[] signature)
        throws InstanceNotFoundException, MBeanException, ReflectionException, IOException;
  } // interface Connector

  /**
   * This method starts the stand-in.
   *
   * @param args This parameter holds the JNP port, then the paths of the TM Service's keystores.
   * @throws Exception This exception is thrown when the stand-in cannot start.
   */
  public static void main(String[] args) throws Exception {

    // Start the JNP naming server on 127.0.0.1.
    System.setProperty(Context.INITIAL_CONTEXT_FACTORY, TMServiceRemoteClientJBoss.DEFAULT_INITIAL_CONTEXT_FACTORY);
    System.setProperty(Context.URL_PKG_PREFIXES, TMServiceRemoteClientJBoss.DEFAULT_URL_PKG_PREFIXES);
    System.setProperty("java.rmi.server.hostname", "127.0.0.1");
    org.jnp.server.NamingBeanImpl naming = new org.jnp.server.NamingBeanImpl();
    naming.start();
    org.jnp.server.Main jnp = new org.jnp.server.Main();
    jnp.setNamingInfo(naming);
    jnp.setPort(Integer.parseInt(args[0]));
    jnp.setBindAddress("127.0.0.1");
    jnp.setRmiBindAddress("127.0.0.1");
    jnp.start();

    // Register the TM Service stand-in.
    MBeanServer server = ManagementFactory.getPlatformMBeanServer();
    server.registerMBean(new TMServiceStandIn(Arrays.copyOfRange(args, 1, args.length)),
        new ObjectName(TMServiceRemoteClientJBoss.TRUST_CLIENT_SERVICE_NAME));

    // Export a connector that forwards each call to the MBeanServer, on 127.0.0.1 only.
    Connector connector = (Connector) Proxy.newProxyInstance(Connector.class.getClassLoader(),
        new Class<?>[] { Connector.class }, (proxy, method, params) -> {
          try {
            return MBeanServer.class.getMethod(method.getName(), method.getParameterTypes()).invoke(server, params);
          } catch (InvocationTargetException e) {
            throw e.getCause();
          } // try
        });
    Remote stub = UnicastRemoteObject.exportObject(connector, 0, null,
        port -> new ServerSocket(port, 0, InetAddress.getLoopbackAddress()));

    // Bind the connector where the client looks it up.
    Context context = new InitialContext();
    context.createSubcontext("jmx").createSubcontext("invoker");
    context.bind(TMServiceRemoteClientJBoss.CONNECTOR_INTERFACE_NAME, stub);
  } // main(String[])
} // class JBossStandIn
