/*
 * Signs a PDF in two passes through a remote signing web service, then adds long-term validation
 * data to it. The constructor takes the document as a file path or as Base64 content, repairs
 * certain PDFs, and records the size in whole MiB. That size (over 50) and the input type decide
 * whether later steps work in memory or through per-user temporary files under java.io.tmpdir.
 * emptySignature checks for existing signatures, reserves a blank signature field with an optional
 * visible stamp, then calls createSignature, which has the service sign a SHA-256 hash through
 * firmaExterna and embeds the result; addLtv then stores OCSP responses and the certificate chain.
 * The fields urlws, ocsp, tamanoFile, tipoRespuesta and archivo are shared state set by the
 * constructor and emptySignature, so emptySignature must run before the other steps.
 */
package solnotec;

import com.itextpdf.io.image.ImageDataFactory;
import com.itextpdf.kernel.crypto.BadPasswordException;
import com.itextpdf.kernel.font.PdfFont;
import com.itextpdf.kernel.font.PdfFontFactory;
import com.itextpdf.kernel.pdf.PdfDictionary;
import com.itextpdf.kernel.pdf.PdfDocument;
import com.itextpdf.kernel.pdf.PdfName;
import com.itextpdf.kernel.pdf.PdfReader;
import com.itextpdf.kernel.pdf.PdfWriter;
import com.itextpdf.kernel.pdf.StampingProperties;
import com.itextpdf.signatures.BouncyCastleDigest;
import com.itextpdf.signatures.DigestAlgorithms;
import com.itextpdf.signatures.ExternalBlankSignatureContainer;
import com.itextpdf.signatures.IExternalSignatureContainer;
import com.itextpdf.signatures.LtvVerification;
import com.itextpdf.signatures.OcspClientBouncyCastle;
import com.itextpdf.signatures.PdfPKCS7;
import com.itextpdf.signatures.PdfSignatureAppearance;
import com.itextpdf.signatures.PdfSigner;
import com.itextpdf.signatures.SignatureUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.ocsp.BasicOCSPResp;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationStore;
import org.bouncycastle.util.Store;
import org.bouncycastle.util.encoders.Base64;

/**
 * Clase principal para realizar las validaciones y firma
 */
public class FirmaHash {

    /**
     * Result of a run: the Base64 of the final PDF when a small document came in as Base64,
     * otherwise the path of the addLtv.pdf temporary file written by addLtv.
     */
    public String base64 = null;
    public byte[] base64bytes = null;
    /**
     * Credentials passed to each ClientAndesWS created here, both for the certificate lookup and
     * for hash signing.
     */
    public String login, password;
    public ByteArrayOutputStream baos;
    public ByteArrayInputStream bais;
    public ByteArrayInputStream verificacion;
    /**
     * Resolved by emptySignature and read later by createSignature and addLtv, so both stay null
     * until emptySignature has run.
     */
    public String urlws, ocsp;
    public String fileInputName;
    /**
     * Whole MiB, truncated by integer division before storage: 53,477,376 bytes gives 51, but
     * 53,000,000 gives 50. Every branch tests it against 50, so only 51 MiB and up take the
     * temporary-file paths.
     */
    public float tamanoFile = 0;
    /**
     * Cache of signer certificate containers, loaded from and saved to cns.dat, keyed by document
     * number followed by document type.
     */
    public HashMap<String, byte[]> cns;
    /**
     * Input type: 1 means archivo is a path; other values are handled as Base64 content, though
     * the large-file decode in the constructor runs only for 2.
     */
    public int tipoRespuesta = 0;
    public int formatoSalida;
    /**
     * A path or Base64 PDF content, per tipoRespuesta; the constructor may swap in repaired
     * content or the path of a decoded temporary file.
     */
    public String archivo = null;
    /**
     * Pagina (desde 1) de la firma visible; 0 la deja en la primera.
     */
    public int numeroPagina = 0;

    public String getBase64() {
        return this.base64;
    }

    public void setBase64(String base64) {
        this.base64 = base64;
    }

    /**
     * The branch is chosen by string length, not by formatoentrada: over 500 characters counts as
     * Base64 content, anything shorter as a path. fixFile reads a path before the exists check, so
     * a missing file fails there with an IOException.
     */
    public FirmaHash(String login, String password, String archivo, int formatoentrada, String fuente, int formatosalida) throws IOException {
        formatoSalida = formatosalida;
        baos = new ByteArrayOutputStream();
        tipoRespuesta = formatoentrada;
        this.archivo = archivo;

        if (archivo.length() > 500) {

            // The fixed content, if any, replaces the Base64 input.
            String corregido = FirmaHash.fixFile(archivo, 1);
            if (corregido != null) {
                this.archivo = archivo = corregido;
            }

            // For Base64 input this measures the encoded text, not the decoded PDF: 80,000,000
            // characters gives 76 (76.29 truncated).
            tamanoFile = (archivo.length() / 1024) / 1024;

        } else {

            // Format 2 rewrites the file in place when it needs the repair; its return value is
            // null and is ignored.
            FirmaHash.fixFile(archivo, 2);
            File verifyFile = new File(archivo);

            if (verifyFile.exists()) {

                // Long division, then widened to float: a 60,000,000-byte file gives 58,593 and
                // then 57.
                tamanoFile = (verifyFile.length() / 1024) / 1024;
            }
        }

        // Large Base64 input is decoded once to a per-user temporary file so later steps can read
        // it from disk. archivo then becomes that path, which the large-file branches open with
        // FirmarConP12.abrir(String).
        if (tamanoFile > 50 && tipoRespuesta == 2) {
            try {

                String fileBase64Decode = System.getProperty("java.io.tmpdir") + System.getProperty("file.separator") + System.getProperty("user.name") + "decode.pdf";

                FileOutputStream file = new FileOutputStream(fileBase64Decode);

                byte[] decoded = Base64.decode(archivo);

                // Prints the array's identity string, not its bytes.
                System.out.println(decoded);

                file.write(decoded);

                file.close();

                // The content was already repaired as Base64 above, so here the regex only
                // replaces an emptied CreatorDate with itself, but the file is rewritten anyway.
                FirmaHash.fixFile(fileBase64Decode, 2);

                this.archivo = fileBase64Decode;

            } catch (FileNotFoundException e) {
                throw new IOException(e.getMessage());
            }
        }

        this.login = login;
        this.password = password;
    }

    /**
     * Non-static so that sign can call the enclosing firmaExterna, which uses this instance's
     * login and password. PdfSigner.signDeferred calls sign with the document bytes that lie
     * outside the reserved signature contents.
     */
    class MyExternalSignatureContainer implements IExternalSignatureContainer {

        public String documento;
        public String tipodocumento;
        public String pinfirma;
        public String tsauser;
        public String tsapass;
        public String estampa;
        public String urlws;

        /**
         * Firmar el documento con el algoritmo a utilizar.
         *
         * @param documento  C\u00fadula del firmante.
         * @param tipodocumento  Tipo en c\u00f3digo consultar el WS.
         * @param pinfirma   Password de la firma.
         * @param tsauser    User de la estmapa de tiempo.
         * @param pass       Password de la estampa de tiempo.
         * @param estampa    Si se requiere estampa de tiempo (S o N).
         * @param urlws      String que contiene la URL del webservice a usar.
         */
        public MyExternalSignatureContainer(String documento, String tipodocumento, String pinfirma, String tsauser, String pass, String estampa, String urlws) {
            this.documento = documento;
            this.tipodocumento = tipodocumento;
            this.pinfirma = pinfirma;
            this.tsauser = tsauser;
            this.tsapass = pass;
            this.estampa = estampa;
            this.urlws = urlws;
        }

        @Override
        public void modifySigningDictionary(PdfDictionary signDic) {
        }

        /**
         * The interface method declares no checked exceptions, so service and digest failures are
         * wrapped in RuntimeException; createSignature unwraps them into ExcepcionValidacion.
         */
        @Override
        public byte[] sign(InputStream is) {
            byte[] extSignature = null;
            try {
                BouncyCastleDigest digest = new BouncyCastleDigest();

                // Only the 32-byte SHA-256 digest goes to the service, never the document itself.
                byte[] hash = DigestAlgorithms.digest(is, digest.getMessageDigest("SHA256"));

                // Uses the urlws copy captured when createSignature built this container.
                extSignature = firmaExterna(hash, documento, tipodocumento, pinfirma, tsauser, tsapass, estampa, urlws);

            } catch (ExcepcionValidacion | IOException | GeneralSecurityException ioe) {
                throw new RuntimeException(ioe);
            }
            return extSignature;
        }

    }

    /**
     * M\u00e9todo para generar un espacio vacio, este espacio vacio se usar\u00e1 para meter la firma una vez
     * halla sido hecha por el web service
     *
     * @param documento  C\u00fadula del firmante.
     * @param tipodocumento  Tipo de documento en c\u00f3digo, consultar el WS.
     * @param pinfirma   Password de la firma.
     * @param tsauser    User de la estmapa de tiempo.
     * @param tsapass    Password de la estampa de tiempo.
     * @param estampa    Si se requiere estampa de tiempo (S o N).
     */
    public String emptySignature(String documento, String tipodocumento, String pinfirma, String tsauser, String tsapass, String estampa, boolean test, boolean visible, String imagen, String ubicacion, int tamanoFuenteFirma, String UrlOCSP, String UrlWS, String UrlWSTest) throws IOException, GeneralSecurityException, CMSException, ClassNotFoundException, ExcepcionValidacion {

        PdfReader reader;
        PdfSigner signer;
        ByteArrayOutputStream dest = new ByteArrayOutputStream();

        boolean append = true;

        // An already-signed document is opened in append mode so the byte ranges of earlier
        // signatures stay intact; an unsigned one is rewritten in full.
        if (!verificarFirma(archivo)) {
            append = false;
        }
        // A protected PDF keeps its encryption when it is rewritten in full.
        StampingProperties propiedades = append ? new StampingProperties().useAppendMode() : new StampingProperties().preserveEncryption();

        Properties props = new Properties();

        // The properties resource must be on the classpath; a null stream makes props.load throw.
        InputStream inputStream = this.getClass().getClassLoader().getResourceAsStream("firmarltvhash.properties");

        props.load(inputStream);
        inputStream.close();

        urlws = UrlWS;

        // isEmpty is called directly, so UrlWS, UrlWSTest and UrlOCSP must be non-null; an empty
        // value falls back to the property file.
        if (UrlWS.isEmpty()) {

            urlws = props.getProperty("h.UrlWS");
        }

        // Test mode ignores UrlWS entirely and uses the test URL or its property.
        if (test) {
            urlws = UrlWSTest;

            if (UrlWSTest.isEmpty()) {

                urlws = props.getProperty("h.UrlWSTest");
            }
        }

        ocsp = UrlOCSP;

        if (UrlOCSP.isEmpty()) {

            ocsp = props.getProperty("h.UrlOCSP");
        }

        // Same temporary name that verificarFirma uses; it deleted that file before this point.
        String filedat = System.getProperty("java.io.tmpdir") + System.getProperty("file.separator") + System.getProperty("user.name") + "sign.pdf";

        // Three sources: a small file by path, small Base64 content decoded in memory, or a large
        // file by path with output to a temporary file.
        if (tamanoFile <= 50) {
            if (tipoRespuesta == 1) {

                reader = FirmarConP12.abrir(archivo);
                signer = new PdfSigner(reader, dest, null, propiedades);
            } else {

                InputStream entrada = new ByteArrayInputStream(Base64.decode(archivo));
                reader = FirmarConP12.abrir(entrada);
                signer = new PdfSigner(reader, dest, null, propiedades);
            }
        } else {
            reader = FirmarConP12.abrir(archivo);
            // With no output stream and a temporary path, the prepared PDF lands in filedat, and
            // createSignature opens it by that path.
            signer = new PdfSigner(reader, null, filedat, propiedades);
        }

        // An approval signature; the document is not certified.
        signer.setCertificationLevel(PdfSigner.NOT_CERTIFIED);

        // 24-hour clock. This text names the signature field and appears in the visible stamp.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String date = sdf.format(new Date());
        PdfSignatureAppearance appearance = signer.getSignatureAppearance();

        if (visible) {

            // Unlike the other temporary files, this name carries no user name, so every user of
            // the same temp directory shares the cache.
            String fileda = System.getProperty("java.io.tmpdir") + System.getProperty("file.separator") + "cns.dat";

            File fcns = new File(fileda);

            if (fcns.exists()) {
                // Only the class names of HashMap, String and byte[] are resolved; any other class
                // in the stream raises InvalidClassException before super.resolveClass loads it.
                try (FileInputStream fis = new FileInputStream(fcns); ObjectInputStream ois = new ObjectInputStream(fis) {
                    @Override
                    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                        String name = desc.getName();
                        if (!name.equals(HashMap.class.getName()) && !name.equals(String.class.getName()) && !name.equals(byte[].class.getName())) {
                            throw new InvalidClassException(name, "Clase no esperada en cns.dat");
                        }
                        return super.resolveClass(desc);
                    }
                }) {
                    cns = (HashMap<String, byte[]>) ois.readObject();
                }

            } else {
                cns = new HashMap<String, byte[]>();
            }

            // Cache key for the signer's certificate data: document number and document type with
            // no separator. The PIN is not kept in the shared file.
            String keycns = documento + tipodocumento;

            String msj = "";

            byte[] datacn = cns.get(keycns);

            //Busca el CN de la firma para mostrar el nombre de la persona firmada
            if (null == datacn) {

                ClientAndesWS client = new ClientAndesWS(login, password, urlws);

                // A fixed payload is signed only to get the signer's certificate back inside the
                // returned container. A wrong PIN or unknown signer surfaces here as the service
                // message.
                if (client.firmar("MTIzNDU2", pinfirma, documento, tipodocumento, tsauser, tsapass, estampa)) {

                    datacn = Base64.decode(client.getMensaje());
                    cns.put(keycns, datacn);
                } else {
                    msj = client.getMensaje();
                }
            }

            // The cache is written back on each visible signing, even when nothing changed; a file
            // that cannot be opened becomes an ExcepcionValidacion.
            try (FileOutputStream fos = new FileOutputStream(fileda); ObjectOutputStream ous = new ObjectOutputStream(fos)) {
                ous.writeObject(cns);
            } catch (FileNotFoundException e) {
                throw new ExcepcionValidacion("Error al guardar los datos del DN " + e.getMessage());
            }

            String cn = "";

            // On service failure the cache has already been saved; the service message then
            // becomes the error.
            if (null == datacn) {
                throw new ExcepcionValidacion(msj);
            } else {

                ByteArrayInputStream baisP7 = new ByteArrayInputStream(datacn);

                CMSSignedData signature = new CMSSignedData(baisP7);
                Store cs = signature.getCertificates();
                SignerInformationStore signers = signature.getSignerInfos();
                Collection c = signers.getSigners();
                Iterator it = c.iterator();

                // Each SignerInfo is matched to its certificate by signer ID; with several signers
                // the last CN wins, and a signer with no matching certificate makes certIt.next()
                // throw NoSuchElementException.
                while (it.hasNext()) {
                    SignerInformation signerI = (SignerInformation) it.next();
                    Collection certCollection = cs.getMatches(signerI.getSID());
                    Iterator certIt = certCollection.iterator();
                    X509CertificateHolder cert = (X509CertificateHolder) certIt.next();

                    CertificateFactory certFactory = CertificateFactory.getInstance("X.509");

                    InputStream in = new ByteArrayInputStream(cert.getEncoded());

                    X509Certificate x509 = (X509Certificate) certFactory.generateCertificate(in);

                    cn = com.itextpdf.signatures.CertificateInfo.getSubjectFields(x509).getField("CN");

                }

            }

            //Evalua para obtener la ubicacion donde se pondra el sello visible de la firma
            com.itextpdf.kernel.geom.Rectangle rect = null;

            // iText Rectangle takes x, y, width and height in points from the lower-left corner,
            // so the default box starts at (20, 17) and is 120 wide and 85 high.
            if (ubicacion.isEmpty()) {
                rect = new com.itextpdf.kernel.geom.Rectangle(20, 17, 120, 85);
            } else {
                // Expects "x,y,width,height" as integers, for example "36,700,150,60". Spaces
                // around a number make parseInt throw NumberFormatException, and fewer than four
                // parts throw ArrayIndexOutOfBoundsException.
                String[] ubi = ubicacion.split(",");
                rect = new com.itextpdf.kernel.geom.Rectangle(Integer.parseInt(ubi[0]), Integer.parseInt(ubi[1]), Integer.parseInt(ubi[2]), Integer.parseInt(ubi[3]));
            }

            // A numeroPagina of zero or less puts the stamp on page 1.
            appearance.setPageRect(rect).setPageNumber(numeroPagina > 0 ? numeroPagina : 1);

            if (imagen.isEmpty()) {
                appearance.setImage(ImageDataFactory.create(this.getClass().getResource("/resource/logo300x130.png")));
            } else {

                // A custom image must be an existing file path; without one, the logo comes from
                // the classpath.
                if (!new File(imagen).exists()) {
                    throw new ExcepcionValidacion("La ruta de la imagen no se encuentra");
                }

                appearance.setImage(ImageDataFactory.create(imagen));
            }

            PdfFont trb = PdfFontFactory.createFont("Helvetica");

            appearance.setLayer2Font(trb);
            // The caller's size is used unchecked.
            appearance.setLayer2FontSize(tamanoFuenteFirma);
            appearance.setLayer2Text("Firmado por:\n" + cn + "\n" + date);

        }

        // The field is named by the timestamp text; createSignature receives the same date string
        // to find this field again.
        signer.setFieldName(date);

        IExternalSignatureContainer external = new ExternalBlankSignatureContainer(PdfName.Adobe_PPKLite, PdfName.Adbe_pkcs7_detached);
        // Reserves 50000 bytes for the signature container and fills it with a blank one; the
        // container the service returns later must fit in that space or signDeferred fails.
        signer.signExternalContainer(external, 50000);

        InputStream srcIs = null;

        // Small documents move on in memory; for large ones srcIs stays null and createSignature
        // reads filedat.
        if (tamanoFile <= 50) {
            srcIs = new ByteArrayInputStream(dest.toByteArray());
        }

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // Passes append true whatever was decided above, so the deferred signature is written as
        // an incremental update.
        createSignature(filedat, documento, tipodocumento, pinfirma, tsauser, tsapass, date, estampa, true, srcIs, os);

        if (tamanoFile <= 50) {
            // Only small Base64 input is encoded here; in the other cases addLtv has already set
            // base64 to the output file path.
            if (tipoRespuesta == 2) {

                setBase64(new String(Base64.encode(os.toByteArray())));

                return getBase64();
            }
        }

        return this.getBase64();
    }

    /**
     * M\u00e9todo para crear la firma e introducirla en el espacio vac\u00edo creado para la misma
     *
     * @param src        Ruta del PDF con el espacio vac\u00edo para la firma.
     * @param documento  C\u00fadula del firmante.
     * @param tipodocumento  Tipo en c\u00f3digo consultar el WS.
     * @param pinfirma   Password de la firma.
     * @param tsauser    User de la estmapa de tiempo.
     * @param tsapass    Password de la estampa de tiempo.
     * @param date       Fecha de la firma.
     * @param estampa    Si se requiere estampa de tiempo (S o N).
     */
    public void createSignature(String src, String documento, String tipodocumento, String pinfirma, String tsauser, String tsapass, String date, String estampa, boolean append, InputStream srcIs, ByteArrayOutputStream osLtv) throws IOException, GeneralSecurityException, ExcepcionValidacion {

        PdfReader reader = null;

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        
        String filedat = System.getProperty("java.io.tmpdir") + System.getProperty("file.separator") + System.getProperty("user.name") + "create.pdf";

        PdfSigner signer;

        // Mirrors the size test in emptySignature: small documents need a non-null srcIs, large
        // ones need src to be the prepared file.
        if (tamanoFile <= 50) {

            reader = FirmarConP12.abrir(srcIs);
            // Only signer.getDocument() is used below; the signed bytes come from signDeferred
            // writing into os.
            signer = new PdfSigner(reader, os, null, append);
        } else {
            reader = FirmarConP12.abrir(src);
            signer = new PdfSigner(reader, os, filedat, append);
        }
        // Captures the current urlws, so emptySignature must have resolved it first.
        IExternalSignatureContainer externalsig = new MyExternalSignatureContainer(documento, tipodocumento, pinfirma, tsauser, tsapass, estampa, urlws);
        try {
            // signDeferred finds the field named date, feeds the byte ranges around its contents
            // to the container, and writes the document with the returned container in place into
            // os.
            PdfSigner.signDeferred(signer.getDocument(), date, os, externalsig);
            reader.close();
        } catch (Exception e) {
            // The container wraps its failures, so the wrapped message is the one reported.
            throw new ExcepcionValidacion(e.getCause() != null ? e.getCause().getMessage() : e.getMessage());
        }
        System.out.println("createSignature: " + tamanoFile + " - " + tipoRespuesta);
        // Large documents and small path input pass the signed bytes through yafirmado.pdf and end
        // in addLtv.pdf; small Base64 input stays in memory and ends in osLtv.
        if (tamanoFile > 50) {
            String yafirmado = System.getProperty("java.io.tmpdir") + System.getProperty("file.separator") + System.getProperty("user.name") + "yafirmado.pdf";

            try (FileOutputStream fileSignedPdf = new FileOutputStream(yafirmado)) {
                fileSignedPdf.write(os.toByteArray());
            }

            // The LTV pass reads the signed copy written to yafirmado.
            addLtv(null, filedat, yafirmado, null);

        } else {

            if (tipoRespuesta == 1) {

                String yafirmado = System.getProperty("java.io.tmpdir") + System.getProperty("file.separator") + System.getProperty("user.name") + "yafirmado.pdf";

                try (FileOutputStream fileSignedPdf = new FileOutputStream(yafirmado)) {
                    fileSignedPdf.write(os.toByteArray());
                }
                
                // osLtv is passed, but in path mode addLtv writes to its temporary file instead.
                addLtv(null, filedat, yafirmado, osLtv);

            } else {

                InputStream srcLTV = new ByteArrayInputStream(os.toByteArray());

                addLtv(srcLTV, null, null, osLtv);
            }
        }

        os.close();
    }

    /**
     * Sends the hash as Base64 to firmarLTV and returns the decoded reply unchanged as the
     * signature container; a failed call throws ExcepcionValidacion with the service message.
     */
    public byte[] firmaExterna(byte[] sh, String documento, String tipodocumento, String pinfirma, String tsauser, String tsapass, String estampa, String urlws) throws IOException, NoSuchAlgorithmException, KeyStoreException, InvalidKeyException, UnrecoverableKeyException, SignatureException, ExcepcionValidacion {

        String base64 = new String(org.bouncycastle.util.encoders.Base64.encode(sh));
        System.out.println("url " + urlws);

        ClientAndesWS client = new ClientAndesWS(login, password, urlws);

        if (client.firmarLTV(base64, pinfirma, documento, tipodocumento, tsauser, tsapass, estampa)) {

            return org.bouncycastle.util.encoders.Base64.decode(client.getMensaje());

        } else {
            throw new ExcepcionValidacion(client.getMensaje());
        }
    }

    public void addLtv(InputStream src, String filePdfSigner, String fileInputSigned, ByteArrayOutputStream osLtv) throws IOException, GeneralSecurityException {

        String filedat = null;
        PdfDocument pdfDoc;

        // Output target: addLtv.pdf for path input or large documents, otherwise osLtv. In every
        // case the signed PDF is opened in append mode, so the validation data becomes a new
        // revision and the signed bytes are untouched.
        if (tamanoFile <= 50) {
            if (tipoRespuesta == 1) {
                filedat = System.getProperty("java.io.tmpdir") + System.getProperty("file.separator") + System.getProperty("user.name") + "addLtv.pdf";
                pdfDoc = new PdfDocument(FirmarConP12.abrir(fileInputSigned), new PdfWriter(filedat), new StampingProperties().useAppendMode());
            } else {

                pdfDoc = new PdfDocument(FirmarConP12.abrir(src), new PdfWriter(osLtv), new StampingProperties().useAppendMode());
            }

        } else {
            filedat = System.getProperty("java.io.tmpdir") + System.getProperty("file.separator") + System.getProperty("user.name") + "addLtv.pdf";
            pdfDoc = new PdfDocument(FirmarConP12.abrir(fileInputSigned), new PdfWriter(filedat), new StampingProperties().useAppendMode());
        }

        LtvVerification v = new LtvVerification(pdfDoc);

        SignatureUtil signatureUtil = new SignatureUtil(pdfDoc);

        List<String> names = signatureUtil.getSignatureNames();

        // Takes the last name in the list; a document with no signatures makes this throw
        // IndexOutOfBoundsException.
        String sigName = names.get(names.size() - 1);

        PdfPKCS7 pkcs7 = signatureUtil.verifySignature(sigName);

        // The chain comes from the certificates inside the signature container.
        Certificate[] chain = pkcs7.getSignCertificateChain();

        List<byte[]> ocspresps = new ArrayList<byte[]>();

        List<byte[]> chainbytes = new ArrayList<byte[]>();
        List<byte[]> crlbytes = new ArrayList<byte[]>();

        LtvVerification.Level timestampLevel = LtvVerification.Level.OCSP;

        for (Certificate certificate : chain) {

            chainbytes.add(certificate.getEncoded());
        }

        // For a document timestamp signature, addVerification receives no OCSP or CRL client.
        if (pkcs7.isTsp()) {
            v.addVerification(sigName, null, null, LtvVerification.CertificateOption.WHOLE_CHAIN,
                    timestampLevel, LtvVerification.CertificateInclusion.YES);
        } else {

            OcspClientBouncyCastle client;
            // Each certificate is checked against the next one as its issuer, and the last element
            // gets no request. A chain of signer, intermediate and root yields two requests:
            // signer/intermediate and intermediate/root.
            for (int k = 0; k < chain.length; ++k) {
                if (k < chain.length - 1) {
                    client = new OcspClientBouncyCastle(null);

                    System.out.println(ocsp);

                    BasicOCSPResp ocspResp = client.getBasicOCSPResp((X509Certificate) chain[k], (X509Certificate) chain[k + 1], ocsp);

                    System.out.println(((X509Certificate) chain[k]).getSubjectDN().getName());
                    System.out.println(((X509Certificate) chain[k + 1]).getSubjectDN().getName());

                    // A single missing response aborts the whole LTV pass with an IOException
                    // naming the URL.
                    if (ocspResp == null) {
                        throw new IOException("No se pudo conectar con " + ocsp);
                    }

                    ocspresps.add(ocspResp.getEncoded());
                }

            }

            System.out.println(ocspresps);

            // The CRL list is empty, so the stored validation data is the OCSP responses plus the
            // encoded chain; merge writes them into the document.
            v.addVerification(sigName, ocspresps, crlbytes, chainbytes);
            v.merge();
        }

        // Path input and large documents report the output path; small Base64 output is left for
        // emptySignature to encode from osLtv.
        if (tipoRespuesta == 1) {

            setBase64(filedat);
        } else {

            if (tamanoFile > 50) {

                setBase64(filedat);
            }
        }
        // Closing performs the write, so the file named in base64 is complete only after this.
        pdfDoc.close();
    }

    /**
     * M\u00e9todo para verificar el PDF a firmar
     *
     * @param archivo   Ruta al archivo PDF
     */
    public boolean verificarFirma(String archivo) {

        // Only the checks below set this to false, so an IOException caught at the end is logged
        // and leaves it true.
        boolean retorno = true;

        String filedat;

        try {
            PdfReader reader;
            PdfWriter w;
            PdfDocument pdfDoc;

            ByteArrayOutputStream dest = new ByteArrayOutputStream();

            // Shares the sign.pdf name with emptySignature and is deleted below before
            // emptySignature reuses it.
            filedat = System.getProperty("java.io.tmpdir") + System.getProperty("file.separator") + System.getProperty("user.name") + "sign.pdf";

            if (tamanoFile <= 50) {

                if (tipoRespuesta == 1) {

                    reader = FirmarConP12.abrir(archivo);

                    w = new PdfWriter(dest);

                    // Opened with a discarded in-memory writer, only to list the signature fields.
                    pdfDoc = new PdfDocument(reader, w, new StampingProperties().useAppendMode());
                } else {

                    InputStream entrada = new ByteArrayInputStream(Base64.decode(archivo));
                    reader = FirmarConP12.abrir(entrada);
                    w = new PdfWriter(dest);
                    pdfDoc = new PdfDocument(reader, w, new StampingProperties().useAppendMode());
                }
            } else {
                reader = FirmarConP12.abrir(archivo);
                w = new PdfWriter(filedat);

                try {
                    pdfDoc = new PdfDocument(reader, w, new StampingProperties().useAppendMode());

                } catch (Exception e) {

                    // Fallback for large files that fail to open. It blanks the CreatorDate value,
                    // up to the end of its line, in the source file itself, in place, then retries
                    // once.
                    reader.close();
                    w.close();
                    Path path = Paths.get(archivo);
                    Charset charset = StandardCharsets.ISO_8859_1;
                    String content = new String(Files.readAllBytes(path), charset);
                    // Same edit as fixFile, but here it runs without checking for "Oracle
                    // Reports".
                    content = content.replaceAll("\\/CreatorDate \\(.*", "/CreatorDate ()");
                    Files.write(path, content.getBytes(charset));

                    reader = FirmarConP12.abrir(archivo);

                    w = new PdfWriter(filedat);

                    pdfDoc = new PdfDocument(reader, w, new StampingProperties().useAppendMode());

                }

            }

            SignatureUtil signatureUtil = new SignatureUtil(pdfDoc);

            List<String> names = signatureUtil.getSignatureNames();

            // An unsigned document returns false, which sends emptySignature to a full rewrite.
            if (names.size() == 0) {
                retorno = false;
            }

            for (String name : names) {
                // Any field with an empty name also yields false.
                if (name.isEmpty()) {
                    retorno = false;
                }
            }

            pdfDoc.close();
            dest.close();

            if (tamanoFile > 50) {
                File pdfexterno = new File(filedat);
                pdfexterno.delete();
            }

        } catch (BadPasswordException ex) {
            // Rethrown with a Spanish message; BadPasswordException is unchecked, so callers do
            // not have to declare it.
            throw new BadPasswordException("PDF protegido con contrase\u00f1a, no es posible firmarlo.");
        } catch (IOException ex) {
            Logger.getLogger(FirmarConP12.class.getName()).log(Level.SEVERE, null, ex);
        }

        return retorno;
    }

    /**
     * Could be used to read the content of a PDF and encode it to Base64.
     *
     * @param file  File. PDF file to read.
     * @return String. PDF content in Base64.
     * @throws java.io.FileNotFoundException
     */
    public String encode(File file) throws FileNotFoundException, IOException {

        // Reads the whole file into memory in 1 MiB chunks, then encodes it in one pass; a 10 MiB
        // PDF becomes about 13.3 MiB of Base64 text, at four characters per three bytes.
        InputStream is = new FileInputStream(file);
        File filee = new File(System.getProperty("java.io.tmpdir") + System.getProperty("file.separator") + System.getProperty("user.name") + "pdfFirmadoBase64.txt");
        String texto = "";
        int length = 1024 * 1024;
        byte[] bytesAleer = new byte[length];
        filee.createNewFile();
        ByteArrayOutputStream contenido = new ByteArrayOutputStream();
        int bytes_read = is.read(bytesAleer);
        while (bytes_read != -1) {
            contenido.write(bytesAleer, 0, bytes_read);
            bytes_read = is.read(bytesAleer);
        }
        is.close();
        texto = texto + new String(org.bouncycastle.util.encoders.Base64.encode(contenido.toByteArray()));
        filee.delete();
        return texto;
    }

    /**
     * Applies a fix on CreatorDate status of PDFs made by Oracle Reports, it deletes the content inside ().
     * With formato 2 it reads the file from path and overrides it on same path; otherwise it works on Base64 content.
     *
     * @param archivo  Path of the PDF (formato 2) or its content in Base64.
     * @param formato  2 for a path, any other value for Base64 content.
     * @return the fixed content in Base64, or null if nothing was fixed or a path was given.
     */
    public static String fixFile(String archivo, int formato) throws IOException {

        String base64 = null;

        // ISO-8859-1 maps each byte value from 0 to 255 to one character and back, so binary PDF
        // streams survive the String round trip except where the regex edits.
        Charset charset = StandardCharsets.ISO_8859_1;

        String content = null;

        if (formato == 2) {

            Path path = Paths.get(archivo);

            content = new String(Files.readAllBytes(path), charset);

            if (content.contains("Oracle Reports")) {
                // The dot does not match line terminators, so everything from "/CreatorDate (" to
                // the end of that line is replaced: "/CreatorDate (abc) /Foo 1" becomes
                // "/CreatorDate ()".
                content = content.replaceAll("\\/CreatorDate \\(.*", "/CreatorDate ()");
                Files.write(path, content.getBytes(charset));
            }

        } else {

            // When nothing matches, base64 stays null and the caller keeps its original content.
            content = new String(Base64.decode(archivo), charset);

            if (content.contains("Oracle Reports")) {
                content = content.replaceAll("\\/CreatorDate \\(.*", "/CreatorDate ()");
                base64 = new String(Base64.encode(content.getBytes(charset)));
            }

        }

        return base64;
    }

}
