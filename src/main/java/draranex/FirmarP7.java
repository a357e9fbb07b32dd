package draranex;

import clases.ExcepcionValidacion;
import clases.MensajeError;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;

import org.bouncycastle.cms.CMSException;
import org.bouncycastle.util.encoders.Base64;

import solnotec.FirmarHashP7;

/**
 * Firma CMS por el servicio web (token): FirmarHashP7 para un archivo o un base64.
 */
public class FirmarP7 extends FirmarHashP7 {

    /**
     * @param formatoEntrada 1 si entrada es una ruta, 2 si es base64
     * @param formatoSalida el resultado es siempre el base64 del CMS
     */
    public FirmarP7(String login, String password, String entrada, int formatoEntrada, int formatoSalida) throws IOException {
        super(login, password, formatoEntrada == 1 ? Base64.toBase64String(Files.readAllBytes(Paths.get(entrada))) : entrada,
                formatoEntrada, entrada, formatoSalida);
    }

    /**
     * @param p7z "true" firma el contenido y lo lleva en el CMS; si no, su hash SHA-256
     * @return base64 del CMS; un rechazo del servicio queda en MetodoFirma.error (codigo 10) y se
     * lanza como "10|mensaje"
     */
    public String emptySignature(String documento, String tipodocumento, String pinFirma, String tsaUser, String tsaPass,
                                 String tsa, boolean test, String p7z)
            throws IOException, GeneralSecurityException, CMSException, ClassNotFoundException, ExcepcionValidacion {
        try {
            return emptySignature(documento, tipodocumento, pinFirma, tsaUser, tsaPass, tsa, test, false, "", "", 0, "", "", "",
                    "true".equalsIgnoreCase(p7z));
        } catch (solnotec.ExcepcionValidacion e) {
            throw rechazo(e);
        } catch (RuntimeException e) {
            if (e.getCause() instanceof solnotec.ExcepcionValidacion) {
                throw rechazo(e.getCause());
            }
            throw e;
        }
    }

    private static ExcepcionValidacion rechazo(Throwable e) {
        MetodoFirma.error = new MensajeError(e.getMessage(), 10);
        return new ExcepcionValidacion("10|" + e.getMessage());
    }
}
