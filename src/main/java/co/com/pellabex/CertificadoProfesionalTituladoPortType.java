/*
 * Declares a SOAP service contract with a single operation: a caller sends one
 * CertificadoProfesionalTituladoRequest element and gets one
 * CertificadoProfesionalTituladoResponse element back, both in the same target namespace.
 */
package co.com.pellabex;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;

import pellabex.CertificadoProfesionalTituladoRequest;
import pellabex.CertificadoProfesionalTituladoResponse;

/**
 * BARE style maps the method's single parameter directly onto the body element, with no wrapper
 * element named after the operation.
 */
@WebService(name = "CertificadoProfesionalTituladoPortType", targetNamespace = "http://www.pellabex.com.co/")
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
@XmlSeeAlso({
    // Adds ObjectFactory to the JAXB context, so the types it declares are known when messages are
    // bound.
    ObjectFactory.class
})
public interface CertificadoProfesionalTituladoPortType {


    /**
     * 
     * @param CertificadoProfesionalTituladoRequest
     * @return
     *     returns co.com.pellabex.CertificadoProfesionalTituladoResponse
     */
    @WebMethod(operationName = "CertificadoProfesionalTitulado")
    @WebResult(name = "CertificadoProfesionalTituladoResponse", targetNamespace = "http://www.pellabex.com.co/", partName = "parameters")
    public CertificadoProfesionalTituladoResponse certificadoProfesionalTitulado(
        @WebParam(name = "CertificadoProfesionalTituladoRequest", targetNamespace = "http://www.pellabex.com.co/", partName = "parameters")
        CertificadoProfesionalTituladoRequest CertificadoProfesionalTituladoRequest);

}
