/*
 * Tests signing with a PKCS#12 through the HashLTVP12 command-line program, through Componente in
 * its base64 and file forms, and through FirmarConP12_old. It also tests TestOCSP, LeerKeyStore,
 * CRL renewal by CertsAndes and the Windows-MY key store. Command-line runs go through
 * Programa.ejecutar, which returns the exit code and the captured output; arguments are --flag
 * value pairs. Signed results are checked with PdfPrueba.verificar against the firmante name and
 * 3, after PdfPrueba.autoridad has prepared the authority material once.
 */
package solnotec;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.itextpdf.kernel.pdf.PdfDocument;
import com.itextpdf.kernel.pdf.PdfName;
import com.itextpdf.kernel.pdf.PdfReader;
import com.itextpdf.signatures.SignatureUtil;

import draranex.MetodoFirma;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.List;
import java.util.NoSuchElementException;

import org.bouncycastle.cert.X509v2CRLBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.util.encoders.Base64;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Firma con un PKCS#12 (HashLTVP12, Componente), TestOCSP, CertsAndes y el almacen Windows-MY.
 */
public class FirmaP12Test {

    @TempDir
    Path dir;

    @BeforeAll
    public static void iniciar() throws Exception {
        PdfPrueba.autoridad();
    }

    /**
     * The name is both the PdfPrueba PKCS#12 to load and its alias, so "caducado" and "sinocsp" in
     * rechazosAlFirmarConP12 choose other prepared certificates. tsa is the string "true" or
     * "false"; "true" yields an embedded timestamp in componenteP12ConAdjuntosYEstampa.
     */
    static Componente componente(String nombre, boolean visible, String imagen, String[][] adjuntos, String tsa) throws Exception {
        return new Componente(PdfPrueba.p12(nombre), nombre, "pruebas", tsa, "", "", PdfPrueba.TSA, false, visible, imagen, "", 9, "", false, false, adjuntos);
    }

    /**
     * The final flag picks the QR page: false puts it on the first page, true on the last, which
     * is page 2 of the generated input.
     */
    static Componente componenteQr(boolean ultimaPagina) throws Exception {
        return new Componente(PdfPrueba.p12("firmante"), "firmante", "pruebas", "false", "", "", PdfPrueba.TSA, false, false, "", "", 9, "", false, false,
                true, "30,40,60,60", "https://verificar.example/123", ultimaPagina);
    }

    @Test
    public void hashLtvP12InvisibleVisibleBase64YEstampa() throws Exception {
        File entrada = PdfPrueba.crear(dir);
        File salida = dir.resolve("firmado.pdf").toFile();
        // Later clones overwrite positions in this array: index 3 (password), 5 (input format), 7
        // (output format) and 9 (input value), so the pair order must stay as written.
        String[] args = {"--p12", "stubs/pki/firmante.p12", "--password", "pruebas", "--formatoentrada", "archivo",
            "--formatosalida", "archivo", "--entrada", entrada.getPath(), "--salida", salida.getPath()};
        Programa p = Programa.ejecutar("solnotec.HashLTVP12", args);
        assertEquals(0, p.codigo, p.salida);
        PdfPrueba.verificar(salida, PdfPrueba.FIRMANTE, 3);

        Path imagen = dir.resolve("firma.png");
        Files.copy(getClass().getResourceAsStream("/resource/logo300x130.png"), imagen);
        // argumentos appends pairs to the base arguments. The ubicacion 50,60,150,70 gives the
        // rectangle [50 60 200 130], since 50+150=200 and 60+70=130; the last two numbers are
        // added to the origin as width and height.
        String[] visible = Programa.argumentos(args, "--visible", "true", "--imagenFirma", imagen.toString(), "--ubicacion", "50,60,150,70");
        p = Programa.ejecutar("solnotec.HashLTVP12", visible);
        assertEquals(0, p.codigo, p.salida);
        PdfPrueba.verificar(salida, PdfPrueba.FIRMANTE, 3);
        String sello = PdfPrueba.sello(Files.readAllBytes(salida.toPath()));
        assertTrue(sello.startsWith("pagina 1 [50 60 200 130 ]"), sello);
        assertTrue(sello.contains("(Juan Perez Pruebas)"), sello);

        String[] base64 = args.clone();
        // Only the input format changes, with the base64 PDF placed in the --entrada slot.
        base64[5] = "base64";
        base64[9] = PdfPrueba.base64();
        // The previous output is deleted first, so verificar cannot pass on a file left by an
        // earlier run.
        salida.delete();
        p = Programa.ejecutar("solnotec.HashLTVP12", base64);
        assertEquals(0, p.codigo, p.salida);
        PdfPrueba.verificar(salida, PdfPrueba.FIRMANTE, 3);

        String[] estampa = Programa.argumentos(args, "--tsa", "true", "--tsausuario", "u", "--tsapass", "p", "--urltsa", PdfPrueba.TSA);
        p = Programa.ejecutar("solnotec.HashLTVP12", estampa);
        assertEquals(0, p.codigo, p.salida);
        assertNotNull(PdfPrueba.verificar(salida, PdfPrueba.FIRMANTE, 3).getTimeStampToken(), "sin estampa de tiempo");

        String[] aBase64 = args.clone();
        aBase64[7] = "base64";
        p = Programa.ejecutar("solnotec.HashLTVP12", aBase64);
        assertEquals(0, p.codigo, p.salida);
        // With base64 output the signed PDF is printed, and only the last line of the output is
        // decoded, skipping any lines printed before it.
        String[] lineas = p.salida.trim().split("\n");
        PdfPrueba.verificar(Base64.decode(lineas[lineas.length - 1]), PdfPrueba.FIRMANTE, 3);

        String[] claveMala = args.clone();
        // A wrong keystore password must give exit code 1.
        claveMala[3] = "otra";
        p = Programa.ejecutar("solnotec.HashLTVP12", claveMala);
        assertEquals(1, p.codigo, p.salida);
    }

    @Test
    public void hashLtvP12ArchivoDe50Megas() throws Exception {
        File salida = dir.resolve("firmado.pdf").toFile();
        // PdfPrueba.grande builds the input from 50.5, matching the fifty-megabyte size named by
        // the test, to exercise the file-to-file path with a large document.
        Programa p = Programa.ejecutar("solnotec.HashLTVP12", "--p12", "stubs/pki/firmante.p12", "--password", "pruebas",
                "--formatoentrada", "archivo", "--formatosalida", "archivo", "--entrada", PdfPrueba.grande(dir, 50.5).getPath(),
                "--salida", salida.getPath());
        assertEquals(0, p.codigo, p.salida);
        PdfPrueba.verificar(salida, PdfPrueba.FIRMANTE, 3);
    }

    @Test
    public void componenteP12Base64YArchivoVisible() throws Exception {
        PdfPrueba.verificar(Base64.decode(componente("firmante", false, "", null, "false").FirmarDesdeBase64P12(PdfPrueba.base64())),
                PdfPrueba.FIRMANTE, 3);

        File salida = dir.resolve("firmado.pdf").toFile();
        componente("firmante", true, "", null, "false").FirmarDesdeArchivoP12(PdfPrueba.crear(dir).getPath(), salida.getPath());
        PdfPrueba.verificar(salida, PdfPrueba.FIRMANTE, 3);
        String sello = PdfPrueba.sello(Files.readAllBytes(salida.toPath()));
        // With no ubicacion, the visible signature lands at [20 17 140 102] on page 1, the same
        // rectangle the base64 timestamp test in MetodoFirmaTest asserts.
        assertTrue(sello.startsWith("pagina 1 [20 17 140 102 ]"), sello);
        assertTrue(sello.contains("(Juan Perez Pruebas)"), sello);

        // FirmarConP12_old, la copia anterior de la firma con PKCS#12, devuelve el pdf firmado en base64.
        String anterior = new FirmarConP12_old().firmarP12(PdfPrueba.p12("firmante"), "firmante", "pruebas", PdfPrueba.base64(),
                "false", "", "", "", false, "", "", 9, "");
        PdfPrueba.verificar(Base64.decode(anterior), PdfPrueba.FIRMANTE, 3);
    }

    @Test
    public void componenteP12QrEnPrimeraYUltimaPagina() throws Exception {
        byte[] primera = Base64.decode(componenteQr(false).FirmarDesdeBase64P12(PdfPrueba.base64()));
        PdfPrueba.verificar(primera, PdfPrueba.FIRMANTE, 3);
        File salida = dir.resolve("firmado.pdf").toFile();
        componenteQr(true).FirmarDesdeArchivoP12(PdfPrueba.crear(dir).getPath(), salida.getPath());
        byte[] ultima = Files.readAllBytes(salida.toPath());
        PdfPrueba.verificar(ultima, PdfPrueba.FIRMANTE, 3);
        assertTrue(PdfPrueba.qrEn(primera, null, 1) && !PdfPrueba.qrEn(primera, null, 2), "QR fuera de la primera pagina");
        assertTrue(!PdfPrueba.qrEn(ultima, null, 1) && PdfPrueba.qrEn(ultima, null, 2), "QR fuera de la ultima pagina");
    }

    @Test
    public void componenteP12ConAdjuntosYEstampa() throws Exception {
        // Each attachment row holds the content in base64, the file name that is later looked up
        // among the EmbeddedFiles names, and a description text.
        String[][] adjuntos = {{Base64.toBase64String("contenido adjunto".getBytes()), "nota.txt", "Nota de prueba"}};
        byte[] pdf = Base64.decode(componente("firmante", false, "", adjuntos, "true").FirmarDesdeBase64P12(PdfPrueba.base64()));
        assertNotNull(PdfPrueba.verificar(pdf, PdfPrueba.FIRMANTE, 3).getTimeStampToken(), "sin estampa de tiempo");
        try (PdfDocument doc = new PdfDocument(new PdfReader(new ByteArrayInputStream(pdf)))) {
            // The walk goes from the catalog through Names and EmbeddedFiles; any level that is
            // missing returns null and throws, failing the test.
            String nombres = doc.getCatalog().getPdfObject().getAsDictionary(PdfName.Names)
                    .getAsDictionary(PdfName.EmbeddedFiles).getAsArray(PdfName.Names).toString();
            assertTrue(nombres.contains("nota.txt"), nombres);
        }

        // Adjuntar y firmar de nuevo conserva la primera firma.
        byte[] dos = Base64.decode(componente("firmante", false, "", adjuntos, "false").FirmarDesdeBase64P12(Base64.toBase64String(pdf)));
        PdfPrueba.verificar(dos, PdfPrueba.FIRMANTE, 3);
        // The second signature must keep both the attachment and the first signature valid.
        dosFirmasConAdjunto(dos, null);

        // Sobre un pdf que MetodoFirma firmo protegido, conserva tambien su clave.
        File protegido = dir.resolve("protegido.pdf").toFile();
        // MetodoFirma writes a PDF protected with clave123. Componente then signs it again with an
        // attachment, and the result must stay protected and open with that same password.
        new MetodoFirma(PdfPrueba.p12("firmante"), "firmante", "pruebas", "false", PdfPrueba.TSA, "", "", false, "", "", 9, false, "", "",
                false, 0, true, "clave123").Base64aArchivoP12(PdfPrueba.base64(), protegido.getPath());
        File salida = dir.resolve("adjunto.pdf").toFile();
        componente("firmante", false, "", adjuntos, "false").FirmarDesdeArchivoP12(protegido.getPath(), salida.getPath());
        byte[] tres = Files.readAllBytes(salida.toPath());
        PdfPrueba.protegido(tres);
        dosFirmasConAdjunto(tres, "clave123");
    }

    /**
     * Opens the PDF with the reader properties from PdfPrueba.propiedades, given null for an
     * unprotected file. It then requires exactly two signatures, a first listed signature that
     * still verifies, and nota.txt still embedded.
     */
    private static void dosFirmasConAdjunto(byte[] pdf, String clave) throws Exception {
        try (PdfDocument doc = new PdfDocument(new PdfReader(new ByteArrayInputStream(pdf), PdfPrueba.propiedades(clave)))) {
            SignatureUtil util = new SignatureUtil(doc);
            assertEquals(2, util.getSignatureNames().size());
            assertTrue(util.readSignatureData(util.getSignatureNames().get(0)).verifySignatureIntegrityAndAuthenticity(),
                    "la primera firma se invalido");
            assertTrue(doc.getCatalog().getPdfObject().getAsDictionary(PdfName.Names).getAsDictionary(PdfName.EmbeddedFiles)
                    .getAsArray(PdfName.Names).toString().contains("nota.txt"), "sin el adjunto");
        }
    }

    @Test
    public void componenteConAlmacenWindows() throws Exception {
        // The Windows-MY store takes no stream or password on load; the signing key is found by
        // the alias "juan perez pruebas" with an empty password.
        KeyStore ks = KeyStore.getInstance("Windows-MY");
        ks.load(null, null);
        Componente c = new Componente(ks, "juan perez pruebas", "", "false", "", "", PdfPrueba.TSA, false, false, "", "", 9, "", true, false);
        PdfPrueba.verificar(Base64.decode(c.FirmarDesdeBase64P12(PdfPrueba.base64())), PdfPrueba.FIRMANTE, 3);
    }

    @Test
    public void leerKeyStoreListaElAlmacenWindows() throws Exception {
        Programa p = Programa.ejecutar("draranex.LeerKeyStore");
        // Each alias is printed with a boolean: the signer entry shows true and the root shows
        // false.
        assertTrue(p.salida.contains("juan perez pruebas :  true"), p.salida);
        assertTrue(p.salida.contains("raiz sustituta pruebas :  false"), p.salida);
    }

    @Test
    public void testOcspValidaLaCadena() throws Exception {
        Programa p = Programa.ejecutar("solnotec.TestOCSP");
        assertEquals(0, p.codigo, p.salida);
        // Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one equals
        // the number of VALIDO lines, here 3.
        assertEquals(3, p.salida.split("ESTADO DEL CERTIFICADO: VALIDO", -1).length - 1, p.salida);
    }

    @Test
    public void certsAndesRenuevaLaCrlVencida() throws Exception {
        KeyStore autoridad = PdfPrueba.p12("autoridad");
        X509Certificate raiz = (X509Certificate) autoridad.getCertificate("raiz");
        // The CRL is dated 172800000 ms (48 h) ago with next update 86400000 ms (24 h) ago, so it
        // has already expired when it is written.
        X509v2CRLBuilder b = new X509v2CRLBuilder(new JcaX509CertificateHolder(raiz).getSubject(), new Date(System.currentTimeMillis() - 172800000L));
        b.setNextUpdate(new Date(System.currentTimeMillis() - 86400000L));
        // A fixed absolute path, checked after the calls to see whether CertsAndes wrote a new CRL
        // there; the directory is created if missing and the file is deleted in finally.
        Path local = Paths.get("/ca/keystores/PRODUCCION/CRL/Raiz.crl");
        Files.createDirectories(local.getParent());
        byte[] vencida = b.build(new JcaContentSignerBuilder("SHA256withRSA").build((PrivateKey) autoridad.getKey("raiz", "pruebas".toCharArray()))).getEncoded();
        Files.write(local, vencida);
        X509Certificate firmante = (X509Certificate) PdfPrueba.p12("firmante").getCertificate("firmante");
        try {
            // Si la descarga no trae la CRL nueva, la local queda como estaba.
            CertsAndes sinDescarga = new CertsAndes();
            // An unreachable CRL URL makes getCRL throw NoSuchElementException, and the expired
            // local file must stay byte for byte the same.
            sinDescarga.CRLURLRaiz = "http://crl.ca-provider.example/no-existe.crl";
            assertThrows(NoSuchElementException.class, () -> sinDescarga.getCRL(firmante, "PRODUCCION"));
            assertArrayEquals(vencida, Files.readAllBytes(local), "se perdio la CRL local");

            // With the default URL, the single CRL returned must be current, must verify with the
            // root key and must also be written back to the local path.
            List<X509CRL> crls = new CertsAndes().getCRL(firmante, "PRODUCCION");
            assertEquals(1, crls.size());
            assertTrue(crls.get(0).getNextUpdate().after(new Date()), "la CRL no se renovo");
            crls.get(0).verify(raiz.getPublicKey());
            assertFalse(new Date().after(((X509CRL) java.security.cert.CertificateFactory.getInstance("X.509")
                    .generateCRL(new FileInputStream(local.toFile()))).getNextUpdate()), "no se guardo la CRL nueva");
        } finally {
            Files.delete(local);
        }
    }

    @Test
    public void rechazosAlFirmarConP12() throws Exception {
        String entrada = PdfPrueba.base64();
        // Three separate rejections with exact messages: an expired certificate, a visible
        // signature whose image path does not exist, and a certificate whose OCSP responder cannot
        // be reached.
        ExcepcionValidacion e = assertThrows(ExcepcionValidacion.class,
                () -> componente("caducado", false, "", null, "false").FirmarDesdeBase64P12(entrada));
        assertEquals("El certificado ha caducado", e.getMessage());
        e = assertThrows(ExcepcionValidacion.class,
                () -> componente("firmante", true, dir.resolve("no-existe.png").toString(), null, "false").FirmarDesdeBase64P12(entrada));
        assertEquals("La ruta de la imagen no se encuentra", e.getMessage());
        e = assertThrows(ExcepcionValidacion.class,
                () -> componente("sinocsp", false, "", null, "false").FirmarDesdeBase64P12(entrada));
        assertEquals("No se pudo conectar con http://ocsp.ca-provider.example:8079", e.getMessage());
    }
}
