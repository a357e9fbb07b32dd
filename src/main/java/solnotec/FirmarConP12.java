package solnotec;

import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Image;
import com.itextpdf.text.pdf.BarcodeQRCode;

import com.itextpdf.io.image.ImageData;
import com.itextpdf.io.image.ImageDataFactory;
import com.itextpdf.kernel.PdfException;
import com.itextpdf.kernel.crypto.BadPasswordException;
import com.itextpdf.kernel.font.PdfFont;
import com.itextpdf.kernel.font.PdfFontFactory;
import com.itextpdf.kernel.geom.Rectangle;
import com.itextpdf.kernel.pdf.PdfDocument;
import com.itextpdf.kernel.pdf.PdfName;
import com.itextpdf.kernel.pdf.PdfReader;
import com.itextpdf.kernel.pdf.PdfString;
import com.itextpdf.kernel.pdf.PdfWriter;
import com.itextpdf.kernel.pdf.ReaderProperties;
import com.itextpdf.kernel.pdf.StampingProperties;
import com.itextpdf.kernel.pdf.canvas.PdfCanvas;
import com.itextpdf.kernel.pdf.filespec.PdfFileSpec;
import com.itextpdf.signatures.BouncyCastleDigest;
import com.itextpdf.signatures.IExternalDigest;
import com.itextpdf.signatures.IExternalSignature;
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

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Security;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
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
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Base64;

import sun.security.x509.AccessDescription;
import sun.security.x509.AuthorityInfoAccessExtension;
import sun.security.x509.GeneralName;
import sun.security.x509.GeneralNameInterface;
import sun.security.x509.URIName;
import sun.security.x509.X509CertImpl;

/**
 * La clase firmarConP12 es la encargada de firmar un pdf nuevo o previamente firmado
 * utilizando un certificado externo P12.
 * Constructor vacio
 **/

public class FirmarConP12 {
    /**
     * Variable codificada en base64
     */
    public String base64 = null;
    /**
     * Variable tamano del archivo
     */
    public float tamanoFile = 0;
    /**
     * Variable que nos indica si la respuesta debe ir en modo codificado o no
     * 1 = No codificado
     * 2 = codificado 
     */
    public int tipoRespuesta=0;
    /**
     * Variable donde almacenamos el .pdf    
     */
    public String archivo=null;
    /**
     * Cantidad de firmas que tiene el pdf...
     */
    int cantidadFirmas=0;
    /**
     * Pagina (desde 1) del QR y de la firma visible; 0 deja la primera o la ultima segun pagina
     */
    public int numeroPagina = 0;
    /**
     * Clave de propietario con la que el proceso de firma abre los pdf (ver verificarFirma)
     */
    public static final String CLAVE_PROPIETARIO = "<PDF_PASSWORD>";
    
    /**
     * Getter del documento ya firmado como String codificado
     * @return 
     */
    public String getBase64() {
        return base64;
    }
    /**
     * Setter del documento ya firmado codificado a String
     * @param base64 
     */
    public void setBase64(String base64) {
        this.base64 = base64;
    }
    /**
     * Getter de cantidad de firmas que tiene el pdf
     * @return 
     */
    public int getCantidadFirmas() {
        
        return cantidadFirmas;
    }
    /**
     * Settter de cantidad de firma que tiene el pdf
     * @param cantidadFirmas 
     */
    public void setCantidadFirmas(int cantidadFirmas) {
        this.cantidadFirmas = cantidadFirmas;
    }
    /**
     * Metodo firmarP12 el encargado de firmar el pdf
     * @param ks KeyStore del certificado p12
     * @param alias Alias del certificado
     * @param password Clave del certificado
     * @param archivo Archivo .pdf que se le debe debe firmar
     * @param tsa Si se utilizara estamplado de tiempo (true - false)
     * @param tsaUser Usuario para el servicio tsa
     * @param tsaPass Contrasena para el servicio tsa
     * @param tsaUrl Url para el servicio tsa
     * @param visible Si la firma sera visible (true - false)
     * @param imagen Ruta donde se encuentra la imagen
     * @param ubicacion Ubicacion de la imagen separada por , (x,y,ancho,alto)
     * @param tamanoFuenteFirma Tamano de la fuente para la firma
     * @param textoAdicional Segundo texto al realizar la firma de un pdf
     * @param tipoFirma Si la respuesta se codificara en base64 o no 1 para no codificado 2 para codificado
     * @param almacenW Si se usa el proveedor del KeyStore (almacenes de windows)
     * @param adjuntos Archivos adjuntos que debe tener el pdf
     * @param qr Boleano para indicar si al documento se le debe agregar el qr
     * @param ubicacionQR Ubicacion del QR separados por , (x,y,ancho,alto)
     * @param textoQR Texto del QR
     * @param pagina Si es valor true agregamos el QR en la ultima pagina, si es false se cargara en la primera
     * @throws IOException
     * @throws KeyStoreException
     * @throws NoSuchAlgorithmException
     * @throws UnrecoverableKeyException
     * @throws ExcepcionValidacion
     * @throws GeneralSecurityException 
     */
    public void firmarP12(KeyStore ks, String alias
            , String password, String archivo, String tsa, String tsaUser, String tsaPass, String tsaUrl
            , boolean visible, String imagen, String ubicacion, int tamanoFuenteFirma, String textoAdicional, int tipoFirma, boolean almacenW, String[][] adjuntos, boolean qr, String ubicacionQR, String textoQR, boolean pagina) throws IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, ExcepcionValidacion, GeneralSecurityException {

        tipoRespuesta=tipoFirma;
        //Leemos el archivo pdf, file resource, file path
        this.archivo = archivo;
        //Objeto donde cagara archivo resultado final con el estamplado tsa y ocsp
        ByteArrayOutputStream salida = new ByteArrayOutputStream();
        //archivo en bites del tamano mayor a 500
        if (archivo.length()>500) {
            //el contenido corregido, si lo hay, reemplaza el base64 de entrada
            String corregido = FirmaHash.fixFile(archivo,1);
            if (corregido != null) {
                this.archivo = archivo = corregido;
            }
            tamanoFile=(archivo.length())/1024/1024;
        }else{
            FirmaHash.fixFile(archivo,2);
            File verifyFile = new File(archivo);
            if(verifyFile.exists()){
                tamanoFile=(verifyFile.length()/1024/1024);
            }
        }
        
        if(tamanoFile>50 && tipoRespuesta==2){
            try {
                String fileBase64Decode=System.getProperty("java.io.tmpdir")+System.getProperty("file.separator")+System.getProperty("user.name")+"decode.pdf";
                FileOutputStream file=new FileOutputStream(fileBase64Decode);
                byte[] b =Base64.decode(archivo);
                file.write(b);
                file.close();
                FirmaHash.fixFile(fileBase64Decode,2);
                this.archivo=fileBase64Decode;
            } catch (FileNotFoundException e) {
                throw new ExcepcionValidacion("Error al genera"); 
            }   
        }
        //Cliente tsa para el estamplado de tiempo
        //Se asigna nulo si la firma no se generara con tsa 
        ITSAClient tsaClient = null;
        //Si tsa del request es true generamos el cliente
        if (tsa.equalsIgnoreCase("true")) {
            //Objeto para el estamplado de tiempo tsa
            tsaClient = new TSAClientBouncyCastle(tsaUrl, tsaUser, tsaPass);
        }
        //Se asignan los proveedores
        //Provader
        BouncyCastleProvider providerBC = new BouncyCastleProvider();
        //Agreagamos el provider
        Security.addProvider(providerBC);
        String provider = providerBC.getName();
        if (almacenW) {
            provider = ks.getProvider().getName();
        }
        //Para validar chain
        CertsAndes certsAndes = new CertsAndes();
        //Certificados contenidos en el archivo p12
        X509Certificate x509 =(X509Certificate)ks.getCertificate(alias);        
        Certificate[] chain = certsAndes.getFullChain(x509, "");
        
        //Se firma el pdf
        sign(chain, (PrivateKey) ks.getKey(alias, password.toCharArray()), "SHA-256", provider, PdfSigner.CryptoStandard.CMS, "Validacion LTV", "Bogota", salida, x509, tsaClient, visible, imagen, ubicacion, tamanoFuenteFirma, textoAdicional, adjuntos, qr, ubicacionQR, textoQR, pagina);
        //Le asignamos al setter el archivo finalizado
        if(tamanoFile<=50){
            if(tipoRespuesta==2){
                setBase64(new String(Base64.encode(salida.toByteArray())));
            }  
        }
    }
    /**
     * Metodo para agregar archivos adjuntos al PDF
     * @param adjuntos String[][]
     * @param pdfDoc PdfDocument
     * @throws FileNotFoundException
     * @throws IOException 
     */
    public void adjuntarArchivos(String[][] adjuntos, PdfDocument pdfDoc) throws FileNotFoundException, IOException {
        for (String[] s : adjuntos) {
            String base64 = s[0];
            if (!base64.isEmpty()) {
                byte[] decode = Base64.decode(base64);
                PdfFileSpec spec = PdfFileSpec.createEmbeddedFileSpec(pdfDoc, decode, s[2], PdfName.Source);
                pdfDoc.addFileAttachment(s[1], spec);
            }
        }
    }
    /**
     * Metodo sign el encargado de firmar el pdf
     * @param chain Certificados del p12
     * @param pk PrivateKey del certificado del p12
     * @param digestAlgorithm Algoritmo
     * @param provider Provider de la firma
     * @param subfilter PKCS7
     * @param reason Razon de la firma
     * @param location Localidad de la firma
     * @param baos Objeto donde quedara alojado el pdf firmado y el tsa
     * @param x509 Certificado X509
     * @param tsaClient ITSAClient
     * @param firmarVisible boleano para indicar si se coloca o no la firma visible
     * @param imagen Ruta de la imagen
     * @param ubicacion Ubicacion de la imagen x,y,largo,ancho
     * @param tamanoFuenteFirma Entero del tamano de la firma
     * @param textoAdicional Texto adicional
     * @param adjuntos Array de los archivos adjuntos
     * @param qr Boleano para indicarnos si se debe o no agregar el QR al pdf
     * @param ubicacionQR Ubicacion del QR x,y,largo,ancho
     * @param textoQR Texto del QR
     * @param pagina Boleano para indicar si se cargara en la primera pag o ultima
     * @throws ExcepcionValidacion
     * @throws IOException
     * @throws GeneralSecurityException 
     */
    public void sign(Certificate[] chain, PrivateKey pk
            , String digestAlgorithm, String provider, PdfSigner.CryptoStandard subfilter
            , String reason, String location, ByteArrayOutputStream baos, X509Certificate x509, ITSAClient tsaClient, boolean firmarVisible, String imagen, String ubicacion, int tamanoFuenteFirma, String textoAdicional, String[][] adjuntos, boolean qr, String ubicacionQR, String textoQR, boolean pagina) throws ExcepcionValidacion, IOException, GeneralSecurityException {
         //Objeto donde cagara el documento pdf ya firmado
        ByteArrayOutputStream dest = new ByteArrayOutputStream();

        //Stamper que se utiliza para modificar opciones del pdf, en este caso appending
        //si tiene o no tiene firmas 
        //Indicamos si se hace una firma nueva o la firma se apendiza al documento original, true = appending
        StampingProperties append = new StampingProperties().useAppendMode();
        //La primera vez que entra aqui no tiene necesidad de hacer un append
        if (!verificarFirma(archivo)) {
            append = new StampingProperties().preserveEncryption();
        }
        //Asignamos la ubicacion del archivo original que se quiere firmar
        PdfReader reader;
        if(tamanoFile<=50){
            if(tipoRespuesta==1){
               if (qr) {
                    String d = System.getProperty("java.io.tmpdir") + System.getProperty("file.separator") + System.getProperty("user.name") + "qradd.pdf";
                    CreateBarcodePdf(null, null, archivo, d, ubicacionQR, textoQR, pagina);
                    System.err.println(d);
                    reader = new PdfReader(d);
                } else {
                    reader = abrir(archivo);
                }
            }else{
                InputStream entrada=new ByteArrayInputStream(Base64.decode(archivo));
                if (qr) {
                    ByteArrayOutputStream osQR = new ByteArrayOutputStream();
                    CreateBarcodePdf(entrada, osQR, "", "", ubicacionQR, textoQR, pagina);
                    entrada = new ByteArrayInputStream(osQR.toByteArray());
                }
                reader = abrir(entrada);
            }
        }else{
            if (qr) {
                String d = System.getProperty("java.io.tmpdir") + System.getProperty("file.separator") + System.getProperty("user.name") + "qradd.pdf";
                CreateBarcodePdf(null, null, archivo, d, ubicacionQR, textoQR, pagina);
                reader = new PdfReader(d);
            } else {
                reader = abrir(archivo);
            }
        }
        if (adjuntos != null) {
            ByteArrayOutputStream streamDoc = new ByteArrayOutputStream();
            //con las mismas propiedades de la firma, para no invalidar las firmas previas
            PdfDocument pdfDoc = new PdfDocument(reader, new PdfWriter(streamDoc), append);
            adjuntarArchivos(adjuntos, pdfDoc);
            pdfDoc.close();
            ByteArrayInputStream bais = new ByteArrayInputStream(streamDoc.toByteArray());
            reader = abrir(bais);
        }        
        String filedat = System.getProperty("java.io.tmpdir") + System.getProperty("file.separator") + System.getProperty("user.name") + "sign.pdf";

        PdfSigner signer;
        if(tamanoFile<=50){
            if(tipoRespuesta==1){
                signer = new PdfSigner(reader, dest, null, append);
            }else{
               signer = new PdfSigner(reader, dest, null, append); 
            }
        }else{
            signer = new PdfSigner(reader, null, filedat, append);
        }

        String cnv = com.itextpdf.signatures.CertificateInfo.getSubjectFields(x509).getField("CN");
        //Obtenemos del archivo properties la url de OCSP
        Properties props = new Properties();        
        InputStream inputStream = getClass().getClassLoader().getResourceAsStream("firmarltvhash.properties");
        props.load(inputStream);
        inputStream.close();
        String ocspUrl = props.getProperty("h.UrlOCSP");
        if (ocspUrl.isEmpty()) {
            ocspUrl = "http://ocsp.proveedor.example";
        }
        if (cnv == null) {
            String email = com.itextpdf.signatures.CertificateInfo.getSubjectFields(x509).getField("E");
            String[] e = email.split("@");
            cnv = e[0].replace(".", "");
        }
        String cn = cnv;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss:SSS");
        String date = sdf.format(new Date());
        //Capitalizamos las iniciales del nombre
        String cnC = WordUtils.capitalize(cn.toLowerCase());
        PdfFont trb = PdfFontFactory.createFont("Helvetica");
        //Si la firma es visible se le asigna una firma
        if (firmarVisible) {
            ImageData id = null;
            PdfSignatureAppearance appearance = signer.getSignatureAppearance();
            appearance.setCertificate(x509).setReuseAppearance(false).setSignatureCreator("Web Service").setContact(cn);
            if (imagen.isEmpty()) {
                appearance.setImage(ImageDataFactory.create(getClass().getResource("/resource/contract.png")));
            } else {
                if (!(new File(imagen).exists())) {
                    throw new ExcepcionValidacion("La ruta de la imagen no se encuentra");
                }
                id = ImageDataFactory.create(imagen);
                appearance.setImage(id);
            }
           appearance.setLayer2Font(trb);
           appearance.setLayer2Text("Firmado por:\n" + cnC + "\n" + date);
            Rectangle rect = null;
            if (ubicacion.isEmpty()) {
                int y = 17;
                int x = 20;
                if (getCantidadFirmas() >= 1) {
                    y += (getCantidadFirmas() * 100);
                    if (getCantidadFirmas() > 7) {
                        x += 100;
                        y = 17;
                    }
                }
                rect = new Rectangle(x, y, 120, 85);
            } else {
                String[] ubi = ubicacion.split(",");
                int x = ubi[0].trim().isEmpty() ? 20 : Integer.parseInt(ubi[0].trim());
                int y = ubi[1].trim().isEmpty() ? 17 : Integer.parseInt(ubi[1].trim());
                int w = ubi[2].trim().isEmpty() ? 120 : Integer.parseInt(ubi[2].trim());
                int h = ubi[3].trim().isEmpty() ? 85 : Integer.parseInt(ubi[3].trim());

                rect = new Rectangle(x, y, w, h);
            }

            appearance.setPageRect(rect).setPageNumber(1).setImageScale(1f);
            if (pagina) {
                appearance.setPageRect(rect).setPageNumber(signer.getDocument().getNumberOfPages()).setImageScale(1f);
            }
            if (numeroPagina > 0) {
                appearance.setPageNumber(numeroPagina);
            }
            appearance.setLayer2FontSize(tamanoFuenteFirma);

        } else {
            signer.getSignatureAppearance().setCertificate(x509).setReuseAppearance(false).setSignatureCreator("Web Service").setContact(cn);
        }
        signer.setSignatureEvent(new PdfSigner.ISignatureEvent() {
            @Override
            public void getSignatureDictionary(PdfSignature sig) {
                sig.put(PdfName.Name, new PdfString(cn));
            }
        });
        signer.setFieldName(cn + " " + date);
        IExternalSignature pks = new PrivateKeySignature(pk, digestAlgorithm, provider);
        IExternalDigest digest = new BouncyCastleDigest();
        OCSPVerifier ocspVerifier = new OCSPVerifier(null, null);
        new OcspClientBouncyCastle(ocspVerifier);
        Date fechaAntes = x509.getNotBefore();
        Date fechaDespues = x509.getNotAfter();
        Date fechaActual = new Date();
        if (fechaActual.getTime() >= fechaDespues.getTime()) {
            throw new ExcepcionValidacion("El certificado ha caducado");
        }
        if (fechaActual.getTime() <= fechaAntes.getTime()) {
            throw new ExcepcionValidacion("El certificado no es valido");
        }
        if (chain.length < 3) {
            throw new ExcepcionValidacion("Cadena de certificacion incompleta");
        }
        for (int k = 0; k < chain.length; k++) {
            System.out.println(((X509Certificate) chain[k]).getSubjectDN().getName() + " " + ((X509Certificate) chain[k]).getNotBefore());
        }
        signer.signDetached(digest, pks, chain, null, null, tsaClient, 50000, subfilter);
        reader.close();
        if(tamanoFile>50){            
            String yafirmado=System.getProperty("java.io.tmpdir")+System.getProperty("file.separator")+System.getProperty("user.name")+"yafirmado.pdf";
            try (FileOutputStream fileSignedPdf = new FileOutputStream(yafirmado)) {
                fileSignedPdf.write(dest.toByteArray());
            }
            //leemos todo el documento del disco duro
            addLtv(null, filedat, filedat, baos, ocspUrl);   
        }else{
            if(tipoRespuesta==1){                
                String yafirmado=System.getProperty("java.io.tmpdir")+System.getProperty("file.separator")+System.getProperty("user.name")+"yafirmado.pdf";
                try (FileOutputStream fileSignedPdf = new FileOutputStream(yafirmado)) {
                    fileSignedPdf.write(dest.toByteArray());
                }
                addLtv(null, filedat, yafirmado, baos, ocspUrl);
            }else{
                InputStream srcLTV = new ByteArrayInputStream(dest.toByteArray());                
                addLtv(srcLTV, null, null, baos, ocspUrl);
            }
        }
    }
    /**
     * Func verificarFirma
     * verificamos si el pdf tiene o no tiene firmas en el
     * @param archivo Archivo .pdf que se le debe debe firmar
     * @return boleano si posee o no firmas
     */
    public boolean verificarFirma(String archivo) {
        boolean retorno = true;
        try {
            ByteArrayOutputStream dest = new ByteArrayOutputStream();
            //Configuramos las propiedades del PDFReader
            ReaderProperties rp = new ReaderProperties();
            rp.setPassword("<PDF_PASSWORD>".getBytes());
            //En caso que el archivo este en modo orignal, es decir la primera vez
            String filedat = System.getProperty("java.io.tmpdir") + System.getProperty("file.separator") + System.getProperty("user.name") + "sign.pdf";
            myPdfReader reader;
            PdfWriter w; 
            if(tamanoFile<=50){
                if(tipoRespuesta==1){
                   reader = new myPdfReader(archivo, rp);
                   w= new PdfWriter(dest);
                }else{
                    InputStream entrada=new ByteArrayInputStream(Base64.decode(archivo));
                    reader = new myPdfReader(entrada, rp);
                    w= new PdfWriter(dest);                    
                }
            }else{
                reader = new myPdfReader(archivo, rp);
                w= new PdfWriter(filedat);
            }
             //Se inicializa el objeto para verificar la firma
            try {
                PdfDocument pdfDoc = new PdfDocument(reader, w);
                SignatureUtil signatureUtil = new SignatureUtil(pdfDoc);         
                //En caso que haya firmas obtenemos todas la firmas del documento pdf
                List<String> names = signatureUtil.getSignatureNames();
                setCantidadFirmas(names.size());
                if (names.size() == 0) {
                    //si no tiene firmas
                    retorno = false;
                }
                for (String name : names) {
                    //si tiene firmas pero no es validad como firma
                    if (name.isEmpty()) {
                        retorno = false;
                    }
                }
                
                pdfDoc.close();
                dest.close();
                if(tamanoFile>50){
                    File f=new File(filedat);
                    f.delete();
                }
            } catch (IOException e) {
                System.out.println("por aca "+e.getMessage());
            }
        } catch (BadPasswordException ex) {
            throw new BadPasswordException("PDF protegido con contrase\u00f1a, no es posible firmarlo.");
        } catch (PdfException | com.itextpdf.io.IOException e) {
            
        } catch (IOException ex) {
            Logger.getLogger(FirmarConP12.class.getName()).log(Level.SEVERE, null, ex);
        }
        return retorno;
    }
    /**
     * Abre un PDF del proceso de firma como lo abre verificarFirma, con la clave de propietario,
     * para que un PDF protegido conserve su cifrado al firmarlo
     * @param archivo Ruta del pdf
     * @return el lector
     * @throws IOException 
     */
    public static myPdfReader abrir(String archivo) throws IOException {
        return new myPdfReader(archivo, new ReaderProperties().setPassword(CLAVE_PROPIETARIO.getBytes()));
    }
    /**
     * Abre un PDF del proceso de firma como lo abre verificarFirma (ver abrir(String))
     * @param archivo Flujo del pdf
     * @return el lector
     * @throws IOException 
     */
    public static myPdfReader abrir(InputStream archivo) throws IOException {
        return new myPdfReader(archivo, new ReaderProperties().setPassword(CLAVE_PROPIETARIO.getBytes()));
    }
    /**
     * Metodo addLtv Encargado de agregar los respectivos asset para el LTV 
     * @param src
     * @param filePdfSigner
     * @param fileInputSigned
     * @param osLtv
     * @param ocspUrl
     * @throws IOException
     * @throws GeneralSecurityException
     * @throws ExcepcionValidacion 
     */
    public void addLtv(InputStream src, String filePdfSigner, String fileInputSigned, ByteArrayOutputStream osLtv, String ocspUrl) throws IOException, GeneralSecurityException, ExcepcionValidacion {
        String filedat = null;
        PdfDocument pdfDoc;
        if(tamanoFile<=50){
            if(tipoRespuesta==1){
                filedat = System.getProperty("java.io.tmpdir") + System.getProperty("file.separator") + System.getProperty("user.name") + "addLtv.pdf";
                pdfDoc = new PdfDocument(abrir(fileInputSigned), new PdfWriter(filedat), new StampingProperties().useAppendMode());
            }else{
                pdfDoc = new PdfDocument(abrir(src), new PdfWriter(osLtv), new StampingProperties().useAppendMode());                
            }
        }else{
            filedat = System.getProperty("java.io.tmpdir") + System.getProperty("file.separator") + System.getProperty("user.name") + "addLtv.pdf";
            pdfDoc = new PdfDocument(abrir(fileInputSigned),new PdfWriter(filedat),new StampingProperties().useAppendMode());
        }
        LtvVerification v = new LtvVerification(pdfDoc);
        SignatureUtil signatureUtil = new SignatureUtil(pdfDoc);
        List<String> names = signatureUtil.getSignatureNames();
        String sigName = names.get(names.size() - 1);
        //verificamos la firma
        PdfPKCS7 pkcs7 = signatureUtil.verifySignature(sigName);
        Certificate[] xc = pkcs7.getSignCertificateChain();
        List<byte[]> chainbytes = new ArrayList<>();
        List<byte[]> crlbytes = new ArrayList<>();
        LtvVerification.Level timestampLevel = LtvVerification.Level.OCSP;
        for (Certificate xc1 : xc) {
            chainbytes.add(xc1.getEncoded());
        }
        if (pkcs7.isTsp()) {
            v.addVerification(sigName, null, null, LtvVerification.CertificateOption.WHOLE_CHAIN, timestampLevel, LtvVerification.CertificateInclusion.YES);
        } else {
            List<byte[]> ocspresps = new ArrayList<>();
            for (int k = 0; k < xc.length; k++) {
                if (k < xc.length - 1) {
                    URI uri = getUriOcsp((X509Certificate) xc[k]);
                    if (uri != null) {
                        ocspUrl = uri.toString();
                    }
                    BeanVerificarOCSP ocspValidador = new BeanVerificarOCSP();
                    System.out.println(((X509Certificate) xc[k]).getNotBefore());
                    BasicOCSPResp resp = ocspValidador.obtenerEstado((X509Certificate) xc[k], (X509Certificate) xc[k + 1], ocspUrl);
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
        if (tipoRespuesta==1) {
            setBase64(filedat);
        }else{
            if(tamanoFile>50){
               setBase64(filedat);
            }
        }
        pdfDoc.close();

    }
    /**
     * Metodo getUriOcsp
     * Obtenemos la uri del ocsp
     * @param cert
     * @return
     * @throws CertificateException 
     */
    public URI getUriOcsp(X509Certificate cert) throws CertificateException {
        URI respuesta = null;
        X509CertImpl certImpl = X509CertImpl.toImpl(cert);
        AuthorityInfoAccessExtension aia = certImpl.getAuthorityInfoAccessExtension();
        if (aia == null) {
            return null;
        }
        List<AccessDescription> descriptions = aia.getAccessDescriptions();
        for (AccessDescription description : descriptions) {

            if (description.getAccessMethod().equals(AccessDescription.Ad_OCSP_Id)) {
                GeneralName generalName = description.getAccessLocation();

                if (generalName.getType() == GeneralNameInterface.NAME_URI) {

                    URIName uri = (URIName) generalName.getName();
                    respuesta = uri.getURI();

                }
            }
        }
        return respuesta;
    }
    /**
     * Metodo encode para codifiar el pdf firmado
     * @param file
     * @return
     * @throws FileNotFoundException
     * @throws IOException 
     */
    public String encode(File file) throws FileNotFoundException, IOException {
        InputStream is = new FileInputStream(file);
        File filee = new File(System.getProperty("java.io.tmpdir") + System.getProperty("file.separator") + System.getProperty("user.name") + "pdfFirmadoBase64.txt");
        int length = 1024 * 1024;//1MB
        byte bytesAleer[] = new byte[length];
        filee.createNewFile();
        String texto = "";
        int leidos;
        ByteArrayOutputStream contenido = new ByteArrayOutputStream();
        while ((leidos = is.read(bytesAleer)) != -1) {
            contenido.write(bytesAleer, 0, leidos);

        }
        is.close();
        texto += new String(Base64.encode(contenido.toByteArray()));
        filee.delete();
        return texto;

    }
     /**
     * Funcion CreateBarcodePdf
     * Genera el PDF con el QR
     * @param in Flujo del pdf de entrada cuando entrada esta vacia
     * @param out Flujo donde se escribe el pdf cuando entrada esta vacia
     * @param entrada Archivo de entrada
     * @param salida Archivo de salida
     * @param ubicacionQR Ubicacion del QR separada por , x,y,ancho,alto
     * @param textoQR Texto del QR
     * @param pagina Si es true el QR va en la ultima pagina, si no en la primera
     */
    public void CreateBarcodePdf(InputStream in, OutputStream out, String entrada, String salida, String ubicacionQR, String textoQR, boolean pagina) throws IOException {
        try {
            if (textoQR.isEmpty()) {
                textoQR = "Agregar texto qr";
            }
            BarcodeQRCode barcodeQRCode = new BarcodeQRCode(textoQR, 1, 1, null);
            Image codeQrImage = barcodeQRCode.getImage();
            codeQrImage.scaleAbsolute(100, 100);

            java.awt.Image createAwtImage = barcodeQRCode.createAwtImage(Color.BLACK, Color.WHITE);
            PdfDocument pdfDoc;
            if (entrada.isEmpty()) {
                pdfDoc = new PdfDocument(new PdfReader(in), new PdfWriter(out));
            } else {
                pdfDoc = new PdfDocument(new PdfReader(entrada), new PdfWriter(salida));
            }
            Color myColor = Color.BLACK;
            ImageData image = ImageDataFactory.create(createAwtImage, myColor);
            PdfCanvas canvas = null;
            canvas = new PdfCanvas(pdfDoc.getFirstPage());
            if (pagina) {
                canvas = new PdfCanvas(pdfDoc.getLastPage());
            }
            if (numeroPagina > 0) {
                canvas = new PdfCanvas(pdfDoc.getPage(numeroPagina));
            }
            Rectangle rect = null;
            if (ubicacionQR.isEmpty()) {
                rect = new Rectangle(20, 17, 45, 45);
            } else {
                String[] ubi = ubicacionQR.split(",");
                int x = ubi[0].trim().isEmpty() ? 20 : Integer.parseInt(ubi[0].trim());
                int y = ubi[1].trim().isEmpty() ? 17 : Integer.parseInt(ubi[1].trim());
                int w = ubi[2].trim().isEmpty() ? 45 : Integer.parseInt(ubi[2].trim());
                int h = ubi[3].trim().isEmpty() ? 45 : Integer.parseInt(ubi[3].trim());
                rect = new Rectangle(x, y, w, h);
            }
            canvas.addImage(image, rect, true);
            pdfDoc.close();
        } catch (BadElementException ex) {
            Logger.getLogger(FirmarConP12.class.getName()).log(Level.SEVERE, null, ex);
            throw new IOException(ex.getMessage(), ex);
        } catch (IOException ex) {
            Logger.getLogger(FirmarConP12.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
    }


}
