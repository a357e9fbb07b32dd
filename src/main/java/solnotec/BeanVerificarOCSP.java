package solnotec;

import com.itextpdf.signatures.OcspClientBouncyCastle;

import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.cert.ocsp.BasicOCSPResp;
import org.bouncycastle.cert.ocsp.SingleResp;

/**
 * Consulta el estado OCSP de un certificado, guardando cada respuesta en OCSPCache por el serial
 * del certificado hasta su nextUpdate.
 */
public class BeanVerificarOCSP {

    /**
     * @param suscriptor Certificado a consultar.
     * @param ca Certificado emisor.
     * @param url URL del OCSP.
     * @return La respuesta OCSP, o null si el OCSP no respondio.
     */
    public BasicOCSPResp obtenerEstado(X509Certificate suscriptor, X509Certificate ca, String url) {
        SingleResp[] resp = null;
        boolean hacerConsulta = false;
        String valorCertificado = suscriptor.getSerialNumber().toString();
        BasicOCSPResp ocspResp = OCSPCache.OCSP().get(valorCertificado);
        if (ocspResp != null) {
            resp = ocspResp.getResponses();
            long validoHasta = resp[0].getNextUpdate().getTime();
            long fechaActual = new Date().getTime();
            if (validoHasta < fechaActual) {
                hacerConsulta = true;
            }
        } else {
            hacerConsulta = true;
        }
        if (hacerConsulta) {
            OcspClientBouncyCastle ocsp = new OcspClientBouncyCastle(null);
            ocspResp = ocsp.getBasicOCSPResp(suscriptor, ca, url);
            if (ocspResp != null) {
                OCSPCache.OCSP().put(valorCertificado, ocspResp);
            }
        }
        return ocspResp;
    }
}
