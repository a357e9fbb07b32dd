/*
 * Signs a document through the FirmaHash client, with credentials, document data and PIN taken
 * from the command line. Nine flags must appear verbatim in the arguments before Option.parseArgs
 * runs. The parsed options are mapped onto local settings, the BouncyCastle provider is
 * registered, a file input is patched by fixFile, and emptySignature is called with the font size
 * and service URLs. The value of firma.getBase64() is then written to --salida or printed, with
 * exit code 0. Checked exceptions from signing are logged and end with exit code 1. HashLTVP12
 * also uses fixFile.
 */
package solnotec;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.Security;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.log4j.BasicConfigurator;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Base64;

public class SolnoTec {

    /**
     * Metodo main del consumo de servicios.
     *
     * @param args Argumentos de la linea de comandos.
     */
    public static void main(String[] args) {
        // Sets up log4j console logging for code that logs through it. Errors caught in main are
        // logged through java.util.logging instead.
        BasicConfigurator.configure();
        String login = "";
        String password = "";
        String documento = "";
        String tipodocumento = "";
        String pinfirma = "";
        String tsauser = "";
        String tsapass = "";
        String entrada = "";
        String salida = "";
        int formatoEntrada = 0;
        int formatoSalida = 0;
        // Default font size for the signature text when --tamanofuentefirma is absent.
        int tamanoFuenteFirma = 9;
        String estampa = "false";
        boolean test = false;
        boolean visible = false;
        String imagenFirma = "";
        String ubicacion = "";
        String UrlOCSP = "";
        String UrlWS = "";
        String UrlWSTest = "";
        List<Option> parameters = null;

        // Checks that each required flag appears as an exact element of args. This runs before
        // parsing, so a missing flag exits with code 3 and never reaches the parser.
        String obligatorios[] = {"--login", "--password", "--documento",
            "--tipodocumento", "--pinfirma", "--formatosalida", "--formatoentrada", "--entrada", "--salida"};
        // Matching is exact and case sensitive, so --Login, or --login=usuario written as one
        // argument, does not satisfy --login.
        List<String> list = Arrays.asList(args);
        for (String s : obligatorios) {
            if (!list.contains(s)) {
                System.out.println("El parametro " + s + " es obligatorio");
                System.out.println(ayudaParametros());
                System.exit(3);
            }

        }

        try {
            // A parse failure exits with code 5 after the message and help text, so parameters is
            // non-null below.
            parameters = Option.parseArgs(args);
        } catch (IllegalArgumentException e) {
            System.out.println(e.getMessage());
            System.out.println(ayudaParametros());
            System.exit(5);
        }

        for (int i = 0; i < parameters.size(); i++) {
            Option option = parameters.get(i);
            // A repeated flag keeps its last value; flags without a case are ignored.
            switch (option.flag) {
                case "login":
                    login = option.opt;
                    break;
                case "password":
                    password = option.opt;
                    break;
                case "documento":
                    documento = option.opt;
                    break;
                case "tipodocumento":
                    tipodocumento = option.opt;
                    break;
                case "pinfirma":
                    pinfirma = option.opt;
                    break;
                case "tsausuario":
                    tsauser = option.opt;
                    break;
                case "tsapass":
                    tsapass = option.opt;
                    break;
                case "formatosalida":
                    // Format values ignore case: 1 is archivo and 2 is base64. Anything else exits
                    // with code 1 for the output format or code 2 for the input format.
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
                    // Only exactly lowercase true sets test or visible, while --tsa is passed on
                    // as given.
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
                        // Any int is accepted, including 0 or negative values; a non-numeric value
                        // such as 9pt exits with code 5.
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
        // Registered once argument handling is done, before the signer runs.
        BouncyCastleProvider providerBC = new BouncyCastleProvider();
        Security.addProvider(providerBC);
       
        try {
            
            if (formatoEntrada == 1) {
                // Patches the --entrada file in place; base64 input is signed as given.
                fixFile(entrada);
            }
         
            FirmaHash firma = new FirmaHash(login, password, entrada, formatoEntrada, entrada, formatoSalida);
            // Unlike FirmarLtvHash, the font size and the OCSP and service URLs from the command
            // line are passed on here.
            firma.emptySignature(documento, tipodocumento, pinfirma, tsauser, tsapass, estampa, test, visible,
                    imagenFirma, ubicacion, tamanoFuenteFirma, UrlOCSP, UrlWS, UrlWSTest);

            // getBase64() is the path of a temporary signed file for file input, and the signed
            // document in base64 for base64 input. File output copies it to --salida (deleting the
            // temporary file); base64 output prints it.
            if (formatoSalida == 1) {
                // Opening the stream creates or truncates --salida before either branch writes,
                // and try-with-resources closes it before the success message.
                try (FileOutputStream fos = new FileOutputStream(salida)) {
                    if (formatoEntrada == 2) {
                        fos.write(Base64.decode(firma.getBase64()));
                    } else {
                        // Streams the temporary file into --salida and then deletes it. The result
                        // of delete is ignored, and if the copy throws, the temporary file stays
                        // on disk.
                        Files.copy(Paths.get(firma.getBase64()), fos);
                        File fichero = new File(firma.getBase64());
                        fichero.delete();
                    }
                }
                System.out.println("Archivo firmado en " + salida);
                System.exit(0);
            } else {
                System.out.println(formatoEntrada == 1 ? firma.encode(new File(firma.getBase64())) : firma.getBase64());
                System.exit(0);
            }
        } catch (IOException ex) {
            // Each checked exception from signing is logged at SEVERE with no message and falls
            // through to exit code 1.
            Logger.getLogger(SolnoTec.class.getName()).log(Level.SEVERE, null, ex);
        } catch (GeneralSecurityException ex) {
            Logger.getLogger(SolnoTec.class.getName()).log(Level.SEVERE, null, ex);
        } catch (CMSException ex) {
            Logger.getLogger(SolnoTec.class.getName()).log(Level.SEVERE, null, ex);
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(SolnoTec.class.getName()).log(Level.SEVERE, null, ex);
        } catch (ExcepcionValidacion ex) {
            Logger.getLogger(SolnoTec.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Only a failed signing gets here.
        System.exit(1);
    }

    /**
     * Builds the usage text printed after argument errors; it is plain text and does not drive
     * parsing.
     */
    public static String ayudaParametros() {
        String ayuda = "Parametros:\n"
                + "--login: Usuario para autenticación al webservice.\n"
                + "--password: Contraseña para autenticación al webservice.\n"
                + "--tipodocumento:Tipo de documento del usuario para hacer uso de la firma.\n"
                + "--documento: Documento del usuario para hacer uso de la firma.\n"
                + "--pinfirma: Pin enviado al usuario para hacer uso de la firma.\n"
                + "--tsa: Si la firma debe llevar estampa de tiempo true, de lo contrario false.\n"
                + "--tsausuario: Usuario para el consumo de la estampa de tiempo.\n"
                + "--tsapass:  Contraseña para el consumo de la estampa de tiempo.\n"
                + "--formatoentrada: Define la forma en la que se sumistrará el documento a firmar, archivo si es la ruta del documento o base64 si es el contenido del documento codificado en base64. \n"
                + "--formatosalida: Define la forma en la que se recibira el documento firmado, archivo si es la ruta donde se dejara el documento o base64 si es el contenido del documento firmado codificado en base64. \n"
                + "--entrada: Ruta del documento o base64 del archivo a firmar.\n"
                + "--salida: Ruta del documento donde se dejara el documento firmado, este es obligatorio si el formato de salida es archivo.\n"
                + "--visible: Si la firma es visible true, de lo contrario false.\n"
                + "--imagenFirma: Url donde se encuentra la imagen que desea ver en la firma, usar si la firma es visible.\n"
                + "--ubicacion: Coordenadas separadas por coma de la ubicacion de la firma visible, x, y, ancho,alto\n"
                + "--test: Usar webservice de pruebas.\n"
                + "--urlWS: Url del servicio de firma. \n"
                + "--urlWSTest: Url del servicio de firma en test.\n"
                + "--urlocsp: Url del ocsp";
        return ayuda;
    }

    /**
     * Patches a PDF on disk in place, and only when its text contains the marker string checked
     * below; otherwise the file is left untouched.
     */
    public static void fixFile(String archivo) throws IOException {
        Path path = Paths.get(archivo);
        Charset charset = StandardCharsets.ISO_8859_1;
        // ISO-8859-1 maps each byte to one char and back, so every byte outside the replaced text
        // is written back unchanged.
        String content = new String(Files.readAllBytes(path), charset);
        if (content.contains("Oracle Reports")) {
            // The regex consumes from /CreatorDate ( to the end of that line, because . matches no
            // line terminator, including byte 0x85 read as NEL. For example, /CreatorDate (abc)
            // /Producer (x) on one line becomes just /CreatorDate (), and every such line in the
            // file is replaced.
            content = content.replaceAll("\\/CreatorDate \\(.*", "/CreatorDate ()");
            Files.write(path, content.getBytes(charset));
        }
    }
}
