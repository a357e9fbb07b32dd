/*
 * Sends each request by method and Content-Type: POSTs to the OCSP, TSA or SOAP handler, GETs of
 * .crt or .crl to the CA data the constructor loaded from autoridad.p12, and anything else to 404.
 * Every answer comes from fixed data: one login, one signer and one PIN. The signer and TSA keys
 * are the same for every caller. The CRLs are built once, empty, when the object is created.
 */
package sustitutos;

import com.itextpdf.signatures.BouncyCastleDigest;
import com.itextpdf.signatures.PdfPKCS7;
import com.itextpdf.signatures.PdfSigner;
import com.itextpdf.signatures.TSAClientBouncyCastle;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPMessage;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.ocsp.OCSPObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v2CRLBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cert.ocsp.BasicOCSPResp;
import org.bouncycastle.cert.ocsp.BasicOCSPRespBuilder;
import org.bouncycastle.cert.ocsp.CertificateStatus;
import org.bouncycastle.cert.ocsp.OCSPReq;
import org.bouncycastle.cert.ocsp.OCSPRespBuilder;
import org.bouncycastle.cert.ocsp.Req;
import org.bouncycastle.cert.ocsp.RespID;
import org.bouncycastle.cert.ocsp.UnknownStatus;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.DigestCalculatorProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampResponseGenerator;
import org.bouncycastle.tsp.TimeStampTokenGenerator;
import org.bouncycastle.util.encoders.Base64;

/**
 * STAND-IN (pruebas): reemplaza los servicios de la entidad certificadora que no se pueden usar
 * aqui. En 127.0.0.1, puertos 80 (HTTP) y 443 (HTTPS, certificado "servidor" de la PKI de
 * pruebas), atiende:
 * - el servicio web de firma WSandesscd (SOAP 1.1: Login, Firmar, FirmarLtvHash), que revisa el
 *   UsernameToken del encabezado y el documento, tipo de documento y PIN del firmante;
 * - un OCSP (POST application/ocsp-request), firmado por la CA emisora;
 * - una TSA RFC 3161 (POST application/timestamp-query);
 * - los certificados y CRLs de las CA (GET /Raiz.crt, /ClaseIII.crt, /Test.crt, /Raiz.crl ...).
 * Los nombres de los servidores apuntan aqui con -Djdk.net.hosts.file=stubs/hosts.
 * Uso: java sustitutos.AutoridadSustituta [stubs/pki]
 */
public class AutoridadSustituta implements HttpHandler {

    public static final String NS = "http://www.pellabex.com.co/";
    public static final String USUARIO = "usuario";
    public static final String CONTRASENA = "clave";
    public static final String DOCUMENTO = "1020304050";
    public static final String TIPO_DOC = "1";
    public static final String PIN = "1234";
    public static final String TSA = "http://tsa.ca-provider.example";
    private static final long DIA = 24L * 3600 * 1000;
    private static final SecureRandom AZAR = new SecureRandom();

    private final Map<String, X509Certificate> cas = new HashMap<>();
    private final Map<String, PrivateKey> clavesCa = new HashMap<>();
    private final Map<String, byte[]> crls = new HashMap<>();
    private final Set<String> emitidos = new HashSet<>();
    private final KeyStore autoridad;
    private final char[] clave = GenerarPki.CLAVE.toCharArray();

    public AutoridadSustituta(Path pki) throws Exception {
        autoridad = KeyStore.getInstance("PKCS12");
        try (InputStream is = new FileInputStream(pki.resolve("autoridad.p12").toFile())) {
            autoridad.load(is, clave);
        }
        for (String[] ca : new String[][]{{"raiz", "Raiz"}, {"claseiii", "ClaseIII"}, {"test", "Test"}}) {
            cas.put(ca[1].toLowerCase(), (X509Certificate) autoridad.getCertificate(ca[0]));
            clavesCa.put(ca[1].toLowerCase(), (PrivateKey) autoridad.getKey(ca[0], clave));
        }
        for (String alias : Collections.list(autoridad.aliases())) {
            Certificate[] cadena = autoridad.isKeyEntry(alias) ? autoridad.getCertificateChain(alias)
                    : new Certificate[]{autoridad.getCertificate(alias)};
            for (Certificate c : cadena) {
                X509Certificate x = (X509Certificate) c;
                emitidos.add(x.getIssuerX500Principal().getName() + "#" + x.getSerialNumber());
            }
        }
        // Each CRL is built with no entries and expires one day after start-up, so no certificate
        // is ever listed as revoked here.
        for (Map.Entry<String, X509Certificate> ca : cas.entrySet()) {
            X509v2CRLBuilder b = new X509v2CRLBuilder(new JcaX509CertificateHolder(ca.getValue()).getSubject(), new Date());
            b.setNextUpdate(new Date(System.currentTimeMillis() + DIA));
            crls.put(ca.getKey(), b.build(new JcaContentSignerBuilder("SHA256withRSA").build(clavesCa.get(ca.getKey()))).getEncoded());
        }
    }

    public static void main(String[] args) throws Exception {
        iniciar(Paths.get(args.length > 0 ? args[0] : "stubs/pki"));
        System.out.println("Autoridad sustituta escuchando en 127.0.0.1:80 y 127.0.0.1:443");
    }

    /**
     * Inicia la autoridad sustituta, salvo que ya haya una escuchando en 127.0.0.1:443.
     */
    public static synchronized void iniciar(Path pki) throws Exception {
        try (Socket s = new Socket("127.0.0.1", 443)) {
            return;
        } catch (IOException libre) {
            // no hay ninguna: se inicia
        }
        AutoridadSustituta autoridad = new AutoridadSustituta(pki);
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        KeyStore servidor = KeyStore.getInstance("PKCS12");
        servidor.load(null, null);
        servidor.setKeyEntry("servidor", autoridad.autoridad.getKey("servidor", autoridad.clave), autoridad.clave,
                autoridad.autoridad.getCertificateChain("servidor"));
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(servidor, autoridad.clave);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer s : new HttpServer[]{http, https}) {
            s.createContext("/", autoridad);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "autoridad-sustituta");
                t.setDaemon(true);
                return t;
            }));
            s.start();
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String tipo = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            byte[] cuerpo = ex.getRequestBody().readAllBytes();
            String ruta = ex.getRequestURI().getPath().toLowerCase();
            if ("POST".equals(ex.getRequestMethod()) && tipo.startsWith("application/ocsp-request")) {
                responder(ex, 200, "application/ocsp-response", ocsp(new OCSPReq(cuerpo)));
            } else if ("POST".equals(ex.getRequestMethod()) && tipo.startsWith("application/timestamp-query")) {
                responder(ex, 200, "application/timestamp-reply", tsa(new TimeStampRequest(cuerpo)));
            } else if ("POST".equals(ex.getRequestMethod())) {
                MimeHeaders mh = new MimeHeaders();
                mh.addHeader("Content-Type", tipo);
                SOAPMessage peticion = MessageFactory.newInstance().createMessage(mh, new ByteArrayInputStream(cuerpo));
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                soap(peticion).writeTo(os);
                responder(ex, 200, "text/xml; charset=utf-8", os.toByteArray());
            } else if (ruta.endsWith(".crt") && cas.containsKey(nombre(ruta))) {
                responder(ex, 200, "application/pkix-cert", cas.get(nombre(ruta)).getEncoded());
            } else if (ruta.endsWith(".crl") && crls.containsKey(nombre(ruta))) {
                responder(ex, 200, "application/pkix-crl", crls.get(nombre(ruta)));
            } else {
                responder(ex, 404, "text/plain", ("No existe " + ruta).getBytes());
            }
        } catch (Exception e) {
            responder(ex, 500, "text/plain", String.valueOf(e).getBytes());
        }
    }

    private static String nombre(String ruta) {
        return ruta.substring(ruta.lastIndexOf('/') + 1, ruta.lastIndexOf('.'));
    }

    private static void responder(HttpExchange ex, int codigo, String tipo, byte[] datos) throws IOException {
        ex.getResponseHeaders().set("Content-Type", tipo);
        ex.sendResponseHeaders(codigo, datos.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(datos);
        }
    }

    /** Responde por los certificados que emitio la CA de la peticion, firmado por esa CA. */
    byte[] ocsp(OCSPReq peticion) throws Exception {
        DigestCalculatorProvider digestos = new JcaDigestCalculatorProviderBuilder().build();
        Req[] solicitudes = peticion.getRequestList();
        for (Map.Entry<String, X509Certificate> ca : cas.entrySet()) {
            X509CertificateHolder emisor = new JcaX509CertificateHolder(ca.getValue());
            // Only the issuer of the first request is compared. The first matching CA then answers
            // and signs for every request in the list, whoever issued it.
            if (solicitudes.length == 0 || !solicitudes[0].getCertID().matchesIssuer(emisor, digestos)) {
                continue;
            }
            BasicOCSPRespBuilder b = new BasicOCSPRespBuilder(new RespID(emisor.getSubject()));
            Date ahora = new Date();
            for (Req r : solicitudes) {
                boolean emitido = emitidos.contains(ca.getValue().getSubjectX500Principal().getName() + "#" + r.getCertID().getSerialNumber());
                // The status is GOOD when the issuer and serial pair appears in autoridad.p12, and
                // unknown otherwise; this responder never answers revoked.
                b.addResponse(r.getCertID(), emitido ? CertificateStatus.GOOD : new UnknownStatus(), ahora,
                        new Date(ahora.getTime() + DIA), null);
            }
            if (peticion.getExtension(OCSPObjectIdentifiers.id_pkix_ocsp_nonce) != null) {
                b.setResponseExtensions(new Extensions(peticion.getExtension(OCSPObjectIdentifiers.id_pkix_ocsp_nonce)));
            }
            BasicOCSPResp basica = b.build(new JcaContentSignerBuilder("SHA256withRSA").build(clavesCa.get(ca.getKey())),
                    new X509CertificateHolder[]{emisor}, ahora);
            return new OCSPRespBuilder().build(OCSPRespBuilder.SUCCESSFUL, basica).getEncoded();
        }
        return new OCSPRespBuilder().build(OCSPRespBuilder.UNAUTHORIZED, null).getEncoded();
    }

    /** Estampa de tiempo RFC 3161 con la clave "tsa". */
    byte[] tsa(TimeStampRequest peticion) throws Exception {
        X509Certificate certificado = (X509Certificate) autoridad.getCertificate("tsa");
        TimeStampTokenGenerator g = new TimeStampTokenGenerator(
                new JcaSimpleSignerInfoGeneratorBuilder().build("SHA256withRSA", (PrivateKey) autoridad.getKey("tsa", clave), certificado),
                new JcaDigestCalculatorProviderBuilder().build().get(new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256)),
                new ASN1ObjectIdentifier("1.3.6.1.4.1.99999.1.1"));
        g.addCertificates(new JcaCertStore(Arrays.asList(autoridad.getCertificateChain("tsa"))));
        TimeStampResponseGenerator rg = new TimeStampResponseGenerator(g, TSPAlgorithms.ALLOWED);
        // Any time-stamp query gets a token with no credential check. Its serial is 63 random
        // bits, so it is positive and fits in a signed long.
        return rg.generate(peticion, new BigInteger(63, AZAR), new Date()).getEncoded();
    }

    /** Servicio web de firma: la operacion la nombra el elemento del cuerpo. */
    SOAPMessage soap(SOAPMessage peticion) throws Exception {
        SOAPElement operacion = primero(peticion.getSOAPBody());
        Map<String, String> campos = new HashMap<>();
        for (Iterator<?> it = operacion.getChildElements(); it.hasNext();) {
            Object hijo = it.next();
            if (hijo instanceof SOAPElement) {
                campos.put(((SOAPElement) hijo).getLocalName(), ((SOAPElement) hijo).getValue());
            }
        }
        String nombre = operacion.getLocalName().replace("Request", "");
        int estado = 0;
        String mensaje;
        try {
            // One fixed username and password are accepted. Every failure sends HTTP 200 with a
            // non-zero estado: 1 credentials, 2 documento or tipoDoc, 3 PIN, 4 an exception while
            // signing.
            if (!credenciales(peticion.getSOAPHeader())) {
                estado = 1;
                mensaje = "Usuario o contrasena del servicio no validos";
            } else if ("Login".equals(nombre)) {
                mensaje = "Autenticacion correcta";
            } else if (!DOCUMENTO.equals(campos.get("documento")) || !TIPO_DOC.equals(campos.get("tipoDoc"))) {
                estado = 2;
                mensaje = "El documento no tiene una firma registrada";
            } else if (!PIN.equals(campos.get("pin"))) {
                estado = 3;
                mensaje = "PIN de firma no valido";
            } else if ("Firmar".equals(nombre)) {
                mensaje = firmar(Base64.decode(campos.get("archivo")));
            } else {
                mensaje = firmarLtvHash(Base64.decode(campos.get("hash")), "true".equalsIgnoreCase(campos.get("firmarEstampa")),
                        campos.get("loginTSA"), campos.get("passswordTSA"));
            }
        } catch (Exception e) {
            estado = 4;
            mensaje = "Error al firmar: " + e.getMessage();
        }
        SOAPMessage respuesta = MessageFactory.newInstance().createMessage();
        SOAPElement r = respuesta.getSOAPBody().addChildElement(nombre + "Response", "ns", NS);
        r.addChildElement("estado").addTextNode(String.valueOf(estado));
        // A Login response carries estado only, with no mensaje element.
        if (!"Login".equals(nombre)) {
            r.addChildElement("mensaje").addTextNode(mensaje);
        }
        respuesta.saveChanges();
        return respuesta;
    }

    private static SOAPElement primero(SOAPElement padre) {
        for (Iterator<?> it = padre.getChildElements(); it.hasNext();) {
            Object hijo = it.next();
            if (hijo instanceof SOAPElement) {
                return (SOAPElement) hijo;
            }
        }
        return null;
    }

    private static boolean credenciales(SOAPHeader encabezado) {
        if (encabezado == null) {
            return false;
        }
        String usuario = null;
        String contrasena = null;
        org.w3c.dom.NodeList n = encabezado.getElementsByTagNameNS("*", "Username");
        if (n.getLength() > 0) {
            usuario = n.item(0).getTextContent();
        }
        n = encabezado.getElementsByTagNameNS("*", "Password");
        if (n.getLength() > 0) {
            contrasena = n.item(0).getTextContent();
        }
        return USUARIO.equals(usuario) && CONTRASENA.equals(contrasena);
    }

    /** Firma directa (sin atributos firmados) de los bytes recibidos, que van dentro del CMS. */
    String firmar(byte[] datos) throws Exception {
        CMSSignedDataGenerator g = new CMSSignedDataGenerator();
        g.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
                .setDirectSignature(true)
                .build(new JcaContentSignerBuilder("SHA256withRSA").build((PrivateKey) autoridad.getKey("firmante", clave)),
                        (X509Certificate) autoridad.getCertificate("firmante")));
        g.addCertificates(new JcaCertStore(Arrays.asList(autoridad.getCertificateChain("firmante"))));
        return Base64.toBase64String(g.generate(new CMSProcessableByteArray(datos), true).getEncoded());
    }

    /** CMS separado con atributos firmados sobre el hash SHA-256 de un PDF; con estampa si se pide. */
    String firmarLtvHash(byte[] hash, boolean estampa, String usuarioTsa, String claveTsa) throws Exception {
        Certificate[] cadena = autoridad.getCertificateChain("firmante");
        PdfPKCS7 cms = new PdfPKCS7(null, cadena, "SHA-256", null, new BouncyCastleDigest(), false);
        byte[] atributos = cms.getAuthenticatedAttributeBytes(hash, PdfSigner.CryptoStandard.CMS, null, null);
        Signature firma = Signature.getInstance("SHA256withRSA");
        firma.initSign((PrivateKey) autoridad.getKey("firmante", clave));
        firma.update(atributos);
        cms.setExternalDigest(firma.sign(), null, "RSA");
        // The TSA client posts to the TSA constant, and the tsa method ignores the credentials it
        // sends.
        TSAClientBouncyCastle tsa = estampa ? new TSAClientBouncyCastle(TSA, usuarioTsa, claveTsa) : null;
        return Base64.toBase64String(cms.getEncodedPKCS7(hash, PdfSigner.CryptoStandard.CMS, tsa, null, null));
    }
}
