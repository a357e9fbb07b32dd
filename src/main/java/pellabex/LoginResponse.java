/*
 * Maps the LoginResponse XML element; JAXB writes the estado value directly into the field because
 * access is by field, and callers read it with getEstado.
 */
package pellabex;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Respuesta de Login: estado 0 si las credenciales son validas.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "estado"
})
@XmlRootElement(name = "LoginResponse")
public class LoginResponse {

    protected int estado;

    public int getEstado() {
        return estado;
    }
}
