/*
 * JAX-WS service interface exposing one SOAP operation, CertificadoFacturacionElectronica, in the
 * same namespace; because parameters are bare, the request element maps straight onto the method's
 * argument and the response element onto its return value.
 */
package co.com.pellabex;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;

@WebService(name = "CertificadoFacturacionElectronicaPortType", targetNamespace = "http://www.pellabex.com.co/")
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
@XmlSeeAlso({
    // Referencing ObjectFactory makes JAXB load the generated element classes together with this
    // interface.
    ObjectFactory.class
})
public interface CertificadoFacturacionElectronicaPortType {


    /**
     * 
     * @param CertificadoFacturacionElectronicaRequest
     * @return
     *     returns co.com.pellabex.CertificadoFacturacionElectronicaResponse
     */
    @WebMethod(operationName = "CertificadoFacturacionElectronica")
    @WebResult(name = "CertificadoFacturacionElectronicaResponse", targetNamespace = "http://www.pellabex.com.co/", partName = "parameters")
    public CertificadoFacturacionElectronicaResponse certificadoFacturacionElectronica(
        @WebParam(name = "CertificadoFacturacionElectronicaRequest", targetNamespace = "http://www.pellabex.com.co/", partName = "parameters")
        CertificadoFacturacionElectronicaRequest CertificadoFacturacionElectronicaRequest);

}
