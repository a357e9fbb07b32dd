/*
 * JAX-WS service interface for the ActualizarPKCS10 SOAP operation; with the bare parameter style
 * the whole ActualizarPKCS10Request element is the single argument and the
 * ActualizarPKCS10Response element is the return value, and ObjectFactory is listed so JAXB binds
 * those classes.
 */
package co.com.pellabex;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;

@WebService(name = "ActualizarPKCS10PortType", targetNamespace = "http://www.pellabex.com.co/")
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
@XmlSeeAlso({
    ObjectFactory.class
})
public interface ActualizarPKCS10PortType {


    /**
     * 
     * @param ActualizarPKCS10Request
     * @return
     *     returns co.com.pellabex.ActualizarPKCS10Response
     */
    @WebMethod(operationName = "ActualizarPKCS10")
    @WebResult(name = "ActualizarPKCS10Response", targetNamespace = "http://www.pellabex.com.co/", partName = "parameters")
    public ActualizarPKCS10Response actualizarPKCS10(
        @WebParam(name = "ActualizarPKCS10Request", targetNamespace = "http://www.pellabex.com.co/", partName = "parameters")
        ActualizarPKCS10Request ActualizarPKCS10Request);

}
