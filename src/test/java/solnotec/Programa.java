/*
 * Starts a project main class in a child JVM with the same java executable and class path, plus
 * the options in the stubs/jvm.args argument file. It merges stderr into stdout and returns the
 * exit code with all output as UTF-8 text. argumentos concatenates two argument arrays so tests
 * can extend a base set.
 */
package solnotec;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Ejecuta un programa del proyecto en una JVM hija, como lo hace un usuario, y recoge su salida.
 */
public class Programa {

    public final int codigo;
    public final String salida;

    private Programa(int codigo, String salida) {
        this.codigo = codigo;
        this.salida = salida;
    }

    public static Programa ejecutar(String clase, String... args) throws Exception {
        List<String> comando = new ArrayList<>(Arrays.asList(
                System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "@stubs/jvm.args",
                "-cp", System.getProperty("java.class.path"), clase));
        comando.addAll(Arrays.asList(args));
        // Merging stderr into stdout leaves one pipe to drain, so the child cannot stall on a
        // full, unread error stream.
        Process proceso = new ProcessBuilder(comando).redirectErrorStream(true).start();
        ByteArrayOutputStream salida = new ByteArrayOutputStream();
        // transferTo returns only when the child closes its output, so the 120-second limit below
        // counts only from that point.
        proceso.getInputStream().transferTo(salida);
        if (!proceso.waitFor(120, TimeUnit.SECONDS)) {
            proceso.destroyForcibly();
            throw new IllegalStateException(clase + " no termino");
        }
        return new Programa(proceso.exitValue(), salida.toString("UTF-8"));
    }

    /**
     * Los argumentos base seguidos de los extra.
     */
    public static String[] argumentos(String[] base, String... extra) {
        // copyOf pads the new slots with nulls, which the extras then overwrite.
        String[] args = Arrays.copyOf(base, base.length + extra.length);
        System.arraycopy(extra, 0, args, base.length, extra.length);
        return args;
    }
}
