// Stand-in for the Trust Management Service MBean, which cannot be had here: it answers the client's queries from
// Java keystores (PKCS12, password "changeit"). Each keystore is one signer store, named by its file's name, on the
// node named by its folder's name; its private-key entries are identity certificates, its trusted-certificate
// entries signer certificates.

import com.jaltatia.mgmt.trust.data.TSignerStore;
import com.jaltatia.mgmt.trust.data.X509CertData;
import com.jaltatia.mgmt.trust.tmclient.IDCert;
import com.jaltatia.mgmt.trust.tmclient.SignerCert;
import com.jaltatia.mgmt.trust.tmclient.TMServiceRequestEncoderDecoder;

import java.io.File;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * This class is the TM Service stand-in; each operation takes the request XML and returns the answer XML.
 */
public class TMServiceStandIn implements TMServiceStandInMBean {

  /** This property holds the signer stores, one for each keystore. */
  private final List<TSignerStore> stores = new ArrayList<TSignerStore>();

  /** This property holds the identity certificates of every store. */
  private final List<IDCert> idCerts = new ArrayList<IDCert>();

  /** This property holds the signer certificates of every store. */
  private final List<SignerCert> signerCerts = new ArrayList<SignerCert>();

  /**
   * This method reads the certificates of the keystores.
   *
   * @param keystores This parameter holds the paths of the keystores.
   * @throws Exception This exception is thrown when a keystore cannot be read.
   */
  public TMServiceStandIn(String... keystores) throws Exception {
    for (String path : keystores) {

      // Name the store after its file and its node after the file's folder.
      File file = new File(path).getAbsoluteFile();
      TSignerStore store =
          new TSignerStore(file.getParentFile().getName(), file.getName().replaceFirst("\\.[^.]*$", ""));
      this.stores.add(store);

      // Read each entry as an identity (private key) or a signer certificate.
      KeyStore keyStore = KeyStore.getInstance(file, "changeit".toCharArray());
      for (String alias : Collections.list(keyStore.aliases())) {
        X509Certificate certificate = (X509Certificate) keyStore.getCertificate(alias);
        SignerCert cert = new SignerCert(store, alias, new X509CertData(certificate.getNotAfter()),
            Base64.getEncoder().encodeToString(certificate.getEncoded()));
        if (keyStore.isKeyEntry(alias)) {
          this.idCerts.add(new IDCert(store, alias, cert));
        } else {
          this.signerCerts.add(cert);
        } // if (keyStore.isKeyEntry(alias))
      } // for (String alias : Collections.list(keyStore.aliases()))
    } // for (String path : keystores)
  } // TMServiceStandIn(String...)

  /**
   * This method reads the argument of a request, which follows the cluster's name.
   *
   * @param request This parameter holds the request XML.
   * @return This method returns the argument.
   */
  private static Object argument(String request) {
    TMServiceRequestEncoderDecoder decoder = new TMServiceRequestEncoderDecoder(request);
    decoder.decodeObject();
    return decoder.decodeObject();
  } // argument(String)

  /**
   * This method encodes the items that match as the answer.
   *
   * @param items This parameter holds the items.
   * @param match This parameter tells which items answer.
   * @return This method returns the answer XML.
   */
  private static <T> String answer(List<T> items, Predicate<T> match) {
    TMServiceRequestEncoderDecoder encoder = new TMServiceRequestEncoderDecoder();
    encoder.encodeObject(items.stream().filter(match).collect(Collectors.toCollection(ArrayList::new)));
    return encoder.toXML();
  } // answer(List, Predicate)

  // Answer the identity certificates that are not valid after the date.
  public String getExpiringIdentityCertificates(String request) {
    Date date = (Date) argument(request);
    return answer(this.idCerts, cert -> !cert.getIDCert().getX509CertData().getNotAfter().after(date));
  } // getExpiringIdentityCertificates(String)

  // Answer the signer certificates that are not valid after the date.
  public String getExpiringSignerCertificates(String request) {
    Date date = (Date) argument(request);
    return answer(this.signerCerts, cert -> !cert.getX509CertData().getNotAfter().after(date));
  } // getExpiringSignerCertificates(String)

  // Answer every signer store.
  public String getTSignerStoreList(String request) {
    return answer(this.stores, store -> true);
  } // getTSignerStoreList(String)

  // Answer every identity certificate.
  public String getIDCertList(String request) {
    return answer(this.idCerts, cert -> true);
  } // getIDCertList(String)

  // Answer the signer certificates of the store.
  public String getSignerCertList(String request) {
    TSignerStore store = (TSignerStore) argument(request);
    return answer(this.signerCerts, cert -> cert.getStoreDetails().getNodeName().equals(store.getNodeName())
        && cert.getStoreDetails().getStoreName().equals(store.getStoreName()));
  } // getSignerCertList(String)
} // class TMServiceStandIn
