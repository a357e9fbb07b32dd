/*
 * Supplies JAX-WS with a handler chain that writes a WS-Security UsernameToken, holding the stored
 * user and password, into the header of each outbound SOAP message. getHandlerChain returns a new
 * one-element list with a new inner HeaderHandler on every call. That handler reads the resolver's
 * user and pass fields when each message is sent, so a later change to those public fields affects
 * the next message. Inbound messages and faults pass through unchanged.
 */
package solnotec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;
import javax.xml.ws.handler.Handler;
import javax.xml.ws.handler.HandlerResolver;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.handler.PortInfo;
import javax.xml.ws.handler.soap.SOAPHandler;
import javax.xml.ws.handler.soap.SOAPMessageContext;

/**
 * Agrega a cada mensaje saliente el usuario y la contrasena del servicio web (WS-Security
 * UsernameToken, PasswordText).
 */
public class HeaderHandlerResolver implements HandlerResolver {

    /**
     * The wsse prefix is bound to this namespace only on the Security element; the nested elements
     * reuse the prefix and resolve it through that declaration.
     */
    public static final String WSSE = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
    /**
     * Set as the Type attribute of Password, marking the password as sent in clear text rather
     * than as a digest.
     */
    public static final String PASSWORD_TEXT = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-username-token-profile-1.0#PasswordText";

    /**
     * Not copied into the handler: the handler reads these fields each time it sends a message, so
     * a new value takes effect on the next outbound message.
     */
    public String user;
    public String pass;

    public HeaderHandlerResolver(String user, String pass) {
        this.user = user;
        this.pass = pass;
    }

    @Override
    public List<Handler> getHandlerChain(PortInfo portInfo) {
        List<Handler> cadena = new ArrayList<>();
        cadena.add(new HeaderHandler());
        return cadena;
    }

    /**
     * A non-static inner class, so each instance reaches the enclosing resolver's user and pass.
     */
    class HeaderHandler implements SOAPHandler<SOAPMessageContext> {

        @Override
        public boolean handleMessage(SOAPMessageContext context) {
            // Replies pass through the same handler; returning true lets them continue without a
            // Security header being added.
            if (!(Boolean) context.get(MessageContext.MESSAGE_OUTBOUND_PROPERTY)) {
                return true;
            }
            try {
                SOAPEnvelope envelope = context.getMessage().getSOAPPart().getEnvelope();
                SOAPHeader header = envelope.getHeader();
                // Creates the header when the envelope has none, because the Security element must
                // be added to an existing header.
                if (header == null) {
                    header = envelope.addHeader();
                }
                SOAPElement security = header.addChildElement("Security", "wsse", WSSE);
                SOAPElement token = security.addChildElement("UsernameToken", "wsse");
                token.addChildElement("Username", "wsse").addTextNode(user);
                SOAPElement password = token.addChildElement("Password", "wsse");
                password.setAttribute("Type", PASSWORD_TEXT);
                password.addTextNode(pass);
            } catch (SOAPException e) {
                // Rethrown unchecked because handleMessage cannot declare SOAPException; the
                // exception leaves the handler chain instead of the message being sent without
                // credentials.
                throw new IllegalStateException("No se pudo agregar el encabezado de seguridad: " + e.getMessage(), e);
            }
            return true;
        }

        @Override
        public Set<QName> getHeaders() {
            // Declares no header QNames, so this handler claims no mustUnderstand headers on
            // inbound messages.
            return Collections.emptySet();
        }

        @Override
        public boolean handleFault(SOAPMessageContext context) {
            return true;
        }

        @Override
        public void close(MessageContext context) {
        }
    }
}
