/*
 * Signs a document with a local PKCS#12 keystore through FirmarConP12. Required flags are checked
 * verbatim in the raw arguments, the output of Option.parseArgs is mapped onto local settings, and
 * the BouncyCastle provider is registered. A file input is then patched with SolnoTec.fixFile. The
 * keystore is loaded with --password, and its first alias is passed to firmarP12 with that same
 * password; the signing call is timed. The result from firma.getBase64() is printed or written to
 * --salida with exit code 0. An IOException, GeneralSecurityException or ExcepcionValidacion is
 * logged and ends with exit code 1.
 */
package solnotec;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Security;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.log4j.BasicConfigurator;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Base64;

/**
 * Clase principal de consumo del WS para firmar.
 */
public class HashLTVP12 {

    /**
     * Metodo main del consumo de servicios.
     *
     * @param args Argumentos de la linea de comandos.
     */
    public static void main(String[] args) {
        // Configures log4j with a console appender for code that logs through it. This class's own
        // errors go through java.util.logging below.
        BasicConfigurator.configure();
        String p12 = "";
        String password = "";
        String tsauser = "";
        String tsapass = "";
        String entrada = "";
        String salida = "";
        int formatoEntrada = 0;
        int formatoSalida = 0;
        // Used when --tamanofuentefirma is absent.
        int tamanoFuenteFirma = 9;
        String estampa = "false";
        boolean test = false;
        boolean visible = false;
        String imagenFirma = "";
        String ubicacion = "";
        String UrlOCSP = "";
        String UrlTSA = "";
        String UrlWS = "";
        String UrlWSTest = "";
        List<Option> parameters = null;

        // Only these flags are required for signing with a local PKCS#12 file. Each must appear
        // verbatim in args, or the process exits with code 3.
        String obligatorios[] = {"--p12", "--password",
            "--formatosalida", "--formatoentrada", "--entrada", "--salida"};
        // Matching is exact and case sensitive: --P12, or --p12=ruta written as one argument, does
        // not count as --p12.
        List<String> list = Arrays.asList(args);
        for (String s : obligatorios) {
            if (!list.contains(s)) {
                System.out.println("El parametro " + s + " es obligatorio");
                System.out.println(ayudaParametros());
                System.exit(3);
            }

        }

        try {
            // A parse failure prints the parser's message and the help text and exits with code 5,
            // so parameters is non-null in the loop below.
            parameters = Option.parseArgs(args);
        } catch (IllegalArgumentException e) {
            System.out.println(e.getMessage());
            System.out.println(ayudaParametros());
            System.exit(5);
        }

        for (int i = 0; i < parameters.size(); i++) {
            Option option = parameters.get(i);
            // A repeated flag keeps its last value. Flags without a case, such as --tipodocumento
            // from the help text, are ignored.
            switch (option.flag) {
                case "p12":
                    p12 = option.opt;
                    break;
                case "password":
                    password = option.opt;
                    break;
                case "tsausuario":
                    tsauser = option.opt;
                    break;
                case "tsapass":
                    tsapass = option.opt;
                    break;
                case "formatosalida":
                    // Format values ignore case; 1 means archivo and 2 means base64. An unknown
                    // output format exits with code 1, and an unknown input format exits with code
                    // 2 after the help text.
                    if (option.opt.equalsIgnoreCase("archivo")) {
                        formatoSalida = 1;
                    } else if (option.opt.equalsIgnoreCase("base64")) {
                        formatoSalida = 2;
                    } else {
                        System.out.println("El formato de salida(archivo, base64) es obligatorio.");
                        System.exit(1);
                    }
                    break;
                case "formatoentrada":
                    if (option.opt.equalsIgnoreCase("archivo")) {
                        formatoEntrada = 1;
                    } else if (option.opt.equalsIgnoreCase("base64")) {
                        formatoEntrada = 2;
                    } else {
                        System.out.println("El formato de entrada(archivo, base64) es obligatorio.");
                        System.out.println(ayudaParametros());
                        System.exit(2);
                    }
                    break;
                case "entrada":
                    entrada = option.opt;
                    break;
                case "salida":
                    salida = option.opt;
                    break;
                case "tsa":
                    estampa = option.opt;
                    break;
                case "test":
                    // Only exactly lowercase true sets these flags.
                    if (option.opt.equals("true")) {
                        test = true;
                    }
                    break;
                case "visible":
                    if (option.opt.equals("true")) {
                        visible = true;
                    }
                    break;
                case "imagenFirma":
                    imagenFirma = option.opt;
                    break;
                case "ubicacion":
                    ubicacion = option.opt;
                    break;
                case "tamanofuentefirma":
                    try {
                        // Any int is accepted, including 0 or negative values. 12 gives 12, while
                        // 12pt or an empty value exits with code 5.
                        tamanoFuenteFirma = Integer.parseInt(option.opt);
                    } catch (NumberFormatException e) {
                        System.out.println("El tamano de la fuente de la firma debe ser numerico.");
                        System.out.println(ayudaParametros());
                        System.exit(5);
                    }
                    break;
                case "urlocsp":
                    UrlOCSP = option.opt;
                    break;
                case "urltsa":
                    UrlTSA = option.opt;
                    break;
                case "urlWS":
                    UrlWS = option.opt;
                    break;
                case "urlWSTest":
                    UrlWSTest = option.opt;
                    break;
                default:
                    break;
            }
        }
        // Registered after argument handling and before the keystore is loaded and the document
        // signed.
        BouncyCastleProvider providerBC = new BouncyCastleProvider();
        Security.addProvider(providerBC);

        FirmarConP12 firma = new FirmarConP12();
     
        
        try {

            // Patches Oracle Reports PDFs on disk before signing, as SolnoTec does.
            if (formatoEntrada == 1) {
                // fixFile rewrites the --entrada file in place, not a copy; base64 input is never
                // patched.
                SolnoTec.fixFile(entrada);
            }
            System.out.println("p12 "+p12);
            System.out.println("pwsd ****");
           // A wrong password or a file that is not PKCS#12 makes load throw an IOException, which
           // is logged and ends with exit code 1. The keystore path is echoed above, but the
           // password is not.
           KeyStore ks = KeyStore.getInstance("pkcs12");
            try (InputStream inputStream = new FileInputStream(p12)) {
                // For a freshly opened FileInputStream this prints the bytes left to read,
                // normally the size of the keystore file.
                System.out.println(inputStream.available());
                ks.load(inputStream, password.toCharArray());
            }

            Enumeration e = ks.aliases();
            // Only the first alias is used, so a keystore with several entries signs with
            // whichever entry the enumeration returns first. An empty keystore makes nextElement
            // throw NoSuchElementException, which none of the catch clauses below handle.
            String alias = (String)e.nextElement();
              
            // Started right before firmarP12, so the time printed afterwards covers signing alone,
            // in milliseconds.
            MeasureTime timeCargar = new MeasureTime();  
            
            // The same --password that opened the keystore is passed here. From the literal
            // "pruebs" onward, every argument except formatoEntrada is fixed in this entry point
            // rather than read from the command line.
            firma.firmarP12(ks, alias, password, entrada, estampa, tsauser, tsapass, UrlTSA, visible, imagenFirma, ubicacion, tamanoFuenteFirma, "pruebs", formatoEntrada, false, null, false, "", "", false);
            System.out.println(timeCargar.computeTime("final " + Thread.currentThread().getName()));
            // Base64 output prints the signed document: for file input getBase64() is the path of
            // the signed file, for base64 input it is the signed document itself.
            if (formatoSalida == 2) {
                System.out.println(formatoEntrada == 1 ? firma.encode(new File(firma.getBase64())) : firma.getBase64());
                System.exit(0);
            }
            // Removes an existing --salida first, because Files.copy without REPLACE_EXISTING
            // throws FileAlreadyExistsException when the target exists. The result of delete is
            // ignored, so a file that cannot be removed ends in that exception and exit code 1.
            new File(salida).delete();
            // For base64 input getBase64() holds the signed document in base64, written decoded.
            // For file input the output file is copied only if the signer's result path exists;
            // otherwise the process ends with code 1.
            if (formatoEntrada == 2) {
                // Files.write creates --salida or truncates it.
                Files.write(Paths.get(salida), Base64.decode(firma.getBase64()));
            } else if (new File(firma.getBase64()).exists()) {
                Files.copy(Paths.get(firma.getBase64()), Paths.get(salida));
            } else {
                System.out.println("No se genero el archivo firmado");
                System.exit(1);
            }
           
            System.out.println("Archivo firmado en " + salida);
                System.exit(0);
            
        } catch (IOException ex) {
            // IOException and GeneralSecurityException are logged under the SolnoTec logger name,
            // and ExcepcionValidacion under this class's name.
            Logger.getLogger(SolnoTec.class.getName()).log(Level.SEVERE, null, ex);
        } catch (GeneralSecurityException ex) {
            Logger.getLogger(SolnoTec.class.getName()).log(Level.SEVERE, null, ex);
        }catch (ExcepcionValidacion ex) {
            Logger.getLogger(HashLTVP12.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Only a failed signing gets here.
        System.exit(1);
    }
    
    /**
     * Builds the usage text printed after argument errors. It lists --tipodocumento, for which
     * main has no case, so it does not reflect what the switch accepts.
     */
    public static String ayudaParametros(){
        String ayuda = "Parametros:\n" +
        "--p12: Ruta del p12.\n" +
        "--password: Contraseña para autenticación al webservice.\n" +
        "--tipodocumento:Tipo de documento del usuario para hacer uso de la firma.\n" +
        "--tsa: Si la firma debe llevar estampa de tiempo true, de lo contrario false.\n" +
        "--tsausuario: Usuario para el consumo de la estampa de tiempo.\n" +
        "--tsapass:  Contraseña para el consumo de la estampa de tiempo.\n" +
        "--formatoentrada: Define la forma en la que se sumistrará el documento a firmar, archivo si es la ruta del documento o base64 si es el contenido del documento codificado en base64. \n" +
        "--formatosalida: Define la forma en la que se recibira el documento firmado, archivo si es la ruta donde se dejara el documento o base64 si es el contenido del documento firmado codificado en base64. \n" +
        "--entrada: Ruta del documento o base64 del archivo a firmar.\n" +
        "--salida: Ruta del documento donde se dejara el documento firmado, este es obligatorio si el formato de salida es archivo.\n" +
        "--visible: Si la firma es visible true, de lo contrario false.\n" +
        "--imagenFirma: Url donde se encuentra la imagen que desea ver en la firma, usar si la firma es visible.\n" +
        "--ubicacion: Coordenadas separadas por coma de la ubicacion de la firma visible, x, y, ancho,alto\n" +
        "--test: Usar webservice de pruebas.\n" +
        "--urlWS: Url del servicio de firma. \n" +
        "--urlWSTest: Url del servicio de firma en test.\n" +
        "--urlocsp: Url del ocsp\n" +
        "--urltsa: Url del servicio de estampa de tiempo.";
        return ayuda;
    }
}
