/*
 * Checked exception whose message is also kept in a public field returned by getMessage.
 */
package clases;

public class ExcepcionValidacion extends Exception {

    public String message;

    public ExcepcionValidacion(String message) {
        super(message);
        this.message = message;

    }

    @Override
    public String getMessage() {
        return this.message;
    }

}
