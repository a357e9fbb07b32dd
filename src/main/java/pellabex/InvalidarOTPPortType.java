/*
 * Declares the SOAP contract for InvalidarOTP. It sends an InvalidarOTPRequest holding a single
 * otp string and receives an InvalidarOTPResponse.
 */
package pellabex;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * ObjectFactory is listed so that JAXB can find element factories for the types used in this
 * contract.
 */
@WebService(targetNamespace = "http://www.pellabex.com.co/", name = "InvalidarOTPPortType")
@XmlSeeAlso({ObjectFactory.class})
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface InvalidarOTPPortType {

    // The WebParam and WebResult element names must equal the XmlRootElement names declared on the
    // two classes.
    @WebResult(name = "InvalidarOTPResponse", targetNamespace = "http://www.pellabex.com.co/", partName = "parameters")
    @WebMethod(operationName = "InvalidarOTP")
    public InvalidarOTPResponse invalidarOTP(
            @WebParam(partName = "parameters", name = "InvalidarOTPRequest", targetNamespace = "http://www.pellabex.com.co/")
            InvalidarOTPRequest parameters
    );
}
