package draranex;

import clases.ExcepcionValidacion;
import clases.MensajeError;

import com.itextpdf.text.DocumentException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Security;
import java.security.UnrecoverableKeyException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bouncycastle.cms.CMSException;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Base64;

/**
 * Metodos de la clase para utilizar la firma en base 64
 */
public class MetodoFirma {

    /**
     * Constructors fill only the fields their group of methods reads. These few start as "", which
     * retornarError treats as not supplied. The other fields stay null, false or 0 unless a
     * constructor sets them, so a method from another group gets those defaults.
     */
    public String login = "";
    public String password;
    public String tipodocumento = "";
    public String documento = "";
    public String pinFirma = "";
    public String aplicatsa;
    public String tsaUser = "";
    public String tsaPass = "";
    public boolean test;
    public boolean visible;
    public String imagen;
    public String ubicacion;
    public int tamanoFuenteFirma = 0;
    public KeyStore ks;
    public String alias;
    public String tsaUrl;
    /**
     * Being static, this is shared by every instance. Each constructor replaces it with code 0, so
     * creating any instance clears an error that an earlier one left.
     */
    public static MensajeError error;
    public boolean almacenW = false;
    public boolean firmarCRL = false;
    public boolean aplicaqr;
    public String ubicacionQR;
    public String textoQR;
    public int pagina;
    public String p7z;
    public boolean proteger;
    public String passpdf;




    /**
     * constructor para las firmas por token
     *
     * @param login usuario
     * @param password clave
     * @param tipodocumento tipo de documento que se desea validar la firma
     * @param documento numero de documento
     * @param pinFirma pin de la firma
     * @param tsa si se desea agregar TSA
     * @param tsaUser usuario del tsa
     * @param tsaPass clave del tsa
     * @param test firma de prueba
     * @param visible visible en pdf
     * @param imagen imagen para agregar al pdf
     * @param ubicacion ubicacion de la firma en el PDF
     * @param tamanoFuenteFirma tamaño de la fuente en la firma para el pdf
     * @param aplicaQR activa el QR para el pdf
     * @param ubicacionQR ubicacion del QR en el PDF
     * @param textoQR texto para el QR para el pdf
     * @param pagina numero de página en donde se agregara QR y firma visible
     * @param proteger proteger pdf con clave
     * @param passpdf clave para el pdf
     */
    public MetodoFirma(String login, String password, String tipodocumento, String documento, String pinFirma, String tsa, String tsaUser, String tsaPass, boolean test, boolean visible, String imagen, String ubicacion, int tamanoFuenteFirma, boolean aplicaQR, String ubicacionQR, String textoQR, int pagina, boolean proteger, String passpdf) {
         // Security.addProvider does nothing and returns -1 when a provider with the same name is
         // already installed. Repeating this in every constructor still registers Bouncy Castle
         // only once per JVM.
         BouncyCastleProvider providerBC = new BouncyCastleProvider();
         Security.addProvider(providerBC);

        this.login = login;
        this.password = password;
        this.tipodocumento = tipodocumento;
        this.documento = documento;
        this.pinFirma = pinFirma;
        // The tsa flag is kept as the String it arrives as and is passed on unchanged.
        this.aplicatsa = tsa;
        this.tsaUser = tsaUser;
        this.tsaPass = tsaPass;
        this.test = test;
        this.visible = visible;
        this.imagen = imagen;
        this.ubicacion = ubicacion;
        this.tamanoFuenteFirma = tamanoFuenteFirma;
        this.aplicaqr = aplicaQR;
        this.ubicacionQR = ubicacionQR;
        this.textoQR = textoQR;
        this.pagina = pagina;
        this.proteger = proteger;
        this.passpdf = passpdf;
        // Code 0 means no error. The file-output methods compare against it after signing.
        error = new MensajeError("", 0);
        
    }

    
    
    /**
     * constructor para la firma CMS por token
     *
     * @param login usuario
     * @param password password
     * @param tipodocumento tipo de documento que se desea validar la firma
     * @param documento numero de documento sin puntos ni guiones
     * @param pinFirma pin de la firma
     * @param tsa agregar tsa
     * @param tsaUser usuario del tsa
     * @param tsaPass clave tsa
     * @param test firma de prueba
     * @param p7z en caso de ser True El archivo de entrada sera zip
     */
    public MetodoFirma(String login, String password, String tipodocumento, String documento, String pinFirma, String tsa, String tsaUser, String tsaPass, boolean test, String p7z) {
        
        BouncyCastleProvider providerBC = new BouncyCastleProvider();
        Security.addProvider(providerBC);

        this.login = login;
        this.password = password;
        this.tipodocumento = tipodocumento;
        this.documento = documento;
        this.pinFirma = pinFirma;
        this.aplicatsa = tsa;
        this.tsaUser = tsaUser;
        this.tsaPass = tsaPass;
        this.test = test;
        this.p7z = p7z;
        error = new MensajeError("", 0);
        
    }
    
    
       /**
     * constructor para las firmas por p12 o pfx
     *
     * @param ks KeyStore
     * @param alias alias
     * @param password clave de la firma
     * @param tsa en caso de ser true se agregara el tsa
     * @param tsaUrl url del tsa
     * @param tsaUser usuario del tsa
     * @param tsaPass clave tsa
     * @param visible visibilidad de la icono del pdf
     * @param imagen imagen para agregar al pdf
     * @param ubicacion ubicacion de la icono en el pdf
     * @param tamanoFuenteFirma tamaño de la fuente de la icono en el pdf
     * @param aplicaQR activar QR para el pdf
     * @param ubicacionQR ubicacion del QR en el PDF
     * @param textoQR texto el qr para el pdf
     * @param almacen en caso de ser true se almacena el p12 en memoria de Windows
     * @param pagina numero de pagina en donde se aplicara el qr 
     * @param proteger proteger el PDF
     * @param passpdf activar la clave para el pdf
     * 
     */
    public MetodoFirma(KeyStore ks, String alias, String password, String tsa, String tsaUrl, String tsaUser, String tsaPass, boolean visible, String imagen, String ubicacion, int tamanoFuenteFirma, boolean aplicaQR, String ubicacionQR, String textoQR, boolean almacen, int pagina, boolean proteger, String passpdf) {
        
        BouncyCastleProvider providerBC = new BouncyCastleProvider();
        Security.addProvider(providerBC);

        this.ks = ks;
        this.alias = alias;
        this.password = password;
        this.aplicatsa = tsa;
        this.tsaUrl = tsaUrl;
        this.tsaUser = tsaUser;
        this.tsaPass = tsaPass;
        this.visible = visible;
        this.imagen = imagen;
        this.ubicacion = ubicacion;
        this.tamanoFuenteFirma = tamanoFuenteFirma;
        this.aplicaqr = aplicaQR;
        this.ubicacionQR = ubicacionQR;
        this.textoQR = textoQR;
        this.almacenW = almacen;
        this.pagina = pagina;
        this.proteger = proteger;
        this.passpdf = passpdf;
        error = new MensajeError("", 0);
    }

    /**
     * constructor para la firma cms por p12
     *
     * @param ks KeyStore
     * @param alias alias
     * @param password clave base
     * @param tsa en true se agregara tsa
     * @param tsaUrl url de tsa
     * @param tsaUser usuario tsa
     * @param tsaPass clave tsa
     * @param almacen en caso de ser true se almacena el p12 en memoria de Windows
     * @param p7z en caso de ser True El archivo de entrada sera zip
     */
    public MetodoFirma(KeyStore ks, String alias, String password, String tsa, String tsaUrl, String tsaUser, String tsaPass, boolean almacen, String p7z) {
        
        BouncyCastleProvider providerBC = new BouncyCastleProvider();
        Security.addProvider(providerBC);

        this.ks = ks;
        this.alias = alias;
        this.password = password;
        this.aplicatsa = tsa;
        this.tsaUrl = tsaUrl;
        this.tsaUser = tsaUser;
        this.tsaPass = tsaPass;
        this.almacenW = almacen;
        this.p7z = p7z;
        error = new MensajeError("", 0);
    }
    
    
    /**
     * Constructor para agregar estampas de tiempo y crl a PDF firmados
     *
     * @param tsaUrl url del tsa
     * @param tsaUser usuario del TSA
     * @param tsaPass clave del TSA
     * @param visible visibilidad dela icono de firma
     * @param imagen imagen para el pdf
     * @param ubicacion ubicacion de la firma en el pdf
     * @param tamanoFuenteFirma tamaño de la firma para el pdf
     */
    public MetodoFirma(String tsaUrl, String tsaUser, String tsaPass, boolean visible, String imagen, String ubicacion, int tamanoFuenteFirma) {
                
        BouncyCastleProvider providerBC = new BouncyCastleProvider();
        Security.addProvider(providerBC);
        
        this.tsaUrl = tsaUrl;
        this.tsaUser = tsaUser;
        this.tsaPass = tsaPass;
        this.visible = visible;
        this.imagen = imagen;
        this.ubicacion = ubicacion;
        this.tamanoFuenteFirma = tamanoFuenteFirma;         
        error = new MensajeError("", 0);
    }

    /**
     * Metodo para firmar a partir de un base 64 de pdf
     *
     * @param entrada base 64
     * @return base 64 del pdf firmado
     * @throws IOException
     * @throws GeneralSecurityException
     * @throws CMSException
     * @throws ClassNotFoundException
     * @throws DocumentException
     * @throws ExcepcionValidacion
     */
    public String Base64aBase64(String entrada) throws IOException, GeneralSecurityException, CMSException, ClassNotFoundException, ExcepcionValidacion, DocumentException {

        
        
        // Going by the callers in this class, the two trailing integers are the input kind (1 file
        // path, 2 base64 text) and the output kind (1 file, 2 base64). The four PDF methods use
        // 2,2 / 2,1 / 1,2 / 1,1.
        FirmaPDF firma = new FirmaPDF(login, password, documento, tipodocumento, pinFirma, aplicatsa, tsaUser, tsaPass, test, 2, 2, entrada);

        
        String respuesta = firma.emptySignature(visible, imagen, ubicacion, tamanoFuenteFirma, aplicaqr, ubicacionQR, textoQR, pagina, proteger, passpdf);

        // When tamanoFile exceeds 50, getBase64() holds a file path, which is read and encoded.
        // Otherwise the string from emptySignature is returned as is, and the temp cleanup runs
        // only in that branch.
        if (firma.tamanoFile > 50) {
            return firma.encode(new File(firma.getBase64()));
        } else {
            // This removes the temporary PDFs of signing from the top level of java.io.tmpdir.
            listarFicherosPorCarpeta(new File(System.getProperty("java.io.tmpdir") + System.getProperty("file.separator")));
            return respuesta;
        }


    }

    /**
     * Metodo para firmar base 64 en un archivo
     *
     * @param entrada base 64
     * @param salida archivo de salida
     * @return resultado de la operacion
     * @throws IOException
     * @throws GeneralSecurityException
     * @throws CMSException
     * @throws ClassNotFoundException
     * @throws DocumentException
     * @throws ExcepcionValidacion
     */
    public String Base64aArchivo(String entrada, String salida) throws IOException, GeneralSecurityException, CMSException, ClassNotFoundException, ExcepcionValidacion, DocumentException {


        FirmaPDF firma = new FirmaPDF(login, password, documento, tipodocumento, pinFirma, aplicatsa, tsaUser, tsaPass, test, 2, 1, entrada);
        firma.emptySignature(visible, imagen, ubicacion, tamanoFuenteFirma, aplicaqr, ubicacionQR, textoQR, pagina, proteger, passpdf);

        // emptySignature reports failures through the static error instead of throwing. This check
        // runs before salida is opened, so no output file is created when it fails. The message
        // has the form "code|text".
        if (error.getCodigoError() != 0) {
            throw new ExcepcionValidacion(error.getCodigoError() + "|" + error.getMensajeError());
        }

        FileOutputStream fos = new FileOutputStream(salida);
        // In this base64-input path, getBase64() holds base64 text, which is decoded back to raw
        // bytes.
        fos.write(Base64.decode(firma.getBase64()));
        fos.close();
        listarFicherosPorCarpeta(new File(System.getProperty("java.io.tmpdir") + System.getProperty("file.separator")));
        return "Archivo firmado almacenado en " + salida;


    }

    /**
     * Metodo para firmar a partir de un archivo de pdf y retornar el resultado
     * en base 64
     *
     * @param entrada archivo
     * @return base 64 del pdf firmado
     * @throws IOException
     * @throws GeneralSecurityException
     * @throws CMSException
     * @throws ClassNotFoundException
     * @throws DocumentException
     * @throws ExcepcionValidacion
     */
    public String ArchivoaBase64(String entrada) throws IOException, GeneralSecurityException, CMSException, ClassNotFoundException, ExcepcionValidacion, DocumentException {

        File f = new File(entrada);
        if (!f.exists()) {
            // Validation messages start with a numeric code and a pipe. Code 2 marks an input file
            // that does not exist.
            throw new ExcepcionValidacion("2 | El archivo " + entrada + " no existe");
        } else {
            FirmaPDF firma = new FirmaPDF(login, password, documento, tipodocumento, pinFirma, aplicatsa, tsaUser, tsaPass, test, 1, 2, entrada);
            String respuesta = firma.emptySignature(visible, imagen, ubicacion, tamanoFuenteFirma, aplicaqr, ubicacionQR, textoQR, pagina, proteger, passpdf);

            if (firma.tamanoFile > 50) {
                // For file input, emptySignature returns the path of the signed file, and that
                // file is what gets encoded.
                return firma.encode(new File(respuesta));
            } else {
                listarFicherosPorCarpeta(new File(System.getProperty("java.io.tmpdir") + System.getProperty("file.separator")));
                return respuesta;            }

        }

    }

    /**
     * Metodo para firmar archivo pdf y retornar el resultado en un archivo
     *
     * @param entrada archivo de entrada
     * @param salida archivo de salida
     * @return resultado de la operacion
     * @throws IOException
     * @throws GeneralSecurityException
     * @throws CMSException
     * @throws ClassNotFoundException
     * @throws DocumentException
     * @throws ExcepcionValidacion
     */
    public String ArchivoaArchivo(String entrada, String salida) throws IOException, GeneralSecurityException, CMSException, ClassNotFoundException, ExcepcionValidacion, DocumentException {

        File f = new File(entrada);
        if (!f.exists()) {
            throw new ExcepcionValidacion("2 | El archivo " + entrada + " no existe");
        }


        FirmaPDF firma = new FirmaPDF(login, password, documento, tipodocumento, pinFirma, aplicatsa, tsaUser, tsaPass, test, 1, 1, entrada);
        firma.emptySignature(visible, imagen, ubicacion, tamanoFuenteFirma, aplicaqr, ubicacionQR, textoQR, pagina, proteger, passpdf);

        if (error.getCodigoError() != 0) {
            throw new ExcepcionValidacion(error.getCodigoError() + "|" + error.getMensajeError());
        }

        // For file input, getBase64() holds the path of a temporary signed PDF. It is copied into
        // salida and then deleted.
        try (FileOutputStream fos = new FileOutputStream(salida)) {
            Files.copy(Paths.get(firma.getBase64()), fos);
        }
        File fichero = new File(firma.getBase64());
        fichero.delete();

        return "Archivo firmado almacenado en " + salida;


    }

    /**
     * Metodo para firmar cms con el token a partir de un archivo y almacenar en
     * disco en un lugar especifico
     *
     * @param entrada archivo de entrada
     * @param salida archivo de salida
     * @return resultado de la operacion
     * @throws IOException
     * @throws GeneralSecurityException
     * @throws CMSException
     * @throws ClassNotFoundException
     * @throws ExcepcionValidacion
     */
    
    public String ArchivoP7z(String entrada, String salida) throws IOException, GeneralSecurityException, CMSException, ClassNotFoundException, ExcepcionValidacion {

        File f = new File(entrada);
        if (!f.exists()) {
            throw new ExcepcionValidacion("2 | El archivo " + entrada + " no existe");
        }

        // FirmarP7 takes (1, 1): file in and base64 text out, which is decoded into salida below.
        FirmarP7 firmar = new FirmarP7(login, password, entrada, 1, 1);
        firmar.emptySignature(documento, tipodocumento, pinFirma, tsaUser, tsaPass, aplicatsa, test, p7z);


        FileOutputStream fos = new FileOutputStream(salida);
        fos.write(Base64.decode(firmar.getBase64()));
        fos.close();

        return "Archivo firmado almacenado en " + salida;


    }

    /**
     * firmar a partir de un base 64 y retornar el resultado en base64 cms con
     * el token
     *
     * @param entrada base 64
     * @return base 64 firmado
     * @throws IOException
     * @throws GeneralSecurityException
     * @throws CMSException
     * @throws ClassNotFoundException
     * @throws ExcepcionValidacion
     */
    
    public String Base64P7z(String entrada) throws IOException, GeneralSecurityException, CMSException, ClassNotFoundException, ExcepcionValidacion {


        // With (2, 2), emptySignature returns the base64 result directly.
        FirmarP7 firmar = new FirmarP7(login, password, entrada, 2, 2);
        return firmar.emptySignature(documento, tipodocumento, pinFirma, tsaUser, tsaPass, aplicatsa, test, p7z);


    }

    /**
     * firmar a partir de un base 64 y retornar el resultado en base 64 pkcs1
     * con el token
     *
     * @param entrada base 64
     * @return base 64 firmado
     * @throws IOException
     * @throws GeneralSecurityException
     * @throws CMSException
     * @throws ClassNotFoundException
     * @throws ExcepcionValidacion
     */
    public String Base64PKCS1(String entrada) throws IOException, GeneralSecurityException, CMSException, ClassNotFoundException, ExcepcionValidacion {


        FirmarPKCS1 firmar = new FirmarPKCS1(login, password, entrada, 2, 2);
        return firmar.emptySignature(documento, tipodocumento, pinFirma, test);

    }

    /**
     * agregar tsa, crl y icono visible a un pdf firmado
     *
     * @param entrada archivo
     * @param salida archivo de salida
     * @return el resultado de la operacion
     * @throws IOException
     * @throws GeneralSecurityException
     * @throws CMSException
     * @throws ClassNotFoundException
     * @throws ExcepcionValidacion
     */
    public String ArchivoEstampa(String entrada, String salida) throws IOException, GeneralSecurityException, CMSException, ClassNotFoundException, ExcepcionValidacion {

        File f = new File(entrada);
        if (!f.exists()) {
            throw new ExcepcionValidacion("2 | El archivo " + entrada + " no existe");
        }


        // The single mode argument is 1 for a file path and 2 for base64 text, as in
        // Base64Estampa.
        FirmarEstampa firma = new FirmarEstampa(tsaUrl, tsaUser, tsaPass, 1, entrada);
        firma.addLtv(visible, imagen, ubicacion, tamanoFuenteFirma);

        // addLtv reports failures through the static error. This check runs before salida is
        // opened.
        if (error.getCodigoError() != 0) {
            throw new ExcepcionValidacion(error.getCodigoError() + "|" + error.getMensajeError());
        }


        // For file input, getBase64() holds a temporary file path. The file is copied and then
        // deleted.
        try (FileOutputStream fos = new FileOutputStream(salida)) {
            Files.copy(Paths.get(firma.getBase64()), fos);
        }
        File fichero = new File(firma.getBase64());
        fichero.delete();
        listarFicherosPorCarpeta(new File(System.getProperty("java.io.tmpdir") + System.getProperty("file.separator")));
        return "Archivo firmado almacenado en " + salida;

    }

    /**
     * agregar la crl y el tsa a un pdf firmado
     *
     * @param entrada base 64
     * @return base 64 del pdf estampado
     * @throws IOException
     * @throws GeneralSecurityException
     * @throws CMSException
     * @throws ClassNotFoundException
     * @throws ExcepcionValidacion
     */
    public String Base64Estampa(String entrada) throws IOException, GeneralSecurityException, CMSException, ClassNotFoundException, ExcepcionValidacion {

        FirmarEstampa firma = new FirmarEstampa(tsaUrl, tsaUser, tsaPass, 2, entrada);
        String respuesta = firma.addLtv(visible, imagen, ubicacion, tamanoFuenteFirma);
        listarFicherosPorCarpeta(new File(System.getProperty("java.io.tmpdir") + System.getProperty("file.separator")));
        return respuesta;


    }

    /**
     * Metodo para firmar con certificado a partir de un archivo pdf y retornar
     * el resultado en un archivo
     *
     * @param entrada archivo de entrada
     * @param salida archivo de salida
     * @return resultado de la operacion
     * @throws IOException
     * @throws GeneralSecurityException
     * @throws ExcepcionValidacion
     * @throws DocumentException
     */
    public String ArchivoaArchivoP12(String entrada, String salida) throws FileNotFoundException, IOException, NoSuchAlgorithmException, UnrecoverableKeyException, ExcepcionValidacion, GeneralSecurityException, KeyStoreException, DocumentException {

        File f = new File(entrada);
        if (!f.exists()) {
            throw new ExcepcionValidacion("2 | El archivo " + entrada + " no existe");
        }

        FirmarPDFP12 firma = new FirmarPDFP12();

        // The mode argument after pagina is 1 when entrada is a file path. The base64 variants
        // pass 2.
        firma.firmarP12(ks, alias, password, entrada, aplicatsa, tsaUrl, tsaUser, tsaPass, visible, imagen, ubicacion, tamanoFuenteFirma, aplicaqr, ubicacionQR, textoQR, almacenW, pagina, 1, proteger, passpdf);

        try (FileOutputStream fos = new FileOutputStream(salida)) {
            Files.copy(Paths.get(firma.getBase64()), fos);
        }
        File fichero = new File(firma.getBase64());
        fichero.delete();
        listarFicherosPorCarpeta(new File(System.getProperty("java.io.tmpdir") + System.getProperty("file.separator")));
        return "Archivo firmado almacenado en " + salida;

    }

    /**
     * Metodo para firmar con certificado a partir de un archivo pdf y retornar
     * el resultado en base64
     *
     * @param entrada archivo de entrada
     * @return base 64
     * @throws IOException
     * @throws GeneralSecurityException
     * @throws ExcepcionValidacion
     * @throws DocumentException
     */
    public String ArchivoaBase64P12(String entrada) throws FileNotFoundException, IOException, NoSuchAlgorithmException, UnrecoverableKeyException, ExcepcionValidacion, GeneralSecurityException, KeyStoreException, DocumentException {

        File f = new File(entrada);
        if (!f.exists()) {
            throw new ExcepcionValidacion("2 | El archivo " + entrada + " no existe");
        }

        FirmarPDFP12 firma = new FirmarPDFP12();

        firma.firmarP12(ks, alias, password, entrada, aplicatsa, tsaUrl, tsaUser, tsaPass, visible, imagen, ubicacion, tamanoFuenteFirma, aplicaqr, ubicacionQR, textoQR, almacenW, pagina, 1, proteger, passpdf);


        // As in the token methods, when tamanoFile exceeds 50, firma.encode reads the file named
        // by getBase64(). Otherwise this branch encodes the file bytes itself and cleans the temp
        // directory.
        if (firma.tamanoFile > 50) {
            return firma.encode(new File(firma.getBase64()));
        } else {
            File file = new File(firma.getBase64());
            byte[] fileArray = new byte[(int) file.length()];
            InputStream input = new FileInputStream(file);
            input.read(fileArray);
            input.close();
            String t = new String(Base64.encode(fileArray));
            listarFicherosPorCarpeta(new File(System.getProperty("java.io.tmpdir") + System.getProperty("file.separator")));
            return t;
        }


    }

    /**
     * Metodo para firmar con certificado a partir de un base 64y retornar el
     * resultado en un archivo
     *
     * @param entrada base64 de entrada
     * @param salida archivo de salida
     * @return resultado de la operacion
     * @throws IOException
     * @throws GeneralSecurityException
     * @throws ExcepcionValidacion
     * @throws DocumentException
     */
    public String Base64aArchivoP12(String entrada, String salida) throws FileNotFoundException, IOException, NoSuchAlgorithmException, UnrecoverableKeyException, ExcepcionValidacion, GeneralSecurityException, KeyStoreException, DocumentException {


        FirmarPDFP12 firma = new FirmarPDFP12();

        firma.firmarP12(ks, alias, password, entrada, aplicatsa, tsaUrl, tsaUser, tsaPass, visible, imagen, ubicacion, tamanoFuenteFirma, aplicaqr, ubicacionQR, textoQR, almacenW, pagina, 2, proteger, passpdf);

        FileOutputStream fos = new FileOutputStream(salida);
        // With base64 input (mode 2), getBase64() holds base64 text, which is decoded into salida.
        fos.write(Base64.decode(firma.getBase64()));
        fos.close();
        listarFicherosPorCarpeta(new File(System.getProperty("java.io.tmpdir") + System.getProperty("file.separator")));
        return "Archivo firmado almacenado en " + salida;


    }

    /**
     * Metodo para firmar con certificado a partir de un base 64 y retornar el
     * resultado en un base 64
     *
     * @param entrada base 64
     * @return base 64
     * @throws IOException
     * @throws GeneralSecurityException
     * @throws ExcepcionValidacion
     * @throws DocumentException
     */
    public String Base64aBase64P12(String entrada) throws FileNotFoundException, IOException, NoSuchAlgorithmException, UnrecoverableKeyException, ExcepcionValidacion, GeneralSecurityException, KeyStoreException, DocumentException {

        FirmarPDFP12 firma = new FirmarPDFP12();

        firma.firmarP12(ks, alias, password, entrada, aplicatsa, tsaUrl, tsaUser, tsaPass, visible, imagen, ubicacion, tamanoFuenteFirma, aplicaqr, ubicacionQR, textoQR, almacenW, pagina, 2, proteger, passpdf);
        listarFicherosPorCarpeta(new File(System.getProperty("java.io.tmpdir") + System.getProperty("file.separator")));
        // With mode 2, getBase64() already holds the base64 of the signed PDF.
        return firma.getBase64();


    }

    /**
     * Metodo para firmar archivo zip cms con certificado y retornar el
     * resultado en un archivo
     *
     * @param entrada archivo de entrada
     * @param salida archivo de salida
     * @return resultado de la operacion
     * @throws NoSuchAlgorithmException
     * @throws UnrecoverableKeyException
     * @throws Exception
     */
    
    public String ArchivoP7zP12(String entrada, String salida) throws NoSuchAlgorithmException, UnrecoverableKeyException, UnknownError, Exception {

        File f = new File(entrada);
        if (!f.exists()) {
            throw new ExcepcionValidacion("2 | El archivo " + entrada + " no existe");
        }

        FirmarP7P12 firmar = new FirmarP7P12();
        System.out.println("tsa " + aplicatsa);
        // firmarp7 returns base64 text in both modes. Here 1 means entrada is a path, and the
        // result is decoded into salida.
        String p = firmar.firmarp7(ks, alias, password, entrada, aplicatsa, tsaUrl, tsaUser, tsaPass, almacenW, p7z, 1);
        FileOutputStream fos = new FileOutputStream(salida);
        fos.write(Base64.decode(p));
        fos.close();
        return "Archivo firmado almacenado en " + salida;

    }

    /**
     * Metodo para firmar archivo zip cms con certificado y retornar el
     * resultado en un base 64
     *
     * @param entrada base 64 de entrada
     * @return resultado de la operacion
     * @throws NoSuchAlgorithmException
     * @throws UnrecoverableKeyException error del algoritmo
     * @throws Exception
     */
    
    public String Base64P7zP12(String entrada) throws NoSuchAlgorithmException, UnrecoverableKeyException, UnknownError, Exception {


        FirmarP7P12 firmar = new FirmarP7P12();
        // Mode 2 means entrada is base64 text. The base64 result is returned as is.
        return firmar.firmarp7(ks, alias, password, entrada, aplicatsa, tsaUrl, tsaUser, tsaPass, almacenW, p7z, 2);

    }
    
    
    
    /**
     * recorre los archivos de una carpeta y borra los pdf temporales del proceso de firma
     *
     * @param carpeta carpeta que contiene los archivos
     *
     */
    public void listarFicherosPorCarpeta(final File carpeta) {
        // carpeta must be an existing, readable directory. Otherwise listFiles returns null and
        // the loop throws NullPointerException.
        for (final File ficheroEntrada : carpeta.listFiles()) {
            String nombre = ficheroEntrada.getName();
            // Only the temporary PDFs that signing writes directly in carpeta, named after the
            // user, are removed; other files and subdirectories are left alone.
            if (ficheroEntrada.isFile() && nombre.matches(Pattern.quote(System.getProperty("user.name"))
                    + "(sign|yafirmado|addLtv|create|decode|qradd|estampa|preparado)\\.pdf")) {
                ficheroEntrada.delete();
            }
        }
    }

    /**
     * Metodo que recorre todos los campos y retorna los posibles errores para
     * la interfaz
     *
     * @return posible error de validacion
     * @throws ExcepcionValidacion retorna el error en caso de que el campo no
     * cumpla con la expresion regular
     */
    public boolean retornarError() throws ExcepcionValidacion {
        // This value never changes. The method returns false when every check passes and signals
        // any failure only by throwing ExcepcionValidacion with a "code|text" message.
        boolean respuesta = false;
        Pattern pat = Pattern.compile("[a-zA-Z0-9]*");
        Matcher mat = null;
        // validar campos
        if (proteger == true) {
            // When proteger is set, passpdf must be 6 to 15 characters inclusive. For example,
            // "abc12" (5) is rejected, and 15 characters are accepted.
            mat = pat.matcher(passpdf);
            if (passpdf.length() < 6) {
                throw new ExcepcionValidacion("2|passpdf debe ser contener mimino 6 y maximo 15 caracteres");
            } else if (passpdf.length() > 15) {
                throw new ExcepcionValidacion("2|passpdf debe ser contener mimino 6 y maximo 15 caracteres");
            } else if (!mat.matches()) {
                throw new ExcepcionValidacion("2|Los valores permitidos para passpdf son alfanumericos");
            }
            proteger = true;
        } else {
            if (proteger == true) {
                throw new ExcepcionValidacion("1|Los valores permitidos para proteger son 'true' o 'false'");
            }
            proteger = false;
        }
        if (aplicaqr == true) {
            aplicaqr = true;
        } else {
            if (aplicaqr == true) {
                throw new ExcepcionValidacion("3|Los valores permitidos para aplicaqr son 'true' o 'false'");
            }
            aplicaqr = false;
        }

        // An empty login, documento, tipodocumento, pinFirma or password skips its check, so
        // fields that a constructor left at "" pass.
        if (!"".equals(login)) {
            mat = pat.matcher(login);
            if (!mat.matches()) {
                throw new ExcepcionValidacion("4|Los valores permitidos para login son alfanumericos");
            }
        }

        if (!"".equals(documento)) {
            mat = pat.matcher(documento);
            if (!mat.matches()) {
                throw new ExcepcionValidacion("5|Los valores permitidos para documento son alfanumericos");
            }
        }

        if (!"".equals(tipodocumento)) {
            // From here on pat is replaced, so later checks no longer use the first pattern.
            pat = Pattern.compile("[0-9]*");
            mat = pat.matcher(tipodocumento);
            if (!mat.matches()) {
                throw new ExcepcionValidacion("6|Los valores permitidos para tipodocumento son numericos");
            }
        }

        if (!"".equals(pinFirma)) {
            // The pin may contain letters, digits and the characters ! @ # % * ? + - only. Any
            // other character, including a space, fails with code 7.
            pat = Pattern.compile("[A-Za-z0-9!@#%\\*\\?\\+\\-]*");
            mat = pat.matcher(pinFirma);
            if (!mat.matches()) {
                throw new ExcepcionValidacion("7|Los valores permitidos para pin son alfanumericos y los siguientes caracteres especiales @!%*?+-#");
            }
        }

        if (!"".equals(password)) {
            // password uses the same character set as the pin, but it fails with code 8.
            pat = Pattern.compile("[A-Za-z0-9!@#%\\*\\?\\+\\-]*");
            mat = pat.matcher(password);
            if (!mat.matches()) {
                throw new ExcepcionValidacion("8|Los valores permitidos para pin son alfanumericos y los siguientes caracteres especiales @!%*?+-#");
            }
        }
        // 0 or less is rejected and anything above 60 is rejected, so 60 itself passes. Instances built
        // with the CMS or token-CMS constructors never set this field, so it stays 0 and this
        // check throws code 9 for them.
        if (tamanoFuenteFirma == 0) {
            throw new ExcepcionValidacion("9|Los valores permitidos para tamanoFuenteFirma son numericos");
        } else if (tamanoFuenteFirma < 0) {
            throw new ExcepcionValidacion("9|tamanoFuenteFirma debe ser mayor a 0");
        } else if (tamanoFuenteFirma > 60) {
            throw new ExcepcionValidacion("9|tamanoFuenteFirma debe ser menor a 60");
        }

        return respuesta;
    }
    
    
}
