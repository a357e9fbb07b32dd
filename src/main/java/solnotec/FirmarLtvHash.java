/*
 * Signs a document through FirmaHash from the command line. Arguments are echoed, parsed by
 * Option.parseArgs and mapped flag by flag onto local settings. The option count, output path,
 * signature image, location and input are then checked, and any failed check ends the process
 * through System.exit with a code from 1 to 7. Only after these checks is the BouncyCastle
 * provider registered and emptySignature called. The value of firma.getBase64() is then written to
 * --salida or printed, followed by exit code 0. Exceptions from signing are not caught here and
 * leave main.
 */
package solnotec;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.Security;
import java.util.List;

import org.bouncycastle.cms.CMSException;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.DecoderException;

/**
 * Clase principal de consumo del WS para firmar.
 */
public class FirmarLtvHash
{
    /**Documento origen. */
    public static final String SRC = "/home/usuario/politicadefirmav1.pdf";
    /**Documento destino. */
    public static final String DEST = "/home/usuario/tmp/prueba_only_hash.pdf";

    /**
     * Metodo main del consumo de servicios.
     *
     * @param args Argumentos de la linea de comandos.
     * @throws IOException                Excepcion manejando archivos e inputs/outputs.
     * @throws GeneralSecurityException   Excepcion por problemas con JCA/JCE.
     * @throws CMSException               Excepcion procesando el PKCS#7/CMS.
     * @throws ClassNotFoundException     Clase no encontrada.
     * @throws ExcepcionValidacion        Error de validacion de la firma.
     */
    public static void main(String[] args) throws IOException, GeneralSecurityException, CMSException,
            ClassNotFoundException, ExcepcionValidacion {
        String login = "";
        String password = "";
        String documento = "";
        String tipodocumento = "";
        String pinfirma = "";
        String tsauser = "";
        String tsapass = "";
        String entrada = "";
        String salida = "";
        // Format codes: 0 means the flag was not given, 1 means archivo (a path) and 2 means
        // base64 (inline content).
        int formatoEntrada = 0;
        int formatoSalida = 0;
        // Kept as text and passed to the signer unchanged; only the option count below compares
        // it, ignoring case, with "true".
        String estampa = "false";
        boolean test = false;
        boolean visible = false;
        String imagenFirma = "";
        String ubicacion = "";
        List<Option> parameters = null;
        
        // Echoes each raw argument, one per line, before any parsing or validation. The values of
        // --password, --pinfirma and --tsapass are shown masked.
        for(int i = 0; i < args.length; i++){
            // The i > 0 guard keeps args[i - 1] in range for the first argument.
            boolean secreto = i > 0 && (args[i - 1].equals("--password") || args[i - 1].equals("--pinfirma") || args[i - 1].equals("--tsapass"));
            System.out.println(secreto ? "****" : args[i]);
        }
        
        try {
            // A parse failure prints the parser's message and the help text, then exits with code
            // 5, so parameters is never null after this block.
            parameters = Option.parseArgs(args);
        } catch (IllegalArgumentException e) {
            System.out.println(e.getMessage());
            System.out.println(ayudaParametros());
            System.exit(5);
        }

        for (int i = 0; i < parameters.size(); i++) {
            Option option = parameters.get(i);
            // Each option overwrites the variable for its flag, so a repeated flag keeps its last
            // value. Unknown flags fall to default and are ignored, but they still count in
            // parameters.size() below.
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
                    // Accepted values ignore case, so ARCHIVO or Base64 both work. Any other value
                    // exits with code 1 without the help text, unlike the input format, which
                    // prints the help text and uses code 2.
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
                    // Unlike --tsa, these flags need exactly lowercase true: --test TRUE leaves
                    // test false.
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
                default:
                    break;
            }
        }

        // The expected option count starts at 10 without --test true and at 11 with it. The
        // branches below raise it for the time stamp and for a visible signature.
        int parametrosReq = 11;
        if (!test) {
            parametrosReq = 10;
        }

        // With the time stamp on, the base becomes 13, or 14 with --test. Example: --tsa true,
        // --test true and --visible true, with an --imagenFirma and an --ubicacion, step the count
        // through 13, 14, 14, 15 and 15, ending at 16 options expected.
        if (estampa.equalsIgnoreCase("true")) {
            parametrosReq = 13;
            if (test) {
                parametrosReq = 14;
            }
            if (visible && !imagenFirma.isEmpty()) {
                parametrosReq = 14;
                if (test) {
                    parametrosReq = 15;
                }
                if (!ubicacion.isEmpty()) {
                    parametrosReq = 15;
                    if (test) {
                        parametrosReq = 16;
                    }
                }
            }
            
            // A visible signature with a location and no image is expected to have 14 options, or
            // 15 with --test. With an image, the branch above already counted the location.
            if (visible && imagenFirma.isEmpty() && !ubicacion.isEmpty()) {
                parametrosReq = 14;
                if (test) {
                    parametrosReq = 15;
                }
            }
            
            // The comparison is exact: one extra, repeated or unrecognised option gives "Numero de
            // parametros incorrecto" and exit code 6. The same code is used later for a missing
            // input file.
            if(parameters.size() != parametrosReq){
                System.out.println("Numero de parametros incorrecto");
                System.out.println(ayudaParametros());
                System.exit(6);
            }
            
        } else {
            if (visible && !imagenFirma.isEmpty()) {
                parametrosReq = 13;
                if (!test) {
                    parametrosReq = 12;
                }
                if (!ubicacion.isEmpty()) {
                    parametrosReq = 14;
                }
            }else{
                if (visible && !ubicacion.isEmpty()) {
                    parametrosReq = 13;
                    if (!test) {
                        parametrosReq = 12;
                    }
                }else{ 
                    // Reached when the signature is neither visible with an image nor visible with
                    // a location. Exactly 10 options pass, or 11 with --test true.
                    if(parameters.size() != parametrosReq){
                        System.out.println("Numero de parametros incorrecto");
                        System.out.println(ayudaParametros());
                        System.exit(6);
                    }
                }
            }
        }

        // Base64 output needs no --salida. If --formatosalida was never given, formatoSalida stays
        // 0, this check passes and the output step at the end takes its base64 branch.
        if(formatoSalida == 1 && "".equals(salida)){
            System.out.println("Debe suministrar el archivo de salida");
            System.out.println(ayudaParametros());
            System.exit(3);
        }
        
        // Only a given image path is checked, and only for existence; a missing file exits with
        // code 4.
        if(!imagenFirma.isEmpty()){
            File file = new File(imagenFirma);
            if(!file.exists()){
                System.out.println("La ruta de la imagen de la firma no es valida '" + imagenFirma + "'");
                System.exit(4);
            }
        }
        
        // Example: 10,20,150,50 splits into four parts and passes, while 10,20,150 gives three and
        // exits with code 5. String.split drops trailing empty parts, so 10,20,150, also gives
        // three. The parts are not checked to be numbers.
        if(!ubicacion.isEmpty()){
            String[] cantidad = ubicacion.split(",");
            if(cantidad.length != 4){
                System.out.println("Coordenadas separadas por coma de la ubicacion de la firma visible,  x, y, ancho,alto");
                System.exit(5);
            }
        }
        
        // A file input must exist, or the process exits with code 6. When --formatoentrada was not
        // given, formatoEntrada is 0 and neither branch checks --entrada.
        if(formatoEntrada == 1){
            File file = new File(entrada);
            if(!file.exists()){
                System.out.println("El archivo de entrada no es valido '" + entrada + "'");
                System.exit(6);
            }
        }else{
            // Base64 input is checked by decoding it and re-encoding it. The text must round-trip
            // to the same string, ignoring letter case, or the process exits with code 7. Input
            // with line breaks, without padding or with characters that cannot be decoded fails
            // this comparison.
            if(formatoEntrada == 2){
                String base64valido = "";
                try {
                    byte[] base64 = org.bouncycastle.util.encoders.Base64.decode(entrada);
                    base64valido = new String(org.bouncycastle.util.encoders.Base64.encode(base64));
                } catch (DecoderException e) {
                    // The decoding error is only printed. base64valido stays empty, so the
                    // comparison below rejects the input with code 7.
                    System.out.println(e.getMessage());
                }
                if (!base64valido.equalsIgnoreCase(entrada)) {
                    System.out.println("El base64 no es valido '" + entrada + "'");
                    System.exit(7);
                }
            }
        }
        // The provider is registered only after all argument checks pass, just before the signer
        // is built.
        BouncyCastleProvider providerBC = new BouncyCastleProvider();
        Security.addProvider(providerBC);
        
        FirmaHash firma = new FirmaHash(login, password, entrada, formatoEntrada, entrada, formatoSalida);

        // The font size is fixed at 9 and the three trailing values are empty strings, where
        // SolnoTec passes --tamanofuentefirma, --urlocsp, --urlWS and --urlWSTest. Any exception
        // thrown here leaves main uncaught, so no output is written.
        firma.emptySignature(documento, tipodocumento, pinfirma, tsauser, tsapass, estampa, test, visible,
                imagenFirma, ubicacion, 9,"","","");

        // For file input the signer's result is the path of the signed file; for base64 input it
        // is the signed document in base64.
        if (formatoSalida == 1) {
            // Opening the stream creates or truncates --salida, and try-with-resources closes it
            // before the success message. For file input the whole signed file is read into memory
            // before it is written out.
            try (FileOutputStream fos = new FileOutputStream(salida)) {
                fos.write(formatoEntrada == 1 ? Files.readAllBytes(Paths.get(firma.getBase64()))
                        : org.bouncycastle.util.encoders.Base64.decode(firma.getBase64()));
            }
            System.out.println("Archivo firmado en " + salida);
            System.exit(0);
        }else{
            // For file input the signed file at that path is passed through firma.encode and the
            // result is printed. For base64 input the value is printed as is.
            System.out.println(formatoEntrada == 1 ? firma.encode(new File(firma.getBase64())) : firma.getBase64());
            System.exit(0);
        }
    }
    
    /**
     * Builds the usage text printed after argument errors. It is plain text and does not drive
     * parsing; a flag described here is only honoured if the switch in main has a case for it.
     */
    public static String ayudaParametros(){
        String ayuda = "Parametros:\n" +
        "--login: Usuario para autenticación al webservice.\n" +
        "--password: Contraseña para autenticación al webservice.\n" +
        "--tipodocumento:Tipo de documento del usuario para hacer uso de la firma.\n" +
        "--documento: Documento del usuario para hacer uso de la firma.\n" +
        "--pinfirma: Pin enviado al usuario para hacer uso de la firma.\n" +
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
        "--test: Usar webservice de pruebas.\n";
        return ayuda;
    }
}
