/*
 * Builds a test PKI once per run from RSA-2048 keys: a self-signed root signs an intermediate,
 * which signs a second CA plus a time-stamping and an HTTPS server certificate. The second CA
 * signs the end-entity certificates. One of them is valid only from two years to one year before
 * the run. Keys and certificates are written as PKCS#12 files under the first argument, all with
 * the shared password, and one more store goes under the second argument with its alias as its
 * password.
 */
package sustitutos;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AccessDescription;
import org.bouncycastle.asn1.x509.AuthorityInformationAccess;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * STAND-IN (pruebas): genera una sola vez la PKI de pruebas de la entidad certificadora sustituta
 * (Raiz -> ClaseIII -> Test -> firmantes; TSA y servidor HTTPS bajo ClaseIII), validez de 30 anos.
 * Uso: java sustitutos.GenerarPki stubs/pki src/main/resources
 */
public class GenerarPki {

    public static final String CLAVE = "pruebas";
    public static final String OCSP = "http://ocsp.ca-provider.example";
    private static final long DIA = 24L * 3600 * 1000;
    private static final SecureRandom AZAR = new SecureRandom();

    public static void main(String[] args) throws Exception {
        Path dir = Paths.get(args[0]);
        Files.createDirectories(dir);
        Date desde = new Date(System.currentTimeMillis() - DIA);
        Date hasta = new Date(System.currentTimeMillis() + 30 * 365 * DIA);

        KeyPair raizK = par();
        X509Certificate raiz = emitir("CN=Raiz Sustituta Pruebas,O=Entidad Sustituta,C=CO", raizK, null, null, desde, hasta, Tipo.CA);
        KeyPair claseK = par();
        X509Certificate clase = emitir("CN=ClaseIII Sustituta Pruebas,O=Entidad Sustituta,C=CO", claseK, raiz, raizK.getPrivate(), desde, hasta, Tipo.CA);
        KeyPair testK = par();
        X509Certificate test = emitir("CN=Test Sustituta Pruebas,O=Entidad Sustituta,C=CO", testK, clase, claseK.getPrivate(), desde, hasta, Tipo.CA);
        KeyPair tsaK = par();
        X509Certificate tsa = emitir("CN=TSA Sustituta Pruebas,O=Entidad Sustituta,C=CO", tsaK, clase, claseK.getPrivate(), desde, hasta, Tipo.TSA);
        KeyPair srvK = par();
        X509Certificate srv = emitir("CN=ca-provider.example,O=Entidad Sustituta,C=CO", srvK, clase, claseK.getPrivate(), desde, hasta, Tipo.SERVIDOR);
        KeyPair firK = par();
        X509Certificate fir = emitir("CN=JUAN PEREZ PRUEBAS,SERIALNUMBER=1020304050,O=Personas,C=CO", firK, test, testK.getPrivate(), desde, hasta, Tipo.FIRMANTE);
        KeyPair perK = par();
        X509Certificate per = emitir("CN=EMPRESA PRUEBAS SAS,SERIALNUMBER=900123456,O=Persona Juridica,C=CO", perK, test, testK.getPrivate(), desde, hasta, Tipo.FIRMANTE);
        KeyPair sinK = par();
        X509Certificate sin = emitir("CN=FIRMANTE SIN OCSP PRUEBAS,O=Personas,C=CO", sinK, test, testK.getPrivate(), desde, hasta, Tipo.SIN_OCSP);
        KeyPair cadK = par();
        X509Certificate cad = emitir("CN=FIRMANTE CADUCADO PRUEBAS,O=Personas,C=CO", cadK, test, testK.getPrivate(),
                new Date(desde.getTime() - 730 * DIA), new Date(desde.getTime() - 365 * DIA), Tipo.FIRMANTE);

        // El almacen de la autoridad guarda sus claves y todo certificado emitido (para el OCSP).
        KeyStore autoridad = almacen();
        autoridad.setKeyEntry("raiz", raizK.getPrivate(), CLAVE.toCharArray(), new Certificate[]{raiz});
        autoridad.setKeyEntry("claseiii", claseK.getPrivate(), CLAVE.toCharArray(), new Certificate[]{clase, raiz});
        autoridad.setKeyEntry("test", testK.getPrivate(), CLAVE.toCharArray(), new Certificate[]{test, clase, raiz});
        autoridad.setKeyEntry("tsa", tsaK.getPrivate(), CLAVE.toCharArray(), new Certificate[]{tsa, clase, raiz});
        autoridad.setKeyEntry("servidor", srvK.getPrivate(), CLAVE.toCharArray(), new Certificate[]{srv, clase, raiz});
        autoridad.setKeyEntry("firmante", firK.getPrivate(), CLAVE.toCharArray(), new Certificate[]{fir, test, clase, raiz});
        autoridad.setCertificateEntry("persona_juridica", per);
        autoridad.setCertificateEntry("caducado", cad);
        autoridad.setCertificateEntry("sinocsp", sin);
        guardar(autoridad, dir.resolve("autoridad.p12"), CLAVE);

        guardar(llave("firmante", firK.getPrivate(), CLAVE, fir, test, clase, raiz), dir.resolve("firmante.p12"), CLAVE);
        guardar(llave("caducado", cadK.getPrivate(), CLAVE, cad, test, clase, raiz), dir.resolve("caducado.p12"), CLAVE);
        guardar(llave("sinocsp", sinK.getPrivate(), CLAVE, sin, test, clase, raiz), dir.resolve("sinocsp.p12"), CLAVE);
        KeyStore windows = llave("juan perez pruebas", firK.getPrivate(), CLAVE, fir, test, clase, raiz);
        windows.setCertificateEntry("raiz sustituta pruebas", raiz);
        guardar(windows, dir.resolve("windows-my.p12"), CLAVE);
        KeyStore confianza = almacen();
        confianza.setCertificateEntry("raiz", raiz);
        guardar(confianza, dir.resolve("confianza.p12"), CLAVE);
        guardar(llave("persona_juridica_pruebas", perK.getPrivate(), "persona_juridica_pruebas", per, test, clase, raiz),
                Paths.get(args[1]).resolve("persona_juridica_pruebas.p12"), "persona_juridica_pruebas");
    }

    /** SIN_OCSP: firmante cuyo OCSP (AIA) apunta a un puerto donde nada responde. */
    enum Tipo { CA, TSA, SERVIDOR, FIRMANTE, SIN_OCSP }

    static KeyPair par() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(2048, AZAR);
        return g.generateKeyPair();
    }

    static X509Certificate emitir(String dn, KeyPair par, X509Certificate emisor, PrivateKey claveEmisor,
                                  Date desde, Date hasta, Tipo tipo) throws Exception {
        X500Name sujeto = new X500Name(dn);
        X500Name nombreEmisor = emisor == null ? sujeto : X500Name.getInstance(emisor.getSubjectX500Principal().getEncoded());
        X509v3CertificateBuilder b = new JcaX509v3CertificateBuilder(nombreEmisor, new BigInteger(63, AZAR),
                desde, hasta, sujeto, par.getPublic());
        if (tipo == Tipo.CA) {
            b.addExtension(Extension.basicConstraints, true, new BasicConstraints(true));
            b.addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.keyCertSign | KeyUsage.cRLSign | KeyUsage.digitalSignature));
        } else {
            b.addExtension(Extension.basicConstraints, true, new BasicConstraints(false));
        }
        if (tipo == Tipo.TSA) {
            b.addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.digitalSignature | KeyUsage.nonRepudiation));
            b.addExtension(Extension.extendedKeyUsage, true, new ExtendedKeyUsage(KeyPurposeId.id_kp_timeStamping));
        }
        if (tipo == Tipo.SERVIDOR) {
            b.addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.digitalSignature | KeyUsage.keyEncipherment));
            b.addExtension(Extension.extendedKeyUsage, false, new ExtendedKeyUsage(KeyPurposeId.id_kp_serverAuth));
            b.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(new GeneralName[]{
                new GeneralName(GeneralName.dNSName, "ws.ca-provider.example"),
                new GeneralName(GeneralName.dNSName, "wstest.ca-provider.example"),
                new GeneralName(GeneralName.dNSName, "certs.ca-provider.example")}));
        }
        // Signer certificates carry an OCSP address in their authority information access, and for
        // SIN_OCSP it is the same host on port 8079.
        if (tipo == Tipo.FIRMANTE || tipo == Tipo.SIN_OCSP) {
            b.addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.digitalSignature | KeyUsage.nonRepudiation));
            b.addExtension(Extension.authorityInfoAccess, false, new AuthorityInformationAccess(new AccessDescription(
                    AccessDescription.id_ad_ocsp, new GeneralName(GeneralName.uniformResourceIdentifier, tipo == Tipo.FIRMANTE ? OCSP : OCSP + ":8079"))));
        }
        PrivateKey firma = claveEmisor == null ? par.getPrivate() : claveEmisor;
        return new JcaX509CertificateConverter().getCertificate(b.build(new JcaContentSignerBuilder("SHA256withRSA").build(firma)));
    }

    static KeyStore almacen() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(null, null);
        return ks;
    }

    static KeyStore llave(String alias, PrivateKey clave, String pass, Certificate... cadena) throws Exception {
        KeyStore ks = almacen();
        ks.setKeyEntry(alias, clave, pass.toCharArray(), cadena);
        return ks;
    }

    static void guardar(KeyStore ks, Path archivo, String pass) throws Exception {
        try (OutputStream os = new FileOutputStream(archivo.toFile())) {
            ks.store(os, pass.toCharArray());
        }
    }
}
