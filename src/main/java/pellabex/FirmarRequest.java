/*
 * JAXB binding of the Firmar request, filled only through setters. Field access means each
 * protected field, under its own name, becomes an XML element, and propOrder fixes the element
 * order in the message. Fields marked required are emitted even when null.
 */
package pellabex;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Peticion de la operacion Firmar: el servicio firma el contenido de archivo (Base64).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "tipoDoc",
    "documento",
    "pin",
    "archivo",
    "firmarEstampa",
    "loginTSA",
    "passswordTSA"
})
@XmlRootElement(name = "FirmarRequest")
public class FirmarRequest {

    // A primitive, so it is always sent; if never set, it goes out as 0.
    protected int tipoDoc;
    @XmlElement(required = true)
    protected String documento;
    @XmlElement(required = true)
    protected String pin;
    @XmlElement(required = true)
    protected String archivo;
    // Optional fields: when null, JAXB leaves their elements out of the request.
    protected String firmarEstampa;
    protected String loginTSA;
    // The element name comes from the field name, so renaming this field changes the XML sent to
    // the service.
    protected String passswordTSA;

    public void setTipoDoc(int value) {
        this.tipoDoc = value;
    }

    public void setDocumento(String value) {
        this.documento = value;
    }

    public void setPin(String value) {
        this.pin = value;
    }

    public void setArchivo(String value) {
        this.archivo = value;
    }

    public void setFirmarEstampa(String value) {
        this.firmarEstampa = value;
    }

    public void setLoginTSA(String value) {
        this.loginTSA = value;
    }

    public void setPassswordTSA(String value) {
        this.passswordTSA = value;
    }
}
