package solnotec;

import java.util.ArrayList;
import java.util.List;

/**
 * Parametro de la linea de comandos: --flag valor.
 */
public class Option {

    public String flag;
    public String opt;

    public Option(String flag, String opt) {
        this.flag = flag;
        this.opt = opt;
    }

    /**
     * Convierte los argumentos en pares --flag valor.
     *
     * @param args Argumentos de la linea de comandos.
     * @return Lista de parametros en el orden recibido.
     */
    public static List<Option> parseArgs(String[] args) {
        List<Option> opciones = new ArrayList<>();
        for (int i = 0; i < args.length; i += 2) {
            if (!args[i].startsWith("--")) {
                throw new IllegalArgumentException("Parametro no esperado: " + args[i]);
            }
            if (i + 1 >= args.length) {
                throw new IllegalArgumentException("El parametro " + args[i] + " no tiene valor");
            }
            opciones.add(new Option(args[i].substring(2), args[i + 1]));
        }
        return opciones;
    }
}
