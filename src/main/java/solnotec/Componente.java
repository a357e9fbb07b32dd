/*
 * Wraps the signing classes behind one configuration object. A constructor stores credentials,
 * timestamp settings and visible-signature options in public fields, and each Firmar method passes
 * those fields to FirmaHash, FirmarHashP7 or FirmarConP12. The first constructor serves the
 * login-based methods, while the keystore constructors set p12 and alias for the two P12 methods.
 * A result is either returned as a string or written to salida; when the signer reports a large
 * result, getBase64 names a file instead of holding the data. Failures on the P12 path travel
 * through the static error field, which each keystore constructor resets.
 */
package solnotec;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Security;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import org.bouncycastle.cert.ocsp.OCSPException;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.util.encoders.Base64;

public class Componente {
    /**
     * The login fields default to empty strings and only the first constructor sets them; the
     * keystore constructors leave them empty and use p12, alias and pass instead.
     */
    public String login = "";
    public String pass;
    public String tipodocumento = "";
    public String documento = "";
    public String pinFirma = "";
    public String tsa;
    public String tsaUser = "";
    public String tsaPass = "";
    public boolean test;
    public boolean visible;
    public String imagen;
    public String ubicacion;
    public int tamanoFuenteFirma;
    public String provider;
    public KeyStore p12;
    public String alias;
    public String tsaUrl;
    /**
     * This field is static, so all instances and threads share one object. The keystore
     * constructors replace it with code 0, and the P12 methods treat any nonzero code after
     * signing as a failure. The first constructor leaves whatever object is already there.
     */
    public static ObjetoError error;
    public String textoAdicional = "";
    public boolean almacenW = false;
    public boolean firmarContenido = false;
    /**
     * Only the sixteen-argument constructor sets this; with the other constructors it stays null
     * and is still passed on to firmarP12.
     */
    public String[][] adjuntos;
    /**
     * Only the constructor that takes qr and pagina sets these; otherwise the booleans stay false
     * and the strings null, and all of them are still passed to firmarP12.
     */
    public boolean qr;
    public String ubicacionQR;
    public String textoQR;
	public boolean pagina;
    public Componente(String login, String password, String tipodocumento, String documento, String pinFirma,
                      String tsa, String tsaUser, String tsaPass, boolean test, boolean visible,
                      String imagen, String ubicacion, int tamanoFuenteFirma, boolean firmarContenido) {
        // Security.addProvider returns -1 without adding when a provider of the same name is
        // already installed, so repeated construction registers BouncyCastle once.
        BouncyCastleProvider providerBC = new BouncyCastleProvider();
        Security.addProvider(providerBC);
        this.login = login;
        this.pass = password;
        this.tipodocumento = tipodocumento;
        this.documento = documento;
        this.pinFirma = pinFirma;
        this.tsa = tsa;
        this.tsaUser = tsaUser;
        this.tsaPass = tsaPass;
        this.test = test;
        this.visible = visible;
        this.imagen = imagen;
        this.ubicacion = ubicacion;
        this.tamanoFuenteFirma = tamanoFuenteFirma;
        this.firmarContenido = firmarContenido;
    }

    /**
     * Keystore form with attachments; the QR fields and pagina keep their defaults.
     */
    public Componente(KeyStore p12, String alias, String passP12, String tsa, String tsaUser, String tsaPass, String tsaUrl, boolean test, boolean visible, String imagen, String ubicacion, int tamanoFuenteFirma, String textoAdicional, boolean almacenW, boolean firmarContenido, String[][] adjuntos) {
        BouncyCastleProvider providerBC = new BouncyCastleProvider();
        Security.addProvider(providerBC);
        this.p12 = p12;
        this.pass = passP12;
        this.tsa = tsa;
        this.tsaUser = tsaUser;
        this.tsaPass = tsaPass;
        this.test = test;
        this.visible = visible;
        this.imagen = imagen;
        this.ubicacion = ubicacion;
        this.tamanoFuenteFirma = tamanoFuenteFirma;
        this.alias = alias;
        this.tsaUrl = tsaUrl;
        this.textoAdicional = textoAdicional;
        this.almacenW = almacenW;
        this.firmarContenido = firmarContenido;
        this.adjuntos = adjuntos;
        error = new ObjetoError("", 0);
    }

    public Componente(KeyStore p12, String alias, String passP12, String tsa, String tsaUser, String tsaPass, String tsaUrl, boolean test, boolean visible, String imagen, String ubicacion, int tamanoFuenteFirma, String textoAdicional, boolean almacenW, boolean firmarContenido) {
        BouncyCastleProvider providerBC = new BouncyCastleProvider();
        Security.addProvider(providerBC);
        this.p12 = p12;
        this.pass = passP12;
        this.tsa = tsa;
        this.tsaUser = tsaUser;
        this.tsaPass = tsaPass;
        this.test = test;
        this.visible = visible;
        this.imagen = imagen;
        this.ubicacion = ubicacion;
        this.tamanoFuenteFirma = tamanoFuenteFirma;
        this.alias = alias;
        this.tsaUrl = tsaUrl;
        this.textoAdicional = textoAdicional;
        this.almacenW = almacenW;
        this.firmarContenido = firmarContenido;
        error = new ObjetoError("", 0);
    }
    
    /**
     * Unlike the sixteen-argument form, this constructor leaves adjuntos null.
     */
    public Componente(KeyStore p12, String alias, String passP12, String tsa, String tsaUser, String tsaPass, String tsaUrl, boolean test, boolean visible, String imagen, String ubicacion, int tamanoFuenteFirma, String textoAdicional, boolean almacenW, boolean firmarContenido, boolean qr, String ubicacionQR, String textoQR, boolean pagina) {
        BouncyCastleProvider providerBC = new BouncyCastleProvider();
        Security.addProvider(providerBC);
        this.p12 = p12;
        this.pass = passP12;
        this.tsa = tsa;
        this.tsaUser = tsaUser;
        this.tsaPass = tsaPass;
        this.test = test;
        this.visible = visible;
        this.imagen = imagen;
        this.ubicacion = ubicacion;
        this.tamanoFuenteFirma = tamanoFuenteFirma;
        this.alias = alias;
        this.tsaUrl = tsaUrl;
        this.textoAdicional = textoAdicional;
        this.almacenW = almacenW;
        this.firmarContenido = firmarContenido;
        this.qr = qr;
        this.ubicacionQR = ubicacionQR;
        this.textoQR = textoQR;
        this.pagina = pagina;
        error = new ObjetoError("", 0);
    }

    public String FirmarDesdeBase64(String entrada)
            throws IOException, GeneralSecurityException, CMSException, ClassNotFoundException, ExcepcionValidacion{
        // The Base64 entry points pass mode 2 to the signer and the file entry points pass mode 1;
        // entrada fills both input slots.
        FirmaHash firma = new FirmaHash(login, pass, entrada, 2, entrada, 2);
        String respuesta = firma.emptySignature(documento, tipodocumento, pinFirma, tsaUser, tsaPass, tsa, test, visible, imagen, ubicacion, tamanoFuenteFirma,"","","");
        // Above this threshold getBase64 holds a file path instead of data, and encode turns that
        // file into the returned string. Otherwise the emptySignature result is returned as is.
        if (firma.tamanoFile > 50) {
            System.out.println("firmado archivo grande"+firma.getBase64());
            return firma.encode(new File(firma.getBase64()));
        }
        return respuesta;
    }
    
    public String Firmarp7DesdeBase64(String entrada)
            throws IOException, GeneralSecurityException, CMSException, ClassNotFoundException, ExcepcionValidacion{
        FirmarHashP7 firma = new FirmarHashP7(login, pass, entrada, 2, entrada, 2);
        // The signer's result is returned directly, with no large-result branch; firmarContenido
        // is the only extra option passed here.
        return firma.emptySignature(documento, tipodocumento, pinFirma, tsaUser, tsaPass, tsa, test, visible, imagen, ubicacion, tamanoFuenteFirma,"","","",firmarContenido);
    }

    public void FirmarDesdeArchivo(String entrada, String salida)
            throws IOException, GeneralSecurityException, CMSException, ClassNotFoundException, ExcepcionValidacion{
        FirmaHash firma = new FirmaHash(login, pass, entrada, 1, entrada, 1);
        firma.emptySignature(documento, tipodocumento, pinFirma, tsaUser, tsaPass, tsa, test, visible, imagen, ubicacion, tamanoFuenteFirma,"","","");
        // getBase64 is used as a file path here; the temporary file is deleted only after the copy
        // into salida succeeds.
        try (FileOutputStream fos = new FileOutputStream(salida)) {
            Files.copy(Paths.get(firma.getBase64()), fos);
        }
        // File.delete returns false instead of throwing, so a file that cannot be removed is left
        // in place without notice.
        File fichero = new File(firma.getBase64());
        fichero.delete();
        System.out.println("Archivo firmado almacenado en " + salida);
    }

    public String FirmarDesdeBase64P12(String entrada)
            throws IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, ExcepcionValidacion, GeneralSecurityException, CertificateException, OCSPException, OperatorCreationException {
        FirmarConP12 p = new FirmarConP12();
        // Mode 2 is used here, the same as in the hash-based Base64 path.
        p.firmarP12(p12, alias, pass, entrada, tsa, tsaUser, tsaPass, tsaUrl, visible,imagen, ubicacion, tamanoFuenteFirma, textoAdicional, 2, almacenW,adjuntos,qr,ubicacionQR,textoQR,pagina);
        // firmarP12 returns nothing, so the shared error object is the only failure signal; a
        // nonzero code becomes an ExcepcionValidacion carrying its last message.
        if (error.getCodigoError() != 0) {
            throw new ExcepcionValidacion(error.getUltimoError());
        } else {
            // This uses the same threshold as the hash path: a large result is a file path to
            // encode, and a small one is already the Base64 string.
            if (p.tamanoFile > 50) {
                return p.encode(new File(p.getBase64()));
            } else {
                return p.getBase64();
            }
        }
    }
    
    public void FirmarDesdeArchivoP12(String entrada, String salida)
            throws IOException, GeneralSecurityException, CMSException, ClassNotFoundException, ExcepcionValidacion, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, OCSPException, OperatorCreationException {
        
        FirmarConP12 p = new FirmarConP12();
        p.firmarP12(p12, alias, pass, entrada, tsa, tsaUser, tsaPass, tsaUrl, visible, imagen, ubicacion, tamanoFuenteFirma, textoAdicional, 1, almacenW,adjuntos,qr,ubicacionQR,textoQR,pagina);
        // Checked before salida is touched, so a failed signing leaves no output file behind.
        if(error.getCodigoError()!=0) throw new ExcepcionValidacion(error.getUltimoError());
        // Files.copy without REPLACE_EXISTING throws if salida exists, so the file is removed
        // first; a delete that fails is ignored.
        new File(salida).delete();
        try {
        	
            // Whether getBase64 names an existing file decides the output form; otherwise, or when
            // it is not a valid path, it is decoded as Base64.
            if(new File(p.getBase64()).exists())
            Files.copy(Paths.get(p.getBase64()), Paths.get(salida));
            else
            Files.write(Paths.get(salida), Base64.decode(p.getBase64()));
        } catch (Exception e) {
            /* si no es una ruta valida, el resultado viene en Base64 */
            FileOutputStream fos = new FileOutputStream(salida);
            fos.write(Base64.decode(p.getBase64()));
            fos.close();
        }
        System.out.println("Archivo firmado almacenado en " + salida);
    }
}
