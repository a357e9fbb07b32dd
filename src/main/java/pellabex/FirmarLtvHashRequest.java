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
 *         &lt;element name="pin" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="hash" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="firmarEstampa" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="loginTSA" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="passswordTSA" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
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
    "pin",
    "hash",
    "firmarEstampa",
    "loginTSA",
    "passswordTSA"
})
@XmlRootElement(name = "FirmarLtvHashRequest")
public class FirmarLtvHashRequest {

    // Field access uses field names as element names. An unset int is sent as 0.
    protected int tipoDoc;
    @XmlElement(required = true)
    protected String documento;
    // required=true is not enforced when marshalling; a null pin or hash is omitted rather than
    // rejected.
    @XmlElement(required = true)
    protected String pin;
    @XmlElement(required = true)
    protected String hash;
    // The last three fields are optional (minOccurs 0) and are left out of the message while null.
    protected String firmarEstampa;
    protected String loginTSA;
    // The field name is the element name, spelled as it stands; changing the spelling changes the
    // element and stops it from matching the schema.
    protected String passswordTSA;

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
     * Gets the value of the pin property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPin() {
        return pin;
    }

    /**
     * Sets the value of the pin property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPin(String value) {
        this.pin = value;
    }

    /**
     * Gets the value of the hash property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getHash() {
        return hash;
    }

    /**
     * Sets the value of the hash property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setHash(String value) {
        this.hash = value;
    }

    /**
     * Gets the value of the firmarEstampa property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFirmarEstampa() {
        return firmarEstampa;
    }

    /**
     * Sets the value of the firmarEstampa property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFirmarEstampa(String value) {
        this.firmarEstampa = value;
    }

    /**
     * Gets the value of the loginTSA property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLoginTSA() {
        return loginTSA;
    }

    /**
     * Sets the value of the loginTSA property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLoginTSA(String value) {
        this.loginTSA = value;
    }

    /**
     * Gets the value of the passswordTSA property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPassswordTSA() {
        return passswordTSA;
    }

    /**
     * Sets the value of the passswordTSA property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPassswordTSA(String value) {
        this.passswordTSA = value;
    }

}
