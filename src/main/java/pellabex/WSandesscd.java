/*
 * Builds a web service client from a WSDL on the classpath and hands out typed proxies for its
 * three ports, each named under one shared namespace.
 */
package pellabex;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;

/**
 * Servicio de firma WSandesscd, creado desde la descripcion WSDL de los recursos.
 */
public class WSandesscd extends Service {

    public static final String NAMESPACE = "http://www.pellabex.com.co/";
    /**
     * Resolved once, when the class loads, from the root of the classpath; it is null when that
     * resource is absent.
     */
    public static final URL WSDL_LOCATION = WSandesscd.class.getResource("/WSandesscd.wsdl");

    public WSandesscd() {
        super(WSDL_LOCATION, new QName(NAMESPACE, "WSandesscd"));
    }

    public FirmarLtvHashPortType getFirmarLtvHashPort() {
        return super.getPort(new QName(NAMESPACE, "FirmarLtvHashPort"), FirmarLtvHashPortType.class);
    }

    public FirmarPortType getFirmarPort() {
        return super.getPort(new QName(NAMESPACE, "FirmarPort"), FirmarPortType.class);
    }

    public LoginPortType getLoginPort() {
        return super.getPort(new QName(NAMESPACE, "LoginPort"), LoginPortType.class);
    }
}
