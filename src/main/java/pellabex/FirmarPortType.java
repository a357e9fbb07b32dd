/*
 * JAX-WS service interface for the remote Firmar operation. With bare parameter style, the whole
 * FirmarRequest element is the SOAP body and FirmarResponse comes back whole.
 */
package pellabex;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;

@WebService(targetNamespace = "http://www.pellabex.com.co/", name = "FirmarPortType")
@XmlSeeAlso({ObjectFactory.class})
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface FirmarPortType {

    // Element names and namespace must match the service's WSDL, or JAX-WS cannot map the request
    // or response.
    @WebResult(name = "FirmarResponse", targetNamespace = "http://www.pellabex.com.co/", partName = "parameters")
    @WebMethod(operationName = "Firmar")
    public FirmarResponse firmar(
            @WebParam(partName = "parameters", name = "FirmarRequest", targetNamespace = "http://www.pellabex.com.co/")
            FirmarRequest parameters
    );
}
