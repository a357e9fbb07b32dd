/*
 * Declares the SOAP contract for EmitirCertificado. An EmitirCertificadoRequest with tipoDoc,
 * documento and rasolicitud maps to an EmitirCertificadoResponse holding estado and mensaje.
 */
package pellabex;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * The targetNamespace must match the namespace of the request and response root elements for
 * binding to succeed.
 */
@WebService(targetNamespace = "http://www.pellabex.com.co/", name = "EmitirCertificadoPortType")
@XmlSeeAlso({ObjectFactory.class})
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface EmitirCertificadoPortType {

    // The partName "parameters" names the single message part that BARE style puts in the body.
    @WebResult(name = "EmitirCertificadoResponse", targetNamespace = "http://www.pellabex.com.co/", partName = "parameters")
    @WebMethod(operationName = "EmitirCertificado")
    public EmitirCertificadoResponse emitirCertificado(
            @WebParam(partName = "parameters", name = "EmitirCertificadoRequest", targetNamespace = "http://www.pellabex.com.co/")
            EmitirCertificadoRequest parameters
    );
}
