package co.com.pellabex;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="pkcs10" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="serial" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="pinso" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="pin" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="idsolicitud" type="{http://www.w3.org/2001/XMLSchema}int"/>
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
    "pkcs10",
    "serial",
    "pinso",
    "pin",
    "idsolicitud"
})
@XmlRootElement(name = "ActualizarPKCS10Request")
public class ActualizarPKCS10Request {

    // propOrder fixes the element order on the wire and must match the schema sequence. required =
    // true only marks the element mandatory in the schema; a null value is simply omitted when
    // marshalling.
    @XmlElement(required = true)
    protected String pkcs10;
    @XmlElement(required = true)
    protected String serial;
    @XmlElement(required = true)
    protected String pinso;
    // pin and pinso are both mandatory here.
    @XmlElement(required = true)
    protected String pin;
    // Primitive int, so a missing idsolicitud unmarshals as 0 and is always written when
    // marshalling. An explicit 0 cannot be told apart from an absent value.
    protected int idsolicitud;

    /**
     * Gets the value of the pkcs10 property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPkcs10() {
        return pkcs10;
    }

    /**
     * Sets the value of the pkcs10 property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPkcs10(String value) {
        this.pkcs10 = value;
    }

    /**
     * Gets the value of the serial property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSerial() {
        return serial;
    }

    /**
     * Sets the value of the serial property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSerial(String value) {
        this.serial = value;
    }

    /**
     * Gets the value of the pinso property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPinso() {
        return pinso;
    }

    /**
     * Sets the value of the pinso property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPinso(String value) {
        this.pinso = value;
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
     * Gets the value of the idsolicitud property.
     * 
     */
    public int getIdsolicitud() {
        return idsolicitud;
    }

    /**
     * Sets the value of the idsolicitud property.
     * 
     */
    public void setIdsolicitud(int value) {
        // Any int is stored; no range is checked.
        this.idsolicitud = value;
    }

}
