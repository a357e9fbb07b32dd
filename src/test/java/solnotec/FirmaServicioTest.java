/*
 * Runs the project's signing entry points end to end against the local authority, which iniciar
 * starts once for the class. SolnoTec and FirmarLtvHash run in child JVMs through Programa.
 * Componente and ClientAndesWS are called in-process. Each signed result, whether it comes back as
 * a file or as base64 on the last output line, goes through PdfPrueba.verificar, which requires
 * the test signer's CN and at least three OCSP responses in the DSS. Tests cover file and base64
 * input and output, a file above 50 MB, visible signatures with image, position and timestamp, a
 * CMS over the hash, login, and the messages the service returns when it rejects a request.
 */
package solnotec;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.itextpdf.signatures.PdfPKCS7;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Properties;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.util.encoders.Base64;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Firma por el servicio web de la autoridad sustituta: SolnoTec, FirmarLtvHash, Componente y
 * ClientAndesWS, como los usa quien los llama.
 */
public class FirmaServicioTest {

    /**
     * These are credentials and signer data equal to the constants the authority accepts. The PIN
     * value sits at index 9, and tests overwrite that slot to force a rejection.
     */
    private static final String[] TOKEN = {"--login", "usuario", "--password", "clave", "--documento", "1020304050",
        "--tipodocumento", "1", "--pinfirma", "1234"};

    /**
     * JUnit gives each test its own empty directory, so reusing names such as firmado.pdf within
     * one test never collides with another test.
     */
    @TempDir
    Path dir;

    @BeforeAll
    public static void iniciar() throws Exception {
        PdfPrueba.autoridad();
    }

    /**
     * The extras are appended after TOKEN, so the PIN stays at index 9 of the result.
     */
    private static String[] token(String... extra) {
        return Programa.argumentos(TOKEN, extra);
    }

    private static Componente componente(String login, String pin, boolean visible, String imagen) {
        // Only login, PIN, the visible flag and the image path vary between tests. The fixed
        // "clave", "1" and "1020304050" equal the password, document type and document the
        // authority checks.
        return new Componente(login, "clave", "1", "1020304050", pin, "false", "", "", false, visible, imagen, "", 9, false);
    }

    @Test
    public void solnoTecArchivoAArchivo() throws Exception {
        File salida = dir.resolve("firmado.pdf").toFile();
        // The exit code is expected to be 0. Passing p.salida as the assertion message shows the
        // child's output when the check fails.
        Programa p = Programa.ejecutar("solnotec.SolnoTec", token("--formatoentrada", "archivo", "--formatosalida", "archivo",
                "--entrada", PdfPrueba.crear(dir).getPath(), "--salida", salida.getPath()));
        assertEquals(0, p.codigo, p.salida);
        // The 3 is the minimum number of OCSP responses the DSS must hold, not a signature count.
        PdfPrueba.verificar(salida, PdfPrueba.FIRMANTE, 3);

        String[] pinMalo = token("--formatoentrada", "archivo", "--formatosalida", "archivo",
                "--entrada", PdfPrueba.crear(dir).getPath(), "--salida", salida.getPath());
        // Index 9 is the PIN value. The authority accepts only 1234, so it answers with estado 3
        // and this message, and SolnoTec exits with 1.
        pinMalo[9] = "9999";
        p = Programa.ejecutar("solnotec.SolnoTec", pinMalo);
        assertEquals(1, p.codigo, p.salida);
        assertTrue(p.salida.contains("PIN de firma no valido"), p.salida);
    }

    @Test
    public void solnoTecArchivoDeMasDe50Megas() throws Exception {
        File salida = dir.resolve("firmado.pdf").toFile();
        Programa p = Programa.ejecutar("solnotec.SolnoTec", token("--formatoentrada", "archivo", "--formatosalida", "archivo",
                "--entrada", PdfPrueba.grande(dir, 51.3).getPath(), "--salida", salida.getPath()));
        assertEquals(0, p.codigo, p.salida);
        PdfPrueba.verificar(salida, PdfPrueba.FIRMANTE, 3);
    }

    @Test
    public void solnoTecVisibleConImagenUbicacionYEstampa() throws Exception {
        File salida = dir.resolve("firmado.pdf").toFile();
        Path imagen = dir.resolve("firma.png");
        // The classpath resource is copied to a real path because the program is given the image
        // as a file path.
        Files.copy(getClass().getResourceAsStream("/resource/contract.png"), imagen);
        Programa p = Programa.ejecutar("solnotec.SolnoTec", token("--formatoentrada", "archivo", "--formatosalida", "archivo",
                "--entrada", PdfPrueba.crear(dir).getPath(), "--salida", salida.getPath(), "--visible", "true",
                "--imagenFirma", imagen.toString(), "--ubicacion", "100,120,200,80", "--tsa", "true"));
        assertEquals(0, p.codigo, p.salida);
        PdfPKCS7 firma = PdfPrueba.verificar(salida, PdfPrueba.FIRMANTE, 3);
        assertNotNull(firma.getTimeStampToken(), "sin estampa de tiempo");
        assertTrue(firma.verifyTimestampImprint());
        String sello = PdfPrueba.sello(Files.readAllBytes(salida.toPath()));
        // The location "100,120,200,80" yields Rect [100 120 300 200]: the corners are (100,120)
        // and (100+200, 120+80), so the last two numbers act as width and height.
        assertTrue(sello.startsWith("pagina 1 [100 120 300 200 ]"), sello);
        assertTrue(sello.contains("(JUAN PEREZ PRUEBAS)"), sello);
    }

    @Test
    public void solnoTecBase64AArchivoYArchivoABase64() throws Exception {
        File salida = dir.resolve("firmado.pdf").toFile();
        Programa p = Programa.ejecutar("solnotec.SolnoTec", token("--formatoentrada", "base64", "--formatosalida", "archivo",
                "--entrada", PdfPrueba.base64(), "--salida", salida.getPath()));
        assertEquals(0, p.codigo, p.salida);
        PdfPrueba.verificar(salida, PdfPrueba.FIRMANTE, 3);

        // Output format is base64, so the signed PDF is read from standard output rather than from
        // the --salida path.
        p = Programa.ejecutar("solnotec.SolnoTec", token("--formatoentrada", "archivo", "--formatosalida", "base64",
                "--entrada", PdfPrueba.crear(dir).getPath(), "--salida", salida.getPath()));
        assertEquals(0, p.codigo, p.salida);
        // Only the last line is decoded, because earlier lines may carry other messages from the
        // program.
        String[] lineas = p.salida.trim().split("\n");
        PdfPrueba.verificar(Base64.decode(lineas[lineas.length - 1]), PdfPrueba.FIRMANTE, 3);
    }

    @Test
    public void firmarLtvHashArchivoABase64YBase64AArchivo() throws Exception {
        Programa p = Programa.ejecutar("solnotec.FirmarLtvHash", token("--formatoentrada", "archivo", "--formatosalida", "base64",
                "--entrada", PdfPrueba.crear(dir).getPath(), "--salida", "", "--tsa", "false"));
        assertEquals(0, p.codigo, p.salida);
        String[] lineas = p.salida.trim().split("\n");
        PdfPrueba.verificar(Base64.decode(lineas[lineas.length - 1]), PdfPrueba.FIRMANTE, 3);

        File salida = dir.resolve("firmado.pdf").toFile();
        p = Programa.ejecutar("solnotec.FirmarLtvHash", token("--formatoentrada", "base64", "--formatosalida", "archivo",
                "--entrada", PdfPrueba.base64(), "--salida", salida.getPath(), "--tsa", "false"));
        assertEquals(0, p.codigo, p.salida);
        PdfPrueba.verificar(salida, PdfPrueba.FIRMANTE, 3);
    }

    @Test
    public void componenteFirmaPdfDesdeBase64YDesdeArchivoVisible() throws Exception {
        PdfPrueba.verificar(Base64.decode(componente("usuario", "1234", false, "").FirmarDesdeBase64(PdfPrueba.base64())),
                PdfPrueba.FIRMANTE, 3);
        // The Oracle Reports sample has a malformed /CreatorDate line, so this checks that
        // Componente still produces a valid signed PDF from it.
        PdfPrueba.verificar(Base64.decode(componente("usuario", "1234", false, "").FirmarDesdeBase64(PdfPrueba.oracleReports())),
                PdfPrueba.FIRMANTE, 3);

        // La firma visible guarda en cns.dat, en el directorio temporal, los datos del firmante.
        File salida = dir.resolve("firmado.pdf").toFile();
        // The temporary directory is redirected so cns.dat is written where the test can read it.
        // The finally block restores it so later code in this JVM sees the original value even if
        // signing throws.
        String temporal = System.getProperty("java.io.tmpdir");
        System.setProperty("java.io.tmpdir", dir.toString());
        try {
            componente("usuario", "1234", true, "").FirmarDesdeArchivo(PdfPrueba.crear(dir).getPath(), salida.getPath());
        } finally {
            System.setProperty("java.io.tmpdir", temporal);
        }
        PdfPrueba.verificar(salida, PdfPrueba.FIRMANTE, 3);
        try (ObjectInputStream cns = new ObjectInputStream(new FileInputStream(dir.resolve("cns.dat").toFile()))) {
            String claves = ((Map<?, ?>) cns.readObject()).keySet().toString();
            // The stored map's keys must include the document number but never the PIN.
            assertTrue(claves.contains("1020304050") && !claves.contains("1234"), claves);
        }
        String sello = PdfPrueba.sello(Files.readAllBytes(salida.toPath()));
        // Without a location, the visible signature lands at [20 17 140 102] on page 1.
        assertTrue(sello.startsWith("pagina 1 [20 17 140 102 ]"), sello);
        assertTrue(sello.contains("(JUAN PEREZ PRUEBAS)"), sello);
    }

    @Test
    public void componenteFirmaCmsDelHash() throws Exception {
        byte[] datos = PdfPrueba.crear();
        String p7 = componente("usuario", "1234", false, "").Firmarp7DesdeBase64(Base64.toBase64String(datos));
        CMSSignedData cms = new CMSSignedData(Base64.decode(p7));
        // The encapsulated content must be the SHA-256 digest of the PDF, not the PDF itself. The
        // authority's Firmar operation encapsulates exactly the bytes it receives.
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(datos), (byte[]) cms.getSignedContent().getContent());
        SignerInformation firmante = cms.getSignerInfos().getSigners().iterator().next();
        // The signer's certificate is picked from the certificates carried inside the CMS by
        // matching the signer identifier, so the verification needs no external certificate.
        X509CertificateHolder certificado = (X509CertificateHolder) cms.getCertificates().getMatches(firmante.getSID()).iterator().next();
        assertTrue(firmante.verify(new JcaSimpleSignerInfoVerifierBuilder().build(certificado)));
    }

    @Test
    public void loginConCredencialesBuenasYMalas() throws Exception {
        Properties props = new Properties();
        // The service URL comes from the h.UrlWS key of firmarltvhash.properties on the classpath.
        props.load(getClass().getClassLoader().getResourceAsStream("firmarltvhash.properties"));
        assertTrue(new ClientAndesWS("usuario", "clave", props.getProperty("h.UrlWS")).login());
        // A wrong password must make login return false rather than throw.
        assertFalse(new ClientAndesWS("usuario", "otra", props.getProperty("h.UrlWS")).login());
    }

    @Test
    public void rechazosDelServicioYImagenInexistente() {
        String entrada = PdfPrueba.base64();
        // Each rejection must surface as ExcepcionValidacion carrying the service's exact message:
        // a wrong PIN first, then an unknown service user.
        ExcepcionValidacion e = assertThrows(ExcepcionValidacion.class,
                () -> componente("usuario", "9999", false, "").FirmarDesdeBase64(entrada));
        assertEquals("PIN de firma no valido", e.getMessage());
        e = assertThrows(ExcepcionValidacion.class, () -> componente("intruso", "1234", false, "").FirmarDesdeBase64(entrada));
        assertEquals("Usuario o contrasena del servicio no validos", e.getMessage());
        // A visible signature pointing at a nonexistent image is rejected with its own message.
        e = assertThrows(ExcepcionValidacion.class,
                () -> componente("usuario", "1234", true, dir.resolve("no-existe.png").toString()).FirmarDesdeBase64(entrada));
        assertEquals("La ruta de la imagen no se encuentra", e.getMessage());
    }
}
