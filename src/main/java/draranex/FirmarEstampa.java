/*
 * Makes a signed PDF long-term verifiable in two passes. The constructor only stores the TSA
 * settings and the input; addLtv does all the work. It first appends to the document's DSS the
 * CRLs from CertsAndes.getCRL and the certificate chain of the last signature. It then reopens
 * those bytes with PdfSigner and appends a document timestamp from the TSA. The result is kept in
 * base64 and also returned. Any failure is written to the shared static MetodoFirma.error.
 */
package draranex;

import clases.CertsAndes;
import clases.ExcepcionValidacion;
import clases.MensajeError;
import clases.myPdfReader;

import com.itextpdf.io.image.ImageDataFactory;
import com.itextpdf.kernel.font.PdfFontFactory;
import com.itextpdf.kernel.geom.Rectangle;
import com.itextpdf.kernel.pdf.PdfDocument;
import com.itextpdf.kernel.pdf.PdfWriter;
import com.itextpdf.kernel.pdf.ReaderProperties;
import com.itextpdf.kernel.pdf.StampingProperties;
import com.itextpdf.signatures.LtvVerification;
import com.itextpdf.signatures.PdfPKCS7;
import com.itextpdf.signatures.PdfSignatureAppearance;
import com.itextpdf.signatures.PdfSigner;
import com.itextpdf.signatures.SignatureUtil;
import com.itextpdf.signatures.TSAClientBouncyCastle;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.cert.Certificate;
import java.security.cert.X509CRL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.bouncycastle.util.encoders.Base64;

/**
 * Agrega a un pdf firmado las CRLs de la cadena de su ultima firma (en el DSS) y una estampa de
 * tiempo del documento, visible si se pide.
 */
public class FirmarEstampa {

    /**
     * TSA endpoint and credentials, passed unchanged to TSAClientBouncyCastle in addLtv.
     */
    public String tsaUrl;
    public String tsaUser;
    public String tsaPass;
    /**
     * Selects how entrada is read and what addLtv produces: 1 means a file path in and a temp file
     * path out; any other value means base64 in and out.
     */
    public int tipo;
    public String entrada;
    /**
     * Despite the name, this holds a file path when tipo is 1. It stays null until addLtv
     * succeeds.
     */
    public String base64;

    /**
     * @param tipo 1 si entrada es una ruta, 2 si es base64
     */
    public FirmarEstampa(String tsaUrl, String tsaUser, String tsaPass, int tipo, String entrada) {
        this.tsaUrl = tsaUrl;
        this.tsaUser = tsaUser;
        this.tsaPass = tsaPass;
        this.tipo = tipo;
        this.entrada = entrada;
    }

    public String getBase64() {
        return base64;
    }

    /**
     * @return base64 del pdf estampado, o la ruta del estampado si la entrada es una ruta (lo mismo
     * queda en getBase64()); si algo falla deja el error en MetodoFirma.error (codigo 10) y retorna null
     */
    public String addLtv(boolean visible, String imagen, String ubicacion, int tamanoFuenteFirma) {
        // The same tipo test chooses the output form at the end, so the input and output forms
        // always match.
        try (InputStream pdf = tipo == 1 ? new FileInputStream(entrada) : new ByteArrayInputStream(Base64.decode(entrada))) {
            ByteArrayOutputStream conCrl = new ByteArrayOutputStream();
            // Append mode adds a new revision instead of rewriting the file, so the byte ranges
            // covered by existing signatures stay intact.
            PdfDocument doc = new PdfDocument(new myPdfReader(pdf, new ReaderProperties()), new PdfWriter(conCrl),
                    new StampingProperties().useAppendMode());
            SignatureUtil util = new SignatureUtil(doc);
            List<String> nombres = util.getSignatureNames();
            // The exception is caught below, so an unsigned PDF ends as error code 10 and a null
            // result.
            if (nombres.isEmpty()) {
                throw new ExcepcionValidacion("El documento no tiene firmas");
            }
            String nombre = nombres.get(nombres.size() - 1);
            PdfPKCS7 firma = util.readSignatureData(nombre);
            List<byte[]> crls = new ArrayList<>();
            // getCRL downloads three CRLs over the network. Any download or parse failure
            // propagates to the catch block.
            for (X509CRL crl : new CertsAndes().getCRL(firma.getSigningCertificate())) {
                crls.add(crl.getEncoded());
            }
            List<byte[]> cadena = new ArrayList<>();
            for (Certificate certificado : firma.getSignCertificateChain()) {
                cadena.add(certificado.getEncoded());
            }
            LtvVerification v = new LtvVerification(doc);
            // Passing null for OCSP means only CRLs and certificates are recorded for this
            // signature name.
            v.addVerification(nombre, null, crls, cadena);
            // merge must run before close, or the DSS entries are never written into conCrl.
            v.merge();
            // Closing finishes the first revision; conCrl is complete only after this, and the
            // next pass reads it.
            doc.close();

            ByteArrayOutputStream estampado = new ByteArrayOutputStream();
            // The second pass starts from the DSS-enriched bytes, again in append mode, so both
            // the signature and the DSS revision are preserved.
            PdfSigner signer = new PdfSigner(new myPdfReader(new ByteArrayInputStream(conCrl.toByteArray()), new ReaderProperties()),
                    estampado, new StampingProperties().useAppendMode());
            // fecha appears in the visible text and in the timestamp field name. The milliseconds
            // make the field names differ from call to call.
            String fecha = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss:SSS").format(new Date());
            if (visible) {
                PdfSignatureAppearance appearance = signer.getSignatureAppearance();
                // An empty imagen selects the logo bundled on the classpath. Any other value must
                // be an existing file.
                if (imagen.isEmpty()) {
                    appearance.setImage(ImageDataFactory.create(getClass().getResource("/resource/logo300x130.png")));
                } else {
                    if (!new File(imagen).exists()) {
                        throw new ExcepcionValidacion("La ruta de la imagen no se encuentra");
                    }
                    appearance.setImage(ImageDataFactory.create(imagen));
                }
                // iText's Rectangle takes x, y, width and height, so the default is a 120 by 85
                // box at (20, 17).
                Rectangle rect = new Rectangle(20, 17, 120, 85);
                if (!ubicacion.isEmpty()) {
                    String[] ubi = ubicacion.split(",");
                    // ubicacion must be "x,y,width,height", for example "50, 60, 200, 80". Fewer
                    // than four parts or a non-number throws, and the catch block turns that into
                    // error code 10.
                    rect = new Rectangle(Integer.parseInt(ubi[0].trim()), Integer.parseInt(ubi[1].trim()),
                            Integer.parseInt(ubi[2].trim()), Integer.parseInt(ubi[3].trim()));
                }
                // The visible stamp always goes on page 1.
                appearance.setPageRect(rect).setPageNumber(1);
                appearance.setLayer2Font(PdfFontFactory.createFont("Helvetica"));
                appearance.setLayer2FontSize(tamanoFuenteFirma);
                appearance.setLayer2Text("Estampa de tiempo\n" + fecha);
            }
            // The TSA token is requested over the network here and written into estampado.
            signer.timestamp(new TSAClientBouncyCastle(tsaUrl, tsaUser, tsaPass), "Estampa " + fecha);

            if (tipo == 1) {
                // No separator is placed between the user name and the file name: user "user" with
                // tmpdir "/tmp" gives "/tmp/userestampa.pdf". Each call overwrites that file.
                base64 = System.getProperty("java.io.tmpdir") + System.getProperty("file.separator") + System.getProperty("user.name") + "estampa.pdf";
                Files.write(Paths.get(base64), estampado.toByteArray());
            } else {
                base64 = Base64.toBase64String(estampado.toByteArray());
            }
            return base64;
        } catch (Exception e) {
            // Every exception, checked or not, ends here with code 10 and its message.
            MetodoFirma.error = new MensajeError(e.getMessage(), 10);
            return null;
        }
    }
}
