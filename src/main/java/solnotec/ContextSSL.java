package solnotec;

import java.security.GeneralSecurityException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * Contexto SSL por defecto para las conexiones HTTPS al servicio web.
 */
public class ContextSSL {

    /**
     * Establece un SSLContext "TLS" con los gestores de claves y confianza de la JVM.
     */
    public void setContext() {
        try {
            SSLContext contexto = SSLContext.getInstance("TLS");
            contexto.init(null, null, null);
            HttpsURLConnection.setDefaultSSLSocketFactory(contexto.getSocketFactory());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("No se pudo establecer el contexto SSL: " + e.getMessage(), e);
        }
    }
}
