package draranex;

import clases.MensajeError;

import com.itextpdf.kernel.pdf.EncryptionConstants;
import com.itextpdf.kernel.pdf.PdfDocument;
import com.itextpdf.kernel.pdf.PdfReader;
import com.itextpdf.kernel.pdf.PdfWriter;
import com.itextpdf.kernel.pdf.WriterProperties;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;

import org.bouncycastle.cms.CMSException;
import org.bouncycastle.util.encoders.Base64;

import solnotec.ExcepcionValidacion;
import solnotec.FirmaHash;
import solnotec.FirmarConP12;

/**
 * Firma de un PDF por el servicio web (token): FirmaHash con los datos del firmante, el QR, la
 * pagina y la proteccion con clave que pide MetodoFirma.
 */
public class FirmaPDF extends FirmaHash {

    public String documento;
    public String tipodocumento;
    public String pinFirma;
    public String tsa;
    public String tsaUser;
    public String tsaPass;
    public boolean test;

    /**
     * @param formatoEntrada 1 ruta de archivo, 2 base64
     * @param formatoSalida 1 archivo, 2 base64
     * @param entrada ruta o base64 del pdf
     */
    public FirmaPDF(String login, String password, String documento, String tipodocumento, String pinFirma, String tsa,
                    String tsaUser, String tsaPass, boolean test, int formatoEntrada, int formatoSalida, String entrada) throws IOException {
        super(login, password, entrada, formatoEntrada, entrada, formatoSalida);
        this.documento = documento;
        this.tipodocumento = tipodocumento;
        this.pinFirma = pinFirma;
        this.tsa = tsa;
        this.tsaUser = tsaUser;
        this.tsaPass = tsaPass;
        this.test = test;
    }

    /**
     * Firma el pdf. Si el servicio rechaza la firma, deja el error en MetodoFirma.error con codigo
     * 10 y retorna null.
     *
     * @return base64 del pdf firmado si la salida es base64 (la ruta del firmado si el archivo
     * pasa de 50); si la salida es archivo, lo mismo que getBase64()
     */
    public String emptySignature(boolean visible, String imagen, String ubicacion, int tamanoFuenteFirma, boolean aplicaQR,
                                 String ubicacionQR, String textoQR, int pagina, boolean proteger, String passpdf)
            throws IOException, GeneralSecurityException, CMSException, ClassNotFoundException {
        numeroPagina = pagina;
        archivo = preparar(archivo, tipoRespuesta, aplicaQR, ubicacionQR, textoQR, pagina, proteger, passpdf);
        try {
            String respuesta = emptySignature(documento, tipodocumento, pinFirma, tsaUser, tsaPass, tsa, test, visible, imagen,
                    ubicacion, tamanoFuenteFirma, "", "", "");
            if (tipoRespuesta == 1 && formatoSalida == 2 && tamanoFile <= 50) {
                return encode(new File(respuesta));
            }
            return respuesta;
        } catch (ExcepcionValidacion e) {
            MetodoFirma.error = new MensajeError(e.getMessage(), 10);
            return null;
        }
    }

    /**
     * Agrega el QR (en la pagina dada, 0 la primera) y protege el pdf antes de firmarlo: se abre
     * solo con passpdf, y la clave de propietario es con la que el proceso de firma lo abre.
     *
     * @return el pdf en la misma forma de la entrada (ruta o base64)
     */
    static String preparar(String archivo, int tipoEntrada, boolean aplicaQR, String ubicacionQR, String textoQR, int pagina,
                           boolean proteger, String passpdf) throws IOException {
        if (!aplicaQR && !proteger) {
            return archivo;
        }
        byte[] pdf = tipoEntrada == 1 ? Files.readAllBytes(Paths.get(archivo)) : Base64.decode(archivo);
        if (aplicaQR) {
            FirmarConP12 qr = new FirmarConP12();
            qr.numeroPagina = pagina;
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            qr.CreateBarcodePdf(new ByteArrayInputStream(pdf), os, "", "", ubicacionQR, textoQR, false);
            pdf = os.toByteArray();
        }
        if (proteger) {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            WriterProperties cifrado = new WriterProperties().setStandardEncryption(passpdf.getBytes(),
                    FirmarConP12.CLAVE_PROPIETARIO.getBytes(), EncryptionConstants.ALLOW_PRINTING, EncryptionConstants.ENCRYPTION_AES_128);
            new PdfDocument(new PdfReader(new ByteArrayInputStream(pdf)), new PdfWriter(os, cifrado)).close();
            pdf = os.toByteArray();
        }
        if (tipoEntrada == 2) {
            return Base64.toBase64String(pdf);
        }
        String preparado = System.getProperty("java.io.tmpdir") + System.getProperty("file.separator") + System.getProperty("user.name") + "preparado.pdf";
        Files.write(Paths.get(preparado), pdf);
        return preparado;
    }
}
