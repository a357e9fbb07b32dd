/*
 * Signs a base64-encoded PDF with a key from a KeyStore, then embeds OCSP revocation data so the
 * signature can be validated long term. firmarP12 decodes the input, picks the signature provider
 * and an optional timestamp client, and passes everything to sign. sign uses verificarFirma to
 * choose between append and full rewrite, builds a visible or invisible appearance, checks the
 * certificate dates and chain length, and writes a detached CMS signature. The signed bytes go to
 * a temp file, which addLtv reopens in append mode, enriches and copies into the caller's stream.
 * Temp paths combine the system temp directory with the OS user name, so every call by one user
 * reuses the same files.
 */
package solnotec;

import com.itextpdf.io.image.ImageData;
import com.itextpdf.io.image.ImageDataFactory;
import com.itextpdf.kernel.crypto.BadPasswordException;
import com.itextpdf.kernel.font.PdfFont;
import com.itextpdf.kernel.font.PdfFontFactory;
import com.itextpdf.kernel.geom.Rectangle;
import com.itextpdf.kernel.pdf.PdfDocument;
import com.itextpdf.kernel.pdf.PdfName;
import com.itextpdf.kernel.pdf.PdfReader;
import com.itextpdf.kernel.pdf.PdfString;
import com.itextpdf.kernel.pdf.PdfWriter;
import com.itextpdf.kernel.pdf.StampingProperties;
import com.itextpdf.signatures.BouncyCastleDigest;
import com.itextpdf.signatures.CertificateInfo;
import com.itextpdf.signatures.ICrlClient;
import com.itextpdf.signatures.IExternalDigest;
import com.itextpdf.signatures.IExternalSignature;
import com.itextpdf.signatures.IOcspClient;
import com.itextpdf.signatures.ITSAClient;
import com.itextpdf.signatures.LtvVerification;
import com.itextpdf.signatures.OCSPVerifier;
import com.itextpdf.signatures.OcspClientBouncyCastle;
import com.itextpdf.signatures.PdfPKCS7;
import com.itextpdf.signatures.PdfSignature;
import com.itextpdf.signatures.PdfSignatureAppearance;
import com.itextpdf.signatures.PdfSigner;
import com.itextpdf.signatures.PrivateKeySignature;
import com.itextpdf.signatures.SignatureUtil;
import com.itextpdf.signatures.TSAClientBouncyCastle;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Security;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.text.WordUtils;
import org.bouncycastle.cert.ocsp.BasicOCSPResp;
import org.bouncycastle.cert.ocsp.SingleResp;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Base64;

public class FirmarConP12_old {

    public String getBase64() {
        return base64;
    }

    public void setBase64(String base64) {
        this.base64 = base64;
    }

    /**
     * Reached only through the accessors; firmarP12 decodes its own base64 argument and ignores
     * this field.
     */
    public String base64 = null;

    /**
     * Returns the LTV-enriched signed PDF as base64. A timestamp client is built only when tsa
     * equals "true", ignoring case; any other value signs without a timestamp.
     */
    public String firmarP12(KeyStore ks, String alias, String password, String base64, String tsa, String tsaUser, String tsaPass,
            String tsaUrl, boolean visible, String imagen, String ubicacion, int tamanoFuenteFirma,
            String textoAdicional) throws IOException, KeyStoreException, NoSuchAlgorithmException,
            UnrecoverableKeyException, ExcepcionValidacion, GeneralSecurityException {
        ByteArrayOutputStream salida = new ByteArrayOutputStream();
        // The input is decoded twice because sign consumes one stream for the signature check and
        // the other for the PdfReader, and neither can be rewound for the other.
        InputStream src = new ByteArrayInputStream(org.bouncycastle.util.encoders.Base64.decode(base64));
        ByteArrayInputStream verificacion = new ByteArrayInputStream(org.bouncycastle.util.encoders.Base64.decode(base64));
        ITSAClient tsaClient = null;
        if (tsa.equalsIgnoreCase("true")) {
            tsaClient = new TSAClientBouncyCastle(tsaUrl, tsaUser, tsaPass);
        }
        BouncyCastleProvider providerBC = new BouncyCastleProvider();
        // Registering Bouncy Castle lets PrivateKeySignature find the provider by name; if it is
        // already registered, addProvider leaves the existing entry in place.
        Security.addProvider(providerBC);
        String provider = providerBC.getName();
        // For one fixed password value the key store's own provider signs instead of Bouncy
        // Castle, so the key never has to leave that provider.
        if (password.equalsIgnoreCase("1111")) {
            provider = ks.getProvider().getName();
        }
        // The same password unlocks both the key store entry and the private key, and the alias
        // supplies the chain, key and signing certificate. Reason and location are fixed strings.
        sign(src, verificacion, ks.getCertificateChain(alias),
                (PrivateKey) ks.getKey(alias, password.toCharArray()), "SHA-256", provider,
                PdfSigner.CryptoStandard.CMS, "Validacion LTV", "Bogota", salida,
                (X509Certificate) ks.getCertificate(alias), tsaClient, visible, imagen,
                ubicacion, tamanoFuenteFirma, textoAdicional);
        return new String(org.bouncycastle.util.encoders.Base64.encode(salida.toByteArray()));
    }

    /**
     * Signs src into a detached CMS signature, then hands off to addLtv, which writes the final
     * PDF into baos. verificacion must hold the same bytes as src, because it decides the append
     * mode. Throws ExcepcionValidacion for an expired or not-yet-valid certificate and for a chain
     * shorter than three.
     */
    public void sign(InputStream src, ByteArrayInputStream verificacion, Certificate[] chain,
            PrivateKey pk, String digestAlgorithm, String provider, PdfSigner.CryptoStandard subfilter, String reason,
            String location, ByteArrayOutputStream baos, X509Certificate x509, ITSAClient tsaClient,
            boolean firmarVisible, String imagen, String ubicacion, int tamanoFuenteFirma,
            String textoAdicional)
            throws ExcepcionValidacion, IOException, GeneralSecurityException {
        ByteArrayOutputStream dest = new ByteArrayOutputStream();
        // On a ByteArrayInputStream, available() is the full remaining length, so this single read
        // copies the whole document.
        byte[] buffer = new byte[verificacion.available()];
        verificacion.read(buffer);
        verificacion.close();
        ByteArrayInputStream baisPdf = new ByteArrayInputStream(buffer);
        ByteArrayOutputStream baosPdf = new ByteArrayOutputStream();
        boolean append = true;
        // Append mode is used only when the PDF already carries named signatures, so earlier
        // signatures keep their byte ranges and stay valid. An unsigned PDF is rewritten in full.
        if (!verificarFirma(baisPdf, baosPdf)) {
            append = false;
        }
        baosPdf.close();
        baisPdf.close();
        PdfReader reader = new PdfReader(src);
        // The signer uses this path as its temp file instead of holding everything in memory.
        String filedat = System.getProperty("java.io.tmpdir") + System.getProperty("file.separator") + System.getProperty("user.name") + "sign.pdf";
        src.close();
        PdfSigner signer = new PdfSigner(reader, dest, filedat, append);
        String cnv = CertificateInfo.getSubjectFields(x509).getField("CN");

        Properties props = new Properties();
        // The properties resource must be on the classpath and must define h.UrlOCSP. Otherwise
        // load or isEmpty fails before any signing happens.
        final InputStream inputStream = this.getClass().getClassLoader().getResourceAsStream("firmarltvhash.properties");
        props.load(inputStream);
        inputStream.close();
        String ocspUrl = props.getProperty("h.UrlOCSP");
        // An empty configured value falls back to a built-in default responder URL.
        if (ocspUrl.isEmpty()) {
            ocspUrl = "http://ocsp.firma.example";
        }

        // Without a CN, the local part of the E field with its dots removed becomes the name, e.g.
        // "first.last@host" gives "firstlast".
        if (cnv == null) {
            String email = CertificateInfo.getSubjectFields(x509).getField("E");
            String[] e = email.split("@");
            cnv = e[0].replace(".", "");
        }
        final String cn = cnv;
        // The millisecond timestamp appears both in the visible text and in the field name.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss:SSS");
        String date = sdf.format(new Date());
        if (firmarVisible) {

            PdfSignatureAppearance appearance = signer.getSignatureAppearance();
            appearance.setCertificate(x509).setReuseAppearance(false).setSignatureCreator("Web Service").setContact(cn);
            Rectangle rect = null;

            // ubicacion is "x,y,width,height" in integers, e.g. "36,700,200,100". An empty string
            // puts a 150×150 box at (20,17). Fewer than four parts or non-numbers throw.
            if (ubicacion.isEmpty()) {
                rect = new Rectangle(20, 17, 150, 150);
            } else {
                String[] ubi = ubicacion.split(",");
                rect = new Rectangle(Integer.parseInt(ubi[0]), Integer.parseInt(ubi[1]), Integer.parseInt(ubi[2]), Integer.parseInt(ubi[3]));
            }
            // An empty imagen uses the bundled contract.png; otherwise the string is handed to
            // ImageDataFactory as the image source.
            if (imagen.isEmpty()) {
                ImageData id = ImageDataFactory.create(this.getClass().getResource("/resource/contract.png"));
                appearance.setImage(id);
            } else {
                appearance.setImage(ImageDataFactory.create(imagen));
            }

            // The visible signature is always placed on page 1.
            appearance.setPageRect(rect).setPageNumber(1).setImageScale(1);
            // The name is lower-cased and then each word is capitalized, e.g. "FIRST LAST" becomes
            // "First Last".
            String cnC = WordUtils.capitalize(cn.toLowerCase());
            PdfFont trb = PdfFontFactory.createFont("Helvetica");
            appearance.setLayer2Font(trb);
            appearance.setLayer2FontSize(tamanoFuenteFirma);
            appearance.setLayer2Text("Firmado por:\n" + cnC + "\n" + date + "\n" + textoAdicional);
        } else {
            signer.getSignatureAppearance().setCertificate(x509).setReuseAppearance(false).setSignatureCreator("Web Service").setContact(cn);
        }

        // Writes the signer name into the /Name entry of the signature dictionary.
        signer.setSignatureEvent(new PdfSigner.ISignatureEvent() {
            @Override
            public void getSignatureDictionary(PdfSignature sig) {
                sig.put(PdfName.Name, new PdfString(cn));
            }
        });
        // Adding the millisecond date keeps field names distinct when the same signer signs the
        // same PDF more than once.
        signer.setFieldName(cn + " " + date);
        IExternalSignature pks = new PrivateKeySignature(pk, digestAlgorithm, provider);
        IExternalDigest digest = new BouncyCastleDigest();
        // This OCSP client is only passed to addLtv; the CMS itself gets no OCSP or CRL data.
        OCSPVerifier ocspVerifier = new OCSPVerifier(null, null);
        IOcspClient ocspClient = new OcspClientBouncyCastle(ocspVerifier);
        Date fechaAntes = x509.getNotBefore();
        Date fechaDespues = x509.getNotAfter();
        Date fechaActual = new Date();
        // The certificate is rejected when now ≥ notAfter (expired) or now ≤ notBefore (not yet
        // valid). These checks run after the appearance is prepared but before anything is signed.
        if (fechaActual.getTime() >= fechaDespues.getTime()) {
            throw new ExcepcionValidacion("El certificado ha caducado");
        }
        if (fechaActual.getTime() <= fechaAntes.getTime()) {
            throw new ExcepcionValidacion("El certificado no es valido");
        }
        // At least three certificates are required, e.g. signer, intermediate and root, so that
        // addLtv can query OCSP for each non-root certificate.
        if (chain.length < 3) {
            throw new ExcepcionValidacion("Cadena de certificacion incompleta");
        }
        // 50000 bytes are reserved for the signature container, and the timestamp is embedded when
        // tsaClient is non-null.
        signer.signDetached(digest, pks, chain, null, null, tsaClient, 50000, subfilter);
        reader.close();
        // The signed bytes are written to a file because addLtv reopens the signed PDF from a
        // path.
        String yafirmado = System.getProperty("java.io.tmpdir") + System.getProperty("file.separator") + System.getProperty("user.name") + "yafirmado.pdf";
        try (FileOutputStream fileSignedPdf = new FileOutputStream(yafirmado)) {
            fileSignedPdf.write(dest.toByteArray());
        }
        // Timestamp and signature verification levels are both set to OCSP only.
        this.addLtv(null, baos, ocspClient, null, LtvVerification.Level.OCSP, LtvVerification.Level.OCSP, ocspUrl, filedat, yafirmado);

    }

    /**
     * Returns false when the PDF has no signature names, or when any name is empty. Returns true
     * otherwise, including after an IOException, which is only logged. The stamped output goes
     * into dest and is otherwise unused.
     */
    public boolean verificarFirma(ByteArrayInputStream src, ByteArrayOutputStream dest) {
        try {
            PdfReader r = new PdfReader(src);
            PdfWriter w = new PdfWriter(dest);
            PdfDocument pdfDoc = new PdfDocument(r, w, new StampingProperties().useAppendMode());
            SignatureUtil signatureUtil = new SignatureUtil(pdfDoc);

            List<String> names = signatureUtil.getSignatureNames();
            if (names.size() == 0) {
                pdfDoc.close();
                return false;
            } else {
                for (String name : names) {
                    if (name.isEmpty()) {
                        pdfDoc.close();
                        return false;
                    }
                }
                pdfDoc.close();
            }
            return true;
        } catch (BadPasswordException ex) {
            // An encrypted PDF stops the whole signing process with a Spanish user message instead
            // of being treated as unsigned.
            throw new BadPasswordException("PDF protegido con contraseña, no es posible firmarlo.");
        } catch (IOException ex) {
            Logger.getLogger(FirmarConP12_old.class.getName()).log(Level.SEVERE, null, ex);
        }
        return true;
    }

    /**
     * Reopens fileInputSigned in append mode, adds validation data for its last signature into a
     * temp file, and copies that file into dest. Checked I/O and crypto failures are logged and
     * rethrown as ExcepcionValidacion. src, crl and file are not read.
     */
    public void addLtv(InputStream src, final OutputStream dest, IOcspClient ocsp,
            ICrlClient crl, LtvVerification.Level timestampLevel, LtvVerification.Level signatureLevel, String ocspUrl,
            String file, String fileInputSigned) throws ExcepcionValidacion {
        try {
            String filedat = System.getProperty("java.io.tmpdir") + System.getProperty("file.separator") + System.getProperty("user.name") + "addLtv.pdf";
            PdfDocument pdfDoc = new PdfDocument(new PdfReader(fileInputSigned), new PdfWriter(filedat), new StampingProperties().useAppendMode());
            LtvVerification v = new LtvVerification(pdfDoc);
            SignatureUtil signatureUtil = new SignatureUtil(pdfDoc);
            List<String> names = signatureUtil.getSignatureNames();
            // The last signature name is taken to be the one sign just added.
            String sigName = names.get(names.size() - 1);
            PdfPKCS7 pkcs7 = signatureUtil.verifySignature(sigName);
            Certificate[] xc = pkcs7.getSignCertificateChain();
            List<byte[]> chainbytes = new ArrayList<>();
            List<byte[]> crlbytes = new ArrayList<>();

            for (Certificate xc1 : xc) {
                chainbytes.add(xc1.getEncoded());
            }
            // For a document-timestamp signature, LtvVerification fetches the data for the whole
            // chain itself at timestampLevel.
            if (pkcs7.isTsp()) {
                v.addVerification(sigName, null, null, LtvVerification.CertificateOption.WHOLE_CHAIN, timestampLevel, LtvVerification.CertificateInclusion.YES);
            } else {
                List<byte[]> ocspresps = new ArrayList<>();
                // Each certificate is checked against the next one as its issuer, and the last
                // (root) is never queried. A 3-certificate chain yields 2 responses: cert0/cert1
                // and cert1/cert2.
                for (int k = 0; k < xc.length; k++) {
                    if (k < xc.length - 1) {
                        BasicOCSPResp resp = new BeanVerificarOCSP().obtenerEstado((X509Certificate) xc[k], (X509Certificate) xc[k + 1], ocspUrl);
                        // A missing response closes the document first, so the temp file is
                        // released before the error propagates.
                        if (resp == null) {
                            pdfDoc.close();
                            throw new ExcepcionValidacion("No se pudo conectar con " + ocspUrl);
                        }
                        ocspresps.add(resp.getEncoded());
                    }
                }
                v.addVerification(sigName, ocspresps, crlbytes, chainbytes);
                v.merge();
            }
            pdfDoc.close();
            // dest receives the finished file only after pdfDoc.close() has flushed the appended
            // revision.
            Files.copy(Paths.get(filedat), dest);
            encode(new File(filedat));
        } catch (IOException | GeneralSecurityException ex) {
            Logger.getLogger(FirmarConP12_old.class.getName()).log(Level.SEVERE, null, ex);
            throw new ExcepcionValidacion(ex.getMessage());
        }
    }

    /**
     * Asks the responder at url for the status of suscriptor with ca as its issuer. Whatever
     * getBasicOCSPResp yields is returned, including null.
     */
    public BasicOCSPResp obtenerEstado(X509Certificate suscriptor, X509Certificate ca, String url) {
        SingleResp[] resp = null;
        boolean hacerConsulta = false;
        BasicOCSPResp ocspResp = null;
        String valorCertificado = suscriptor.getSerialNumber().toString();
        if (ocspResp != null) {
            resp = ocspResp.getResponses();
            long validoHasta = resp[0].getNextUpdate().getTime();
            long fechaActual = new Date().getTime();
            if (validoHasta < fechaActual) {
                hacerConsulta = true;
            }
        } else {
            hacerConsulta = true;
        }
        if (hacerConsulta) {
            OcspClientBouncyCastle ocsp = new OcspClientBouncyCastle(null);
            ocspResp = ocsp.getBasicOCSPResp(suscriptor, ca, url);
        }
        return ocspResp;
    }

    /**
     * Reads the file in 1 MiB chunks into memory and prints the whole content as base64 to
     * standard output.
     */
    public void encode(File file) throws FileNotFoundException, IOException {

        InputStream is = new FileInputStream(file);
        File filee = new File(System.getProperty("java.io.tmpdir") + "/pdfFirmadoBase64.txt");
        int length = 1048576;
        byte[] bytesAleer = new byte[length];

        filee.createNewFile();
        
        ByteArrayOutputStream contenido = new ByteArrayOutputStream();
        for (int leidos = is.read(bytesAleer); leidos != -1; leidos = is.read(bytesAleer)) {
            contenido.write(bytesAleer, 0, leidos);
        }
        is.close();
        System.out.print(new String(org.bouncycastle.util.encoders.Base64.encode(contenido.toByteArray())));
        filee.delete();
    }
}
