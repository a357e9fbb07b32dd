/*
 * A checked exception whose getMessage returns its own message field, set by the constructor.
 */
package solnotec;

public class ExcepcionValidacion extends Exception {

    public String message = null;

    public ExcepcionValidacion(String message) {
        super(message);
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }

}
