/*
 * Declares the SOAP contract for the CertificadoProfesionalTitulado operation. A caller sends one
 * CertificadoProfesionalTituladoRequest and gets one CertificadoProfesionalTituladoResponse
 * holding estado and mensaje.
 */
package pellabex;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * BARE style sends the request object itself as the SOAP body element, with no wrapper element.
 */
@WebService(targetNamespace = "http://www.pellabex.com.co/", name = "CertificadoProfesionalTituladoPortType")
@XmlSeeAlso({ pellabex.ObjectFactory.class })
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface CertificadoProfesionalTituladoPortType {

    // The element names and namespace given here fix the XML on the wire, so any change must match
    // the peer's schema.
    @WebResult(name = "CertificadoProfesionalTituladoResponse", targetNamespace = "http://www.pellabex.com.co/", partName = "parameters")
    @WebMethod(operationName = "CertificadoProfesionalTitulado")
    public CertificadoProfesionalTituladoResponse certificadoProfesionalTitulado(
        @WebParam(partName = "parameters", name = "CertificadoProfesionalTituladoRequest", targetNamespace = "http://www.pellabex.com.co/")
        CertificadoProfesionalTituladoRequest parameters
    );
}
