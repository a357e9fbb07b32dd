package solnotec;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Enumeration;

import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.cert.CertException;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.ocsp.BasicOCSPResp;
import org.bouncycastle.cert.ocsp.CertificateID;
import org.bouncycastle.cert.ocsp.CertificateStatus;
import org.bouncycastle.cert.ocsp.OCSPException;
import org.bouncycastle.cert.ocsp.OCSPReq;
import org.bouncycastle.cert.ocsp.OCSPReqBuilder;
import org.bouncycastle.cert.ocsp.OCSPResp;
import org.bouncycastle.cert.ocsp.SingleResp;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

/**
 * Walks the certificate chain from a PKCS12 file and asks one fixed OCSP responder about each
 * certificate that has an issuer after it in the chain.
 */
public class TestOCSP {

    /**
     * URL del Responder OCSP
     */
    private static final String URL_OCSP_RESPONDER = "http://ocsp.pellabex.com.co";

    public static void main(String[] args) throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException, OCSPException, OperatorCreationException {
        TestOCSP test = new TestOCSP();
        test.validar();
    }

    /**
     * Trata la respuesta del OCSP RESPONDER cuando es OK. La respuesta debe ser la del certificado
     * consultado (id) y estar vigente.
     */
    private static String tratarRespuestaOK(OCSPResp ocspRespuesta, CertificateID id) throws OCSPException, IOException {
        BasicOCSPResp basicOCSPResp = (BasicOCSPResp) ocspRespuesta.getResponseObject();
        SingleResp[] responses = basicOCSPResp.getResponses();
        if (responses.length == 1) {
            SingleResp resp = responses[0];
            Object status = resp.getCertStatus();
            System.out.println(CertificateStatus.GOOD);
            Date ahora = new Date();
            if (!resp.getCertID().equals(id) || resp.getThisUpdate().after(ahora)
                    || (resp.getNextUpdate() != null && resp.getNextUpdate().before(ahora))) {
                return "OCSP-RESPONDER: ERROR. RESPUESTA DE OTRO CERTIFICADO O VENCIDA";
            }
            if (status == CertificateStatus.GOOD) {
                return "ESTADO DEL CERTIFICADO: VALIDO";
            } else {
                return "ESTADO DEL CERTIFICADO: DESCONOCIDO";
            }
        } else {
            //TODO: Habria que afinar el codigo.
            return "VARIAS RESPUESTAS. AFINAR EL CODIGO";
        }
    }

    /**
     * Comprueba que la respuesta esta firmada por el emisor o por un responder delegado por el
     */
    private static boolean firmaRespuestaValida(BasicOCSPResp resp, X509Certificate emisor)
            throws OperatorCreationException, OCSPException, CertificateException {
        // Two paths are accepted. Either the issuer signed the response directly, or a delegated
        // responder certificate signed it.
        JcaContentVerifierProviderBuilder verificador = new JcaContentVerifierProviderBuilder().setProvider("BC");
        if (resp.isSignatureValid(verificador.build(emisor))) {
            return true;
        }
        // A delegated signer must carry extensions, be valid now, be signed by the issuer's key
        // and hold the OCSPSigning extended key usage.
        for (X509CertificateHolder firmante : resp.getCerts()) {
            try {
                if (firmante.getExtensions() == null
                        || !firmante.isValidOn(new Date())
                        || !firmante.isSignatureValid(verificador.build(emisor.getPublicKey()))) {
                    continue;
                }
            } catch (CertException ex) {
                // A certificate whose signature cannot be checked is skipped rather than failing
                // the whole check.
                continue;
            }
            ExtendedKeyUsage eku = ExtendedKeyUsage.fromExtensions(firmante.getExtensions());
            if (eku != null && eku.hasKeyPurposeId(KeyPurposeId.id_kp_OCSPSigning)
                    && resp.isSignatureValid(verificador.build(firmante))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Verifica el estado del certificado en el OCSP RESPONDER
     */

    public String validar() throws KeyStoreException, NoSuchAlgorithmException, CertificateException,
            IOException, OCSPException, OperatorCreationException {

        //Cargar el certificado de prueba.
        InputStream fis = getClass().getClassLoader().getResource("persona_juridica_pruebas.p12").openStream();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(fis, "persona_juridica_pruebas".toCharArray());
        fis.close();

        //Vamos a recuperar el primer y unico alias del certificado
        Enumeration e = ks.aliases();
        // Only the first alias is used; an empty keystore makes nextElement throw
        // NoSuchElementException.
        String alias = (String) e.nextElement();
        //Obtener el certificado asociado al alias
        X509Certificate certAnalizable = (X509Certificate) ks.getCertificate(alias);
        //Subject
        System.out.println(certAnalizable.getSubjectDN().getName());

        //Recuperar la cadena de certif asociada, por si es necesario
        Certificate[] chain = ks.getCertificateChain(alias);
        int estado = 0;
        CertificateID id = null;

        // Each certificate is checked against the next one as its issuer, so the last entry of the
        // chain is never queried. A one-element chain sends no request at all.
        for (int k = 0; k < chain.length; k = k + 1) {

            //Comprobar que hay certificado raiz
            if (k < chain.length - 1) {
                //Certificado raiz de la cadena de certificacion
                System.out.println(((X509Certificate) chain[k + 1]).getSubjectDN());

                //Insertar provider
                Security.addProvider(new BouncyCastleProvider());

                X509Certificate certRaiz = (X509Certificate) chain[k + 1];
                //Certificado a analizar
                certAnalizable = (X509Certificate) chain[k];
                //En el objeto id almacenamos la solicitud de validacion
                id = new CertificateID(new JcaDigestCalculatorProviderBuilder().setProvider("BC").build().get(CertificateID.HASH_SHA1), new X509CertificateHolder(certRaiz.getEncoded())
                        , certAnalizable.getSerialNumber());

                //Ahora hay que generar una peticion OCSP
                OCSPReqBuilder ocspPeticionBuilder = new OCSPReqBuilder();
                ocspPeticionBuilder.addRequest(id);
                OCSPReq ocspPeticion = ocspPeticionBuilder.build();
                //ya tenemos la peticion generada.

                //Podremos enviar la peticion al responder y procesar la respuesta obtenida.
                URL url = new URL(URL_OCSP_RESPONDER);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                //Incluir parametros requeridos
                con.setRequestProperty("Content-Type", "application/ocsp-request");
                con.setRequestProperty("Accept", "application/ocsp-response");
                //Para peticiones POST (y PUT)
                con.setDoOutput(true);
                //Usamos tipo de dato Output
                OutputStream out = con.getOutputStream();
                //Escribir datos de la peticion
                DataOutputStream dataOut = new DataOutputStream(new
                        BufferedOutputStream(out));
                dataOut.write(ocspPeticion.getEncoded());
                dataOut.flush();
                // Closing sends the buffered body. Reading the response before this would send an
                // empty request.
                dataOut.close();

                //Obtenemos la respuesta
                InputStream in = (InputStream) con.getContent();
                OCSPResp ocspRespuesta = new OCSPResp(in);
                //En cada OCSPResponse se incluye el estado. Cada codigo numerico tiene un significado
                //concreto. En 0 el proceso es correcto
                //En 1 peticion mal formada. En 2 error interno del servidor. En 3 repetir mas tarde. En 5 la
                //peticion debe ser firmada. En 6 la peticion no está autorizada. En otro caso, error
                estado = ocspRespuesta.getStatus();
                // Status 4 is unused in the OCSP status list, so it falls to the unknown branch
                // along with any other value.
                if (estado == OCSPResp.SUCCESSFUL) {
                    System.out.println("OCSP-RESPONDER: PETICION TRATADA CORRECTAMENTE");
                    BasicOCSPResp basica = (BasicOCSPResp) ocspRespuesta.getResponseObject();
                    // The certificate status is only reported after the response signature checks
                    // out against the issuer.
                    if (basica == null || !firmaRespuestaValida(basica, certRaiz)) {
                        System.out.println("OCSP-RESPONDER: ERROR. FIRMA DE LA RESPUESTA NO VALIDA");
                    } else {
                        System.out.println(tratarRespuestaOK(ocspRespuesta, id));
                    }
                } else if (estado == OCSPResp.MALFORMED_REQUEST) {
                    System.out.println("OCSP-RESPONDER: ERROR. PETICION MAL FORMADA");
                } else if (estado == OCSPResp.INTERNAL_ERROR) {
                    System.out.println("OCSP-RESPONDER: ERROR. ERROR INTERNO DEL SERVIDOR");
                } else if (estado == OCSPResp.TRY_LATER) {
                    System.out.println("OCSP-RESPONDER: ERROR. REPETIR LA PETICION MAS TARDE");
                } else if (estado == OCSPResp.SIG_REQUIRED) {
                    System.out.println("OCSP-RESPONDER: ERROR. PETICION DEBE SER FIRMADA");
                } else if (estado == OCSPResp.UNAUTHORIZED) {
                    System.out.println("OCSP-RESPONDER: ERROR. PETICION OCSP NO ESTA AUTORIZADA");
                } else {
                    System.out.println("OCSP-RESPONDER: ERROR. TIPO DE RESPUESTA DESCONOCIDO");
                }
            }
        }
        // The result is only printed; the method returns an empty string in every case.
        return "";
    }

}
