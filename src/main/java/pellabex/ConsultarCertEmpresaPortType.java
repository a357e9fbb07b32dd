/*
 * Declares the SOAP contract for ConsultarCertEmpresa. One ConsultarCertEmpresaRequest, carrying
 * person and company document fields, maps to one ConsultarCertEmpresaResponse.
 */
package pellabex;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * XmlSeeAlso adds ObjectFactory to the JAXB context, so the generated request and response classes
 * can be bound.
 */
@WebService(targetNamespace = "http://www.pellabex.com.co/", name = "ConsultarCertEmpresaPortType")
@XmlSeeAlso({ObjectFactory.class})
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface ConsultarCertEmpresaPortType {

    // In BARE style, the parameter and return value are the whole body elements, named exactly as
    // declared.
    @WebResult(name = "ConsultarCertEmpresaResponse", targetNamespace = "http://www.pellabex.com.co/", partName = "parameters")
    @WebMethod(operationName = "ConsultarCertEmpresa")
    public ConsultarCertEmpresaResponse consultarCertEmpresa(
            @WebParam(partName = "parameters", name = "ConsultarCertEmpresaRequest", targetNamespace = "http://www.pellabex.com.co/")
            ConsultarCertEmpresaRequest parameters
    );
}
