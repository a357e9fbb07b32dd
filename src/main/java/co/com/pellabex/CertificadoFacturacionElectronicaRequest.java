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
 *         &lt;element name="tipoCert" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="tipoDoc" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="documento" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="nombres" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="apellidos" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="municipio" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="direccion" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="email" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="emailEnt" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="telefono" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="celular" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="ocupacion" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="tipoDocEnt" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="documentoEnt" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="razonsocial" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="municipioEnt" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="direccionEnt" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="cargo" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="unidadOrganizacional" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="organizacionFactel" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="fechaCert" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="formato" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *         &lt;element name="vigenciaCert" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *         &lt;element name="testigo" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="foto" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="pin" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="pkcs10" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="soporte" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="verific_doc" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="plantillaHuella" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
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
    "tipoCert",
    "tipoDoc",
    "documento",
    "nombres",
    "apellidos",
    "municipio",
    "direccion",
    "email",
    "emailEnt",
    "telefono",
    "celular",
    "ocupacion",
    "tipoDocEnt",
    "documentoEnt",
    "razonsocial",
    "municipioEnt",
    "direccionEnt",
    "cargo",
    "unidadOrganizacional",
    "organizacionFactel",
    "fechaCert",
    "formato",
    "vigenciaCert",
    "testigo",
    "foto",
    "pin",
    "pkcs10",
    "soporte",
    "verificDoc",
    "plantillaHuella"
})
@XmlRootElement(name = "CertificadoFacturacionElectronicaRequest")
public class CertificadoFacturacionElectronicaRequest {

    // Primitive int fields have no absent state. A missing element unmarshals as 0, and the
    // element is always written. propOrder fixes the wire order and lists Java field names, which
    // is why it says verificDoc and not verific_doc.
    protected int tipoCert;
    protected int tipoDoc;
    // required = true only marks the element mandatory in the schema. Nothing here rejects null,
    // and a null value is dropped from the output.
    @XmlElement(required = true)
    protected String documento;
    @XmlElement(required = true)
    protected String nombres;
    @XmlElement(required = true)
    protected String apellidos;
    protected int municipio;
    @XmlElement(required = true)
    protected String direccion;
    @XmlElement(required = true)
    protected String email;
    @XmlElement(required = true)
    protected String emailEnt;
    // Optional (minOccurs 0): a null telefono leaves the element out.
    protected String telefono;
    @XmlElement(required = true)
    protected String celular;
    // Optional: a null ocupacion leaves the element out.
    protected String ocupacion;
    protected int tipoDocEnt;
    @XmlElement(required = true)
    protected String documentoEnt;
    @XmlElement(required = true)
    protected String razonsocial;
    protected int municipioEnt;
    @XmlElement(required = true)
    protected String direccionEnt;
    @XmlElement(required = true)
    protected String cargo;
    @XmlElement(required = true)
    protected String unidadOrganizacional;
    @XmlElement(required = true)
    protected String organizacionFactel;
    // Carried as plain text; no date format is parsed or checked here.
    @XmlElement(required = true)
    protected String fechaCert;
    // formato and vigenciaCert are optional in the schema; null leaves each of them out.
    protected Integer formato;
    protected Integer vigenciaCert;
    // testigo, foto and pin are optional, and null leaves each of them out. pin is optional here,
    // while ActualizarPKCS10Request requires it.
    protected String testigo;
    protected String foto;
    protected String pin;
    // Mandatory here, as in ActualizarPKCS10Request.
    @XmlElement(required = true)
    protected String pkcs10;
    @XmlElement(required = true)
    protected String soporte;
    // The XML element is verific_doc. If this field is renamed, this annotation keeps the wire
    // name, but propOrder must list the new field name.
    @XmlElement(name = "verific_doc")
    protected String verificDoc;
    // Optional: a null plantillaHuella leaves the element out.
    protected String plantillaHuella;

    /**
     * Gets the value of the tipoCert property.
     * 
     */
    public int getTipoCert() {
        // Returns 0 both for an explicit 0 and for a missing element.
        return tipoCert;
    }

    /**
     * Sets the value of the tipoCert property.
     * 
     */
    public void setTipoCert(int value) {
        this.tipoCert = value;
    }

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
        // Stored as given, with no trimming or format check.
        this.documento = value;
    }

    /**
     * Gets the value of the nombres property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getNombres() {
        return nombres;
    }

    /**
     * Sets the value of the nombres property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setNombres(String value) {
        this.nombres = value;
    }

    /**
     * Gets the value of the apellidos property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getApellidos() {
        return apellidos;
    }

    /**
     * Sets the value of the apellidos property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setApellidos(String value) {
        this.apellidos = value;
    }

    /**
     * Gets the value of the municipio property.
     * 
     */
    public int getMunicipio() {
        // Returns 0 when the element was absent.
        return municipio;
    }

    /**
     * Sets the value of the municipio property.
     * 
     */
    public void setMunicipio(int value) {
        this.municipio = value;
    }

    /**
     * Gets the value of the direccion property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDireccion() {
        return direccion;
    }

    /**
     * Sets the value of the direccion property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDireccion(String value) {
        this.direccion = value;
    }

    /**
     * Gets the value of the email property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEmail() {
        return email;
    }

    /**
     * Sets the value of the email property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEmail(String value) {
        this.email = value;
    }

    /**
     * Gets the value of the emailEnt property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEmailEnt() {
        return emailEnt;
    }

    /**
     * Sets the value of the emailEnt property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEmailEnt(String value) {
        this.emailEnt = value;
    }

    /**
     * Gets the value of the telefono property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTelefono() {
        // Returns null when telefono was absent.
        return telefono;
    }

    /**
     * Sets the value of the telefono property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTelefono(String value) {
        this.telefono = value;
    }

    /**
     * Gets the value of the celular property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCelular() {
        return celular;
    }

    /**
     * Sets the value of the celular property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCelular(String value) {
        this.celular = value;
    }

    /**
     * Gets the value of the ocupacion property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOcupacion() {
        // Returns null when ocupacion was absent.
        return ocupacion;
    }

    /**
     * Sets the value of the ocupacion property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOcupacion(String value) {
        this.ocupacion = value;
    }

    /**
     * Gets the value of the tipoDocEnt property.
     * 
     */
    public int getTipoDocEnt() {
        return tipoDocEnt;
    }

    /**
     * Sets the value of the tipoDocEnt property.
     * 
     */
    public void setTipoDocEnt(int value) {
        this.tipoDocEnt = value;
    }

    /**
     * Gets the value of the documentoEnt property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDocumentoEnt() {
        return documentoEnt;
    }

    /**
     * Sets the value of the documentoEnt property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDocumentoEnt(String value) {
        this.documentoEnt = value;
    }

    /**
     * Gets the value of the razonsocial property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRazonsocial() {
        return razonsocial;
    }

    /**
     * Sets the value of the razonsocial property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRazonsocial(String value) {
        this.razonsocial = value;
    }

    /**
     * Gets the value of the municipioEnt property.
     * 
     */
    public int getMunicipioEnt() {
        // Returns 0 when the element was absent.
        return municipioEnt;
    }

    /**
     * Sets the value of the municipioEnt property.
     * 
     */
    public void setMunicipioEnt(int value) {
        this.municipioEnt = value;
    }

    /**
     * Gets the value of the direccionEnt property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDireccionEnt() {
        return direccionEnt;
    }

    /**
     * Sets the value of the direccionEnt property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDireccionEnt(String value) {
        this.direccionEnt = value;
    }

    /**
     * Gets the value of the cargo property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCargo() {
        return cargo;
    }

    /**
     * Sets the value of the cargo property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCargo(String value) {
        this.cargo = value;
    }

    /**
     * Gets the value of the unidadOrganizacional property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUnidadOrganizacional() {
        return unidadOrganizacional;
    }

    /**
     * Sets the value of the unidadOrganizacional property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUnidadOrganizacional(String value) {
        this.unidadOrganizacional = value;
    }

    /**
     * Gets the value of the organizacionFactel property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOrganizacionFactel() {
        return organizacionFactel;
    }

    /**
     * Sets the value of the organizacionFactel property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOrganizacionFactel(String value) {
        this.organizacionFactel = value;
    }

    /**
     * Gets the value of the fechaCert property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFechaCert() {
        // Returns the text exactly as received.
        return fechaCert;
    }

    /**
     * Sets the value of the fechaCert property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFechaCert(String value) {
        this.fechaCert = value;
    }

    /**
     * Gets the value of the formato property.
     * 
     */
    public Integer getFormato() {
        return formato;
    }

    /**
     * Sets the value of the formato property.
     * 
     */
    public void setFormato(Integer value) {
        this.formato = value;
    }

    /**
     * Gets the value of the vigenciaCert property.
     * 
     */
    public Integer getVigenciaCert() {
        return vigenciaCert;
    }

    /**
     * Sets the value of the vigenciaCert property.
     * 
     */
    public void setVigenciaCert(Integer value) {
        this.vigenciaCert = value;
    }

    /**
     * Gets the value of the testigo property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTestigo() {
        return testigo;
    }

    /**
     * Sets the value of the testigo property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTestigo(String value) {
        this.testigo = value;
    }

    /**
     * Gets the value of the foto property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFoto() {
        // Returns null when foto was absent.
        return foto;
    }

    /**
     * Sets the value of the foto property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFoto(String value) {
        this.foto = value;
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
        // Returns null when pin was absent.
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
     * Gets the value of the soporte property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSoporte() {
        return soporte;
    }

    /**
     * Sets the value of the soporte property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSoporte(String value) {
        this.soporte = value;
    }

    /**
     * Gets the value of the verificDoc property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getVerificDoc() {
        // Reads the element named verific_doc.
        return verificDoc;
    }

    /**
     * Sets the value of the verificDoc property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setVerificDoc(String value) {
        this.verificDoc = value;
    }

    /**
     * Gets the value of the plantillaHuella property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPlantillaHuella() {
        // Returns null when plantillaHuella was absent.
        return plantillaHuella;
    }

    /**
     * Sets the value of the plantillaHuella property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPlantillaHuella(String value) {
        this.plantillaHuella = value;
    }

}
