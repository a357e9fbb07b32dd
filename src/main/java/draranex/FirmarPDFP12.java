package draranex;

import clases.ExcepcionValidacion;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import solnotec.FirmarConP12;

/**
 * Firma de un PDF con un PKCS#12 (o el almacen de Windows): FirmarConP12 con el QR, la pagina y
 * la proteccion con clave que pide MetodoFirma.
 */
public class FirmarPDFP12 extends FirmarConP12 {

    /**
     * @param pagina pagina (desde 1) del QR y la firma visible; 0 la primera
     * @param tipoFirma 1 si archivo es una ruta (getBase64() queda con la ruta del firmado), 2 si es
     * base64 (getBase64() queda con el base64 del firmado)
     */
    public void firmarP12(KeyStore ks, String alias, String password, String archivo, String tsa, String tsaUrl, String tsaUser,
                          String tsaPass, boolean visible, String imagen, String ubicacion, int tamanoFuenteFirma, boolean aplicaQR,
                          String ubicacionQR, String textoQR, boolean almacenW, int pagina, int tipoFirma, boolean proteger,
                          String passpdf) throws IOException, GeneralSecurityException, ExcepcionValidacion {
        numeroPagina = pagina;
        String entrada = FirmaPDF.preparar(archivo, tipoFirma, aplicaQR, ubicacionQR, textoQR, pagina, proteger, passpdf);
        try {
            firmarP12(ks, alias, password, entrada, tsa, tsaUser, tsaPass, tsaUrl, visible, imagen, ubicacion, tamanoFuenteFirma, "",
                    tipoFirma, almacenW, null, false, "", "", false);
        } catch (solnotec.ExcepcionValidacion e) {
            throw new ExcepcionValidacion(e.getMessage());
        }
    }
}
