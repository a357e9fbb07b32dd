package draranex;

import clases.ExcepcionValidacion;

import java.io.IOException;
import java.security.GeneralSecurityException;

import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.util.encoders.Base64;

/**
 * Firma PKCS#1 por el servicio web (token): la firma del CMS que devuelve Firmar sobre el contenido.
 */
public class FirmarPKCS1 extends FirmarP7 {

    public FirmarPKCS1(String login, String password, String entrada, int formatoEntrada, int formatoSalida) throws IOException {
        super(login, password, entrada, formatoEntrada, formatoSalida);
    }

    /**
     * @return base64 de la firma PKCS#1 (SHA256withRSA) del contenido
     */
    public String emptySignature(String documento, String tipodocumento, String pinFirma, boolean test)
            throws IOException, GeneralSecurityException, CMSException, ClassNotFoundException, ExcepcionValidacion {
        CMSSignedData cms = new CMSSignedData(Base64.decode(emptySignature(documento, tipodocumento, pinFirma, "", "", "false", test, "true")));
        return Base64.toBase64String(cms.getSignerInfos().getSigners().iterator().next().getSignature());
    }
}
