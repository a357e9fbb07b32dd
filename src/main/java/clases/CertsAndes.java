/*
 * Reconstructs a certificate's issuer chain and collects the issuers' CRLs from two classpath
 * property files that map a SHA-1 hex digest of an issuer's distinguished name to a download URL.
 * sha1 builds those keys. chainGeneral follows shacertificados.ini three hops up, while getCRL
 * follows it two hops and uses shacrl.ini for one CRL per issuer it meets. Each key depends on the
 * certificate fetched just before, so the network lookups must run in order.
 */
package clases;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CRLException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CertsAndes {

    /**
     * Returns lowercase hex, two characters per byte, so 40 characters; the input is encoded with
     * the platform default charset, so keys in the .ini files only match if they were hashed the
     * same way.
     */
    public String sha1(String input) throws NoSuchAlgorithmException {

        MessageDigest mDigest = MessageDigest.getInstance("SHA1");
        byte[] result = mDigest.digest(input.getBytes());
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < result.length; i++) {
            // Adding 0x100 forces three hex digits and the first is dropped, keeping leading
            // zeros: byte 0x0a gives 266, "10a", then "0a"; byte -1 masks to 255, gives 511,
            // "1ff", then "ff".
            sb.append(Integer.toString((result[i] & 0xff) + 0x100, 16).substring(1));
        }
        return sb.toString();
    }

    /**
     * Returns a four-element array holding the given certificate and three issuers, each found by
     * hashing the previous certificate's issuer name and downloading the mapped URL. A caught
     * certificate, digest, URL or I/O failure is logged and null is returned, so callers must
     * check for null.
     */
    public X509Certificate[] chainGeneral(X509Certificate certificate) {

        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509Certificate[] chain = new X509Certificate[4];
            chain[0] = certificate;
            //primer nodo

            String sha1CA = sha1(certificate.getIssuerX500Principal().getName());

            //variables capar .ini para descargar los certificados
            Properties props = new Properties();
            // The key file is re-read from the classpath on every call, and each value must point
            // at a single certificate CertificateFactory can parse.
            InputStream inputStream = this.getClass().getClassLoader().getResourceAsStream("shacertificados.ini");
            props.load(inputStream);
            inputStream.close();
            //segundo nodo
            InputStream flujo = new URL(props.getProperty(sha1CA)).openStream();
            Certificate cert = cf.generateCertificate(flujo);
            flujo.close();
            chain[1] = (X509Certificate) cert;
            //tercer nodo
            flujo = new URL(props.getProperty(sha1(chain[1].getIssuerX500Principal().getName()))).openStream();
            cert = cf.generateCertificate(flujo);
            flujo.close();
            chain[2] = (X509Certificate) cert;

            //cuarto nodo
            flujo = new URL(props.getProperty(sha1(chain[2].getIssuerX500Principal().getName()))).openStream();
            cert = cf.generateCertificate(flujo);
            flujo.close();
            chain[3] = (X509Certificate) cert;

            return chain;
        } catch (CertificateException ex) {
            Logger.getLogger(CertsAndes.class.getName()).log(Level.SEVERE, null, ex);
        } catch (NoSuchAlgorithmException ex) {
            Logger.getLogger(CertsAndes.class.getName()).log(Level.SEVERE, null, ex);
        } catch (MalformedURLException ex) {
            Logger.getLogger(CertsAndes.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(CertsAndes.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Reached only after one of the four caught exceptions; unchecked exceptions propagate
        // instead.
        return null;
    }

    /**
     * Unlike chainGeneral, lets every failure propagate. It returns three CRLs, in order, for the
     * issuer of the given certificate, then of its first and second downloaded parents.
     */
    public List<X509CRL> getCRL(X509Certificate certificate) throws FileNotFoundException, IOException, CertificateException, CRLException, NoSuchAlgorithmException {

        ArrayList<String[]> crls = new ArrayList<>();
        Properties props = new Properties();
        InputStream inputStream = this.getClass().getClassLoader().getResourceAsStream("shacrl.ini");
        props.load(inputStream);
        inputStream.close();

        Properties propscert = new Properties();
        InputStream is = this.getClass().getClassLoader().getResourceAsStream("shacertificados.ini");
        propscert.load(is);
        is.close();
        //despues declaro el certificadofactory
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        X509Certificate[] chain = new X509Certificate[4];
        chain[0] = certificate;
        // The same digest keys both files, so one issuer yields both its certificate URL and its
        // CRL URL.
        String sha1CA = sha1(certificate.getIssuerX500Principal().getName());

        String[] datacrl = new String[2];
        String path = new URL(props.getProperty(sha1CA)).getPath();
        // A path such as /repo/ca.crl splits into "", "repo", "ca.crl", so index 1 is the first
        // segment; an empty path yields one element and index 1 throws
        // ArrayIndexOutOfBoundsException.
        String[] pathParts = path.split("/");
        datacrl[0] = pathParts[1];
        datacrl[1] = props.getProperty(sha1CA);
        crls.add(datacrl);

        //segundo nodo
        InputStream flujo = new URL(propscert.getProperty(sha1CA)).openStream();
        Certificate cert = cf.generateCertificate(flujo);
        flujo.close();
        chain[1] = (X509Certificate) cert;
        //segunda crl
        path = new URL(props.getProperty(sha1(chain[1].getIssuerX500Principal().getName()))).getPath();
        pathParts = path.split("/");
        datacrl = new String[2];
        datacrl[0] = pathParts[1];
        datacrl[1] = props.getProperty(sha1(chain[1].getIssuerX500Principal().getName()));
        crls.add(datacrl);

        //tercer nodo
        flujo = new URL(propscert.getProperty(sha1(chain[1].getIssuerX500Principal().getName()))).openStream();
        cert = cf.generateCertificate(flujo);
        flujo.close();
        chain[2] = (X509Certificate) cert;
        path = new URL(props.getProperty(sha1(chain[2].getIssuerX500Principal().getName()))).getPath();
        pathParts = path.split("/");
        datacrl = new String[2];
        datacrl[0] = pathParts[1];
        datacrl[1] = props.getProperty(sha1(chain[2].getIssuerX500Principal().getName()));
        crls.add(datacrl);

        List<X509CRL> crlList = new ArrayList<>();

        Iterator<String[]> it = crls.iterator();

        //fin creando chain
        //descargando crls
        while (it.hasNext()) {
            // Entries are read in insertion order, so index 0 of the result belongs to the given
            // certificate's issuer.
            String[] crlFile = it.next();
            cf = CertificateFactory.getInstance("X.509");
            flujo = new URL(crlFile[1]).openStream();
            X509CRL crl = (X509CRL) cf.generateCRL(flujo);
            flujo.close();
            crlList.add(crl);
        }

        return crlList;
    }

}
