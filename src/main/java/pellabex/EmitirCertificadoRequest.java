package pellabex;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="tipoDoc" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="documento" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="rasolicitud" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "tipoDoc",
    "documento",
    "rasolicitud"
})
@XmlRootElement(name = "EmitirCertificadoRequest")
public class EmitirCertificadoRequest {

    // Field access uses field names as element names. An unset int is sent as 0.
    protected int tipoDoc;
    // required=true is not enforced when marshalling; a null value is just omitted.
    @XmlElement(required = true)
    protected String documento;
    // A primitive int, so it is always sent, as 0 when never set; an absent element also reads
    // back as 0.
    protected int rasolicitud;

    /**
     * Gets the value of the tipoDoc property.
     * 
     */
    public int getTipoDoc() {
        return tipoDoc;
    }

    /**
     * Sets the value of the tipoDoc property.
     * 
     */
    public void setTipoDoc(int value) {
        this.tipoDoc = value;
    }

    /**
     * Gets the value of the documento property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDocumento() {
        return documento;
    }

    /**
     * Sets the value of the documento property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDocumento(String value) {
        this.documento = value;
    }

    /**
     * Gets the value of the rasolicitud property.
     * 
     */
    public int getRasolicitud() {
        return rasolicitud;
    }

    /**
     * Sets the value of the rasolicitud property.
     * 
     */
    public void setRasolicitud(int value) {
        this.rasolicitud = value;
    }

}
