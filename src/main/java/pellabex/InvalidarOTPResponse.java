package pellabex;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Respuesta de InvalidarOTP (operacion que este cliente no llama).
 */
@XmlRootElement(name = "InvalidarOTPResponse")
public class InvalidarOTPResponse {
}
