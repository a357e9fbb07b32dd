/*
 * Runs SolnoTec, HashLTVP12 and FirmarLtvHash in child JVMs with incomplete or wrong arguments. It
 * checks the exit code and message each one gives before signing: 3 for a missing mandatory
 * parameter, 5 for a parameter without a value, 6 for a wrong parameter count or an invalid input
 * file, and 7 for invalid base64.
 */
package solnotec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Lo que detiene a SolnoTec, HashLTVP12 y FirmarLtvHash antes de firmar.
 */
public class ParametrosTest {

    /**
     * Seven flag/value pairs. con appends each test's extras after them, so the arrays stay in
     * flag/value order.
     */
    private static final String[] OBLIGATORIOS = {"--login", "u", "--password", "p", "--documento", "1",
        "--tipodocumento", "1", "--pinfirma", "1234", "--formatosalida", "archivo", "--formatoentrada", "base64"};

    private static String[] con(String... extra) {
        return Programa.argumentos(OBLIGATORIOS, extra);
    }

    @Test
    public void solnoTecYHashLtvP12SinParametroObligatorio() throws Exception {
        // Only --login is given, so the first missing mandatory parameter reported is --password.
        // HashLTVP12 gives the same code 3 with just --p12.
        Programa p = Programa.ejecutar("solnotec.SolnoTec", "--login", "u");
        assertEquals(3, p.codigo, p.salida);
        assertTrue(p.salida.contains("El parametro --password es obligatorio"), p.salida);
        p = Programa.ejecutar("solnotec.HashLTVP12", "--p12", "x");
        assertEquals(3, p.codigo, p.salida);
        assertTrue(p.salida.contains("El parametro --password es obligatorio"), p.salida);
    }

    @Test
    public void solnoTecParametroSinValor() throws Exception {
        // --salida is the last argument with nothing after it, so it has no value and the program
        // exits with 5 naming it.
        Programa p = Programa.ejecutar("solnotec.SolnoTec", con("--entrada", "x", "--salida"));
        assertEquals(5, p.codigo, p.salida);
        assertTrue(p.salida.contains("--salida"), p.salida);
    }

    @Test
    public void firmarLtvHashNumeroDeParametros() throws Exception {
        // Nine flag/value pairs (18 arguments) is not a count FirmarLtvHash accepts, so it exits
        // with 6.
        Programa p = Programa.ejecutar("solnotec.FirmarLtvHash", con("--entrada", "x", "--salida", "y.pdf"));
        assertEquals(6, p.codigo, p.salida);
        assertTrue(p.salida.contains("Numero de parametros incorrecto"), p.salida);
        // The error output must not echo the PIN 1234.
        assertFalse(p.salida.contains("1234"), "el pin se muestra en la salida");
    }

    @Test
    public void firmarLtvHashCuentaLosParametrosDeLaEstampa() throws Exception {
        String[] estampa = {"--login", "u", "--password", "p", "--documento", "1", "--tipodocumento", "1", "--pinfirma", "1234",
            "--formatosalida", "archivo", "--formatoentrada", "archivo", "--entrada", "no-existe.pdf", "--salida", "y.pdf",
            "--tsa", "true", "--tsausuario", "u", "--tsapass", "p"};
        String[] conImagen = Programa.argumentos(estampa, "--visible", "true",
                "--imagenFirma", "src/main/resources/resource/contract.png", "--ubicacion", "10,20,200,50");
        String[] sinImagen = Programa.argumentos(estampa, "--visible", "true");
        // Both variants, visible with image and location and visible without them, must pass the
        // count check. They then fail on the missing no-existe.pdf, so the exit code 6 here comes
        // from the input file, not from the count.
        for (String[] args : new String[][]{conImagen, sinImagen}) {
            Programa p = Programa.ejecutar("solnotec.FirmarLtvHash", args);
            assertEquals(6, p.codigo, p.salida);
            assertTrue(p.salida.contains("El archivo de entrada no es valido"), p.salida);
        }
    }

    @Test
    public void firmarLtvHashBase64NoValido() throws Exception {
        Programa p = Programa.ejecutar("solnotec.FirmarLtvHash",
                con("--entrada", "SGVsbG8g\nbXVuZG8=", "--salida", "y.pdf", "--tsa", "false"));
        assertEquals(7, p.codigo, p.salida);
        assertTrue(p.salida.contains("El base64 no es valido"), p.salida);
    }
}
