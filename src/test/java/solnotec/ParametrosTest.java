package solnotec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Lo que detiene a SolnoTec y FirmarLtvHash antes de firmar.
 */
public class ParametrosTest {

    private static final String[] OBLIGATORIOS = {"--login", "u", "--password", "p", "--documento", "1",
        "--tipodocumento", "1", "--pinfirma", "1234", "--formatosalida", "archivo", "--formatoentrada", "base64"};

    private static String[] con(String... extra) {
        return Programa.argumentos(OBLIGATORIOS, extra);
    }

    @Test
    public void solnoTecSinParametroObligatorio() throws Exception {
        Programa p = Programa.ejecutar("solnotec.SolnoTec", "--login", "u");
        assertEquals(0, p.codigo);
        assertTrue(p.salida.contains("El parametro --password es obligatorio"), p.salida);
    }

    @Test
    public void solnoTecParametroSinValor() throws Exception {
        Programa p = Programa.ejecutar("solnotec.SolnoTec", con("--entrada", "x", "--salida"));
        assertEquals(5, p.codigo, p.salida);
        assertTrue(p.salida.contains("--salida"), p.salida);
    }

    @Test
    public void firmarLtvHashNumeroDeParametros() throws Exception {
        Programa p = Programa.ejecutar("solnotec.FirmarLtvHash", con("--entrada", "x", "--salida", "y.pdf"));
        assertEquals(6, p.codigo, p.salida);
        assertTrue(p.salida.contains("Numero de parametros incorrecto"), p.salida);
    }

    @Test
    public void firmarLtvHashBase64NoValido() throws Exception {
        Programa p = Programa.ejecutar("solnotec.FirmarLtvHash",
                con("--entrada", "SGVsbG8g\nbXVuZG8=", "--salida", "y.pdf", "--tsa", "false"));
        assertEquals(7, p.codigo, p.salida);
        assertTrue(p.salida.contains("El base64 no es valido"), p.salida);
    }
}
