package clases;

import solnotec.ObjetoError;

/**
 * Ultimo error de MetodoFirma: texto y codigo (0 sin error). Es el ObjetoError de la parte
 * solnotec con el nombre que usa MetodoFirma.
 */
public class MensajeError extends ObjetoError {

    public MensajeError(String mensajeError, int codigoError) {
        super(mensajeError, codigoError);
    }

    public String getMensajeError() {
        return getUltimoError();
    }
}
