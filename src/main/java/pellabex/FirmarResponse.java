package pellabex;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Respuesta de Firmar: estado 0 y en mensaje el Base64 del PKCS#7, o el error.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "estado",
    "mensaje"
})
@XmlRootElement(name = "FirmarResponse")
public class FirmarResponse {

    protected int estado;
    @XmlElement(required = true)
    protected String mensaje;

    public int getEstado() {
        return estado;
    }

    public String getMensaje() {
        return mensaje;
    }
}
