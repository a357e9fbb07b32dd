/*
 * Lists every alias in the Windows personal certificate store and prints, for each, whether it
 * holds a key entry. The separate ayuda helper prints usage text naming three arguments (input
 * PDF, output PDF, key), but main never calls it and ignores its own args.
 */
package draranex;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LeerKeyStore {
    
    private static final String ORIG = "/home/usuario/Descargas/Sobre de seguridad.pdf";
    private final static byte[] OWNERPASS = "<OWNER_PASSWORD>".getBytes();

    /**
     * lista los alias del almacen de certificados de Windows e indica si son
     * entradas de clave
     * @param args por defecto no tiene argumentos
     */
    public static void main(String[] args) { 
        
        
        try {
            // The "Windows-MY" type is only provided on Windows; elsewhere getInstance throws
            // KeyStoreException, which is caught below.
            KeyStore ks = KeyStore.getInstance("Windows-MY");    
            final char[] password=null;
            
            // This store is read from the operating system, so it needs no input stream or
            // password and both are passed as null.
            ks.load(null, password);
            Enumeration<String> aliasesEnum = ks.aliases();
                while (aliasesEnum.hasMoreElements()) {
                    String alias = aliasesEnum.nextElement();
                    // Output looks like "alias :  true" when the alias has a private key, which is
                    // the kind of entry usable for signing.
                    System.out.println(alias + " :  " + ks.isKeyEntry(alias));
                }
            
        } catch (IOException ex) {
            // Each failure is only logged at SEVERE; main then returns normally, so the exit
            // status does not report the error.
            Logger.getLogger(LeerKeyStore.class.getName()).log(Level.SEVERE, null, ex);
        } catch (NoSuchAlgorithmException ex) {
            Logger.getLogger(LeerKeyStore.class.getName()).log(Level.SEVERE, null, ex);
        } catch (CertificateException ex) {
            Logger.getLogger(LeerKeyStore.class.getName()).log(Level.SEVERE, null, ex);
        } catch (KeyStoreException ex) {
            Logger.getLogger(LeerKeyStore.class.getName()).log(Level.SEVERE, null, ex);
        }
              
        
    }
    
      /**
     * metodo de ayuda en caso de errores
     */
    public static void ayuda() {
        
        System.out.println("Necesita definir algunos argumentos para que la aplicacion funcione correctamente.");
        System.out.println("1- Ruta del PDF a encriptar");
        System.out.println("2- Ruta del PDF destino");
        System.out.println("3- Clave ");
        
        

    }
   
    
    
}
