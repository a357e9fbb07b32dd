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
 *         &lt;element name="tipoCert" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="tipoDoc" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="documento" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="nombres" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="apellidos" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="municipio" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="direccion" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="email" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="telefono" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="celular" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="ocupacion" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="universidad" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="tituloprofesional" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="matriculaprofesional" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="emisortarjetaprofesional" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="facultad" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="fechaCert" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="vigenciaCert" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="formato" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="testigo" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="foto" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="soporte" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="pin" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="pkcs10" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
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
    "telefono",
    "celular",
    "ocupacion",
    "universidad",
    "tituloprofesional",
    "matriculaprofesional",
    "emisortarjetaprofesional",
    "facultad",
    "fechaCert",
    "vigenciaCert",
    "formato",
    "testigo",
    "foto",
    "soporte",
    "pin",
    "pkcs10",
    "verificDoc",
    "plantillaHuella"
})
@XmlRootElement(name = "CertificadoProfesionalTituladoRequest")
public class CertificadoProfesionalTituladoRequest {

    // Field access binds these fields directly, so each field name is the XML element name unless
    // @XmlElement renames it. An int element that is absent unmarshals as 0, so a missing value
    // and a real 0 look the same.
    protected int tipoCert;
    protected int tipoDoc;
    // required=true only marks the element as mandatory in a generated schema; without schema
    // validation, a null value is simply left out when marshalled.
    @XmlElement(required = true)
    protected String documento;
    @XmlElement(required = true)
    protected String nombres;
    @XmlElement(required = true)
    protected String apellidos;
    // Like the other int fields, this is always written, even when never set, because a primitive
    // has no null; an unset value goes out as 0.
    protected int municipio;
    @XmlElement(required = true)
    protected String direccion;
    @XmlElement(required = true)
    protected String email;
    // The schema marks this as optional (minOccurs 0); a null value is left out of the message.
    protected String telefono;
    @XmlElement(required = true)
    protected String celular;
    // Optional in the schema, so a null value is left out of the message.
    protected String ocupacion;
    // Primitive int, so it is always sent; an unset value is sent as 0.
    protected int universidad;
    protected int tituloprofesional;
    @XmlElement(required = true)
    protected String matriculaprofesional;
    @XmlElement(required = true)
    protected String emisortarjetaprofesional;
    @XmlElement(required = true)
    protected String facultad;
    @XmlElement(required = true)
    protected String fechaCert;
    // Primitive int, always sent; 0 if never set.
    protected int vigenciaCert;
    protected int formato;
    @XmlElement(required = true)
    protected String testigo;
    // From here on, the fields are optional strings and are left out of the message while null.
    protected String foto;
    protected String soporte;
    protected String pin;
    protected String pkcs10;
    // The element name differs from the field name; propOrder lists the field name verificDoc, not
    // verific_doc. Renaming either side without the other breaks binding.
    @XmlElement(name = "verific_doc")
    protected String verificDoc;
    protected String plantillaHuella;

    /**
     * Gets the value of the tipoCert property.
     * 
     */
    public int getTipoCert() {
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
     * Gets the value of the telefono property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTelefono() {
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
     * Gets the value of the universidad property.
     * 
     */
    public int getUniversidad() {
        return universidad;
    }

    /**
     * Sets the value of the universidad property.
     * 
     */
    public void setUniversidad(int value) {
        this.universidad = value;
    }

    /**
     * Gets the value of the tituloprofesional property.
     * 
     */
    public int getTituloprofesional() {
        return tituloprofesional;
    }

    /**
     * Sets the value of the tituloprofesional property.
     * 
     */
    public void setTituloprofesional(int value) {
        this.tituloprofesional = value;
    }

    /**
     * Gets the value of the matriculaprofesional property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMatriculaprofesional() {
        return matriculaprofesional;
    }

    /**
     * Sets the value of the matriculaprofesional property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMatriculaprofesional(String value) {
        this.matriculaprofesional = value;
    }

    /**
     * Gets the value of the emisortarjetaprofesional property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEmisortarjetaprofesional() {
        return emisortarjetaprofesional;
    }

    /**
     * Sets the value of the emisortarjetaprofesional property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEmisortarjetaprofesional(String value) {
        this.emisortarjetaprofesional = value;
    }

    /**
     * Gets the value of the facultad property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFacultad() {
        return facultad;
    }

    /**
     * Sets the value of the facultad property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFacultad(String value) {
        this.facultad = value;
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
     * Gets the value of the vigenciaCert property.
     * 
     */
    public int getVigenciaCert() {
        return vigenciaCert;
    }

    /**
     * Sets the value of the vigenciaCert property.
     * 
     */
    public void setVigenciaCert(int value) {
        this.vigenciaCert = value;
    }

    /**
     * Gets the value of the formato property.
     * 
     */
    public int getFormato() {
        return formato;
    }

    /**
     * Sets the value of the formato property.
     * 
     */
    public void setFormato(int value) {
        this.formato = value;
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
     * Gets the value of the verificDoc property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getVerificDoc() {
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
