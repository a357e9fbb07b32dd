/*
 * JAX-WS service interface for the remote Login operation. With bare parameter style, the
 * LoginRequest element is the whole SOAP body, and LoginResponse is returned as the whole result.
 */
package pellabex;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;

@WebService(targetNamespace = "http://www.pellabex.com.co/", name = "LoginPortType")
@XmlSeeAlso({ObjectFactory.class})
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface LoginPortType {

    @WebResult(name = "LoginResponse", targetNamespace = "http://www.pellabex.com.co/", partName = "parameters")
    @WebMethod(operationName = "Login")
    public LoginResponse login(
            @WebParam(partName = "parameters", name = "LoginRequest", targetNamespace = "http://www.pellabex.com.co/")
            LoginRequest parameters
    );
}
