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
 *         &lt;element name="tipoDocEmp" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="documentoEmp" type="{http://www.w3.org/2001/XMLSchema}string"/>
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
    "tipoDocEmp",
    "documentoEmp"
})
@XmlRootElement(name = "ConsultarCertEmpresaRequest")
public class ConsultarCertEmpresaRequest {

    // Field access uses field names as element names. An unset int is sent as 0, because a
    // primitive cannot be null.
    protected int tipoDoc;
    // required=true does not stop a null from being marshalled; the element is just omitted unless
    // a schema is used to validate it.
    @XmlElement(required = true)
    protected String documento;
    // Also a primitive int, so it is always sent, as 0 when unset.
    protected int tipoDocEmp;
    // Like documento, a null value here is omitted rather than rejected.
    @XmlElement(required = true)
    protected String documentoEmp;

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
     * Gets the value of the tipoDocEmp property.
     * 
     */
    public int getTipoDocEmp() {
        return tipoDocEmp;
    }

    /**
     * Sets the value of the tipoDocEmp property.
     * 
     */
    public void setTipoDocEmp(int value) {
        this.tipoDocEmp = value;
    }

    /**
     * Gets the value of the documentoEmp property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDocumentoEmp() {
        return documentoEmp;
    }

    /**
     * Sets the value of the documentoEmp property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDocumentoEmp(String value) {
        this.documentoEmp = value;
    }

}
