/*
 * JAXB binding of the Login request, carrying one required string element, cadena. It is bound by
 * field access and filled through its setter.
 */
package pellabex;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Peticion de la operacion Login.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "cadena"
})
@XmlRootElement(name = "LoginRequest")
public class LoginRequest {

    // Because it is required, the element is written even when cadena is null.
    @XmlElement(required = true)
    protected String cadena;

    public void setCadena(String value) {
        this.cadena = value;
    }
}
