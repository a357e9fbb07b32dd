/*
 * Runs MetodoFirma through each of its constructors: one taking user, password, type, number and
 * PIN strings, one taking a PKCS#12 entry, and one that only adds timestamps. The tests cover
 * signed PDFs, CMS .p7z output, bare PKCS#1 signatures, document timestamps with CRLs in the DSS,
 * password protection, QR placement and field validation codes. Certificates, keys and the TSA
 * come from PdfPrueba, prepared once before all tests. Each test writes its files into its own
 * JUnit directory, while java.io.tmpdir is pointed at a separate directory for the whole class.
 */
package draranex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import clases.ExcepcionValidacion;

import com.itextpdf.kernel.pdf.PdfArray;
import com.itextpdf.kernel.pdf.PdfDocument;
import com.itextpdf.kernel.pdf.PdfName;
import com.itextpdf.kernel.pdf.PdfReader;
import com.itextpdf.signatures.PdfPKCS7;
import com.itextpdf.signatures.SignatureUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.cert.X509Certificate;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.util.encoders.Base64;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import solnotec.PdfPrueba;

/**
 * Cada grupo de metodos de MetodoFirma, por sus constructores, contra la autoridad sustituta.
 */
public class MetodoFirmaTest {

    /**
     * A new directory for each test, kept apart from the redirected java.io.tmpdir that the
     * signing code clears of .pdf files.
     */
    @TempDir
    Path dir;

    @BeforeAll
    public static void iniciar() throws Exception {
        // The authority material must exist before any helper asks PdfPrueba for a PKCS#12 or the
        // TSA.
        PdfPrueba.autoridad();
        // listarFicherosPorCarpeta borra los .pdf temporales de la firma del directorio temporal: uno propio.
        System.setProperty("java.io.tmpdir", Files.createTempDirectory("metodofirma").toString());
    }

    /**
     * Fixed user, password, type "1" and number; only the PIN, visibility, QR, page and protection
     * vary. "1234" is the accepted PIN, while errores shows "9999" rejected with code 10. The QR
     * box "30,40,60,60" and the protection password "clave123" are shared by every call.
     */
    private static MetodoFirma token(String pin, boolean visible, boolean qr, int pagina, boolean proteger) {
        return new MetodoFirma("usuario", "clave", "1", "1020304050", pin, "false", "", "", false, visible, "", "", 9,
                qr, "30,40,60,60", "https://verificar.example/1", pagina, proteger, "clave123");
    }

    /**
     * Same visual and protection options as token, but signing with the firmante entry of
     * PdfPrueba's PKCS#12 and passing PdfPrueba.TSA.
     */
    private static MetodoFirma p12Pdf(boolean visible, boolean qr, int pagina, boolean proteger) throws Exception {
        return new MetodoFirma(PdfPrueba.p12("firmante"), "firmante", "pruebas", "false", PdfPrueba.TSA, "", "", visible, "", "", 9, qr, "30,40,60,60",
                "https://verificar.example/1", false, pagina, proteger, "clave123");
    }

    /**
     * Decodes the base64, takes the first signer, finds its certificate among those embedded in
     * the CMS by signer id, and asserts that the signature verifies with it. It returns the parsed
     * CMS so callers can check its content. If there is no signer or no matching certificate,
     * iterator().next() throws and the test fails.
     */
    private static CMSSignedData cmsValido(String base64) throws Exception {
        CMSSignedData cms = new CMSSignedData(Base64.decode(base64));
        SignerInformation firmante = cms.getSignerInfos().getSigners().iterator().next();
        X509CertificateHolder certificado = (X509CertificateHolder) cms.getCertificates().getMatches(firmante.getSID()).iterator().next();
        assertTrue(firmante.verify(new JcaSimpleSignerInfoVerifierBuilder().build(certificado)));
        return cms;
    }

    @Test
    public void tokenPdf() throws Exception {
        PdfPrueba.verificar(Base64.decode(token("1234", false, false, 0, false).Base64aBase64(PdfPrueba.base64())), PdfPrueba.FIRMANTE, 3);
        File entrada = PdfPrueba.crear(dir);
        PdfPrueba.verificar(Base64.decode(token("1234", false, false, 0, false).ArchivoaBase64(entrada.getPath())), PdfPrueba.FIRMANTE, 3);

        File salida = dir.resolve("visible.pdf").toFile();
        // The page argument 2 comes back as "pagina 2" in the stamp text and as the only page
        // holding a QR, so no offset separates the value given from the value reported.
        token("1234", true, true, 2, false).ArchivoaArchivo(entrada.getPath(), salida.getPath());
        byte[] visible = Files.readAllBytes(salida.toPath());
        PdfPrueba.verificar(visible, PdfPrueba.FIRMANTE, 3);
        assertTrue(PdfPrueba.sello(visible).startsWith("pagina 2 "), PdfPrueba.sello(visible));
        assertTrue(PdfPrueba.qrEn(visible, null, 2) && !PdfPrueba.qrEn(visible, null, 1), "QR fuera de la pagina 2");

        // Protection on: the file written from base64 must pass PdfPrueba.protegido.
        token("1234", false, false, 0, true).Base64aArchivo(PdfPrueba.base64(), salida.getPath());
        PdfPrueba.protegido(Files.readAllBytes(salida.toPath()));
    }

    @Test
    public void tokenCms() throws Exception {
        byte[] datos = "contenido a firmar".getBytes();
        Path entrada = Files.write(dir.resolve("datos.zip"), datos);
        File salida = dir.resolve("datos.p7z").toFile();
        // With the final argument "true", the content embedded in the .p7z is the original file
        // bytes, as the assertion below compares.
        new MetodoFirma("usuario", "clave", "1", "1020304050", "1234", "false", "", "", false, "true").ArchivoP7z(entrada.toString(), salida.getPath());
        CMSSignedData cms = cmsValido(Base64.toBase64String(Files.readAllBytes(salida.toPath())));
        assertArrayEquals(datos, (byte[]) cms.getSignedContent().getContent());

        // With "false", the embedded content is instead the SHA-256 digest of the decoded input,
        // always 32 bytes whatever the input length.
        cms = cmsValido(new MetodoFirma("usuario", "clave", "1", "1020304050", "1234", "false", "", "", false, "false")
                .Base64P7z(Base64.toBase64String(datos)));
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(datos), (byte[]) cms.getSignedContent().getContent());
    }

    @Test
    public void tokenPkcs1() throws Exception {
        byte[] datos = "contenido a firmar".getBytes();
        // The result is a bare SHA256withRSA signature over the decoded bytes. It verifies with
        // the public key of the firmante PKCS#12 certificate, so the PIN-based signer uses that
        // same key.
        String firma = new MetodoFirma("usuario", "clave", "1", "1020304050", "1234", "false", "", "", false, "false")
                .Base64PKCS1(Base64.toBase64String(datos));
        Signature verificador = Signature.getInstance("SHA256withRSA");
        verificador.initVerify(((X509Certificate) PdfPrueba.p12("firmante").getCertificate("firmante")).getPublicKey());
        verificador.update(datos);
        assertTrue(verificador.verify(Base64.decode(firma)));
    }

    @Test
    public void estampaYCrlsEnPdfFirmado() throws Exception {
        // The PDF is signed once, and that same signed base64 is timestamped twice: once through
        // files and once through base64.
        String firmado = p12Pdf(false, false, 0, false).Base64aBase64P12(PdfPrueba.base64());
        for (boolean archivo : new boolean[]{true, false}) {
            // The fourth argument is !archivo, so only the base64 pass turns it on, and only that
            // pass asserts a stamp rectangle, [20 17 140 102] on page 1.
            MetodoFirma estampa = new MetodoFirma(PdfPrueba.TSA, "", "", !archivo, "", "", 9);
            byte[] pdf;
            if (archivo) {
                Path entrada = Files.write(dir.resolve("firmado.pdf"), Base64.decode(firmado));
                Path salida = dir.resolve("estampado.pdf");
                estampa.ArchivoEstampa(entrada.toString(), salida.toString());
                pdf = Files.readAllBytes(salida);
            } else {
                pdf = Base64.decode(estampa.Base64Estampa(firmado));
                assertTrue(PdfPrueba.sello(pdf).startsWith("pagina 1 [20 17 140 102 ]"), PdfPrueba.sello(pdf));
            }
            // verificar gets the TSA subject and 0 here, where signer checks pass 3. isTsp then
            // confirms a document timestamp rather than a signature carrying an embedded
            // timestamp.
            PdfPKCS7 sello = PdfPrueba.verificar(pdf, "TSA Sustituta Pruebas", 0);
            assertTrue(sello.isTsp(), "no es una estampa de tiempo del documento");
            try (PdfDocument doc = new PdfDocument(new PdfReader(new ByteArrayInputStream(pdf)))) {
                // getAsDictionary returns null when there is no DSS, so a missing DSS throws here
                // and fails the test before the size check.
                PdfArray crls = doc.getCatalog().getPdfObject().getAsDictionary(PdfName.DSS).getAsArray(PdfName.CRLs);
                assertTrue(crls != null && crls.size() >= 3, "faltan las CRLs en el DSS");
                SignatureUtil util = new SignatureUtil(doc);
                // The signature listed first must still verify after the timestamp and the DSS
                // were appended.
                assertTrue(util.readSignatureData(util.getSignatureNames().get(0)).verifySignatureIntegrityAndAuthenticity());
            }
        }
    }

    @Test
    public void p12Pdf() throws Exception {
        File entrada = PdfPrueba.crear(dir);
        File salida = dir.resolve("firmado.pdf").toFile();
        // An unrelated PDF in the redirected temp directory must still exist after signing,
        // proving the cleanup leaves files it did not create.
        Path ajeno = Files.write(Path.of(System.getProperty("java.io.tmpdir"), "informe.pdf"), PdfPrueba.crear());
        p12Pdf(true, true, 2, true).ArchivoaArchivoP12(entrada.getPath(), salida.getPath());
        assertTrue(Files.exists(ajeno), "se borro un pdf ajeno del directorio temporal");
        byte[] pdf = Files.readAllBytes(salida.toPath());
        PdfPrueba.protegido(pdf);
        // The output is protected, so the QR search opens it with clave123.
        assertTrue(PdfPrueba.qrEn(pdf, "clave123", 2) && !PdfPrueba.qrEn(pdf, "clave123", 1), "QR fuera de la pagina 2");

        PdfPrueba.verificar(Base64.decode(p12Pdf(false, false, 0, false).ArchivoaBase64P12(entrada.getPath())), PdfPrueba.FIRMANTE, 3);
        PdfPrueba.verificar(Base64.decode(p12Pdf(false, false, 0, false).Base64aBase64P12(PdfPrueba.base64())), PdfPrueba.FIRMANTE, 3);
        p12Pdf(true, false, 2, false).Base64aArchivoP12(PdfPrueba.base64(), salida.getPath());
        pdf = Files.readAllBytes(salida.toPath());
        PdfPrueba.verificar(pdf, PdfPrueba.FIRMANTE, 3);
        assertTrue(PdfPrueba.sello(pdf).startsWith("pagina 2 "), PdfPrueba.sello(pdf));
    }

    @Test
    public void p12Cms() throws Exception {
        byte[] datos = "contenido a firmar".getBytes();
        Path entrada = Files.write(dir.resolve("datos.zip"), datos);
        File salida = dir.resolve("datos.p7z").toFile();
        new MetodoFirma(PdfPrueba.p12("firmante"), "firmante", "pruebas", "true", PdfPrueba.TSA, "", "", false, "true").ArchivoP7zP12(entrada.toString(), salida.getPath());
        CMSSignedData cms = cmsValido(Base64.toBase64String(Files.readAllBytes(salida.toPath())));
        assertArrayEquals(datos, (byte[]) cms.getSignedContent().getContent());
        // getMatches(null) selects every embedded certificate: four in all. The signer must also
        // carry a signature timestamp token as an unsigned attribute.
        assertEquals(4, cms.getCertificates().getMatches(null).size());
        assertNotNull(cms.getSignerInfos().getSigners().iterator().next().getUnsignedAttributes()
                .get(PKCSObjectIdentifiers.id_aa_signatureTimeStampToken), "sin estampa de tiempo");

        // Same split as in tokenCms: the final "false" embeds the SHA-256 digest instead of the
        // data.
        cms = cmsValido(new MetodoFirma(PdfPrueba.p12("firmante"), "firmante", "pruebas", "false", PdfPrueba.TSA, "", "", false, "false").Base64P7zP12(Base64.toBase64String(datos)));
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(datos), (byte[]) cms.getSignedContent().getContent());
    }

    @Test
    public void errores() throws Exception {
        String noExiste = dir.resolve("no-existe.pdf").toString();
        ExcepcionValidacion e = assertThrows(ExcepcionValidacion.class, () -> token("1234", false, false, 0, false).ArchivoaArchivo(noExiste, "x.pdf"));
        // The two error formats differ: a missing file gives "2 | " with spaces around the bar,
        // while a bad PIN gives "10|" without them.
        assertEquals("2 | El archivo " + noExiste + " no existe", e.getMessage());
        e = assertThrows(ExcepcionValidacion.class, () -> token("9999", false, false, 0, false).Base64aArchivo(PdfPrueba.base64(), dir.resolve("x.pdf").toString()));
        assertEquals("10|PIN de firma no valido", e.getMessage());
        // A rejected PIN must leave no output file behind.
        assertFalse(Files.exists(dir.resolve("x.pdf")));
    }

    @Test
    public void retornarErrorPorCampo() throws Exception {
        // Valid fields with protection on and password clave123 return false, meaning no error was
        // found.
        assertFalse(token("1234", false, false, 0, true).retornarError());
        // Columns: expected code, user, password, type, number, PIN, the integer option,
        // protection flag, protection password. "abc12" and "clave-123" fail with 2 where clave123
        // passes; 0 and 61 fail with 9 where 9 passes.
        String[][] casos = {
            {"2", "usuario", "clave", "1", "1020304050", "1234", "9", "true", "abc12"},
            {"2", "usuario", "clave", "1", "1020304050", "1234", "9", "true", "clave-123"},
            {"4", "usu ario", "clave", "1", "1020304050", "1234", "9", "false", ""},
            {"5", "usuario", "clave", "1", "10.203", "1234", "9", "false", ""},
            {"6", "usuario", "clave", "CC", "1020304050", "1234", "9", "false", ""},
            {"7", "usuario", "clave", "1", "1020304050", "12 34", "9", "false", ""},
            {"8", "usuario", "cla$e", "1", "1020304050", "1234", "9", "false", ""},
            {"9", "usuario", "clave", "1", "1020304050", "1234", "0", "false", ""},
            {"9", "usuario", "clave", "1", "1020304050", "1234", "61", "false", ""},
        };
        for (String[] c : casos) {
            // Only the row's fields vary; visibility and QR stay off, with empty box and URL and
            // page 0.
            MetodoFirma m = new MetodoFirma(c[1], c[2], c[3], c[4], c[5], "false", "", "", false, false, "", "", Integer.parseInt(c[6]),
                    false, "", "", 0, Boolean.parseBoolean(c[7]), c[8]);
            // The row joined with commas is the failure message, so a failing case can be
            // identified. Only the code before "|" is asserted.
            ExcepcionValidacion e = assertThrows(ExcepcionValidacion.class, m::retornarError, String.join(",", c));
            assertTrue(e.getMessage().startsWith(c[0] + "|"), e.getMessage());
        }
    }
}
