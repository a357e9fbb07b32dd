/*
 * Registers a keystore type named Windows-MY that is backed by a PKCS#12 file, and a SHA256withRSA
 * signature service that hands all work to the JVM's SunRsaSign provider.
 */
package sustitutos;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.SignatureSpi;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Date;
import java.util.Enumeration;

/**
 * STAND-IN (pruebas): reemplaza el almacen de certificados de Windows ("Windows-MY", que solo
 * existe en una JVM de Windows). Expone un KeyStore "Windows-MY" sobre el PKCS#12 que nombra la
 * propiedad sustitutos.windows-my (clave "pruebas"; la clave que pase quien llama se ignora, como
 * en Windows) y un servicio Signature SHA256withRSA para sus claves. Se registra con
 * stubs/windows-my.security (-Djava.security.properties).
 */
public class ProveedorWindowsMy extends Provider {

    public ProveedorWindowsMy() {
        super("WindowsMySustituto", "1.0", "Almacen Windows-MY sustituto (pruebas)");
        put("KeyStore.Windows-MY", Almacen.class.getName());
        put("Signature.SHA256withRSA", Firma.class.getName());
    }

    /** El almacen: un PKCS#12 en disco. */
    public static class Almacen extends KeyStoreSpi {

        private final KeyStore p12;
        private final char[] clave = GenerarPki.CLAVE.toCharArray();

        public Almacen() throws Exception {
            p12 = KeyStore.getInstance("PKCS12");
        }

        @Override
        public void engineLoad(InputStream stream, char[] password) throws IOException, NoSuchAlgorithmException, CertificateException {
            // Unlike the real Windows-MY store, this ignores the stream and password passed in. It
            // reads the file named by the system property sustitutos.windows-my, or
            // stubs/pki/windows-my.p12 by default, with the fixed password.
            try (InputStream is = new FileInputStream(System.getProperty("sustitutos.windows-my", "stubs/pki/windows-my.p12"))) {
                p12.load(is, clave);
            }
        }

        @Override
        public Key engineGetKey(String alias, char[] password) throws NoSuchAlgorithmException, UnrecoverableKeyException {
            try {
                return p12.getKey(alias, clave);
            } catch (java.security.KeyStoreException e) {
                throw new UnrecoverableKeyException(e.getMessage());
            }
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            return llamar(() -> p12.getCertificateChain(alias));
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return llamar(() -> p12.getCertificate(alias));
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            return llamar(() -> p12.getCreationDate(alias));
        }

        @Override
        public Enumeration<String> engineAliases() {
            return llamar(p12::aliases);
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return llamar(() -> p12.containsAlias(alias));
        }

        @Override
        public int engineSize() {
            return llamar(p12::size);
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return llamar(() -> p12.isKeyEntry(alias));
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return llamar(() -> p12.isCertificateEntry(alias));
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return llamar(() -> p12.getCertificateAlias(cert));
        }

        /**
         * Every write method here throws UnsupportedOperationException, whereas the real
         * Windows-MY keystore can add and delete entries in the Windows certificate store.
         */
        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            throw new UnsupportedOperationException("Almacen de solo lectura");
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException("Almacen de solo lectura");
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException("Almacen de solo lectura");
        }

        @Override
        public void engineDeleteEntry(String alias) {
            throw new UnsupportedOperationException("Almacen de solo lectura");
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException("Almacen de solo lectura");
        }

        interface Llamada<T> {
            T llamar() throws Exception;
        }

        private static <T> T llamar(Llamada<T> llamada) {
            try {
                return llamada.llamar();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Firma SHA256withRSA con las claves del almacen (la hace el proveedor RSA de la JVM). */
    public static class Firma extends SignatureSpi {

        private final Signature rsa;

        public Firma() throws Exception {
            rsa = Signature.getInstance("SHA256withRSA", "SunRsaSign");
        }

        @Override
        protected void engineInitVerify(PublicKey publicKey) throws InvalidKeyException {
            rsa.initVerify(publicKey);
        }

        @Override
        protected void engineInitSign(PrivateKey privateKey) throws InvalidKeyException {
            rsa.initSign(privateKey);
        }

        @Override
        protected void engineUpdate(byte b) throws SignatureException {
            rsa.update(b);
        }

        @Override
        protected void engineUpdate(byte[] b, int off, int len) throws SignatureException {
            rsa.update(b, off, len);
        }

        @Override
        protected void engineUpdate(ByteBuffer input) {
            try {
                rsa.update(input);
            } catch (SignatureException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        protected byte[] engineSign() throws SignatureException {
            return rsa.sign();
        }

        @Override
        protected boolean engineVerify(byte[] sigBytes) throws SignatureException {
            return rsa.verify(sigBytes);
        }

        @Override
        @Deprecated
        protected void engineSetParameter(String param, Object value) {
            throw new InvalidParameterException("Sin parametros");
        }

        @Override
        @Deprecated
        protected Object engineGetParameter(String param) {
            return null;
        }
    }
}
