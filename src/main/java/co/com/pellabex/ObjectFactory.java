package co.com.pellabex;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Registro JAXB del paquete; las clases de peticion y respuesta se enlazan por sus anotaciones.
 */
@XmlRegistry
public class ObjectFactory {
}
