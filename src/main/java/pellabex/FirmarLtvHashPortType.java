/*
 * Declares the SOAP contract for FirmarLtvHash. It takes a FirmarLtvHashRequest (document, pin and
 * hash, plus optional TSA fields) and returns a FirmarLtvHashResponse.
 */
package pellabex;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * The BARE binding maps the request element straight to the body, so it is not wrapped in an
 * operation element.
 */
@WebService(targetNamespace = "http://www.pellabex.com.co/", name = "FirmarLtvHashPortType")
@XmlSeeAlso({ObjectFactory.class})
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface FirmarLtvHashPortType {

    // Renaming these elements or the namespace changes the SOAP messages that peers expect.
    @WebResult(name = "FirmarLtvHashResponse", targetNamespace = "http://www.pellabex.com.co/", partName = "parameters")
    @WebMethod(operationName = "FirmarLtvHash")
    public FirmarLtvHashResponse firmarLtvHash(
            @WebParam(partName = "parameters", name = "FirmarLtvHashRequest", targetNamespace = "http://www.pellabex.com.co/")
            FirmarLtvHashRequest parameters
    );
}
