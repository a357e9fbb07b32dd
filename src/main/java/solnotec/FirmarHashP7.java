/*
 * Produces a signature over a base64 document by delegating the actual signing to a remote web
 * service through ClientAndesWS. The constructor stores the credentials and the document.
 * emptySignature resolves the service URLs from its arguments or firmarltvhash.properties, then
 * sends either the full document bytes or their SHA-256 digest. firmaExterna makes the remote
 * call, and its decoded result becomes the base64 string kept in the base64 field and returned.
 */
package solnotec;

import com.itextpdf.signatures.BouncyCastleDigest;
import com.itextpdf.signatures.DigestAlgorithms;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.util.HashMap;
import java.util.Properties;

import org.bouncycastle.cms.CMSException;
import org.bouncycastle.util.encoders.Base64;

public class FirmarHashP7 {

    public ByteArrayInputStream bais;
    public ByteArrayOutputStream baos;
    public String base64 = null;
    public byte[] base64bytes = null;
    public String login;
    public String password;
    public ByteArrayInputStream verificacion;
    public String ocsp;
    public String urlws;
    public HashMap<String, byte[]> cns;
    public String fileInputName;

    public int formatoSalida;

    public float tamanoFile = 0;

    public int tipoRespuesta = 0;
    public String archivo = null;

    public String getBase64() {
        return base64;
    }

    public void setBase64(String base64) {
        this.base64 = base64;
    }

    /**
     * formatoentrada is stored as tipoRespuesta and formatosalida as formatoSalida. archivo must
     * be base64 because emptySignature decodes it later.
     */
    public FirmarHashP7(String login, String password, String archivo, int formatoentrada, String fuente,
            int formatosalida) throws IOException {
        this.formatoSalida = formatosalida;
        this.baos = new ByteArrayOutputStream();
        this.tipoRespuesta = formatoentrada;
        this.archivo = archivo;
        this.login = login;
        this.password = password;
    }

    /**
     * Explicit URLs take precedence over the properties file. When test is true, the test URL or
     * its property replaces the production one.
     */
    public String emptySignature(String documento, String tipodocumento, String pinfirma, String tsauser, String tsapass,
            String estampa, boolean test, boolean visible, String imagen, String ubicacion, int tamanoFuenteFirma,
            String UrlOCSP, String UrlWS, String UrlWSTest, boolean firmarContenido)
            throws IOException, GeneralSecurityException, CMSException,
            ClassNotFoundException, ExcepcionValidacion {
        Properties props = new Properties();
        final InputStream inputStream = this.getClass().getClassLoader().getResourceAsStream("firmarltvhash.properties");
        props.load(inputStream);
        inputStream.close();

        urlws = UrlWS;

        if (UrlWS.isEmpty()) {
            urlws = props.getProperty("h.UrlWS");
        }

        if (test) {
            urlws = UrlWSTest;
            if (UrlWSTest.isEmpty()) {
                urlws = props.getProperty("h.UrlWSTest");
            }
        }

        ocsp = UrlOCSP;

        if (UrlOCSP.isEmpty()) {
            ocsp = props.getProperty("h.UrlOCSP");
        }

        byte[] os = null;
        byte[] b = org.bouncycastle.util.encoders.Base64.decode(archivo);
        // firmarContenido sends the raw decoded document to the service. Otherwise only its
        // SHA-256 hash (32 bytes) is sent.
        if (firmarContenido) {
            os = firmaExterna(b, documento, tipodocumento, pinfirma, tsauser, tsapass, estampa, urlws);
        } else {
            InputStream myInputStream = new ByteArrayInputStream(b);
            os = sign(myInputStream, documento, tipodocumento, pinfirma, tsauser, tsapass, estampa);
        }

        setBase64(new String(org.bouncycastle.util.encoders.Base64.encode(os)));
        return getBase64();
    }

    /**
     * Hashes the stream with SHA-256 via Bouncy Castle and signs the hash remotely. Any checked
     * failure is wrapped in a RuntimeException, so callers see it unchecked.
     */
    public byte[] sign(InputStream is, String documento, String tipodocumento, String pinfirma, String tsauser,
            String tsapass, String estampa) {
        byte[] extSignature = null;
        try {
            BouncyCastleDigest digest = new BouncyCastleDigest();
            byte[] hash = DigestAlgorithms.digest(is, digest.getMessageDigest("SHA256"));
            extSignature = this.firmaExterna(hash, documento, tipodocumento,
                    pinfirma, tsauser, tsapass, estampa, urlws);
        } catch (ExcepcionValidacion | IOException | GeneralSecurityException ioe) {
            throw new RuntimeException(ioe);
        }
        return extSignature;
    }

    /**
     * Sends sh base64-encoded to the service. A true result from firmar means getMensaje holds the
     * base64 signature, which is decoded and returned. A false result turns the message into an
     * ExcepcionValidacion.
     */
    public byte[] firmaExterna(byte[] sh, String documento, String tipodocumento, String pinfirma, String tsauser,
            String tsapass, String estampa, String urlws) throws IOException, NoSuchAlgorithmException,
            KeyStoreException, InvalidKeyException, UnrecoverableKeyException,
            SignatureException, ExcepcionValidacion {
        String base64 = new String(org.bouncycastle.util.encoders.Base64.encode(sh));
        byte[] respuesta = null;
        PrintStream oldErr = System.err;
        // Standard error is redirected into a discarded buffer during the call and restored in
        // finally, even when the call throws.
        PrintStream newErr = new PrintStream(new ByteArrayOutputStream());
        System.setErr(newErr);
        try {
            System.out.println("url " + urlws);
            ClientAndesWS client = new ClientAndesWS(login, password, urlws);
            if (client.firmar(base64, pinfirma, documento, tipodocumento, tsauser, tsapass, estampa)) {
                respuesta = org.bouncycastle.util.encoders.Base64.decode(client.getMensaje());
            } else {
                throw new ExcepcionValidacion(client.getMensaje());
            }
        } finally {
            System.setErr(oldErr);
        }
        return respuesta;
    }

}
