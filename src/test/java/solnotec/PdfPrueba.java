/*
 * Builds the test PDFs (a two-page document, a large one, an Oracle Reports–style one, and base64
 * forms), loads PKCS#12 files from stubs/pki and starts the authority. verificar checks a signed
 * PDF: it takes the last signature name, confirms the signature covers its own revision, allows at
 * most the DSS update after it, checks integrity and the signer's CN, and counts OCSP responses in
 * the DSS. sello gives the page, rectangle and appearance content of the last signature's widget,
 * so tests can match position and text. qrEn and protegido build on the same reader settings
 * through propiedades.
 */
package solnotec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.itextpdf.forms.PdfAcroForm;
import com.itextpdf.kernel.crypto.BadPasswordException;
import com.itextpdf.kernel.pdf.CompressionConstants;
import com.itextpdf.kernel.pdf.PdfArray;
import com.itextpdf.kernel.pdf.PdfDictionary;
import com.itextpdf.kernel.pdf.PdfDocument;
import com.itextpdf.kernel.pdf.PdfName;
import com.itextpdf.kernel.pdf.PdfReader;
import com.itextpdf.kernel.pdf.PdfStream;
import com.itextpdf.kernel.pdf.PdfWriter;
import com.itextpdf.kernel.pdf.ReaderProperties;
import com.itextpdf.layout.Document;
import com.itextpdf.layout.element.AreaBreak;
import com.itextpdf.layout.element.Paragraph;
import com.itextpdf.signatures.CertificateInfo;
import com.itextpdf.signatures.PdfPKCS7;
import com.itextpdf.signatures.SignatureUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.Security;
import java.util.List;
import java.util.Random;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Base64;

import sustitutos.AutoridadSustituta;

/**
 * PDFs de prueba y la revision de un PDF firmado; inicia la autoridad sustituta.
 */
public class PdfPrueba {

    /**
     * The CN expected on the certificate that signs every PDF in these tests.
     */
    public static final String FIRMANTE = "JUAN PEREZ PRUEBAS";

    static {
        // Registered once when the class loads, before any method here runs.
        Security.addProvider(new BouncyCastleProvider());
    }

    public static final String TSA = "http://tsa.ca-provider.example";

    /** Un PKCS#12 de la PKI de pruebas (stubs/pki, clave "pruebas"). */
    public static KeyStore p12(String nombre) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        // The path is relative to the working directory, so tests must run from the project root.
        try (FileInputStream is = new FileInputStream("stubs/pki/" + nombre + ".p12")) {
            ks.load(is, "pruebas".toCharArray());
        }
        return ks;
    }

    public static void autoridad() throws Exception {
        AutoridadSustituta.iniciar(Path.of("stubs/pki"));
    }

    /** PDF de dos paginas. */
    public static byte[] crear() {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try (Document d = new Document(new PdfDocument(new PdfWriter(os)))) {
            d.add(new Paragraph("Documento de prueba"));
            d.add(new AreaBreak());
            d.add(new Paragraph("Segunda pagina"));
        }
        return os.toByteArray();
    }

    public static File crear(Path dir) throws Exception {
        // Always writes entrada.pdf, so a second call in the same directory overwrites the first
        // file.
        return Files.write(dir.resolve("entrada.pdf"), crear()).toFile();
    }

    public static String base64() {
        return Base64.toBase64String(crear());
    }

    /** PDF de una pagina que pesa megas MB: lleva un flujo de bytes al azar sin comprimir. */
    public static File grande(Path dir, double megas) throws Exception {
        File archivo = dir.resolve("grande.pdf").toFile();
        try (PdfDocument doc = new PdfDocument(new PdfWriter(archivo))) {
            doc.addNewPage();
            // The size is truncated to whole bytes: 51.3 gives 53,791,948.
            byte[] relleno = new byte[(int) (megas * 1024 * 1024)];
            new Random().nextBytes(relleno);
            PdfStream flujo = new PdfStream(relleno);
            flujo.setCompressionLevel(CompressionConstants.NO_COMPRESSION);
            // The stream is made indirect and hung from the catalog under a custom key, so it is
            // written to the file even though no page uses it.
            doc.getCatalog().put(new PdfName("Relleno"), flujo.makeIndirect(doc));
        }
        return archivo;
    }

    /**
     * Base64 de un PDF como los de Oracle Reports: su linea /CreatorDate trae texto de mas, y la
     * tabla xref solo vale una vez que fixFile deja esa linea en "/CreatorDate ()".
     */
    public static String oracleReports() {
        String[] objetos = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] >>", "<< /Producer (Oracle Reports)\n/CreatorDate ()\n>>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 5\n0000000000 65535 f \n");
        for (int i = 0; i < objetos.length; i++) {
            // Each in-use entry records the byte offset where its object starts. These offsets are
            // taken from the text with the short "/CreatorDate ()" line.
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objetos[i]).append("\nendobj\n");
        }
        // The offset of the "xref" keyword, written after startxref.
        int inicioXref = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size 5 /Root 1 0 R /Info 4 0 R >>\nstartxref\n").append(inicioXref).append("\n%%EOF\n");
        // The replacement is 24 characters longer (39 instead of 15). Object 4 is the last object,
        // so the object offsets stay right but the table and startxref end up 24 bytes off.
        String original = pdf.toString().replace("/CreatorDate ()", "/CreatorDate (D:20200101120000) 1 de 1)");
        // ISO-8859-1 maps each character to one byte, so character offsets equal byte offsets.
        return Base64.toBase64String(original.getBytes(StandardCharsets.ISO_8859_1));
    }

    /**
     * La ultima firma cubre todo el documento (salvo el DSS que la sigue), su integridad se mantiene
     * y la firma el sujeto dado (CN); el DSS tiene al menos ocsps respuestas OCSP. Devuelve la firma.
     */
    public static PdfPKCS7 verificar(byte[] pdf, String sujeto, int ocsps) throws Exception {
        return verificar(pdf, null, sujeto, ocsps);
    }

    /** Como verificar(pdf, sujeto, ocsps), abriendo el pdf con la clave dada. */
    public static PdfPKCS7 verificar(byte[] pdf, String clave, String sujeto, int ocsps) throws Exception {
        // The same reader properties, and so the same password, are used for the full file and for
        // the extracted revision.
        try (PdfDocument doc = new PdfDocument(new PdfReader(new ByteArrayInputStream(pdf), propiedades(clave)))) {
            SignatureUtil util = new SignatureUtil(doc);
            List<String> nombres = util.getSignatureNames();
            assertTrue(nombres.size() > 0, "sin firmas");
            // The last name in the list is treated as the signature under test.
            String nombre = nombres.get(nombres.size() - 1);
            // The bytes up to the end of that signature's revision are opened on their own, and
            // the signature must cover that whole revision.
            try (PdfDocument revision = new PdfDocument(new PdfReader(util.extractRevision(nombre), propiedades(clave)))) {
                assertTrue(new SignatureUtil(revision).signatureCoversWholeDocument(nombre), "la firma no cubre su revision");
            }
            // When ocsps > 0, one revision (the DSS update) may follow the signature; otherwise
            // none may. For example, with 2 revisions in total and the signature in revision 1, 2
            // - 1 = 1 passes.
            assertTrue(util.getTotalRevisions() - util.getRevision(nombre) <= (ocsps > 0 ? 1 : 0),
                    "despues de la firma hay mas que el DSS");
            PdfPKCS7 firma = util.readSignatureData(nombre);
            assertTrue(firma.verifySignatureIntegrityAndAuthenticity(), "firma alterada");
            assertEquals(sujeto, CertificateInfo.getSubjectFields(firma.getSigningCertificate()).getField("CN"));
            // The DSS is read from the catalog of the full document, not from the signed revision.
            PdfDictionary dss = doc.getCatalog().getPdfObject().getAsDictionary(PdfName.DSS);
            if (ocsps > 0) {
                assertNotNull(dss, "sin DSS");
                PdfArray respuestas = dss.getAsArray(PdfName.OCSPs);
                assertTrue(respuestas != null && respuestas.size() >= ocsps, "faltan respuestas OCSP en el DSS");
            }
            return firma;
        }
    }

    /** El QR se dibuja como imagen en linea (BI ... ID ... EI) en el contenido de la pagina. */
    public static boolean qrEn(byte[] pdf, String clave, int pagina) throws Exception {
        try (PdfDocument doc = new PdfDocument(new PdfReader(new ByteArrayInputStream(pdf), propiedades(clave)))) {
            // (?s) lets . cross line breaks, and \b keeps BI and EI from matching inside longer
            // tokens.
            return new String(doc.getPage(pagina).getContentBytes(), StandardCharsets.ISO_8859_1).matches("(?s).*\\bBI\\b.*\\bEI\\b.*");
        }
    }

    /** El pdf protegido (passpdf "clave123") no abre sin clave, y con ella su ultima firma se verifica. */
    public static void protegido(byte[] pdf) throws Exception {
        // Opening without a password must throw BadPasswordException, which shows the file is
        // encrypted.
        assertThrows(BadPasswordException.class, () -> new PdfDocument(new PdfReader(new ByteArrayInputStream(pdf))));
        verificar(pdf, "clave123", FIRMANTE, 3);
    }

    static ReaderProperties propiedades(String clave) {
        // A null clave opens without a password. Otherwise the password bytes use the platform
        // default charset.
        return clave == null ? new ReaderProperties() : new ReaderProperties().setPassword(clave.getBytes());
    }

    /**
     * Pagina y texto (incluidas sus XObject) de la apariencia de la ultima firma visible.
     */
    public static String sello(byte[] pdf) throws Exception {
        try (PdfDocument doc = new PdfDocument(new PdfReader(new ByteArrayInputStream(pdf)))) {
            List<String> nombres = new SignatureUtil(doc).getSignatureNames();
            // getAcroForm with false does not create a form, and the first widget of the field is
            // taken.
            PdfDictionary widget = PdfAcroForm.getAcroForm(doc, false).getField(nombres.get(nombres.size() - 1))
                    .getWidgets().get(0).getPdfObject();
            // The page number comes from the widget's /P entry. Rect prints in PdfArray form, for
            // example "[100 120 300 200 ]", which is what the tests match.
            return "pagina " + doc.getPageNumber(widget.getAsDictionary(PdfName.P)) + " " + widget.getAsArray(PdfName.Rect)
                    + texto(widget.getAsDictionary(PdfName.AP).getAsStream(PdfName.N));
        }
    }

    /**
     * Appends the stream's own bytes, then recurses into every Form XObject in its resources.
     * Image XObjects are skipped, so only drawing operators and text are collected.
     */
    private static String texto(PdfStream stream) {
        StringBuilder sb = new StringBuilder(new String(stream.getBytes(), StandardCharsets.ISO_8859_1));
        PdfDictionary recursos = stream.getAsDictionary(PdfName.Resources);
        PdfDictionary xobjetos = recursos == null ? null : recursos.getAsDictionary(PdfName.XObject);
        if (xobjetos != null) {
            for (PdfName nombre : xobjetos.keySet()) {
                if (PdfName.Form.equals(xobjetos.getAsStream(nombre).getAsName(PdfName.Subtype))) {
                    sb.append(texto(xobjetos.getAsStream(nombre)));
                }
            }
        }
        return sb.toString();
    }

    /**
     * Reads the whole file and delegates to the byte-array overload.
     */
    public static PdfPKCS7 verificar(File pdf, String sujeto, int ocsps) throws Exception {
        return verificar(Files.readAllBytes(pdf.toPath()), sujeto, ocsps);
    }
}
