/*
 * Mutable holder pairing an error message with a numeric error code; the public fields and their
 * getters and setters reach the same two values.
 */
package solnotec;

public class ObjetoError {
    
    public String ultimoError;
    public int codigoError;

    public ObjetoError(String ultimoError, int codigoError) {
        this.ultimoError = ultimoError;
        this.codigoError = codigoError;
    }


    public String getUltimoError() {
        return ultimoError;
    }

    public void setUltimoError(String ultimoError) {
        this.ultimoError = ultimoError;
    }

    public int getCodigoError() {
        return codigoError;
    }

    public void setCodigoError(int codigoError) {
        this.codigoError = codigoError;
    }
}
