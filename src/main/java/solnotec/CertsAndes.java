package solnotec;

import com.itextpdf.signatures.CrlClientOnline;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CRLException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class CertsAndes {
    //Certificados
    public String Raiz = "https://certs.ca-provider.example/Raiz.crt";
    public String ClaseII = "https://certs.ca-provider.example/ClaseII.crt";
    public String ClaseIII = "https://certs.ca-provider.example/ClaseIII.crt";
    public String ClaseIIIFNA = "https://certs.ca-provider.example/ClaseIIIFNA.crt";
    public String ClaseIIISYC = "https://certs.ca-provider.example/ClaseIIISYC.crt";
    public String ClaseIIIESP = "https://certs.ca-provider.example/ClaseIIIESP.crt";
    public String Test = "https://certs.ca-provider.example/Test.crt";
    
    //Certificados pruebas
    public String RaizPruebas = "https://certs.ca-provider.example/RaizPRUEBAS.crt";
    public String ClaseIIPruebas = "https://certs.ca-provider.example/ClaseIIPRUEBAS.crt";
    public String ClaseIIIPruebas = "https://certs.ca-provider.example/ClaseIIIPRUEBAS.crt";
    public String ClaseIIIFNAPruebas = "https://certs.ca-provider.example/ClaseIIIFNAPruebas.crt";
    
    //Certificados anteriores
    public String ClaseIIIOLD = "https://certs.ca-provider.example/ClaseIII_OLD.crt";
    public String ClaseIIISYCOLD = "https://certs.ca-provider.example/ClaseIIISYC_OLD.crt";
    public String ClaseIIIESPOLD = "https://certs.ca-provider.example/ClaseIIIESP_OLD.crt";
    public String ClaseIIIFNAOLD = "https://certs.ca-provider.example/ClaseIIIFNA_OLD.crt";
    
    //CRLs    
    public String CRLURLClaseIIPruebas = "http://192.168.1.38:8080/ejbca/publicweb/webdist/certdist?cmd=crl&issuer=E%3dinfo%40ca-provider.example%2cCN%3dCA+EJEMPLO+CERT+S.A.+Clase+II+Pruebas%2cOU%3dDivision+de+certificacion+entidad+final.%2cO%3dEjemplo+Cert%2cL%3dBogota+D.C.%2cC%3dCO";
    public String CRLURLRaizPruebas = "http://192.168.1.38:8080/ejbca/publicweb/webdist/certdist?cmd=crl&issuer=E%3dinfo%40ca-provider.example%2cCN%3dROOT+CA+EJEMPLO+CERT+S.A+PRUEBAS%2cOU%3dDivision+de+certificacion%2cO%3dEjemplo+Cert%2cL%3dBogota+D.C.%2cC%3dCO";
    public String CRLURLRaiz = "http://crl.ca-provider.example/Raiz.crl";
    public String CRLURLTEST = "http://crl.ca-provider.example/TEST.crl";
    public String CRLURLClaseII = "http://crl.ca-provider.example/ClaseII.crl";
    
    public String CRLURLClaseIIIFNAPruebas = "http://192.168.1.38:8080/ejbca/publicweb/webdist/certdist?cmd=crl&issuer=E%3dinfo%40ca-provider.example%2cCN%3dCA+EJEMPLO+CERT+S.A.+Clase+III+FNA+Pruebas%2cOU%3dDivision+de+certificacion+para+Fondo+Nacional+del+Ahorro%2cO%3dEjemplo+Cert%2cL%3dBogota+D.C%2cC%3dCO";
    public String CRLURLClaseIIIPruebas = "http://192.168.1.38:8080/ejbca/publicweb/webdist/certdist?cmd=crl&issuer=E%3dinfo%40ca-provider.example%2cCN%3dCA+EJEMPLO+CERT+S.A.+Clase+III+Pruebas%2cOU%3dDivision+de+certificacion+entidad+final+subordinada%2cO%3dEjemplo+Cert%2cL%3dBogota+D.C%2cC%3dCO";
    public String CRLURLClaseIIIFNA = "http://crl.ca-provider.example/ClaseIIIFNA.crl";
    public String CRLURLClaseIII = "http://crl.ca-provider.example/ClaseIII.crl";
    public String CRLURLClaseIIISYC = "http://crl.ca-provider.example/ClaseIIISYC.crl";
    public String CRLURLClaseIIIESP = "http://crl.ca-provider.example/ClaseIIIESP.crl";
    
    
    
    /**
     * La clase establece los certificados que hacen parte de la cadena de certificación de la entidad certificadora,
     * así como las CRLs asociadas a cada autoridad certificadora.
     */
    
    /**
     * La función retorna la ruta del certificado raíz.  
     * @return URL Raiz.
     */
    public String getRaiz() {
        return Raiz;
    }
    
    /**
     * La función retorna la ruta del certificado de autoridad certificadora Clase II
     * @return URL ClaseII.
     */

    public String getClaseII() {
        return ClaseII;
    }
    
    /**
     * La función retorna la ruta del certificado de autoridad certificadora Clase III
     * @return URL ClaseIII.
     */
    
    public String getClaseIII() {
        return ClaseIII;
    }
    
    /**
     * Retorna la ruta del certificado de la autoridad certificadora Clase IIIFNA.
     * @return String, URL Clase IIIFNA
     */
    public String getClaseIIIFNA(){
        return ClaseIIIFNA;
    }
    
    /**
     * Retorna la ruta del certificado de la autoridad certificadora Clase IIISYC.
     * @return String, URL Clase IIISYC.
     */
    
     public String getClaseIIISYC(){
        return ClaseIIISYC;
    }
    
     /**
      * Retorna la ruta del certificado anterior de la autoridad certificadora Clase III.
      * @return String, URL Clase III anterior
      */
    
     public String getClaseIIIOLD(){
        return ClaseIIIOLD;
    }
     
    /**
     * Retorna la ruta del certificado anterior de la autoridad certificadora Clase IIIFNA.
     * @return String, URL Clase IIIFNA anterior
     */
    
    public String getClaseIIIFNAOLD(){
        return ClaseIIIFNAOLD;
    }
    
    /**
     * Retorna la ruta del certificado anterior de la autoridad certificadora Clase IIISYC.
     * @return String, URL Clase IIISYC anterior
     */
    
    public String getClaseIIISYCOLD(){
        return ClaseIIISYCOLD;
    }

     /**
     * Retorna la ruta del certificado anterior de la autoridad certificadora Clase IIIESP.
     * @return String, URL Clase IIIESP anterior
     */
    
    public String getClaseIIIESPOLD(){
        return ClaseIIIESPOLD;
    }
    
    /**
     * Retorna la ruta del certificado de la autoridad certificadora Clase IIIESP.
     * @return String, URL Clase IIIESP
     */
    
    public String getClaseIIIESP(){
        return ClaseIIIESP;
    }
    
    /**
     * 
     * @return String, URL certificado Test.
     */
    
    public String getTest(){
	return Test;
    }
    
    /**
     *
     * @return String, URL certificado RaizPruebas.
     */
    
    public String getRaizPruebas(){
	return RaizPruebas;
    }
    
    /**
     *
     * @return String, URL certificado de la subordinada Clase II Pruebas.
     */
    public String getClaseIIPruebas(){
	return ClaseIIPruebas;
    }
    
    /**
     *
     * @return String, URL certificado de la subordinada Clase III Pruebas.
     */
    public String getClaseIIIPruebas(){
	return ClaseIIIPruebas;
    }
    
    /**
     *
     * @return String, URL certificado de la subordinada Clase III FNA Pruebas.
     */
    public String getClaseIIIFNAPruebas() {
        return ClaseIIIFNAPruebas;
    }
    
    /**
     * La función retorna la cadena de certificación del certificado de autoridad certificadora Clase II 
     * @return cadena de certificación Clase II.
     * @throws CertificateException
     * @throws FileNotFoundException
     * @throws MalformedURLException
     * @throws IOException 
     */
    public X509Certificate[] chainII() throws CertificateException, FileNotFoundException, MalformedURLException, IOException{
	/*Inicializar la factory para obtener los certificados*/
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        /*Arreglo que contendrá la cadena de certificación*/
	X509Certificate[] chain=new X509Certificate[3];
        /*Se apunta el input stream a la ruta del certificado emisor*/
	InputStream flujo=new URL(getClaseII()).openStream();
     
        /*Obtebemos un objeto de tipo certificado*/
	Certificate cert=cf.generateCertificate(flujo);
	flujo.close();
        /*Se almacena el certificado que está en el objeto cert en el arreglo. estará de segundo*/
	chain[1]=(X509Certificate)cert;
        
	flujo=new URL(getRaiz()).openStream();
	  
	cert=cf.generateCertificate(flujo);
	flujo.close();
	chain[2]=(X509Certificate)cert;
	
	return chain;
	}
    
    /**
     * La función retorna la cadena de certificación del certificado de autoridad certificadora Test, para pruebas.
     * @return
     * @throws CertificateException
     * @throws FileNotFoundException
     * @throws MalformedURLException
     * @throws IOException 
     */
    public X509Certificate[] chainTest() throws CertificateException, FileNotFoundException, MalformedURLException, IOException{
	/*Inicializar la factory para obtener los certificados*/
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        /*Arreglo que contendrá la cadena de certificación*/
	X509Certificate[] chain=new X509Certificate[4];
        /*Se apunta el input stream a la ruta del certificado emisor*/
	InputStream flujo=new URL(getTest()).openStream();
       
        /*Obtebemos un objeto de tipo certificado*/
	Certificate cert=cf.generateCertificate(flujo);
	flujo.close();
        /*Se almacena el certificado que está en el objeto cert en el arreglo. estará de segundo*/
	chain[1]=(X509Certificate)cert;
        
	flujo=new URL(getClaseIII()).openStream();
	  
	cert=cf.generateCertificate(flujo);
	flujo.close();
	chain[2]=(X509Certificate)cert;
        
        flujo=new URL(getRaiz()).openStream();
	  
	cert=cf.generateCertificate(flujo);
	flujo.close();
	chain[3]=(X509Certificate)cert;
	
	return chain;
	}
    
    /**
     * La función retorna la cadena de certificación de la entidad certificadora Clase III FNA, la cual puede ser SHA2, es decir, 
     * ya firmado por ClaseIII SHA2 o en CLaseIIIFNA SHA1, tomando como referencia la fecha de cambio a SHA2 y la fecha de
     * emisión del certificado a validar.
     * @param x509Enviado
     * @return
     * @throws CertificateException
     * @throws FileNotFoundException
     * @throws MalformedURLException
     * @throws IOException 
     */
    public X509Certificate[] chainIIIFNA(X509Certificate x509Enviado) throws CertificateException, FileNotFoundException, MalformedURLException, IOException{
	/*Fecha de cambio a SHA2*/
        long fechaCambioSha2;
        /*Fecha de emisión del certificado de entrada*/
        long fechaEmisionCertificado;
        /*Inicializar la factory para obtener los certificados*/
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        /*Arreglo que contendrá la cadena de certificación*/
	X509Certificate[] chain=new X509Certificate[4];
        /*Se apunta el input stream a la ruta del certificado emisor. Primero Clase III FNA, de segundo*/
	InputStream flujo=new URL(getClaseIIIFNA()).openStream();
       
        /*Obtebemos un objeto de tipo certificado*/
	Certificate cert=cf.generateCertificate(flujo);
	flujo.close();
        /*Se almacena el certificado que está en el objeto cert en el arreglo. estará de segundo*/
	chain[1]=(X509Certificate)cert;
        /*Se apunta el input stream a la ruta del certificado emisor*/
	flujo=new URL(getClaseIII()).openStream();
       
        /*Obtebemos un objeto de tipo certificado*/
	cert=cf.generateCertificate(flujo);
	flujo.close();
        /*Se almacena el certificado que está en el objeto cert en el arreglo. estará de tercero*/
	chain[2]=(X509Certificate)cert;
        
        //validación para conocer que certificado se usará.
        /*en la posicion 1 está el certificado de la AC emisora*/
        fechaCambioSha2 = chain[1].getNotBefore().getTime();
        /*Obtenemos la fecha de emisión del certificado a validar.*/
        fechaEmisionCertificado = x509Enviado.getNotBefore().getTime();
        /*si la fecha de emisión es anterior a la fecha de cambio a SHA2, cambiamos el certificado de la CA.*/
        if(fechaEmisionCertificado < fechaCambioSha2){
            /*Cambiamos el certificado de la CA ya que el certificado
            es SHA1 y de tipo fna old*/
                /*Apuntamos el stream a Clase III FNA*/
                flujo =new URL(getClaseIIIFNAOLD()).openStream();
                cert=cf.generateCertificate(flujo);
                flujo.close();
                chain[1]=(X509Certificate)cert;
                /*Apuntamos el stream a Clase III old*/
               flujo =new URL(getClaseIIIOLD()).openStream();
               cert=cf.generateCertificate(flujo);
               flujo.close();
                chain[2]=(X509Certificate)cert;
        }
        
        /*Apuntamos el stream a la raiz*/
        flujo=new URL(getRaiz()).openStream();
	cert=cf.generateCertificate(flujo);
	flujo.close();
	chain[3]=(X509Certificate)cert;
	
	return chain;
	}
    
    /**
     * La función retorna la caña de certificación de la autoridad certificadora Clase III SYC, la cual puede ser SHA2, es decir, ya firmada por ClaseIII 
     * SHA2 o en ClaseIIISYC en SHA1, tomando como referencia la fecha de cambio a SHA2 y la fecha de emisión del certificado a validar.
     * @param x509Enviado
     * @return
     * @throws CertificateException
     * @throws FileNotFoundException
     * @throws MalformedURLException
     * @throws IOException 
     */
    public X509Certificate[] chainIIISYC(X509Certificate x509Enviado) throws CertificateException, FileNotFoundException, MalformedURLException, IOException{
         /*Fecha de cambio a SHA2*/
        long fechaCambioSha2;
        /*Fecha de emisión del certificado de entrada*/
        long fechaEmisionCertificado;
        /*Inicializar la factory para obtener los certificados*/
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        /*Arreglo que contendrá la cadena de certificación*/
	X509Certificate[] chain=new X509Certificate[4];
        /*Se apunta el input stream a la ruta del certificado emisor. Primero Clase III SYC, de segundo*/
	InputStream flujo=new URL(getClaseIIISYC()).openStream();
       
        /*Obtebemos un objeto de tipo certificado*/
	Certificate cert=cf.generateCertificate(flujo);
	flujo.close();
        /*Se almacena el certificado que está en el objeto cert en el arreglo. estará de segundo*/
	chain[1]=(X509Certificate)cert;
        /*Se apunta el input stream a la ruta del certificado emisor*/
	flujo=new URL(getClaseIII()).openStream();
       
        /*Obtebemos un objeto de tipo certificado*/
	cert=cf.generateCertificate(flujo);
	flujo.close();
        /*Se almacena el certificado que está en el objeto cert en el arreglo. estará de tercero*/
	chain[2]=(X509Certificate)cert;
        
        //validación para conocer que certificado se usará.
        /*en la posicion 1 está el certificado de la AC emisora*/
        fechaCambioSha2 = chain[1].getNotBefore().getTime();
        /*Obtenemos la fecha de emisión del certificado a validar.*/
        fechaEmisionCertificado = x509Enviado.getNotBefore().getTime();
        /*si la fecha de emisión es anterior a la fecha de cambio a SHA2, cambiamos el certificado de la CA.*/
        if(fechaEmisionCertificado < fechaCambioSha2){
            /*Cambiamos el certificado de la CA ya que el certificado
            es SHA1 y de tipo syc old*/
                /*Apuntamos el stream a Clase III SYC*/
                flujo =new URL(getClaseIIISYCOLD()).openStream();
                cert=cf.generateCertificate(flujo);
                flujo.close();
                chain[1]=(X509Certificate)cert;
                /*Apuntamos el stream a Clase III old*/
               flujo =new URL(getClaseIIIOLD()).openStream();
               cert=cf.generateCertificate(flujo);
               flujo.close();
                chain[2]=(X509Certificate)cert;                
        }
        
        /*Apuntamos el stream a la raiz*/
        flujo=new URL(getRaiz()).openStream();
	cert=cf.generateCertificate(flujo);
	flujo.close();
	chain[3]=(X509Certificate)cert;
	
	return chain;
    }
    
    /**
     * La función retorna la cadena de certificación de la entidad certificadora Clase III FNA Pruebas.
     * @return
     * @throws CertificateException
     * @throws FileNotFoundException
     * @throws MalformedURLException
     * @throws IOException 
     */
    public X509Certificate[] chainIIIFNAPruebas() throws CertificateException, FileNotFoundException, MalformedURLException, IOException{
	/*Inicializar la factory para obtener los certificados*/
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        /*Arreglo que contendrá la cadena de certificación*/
	X509Certificate[] chain=new X509Certificate[4];
        /*Se apunta el input stream a la ruta del certificado emisor. Primero Clase III FNA Pruebas*/
	InputStream flujo=new URL(getClaseIIIFNAPruebas()).openStream();
       
        /*Obtebemos un objeto de tipo certificado*/
	Certificate cert=cf.generateCertificate(flujo);
	flujo.close();
        /*Se almacena el certificado que está en el objeto cert en el arreglo. estará de segundo*/
	chain[1]=(X509Certificate)cert;
	flujo=new URL(getClaseIIIPruebas()).openStream();
       
        /*Obtebemos un objeto de tipo certificado*/
	cert=cf.generateCertificate(flujo);
	flujo.close();
        /*Se almacena el certificado que está en el objeto cert en el arreglo. estará de tercero*/
	chain[2]=(X509Certificate)cert;
        
        /*Se apunta el input stream a la ruta del certificado de la raiz Pruebas*/
        flujo=new URL(getRaizPruebas()).openStream();
	cert=cf.generateCertificate(flujo);
	flujo.close();
	chain[3]=(X509Certificate)cert;
	
	return chain;
	}
    
    /**
     * La función retorna la cadena de certificación de la entidad certificadora Clase II Pruebas.
     * @return
     * @throws CertificateException
     * @throws FileNotFoundException
     * @throws MalformedURLException
     * @throws IOException 
     */
    public X509Certificate[] chainIIPruebas() throws CertificateException, FileNotFoundException, MalformedURLException, IOException{
	/*Inicializar la factory para obtener los certificados*/
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        /*Arreglo que contendrá la cadena de certificación*/
	X509Certificate[] chain=new X509Certificate[3];
        /*Se apunta el input stream a la ruta del certificado emisor. Primero Clase II Pruebas*/
	InputStream flujo=new URL(getClaseIIPruebas()).openStream();       
        /*Obtebemos un objeto de tipo certificado*/
	Certificate cert=cf.generateCertificate(flujo);
	flujo.close();
        /*Se almacena el certificado que está en el objeto cert en el arreglo. estará de segundo*/
	chain[1]=(X509Certificate)cert;
        /*Se apunta el input stream a la ruta del certificado de la raiz Pruebas*/
        flujo=new URL(getRaizPruebas()).openStream();
	cert=cf.generateCertificate(flujo);
	flujo.close();
	chain[2]=(X509Certificate)cert;
	
	return chain;
	}
    
    /**
     * La función retorna la cadena de certificación de la entidad certificadora Clase III ESP.
     * @param x509Enviado
     * @return
     * @throws CertificateException
     * @throws FileNotFoundException
     * @throws MalformedURLException
     * @throws IOException 
     */
    public X509Certificate[] chainIIIESP(X509Certificate x509Enviado) throws CertificateException, FileNotFoundException, MalformedURLException, IOException{
	/*Fecha de cambio a SHA2*/
        long fechaCambioSha2;
        /*Fecha de emisión del certificado de entrada*/
        long fechaEmisionCertificado;
        /*Inicializar la factory para obtener los certificados*/
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        /*Arreglo que contendrá la cadena de certificación*/
	X509Certificate[] chain=new X509Certificate[4];
        /*Se apunta el input stream a la ruta del certificado emisor. Primero Clase III ESP, de segundo*/
	InputStream flujo=new URL(getClaseIIIESP()).openStream();
       
        /*Obtebemos un objeto de tipo certificado*/
	Certificate cert=cf.generateCertificate(flujo);
	flujo.close();
        /*Se almacena el certificado que está en el objeto cert en el arreglo. estará de segundo*/
	chain[1]=(X509Certificate)cert;
        /*Se apunta el input stream a la ruta del certificado emisor*/
	flujo=new URL(getClaseIII()).openStream();
       
        /*Obtebemos un objeto de tipo certificado*/
	cert=cf.generateCertificate(flujo);
	flujo.close();
        /*Se almacena el certificado que está en el objeto cert en el arreglo. estará de tercero*/
	chain[2]=(X509Certificate)cert;
        
        //validación para conocer que certificado se usará.
        /*en la posicion 1 está el certificado de la AC emisora*/
        fechaCambioSha2 = chain[1].getNotBefore().getTime();
        /*Obtenemos la fecha de emisión del certificado a validar.*/
        fechaEmisionCertificado = x509Enviado.getNotBefore().getTime();
        /*si la fecha de emisión es anterior a la fecha de cambio a SHA2, cambiamos el certificado de la CA.*/
        if(fechaEmisionCertificado < fechaCambioSha2){
            /*Cambiamos el certificado de la CA ya que el certificado
            es SHA1 y de tipo esp old*/
                /*Apuntamos el stream a Clase III ESP*/
                flujo =new URL(getClaseIIIESPOLD()).openStream();
                cert=cf.generateCertificate(flujo);
                flujo.close();
                chain[1]=(X509Certificate)cert;
                /*Apuntamos el stream a Clase III old*/
               flujo =new URL(getClaseIIIOLD()).openStream();
               cert=cf.generateCertificate(flujo);
               flujo.close();
                chain[2]=(X509Certificate)cert;
        }
        
        /*Apuntamos el stream a la raiz*/
        flujo=new URL(getRaiz()).openStream();
	cert=cf.generateCertificate(flujo);
	flujo.close();
	chain[3]=(X509Certificate)cert;
 
	return chain;
	}
    
    
    /**
     * Retornar cadena tipo String de un hash con algoritmo SHA1
     * @param input
     * @return
     * @throws NoSuchAlgorithmException 
     */
    public String sha1(String input) throws NoSuchAlgorithmException {        
            MessageDigest mDigest = MessageDigest.getInstance("SHA1");
            byte[] result = mDigest.digest(input.getBytes());
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < result.length; i++) {
                sb.append(Integer.toString((result[i] & 0xff) + 0x100, 16).substring(1));
            }      
        return sb.toString();
    }

    private static String directorioCRL(String ambiente) throws IOException {
        Path base = Paths.get("/ca/keystores/").normalize();
        Path dir = base.resolve(ambiente).resolve("CRL").normalize();
        if (!dir.startsWith(base)) {
            throw new IOException("Ambiente no valido: " + ambiente);
        }
        return "/ca/keystores/"+ambiente+"/CRL/";
    }
    
    
    /**
     * Esta función se encarga de obtener la cadena de certificación que será enviada al proceso de firmar.
     * @param x509
     * @param ambiente
     * @return la cadena x509
     * @throws CertificateException
     * @throws NoSuchAlgorithmException 
     */
    public X509Certificate[] getFullChain(X509Certificate x509, String ambiente) throws CertificateException, NoSuchAlgorithmException, FileNotFoundException, IOException {
        /*Hash SHA1 del issuer del certificado, usado para identificar la CA emisora*/
        String sha1CA = sha1(x509.getIssuerX500Principal().getName());
        X509Certificate[] chain = null;
        System.out.println(sha1CA);
        switch ( sha1CA ) 
        { 
            //Certificado Test
	    case "1afca41c24872dd330131e23ac1c6ae49c757b86":
		chain = chainTest();
		break;
	    //Certificado Clase II Pruebas
            case "896b8a838e127587c8f0d8ae4ea5dab4925effe8":
                chain = chainIIPruebas();
                break;
            //Certificado Clase III FNA Pruebas
            case "dc26db3f39559efd51adbcd15efbbfb85aec4d7c":
                chain = chainIIIFNAPruebas();
                break;
            //Certificado Clase III FNA
            case "849c533ba010feee2bb4e92cc271245a88af7d34":
                chain = chainIIIFNA(x509);
                break;
            //Certificado Clase II
            case "766da66d4f46f79e7f5a6040ec8c37d44ab83634":
                chain=chainII();
                break;
            //Certificado Clase III SYC
            case "cfb271cd54d118ab0b4b5dbbedfe39ad152784d6":
                chain=chainIIISYC(x509);
                break;
             //Certificado Clase III SYC
            case "98f94d5682f4af72643a23edf291a1521cd37bc2":
                chain=chainIIISYC(x509);
                break;
             //Certificado Clase III ESP
            case "1a6a2416110e622b422bffe8b53ae5c724a6afa1":
                chain=chainIIIESP(x509);
                break;
            //Certificado Clase III ESP
            case "dbd6a43eb71825b959d8d0a89eed67da429242d3":
                chain=chainIIIESP(x509);
                break;
            //Para cualquier issuer desconocido
            default:
		chain=chainTest();
		break;
        }
        //Se asocia el certificado de entrada con la posicion 0 de la cadena de certificación
        chain[0]= x509;
        return chain;
    }
    
    /**
     * Esta función nos debe retornar la lista de CRLs asociadas al certificado de 
     * entrada.
     * @param x509 Certificado a validar.
     * @param ambiente
     * @return El arreglo con las CRLs.
     * @throws CertificateException
     * @throws NoSuchAlgorithmException 
     */
    public List<X509CRL> getCRL(X509Certificate x509, String ambiente) throws FileNotFoundException, IOException, CertificateException, CRLException, NoSuchAlgorithmException{
        String sha1CA = sha1(x509.getIssuerX500Principal().getName());
        //Este arreglo es para poder listar las crls
        ArrayList<String[]> crls = new ArrayList<String[]>();
        //Directorio de los archivos de las crls
        String dirCRL = directorioCRL(ambiente);
        String[] datacrl = new String[2];
        //Para cada ambiente, se pone la CRL raíz
        if(ambiente.equalsIgnoreCase("PRODUCCION")){
            datacrl = new String[2];
            datacrl[0] = "Raiz.crl";
            datacrl[1] = this.CRLURLRaiz;
            crls.add(datacrl);
        }else{
            datacrl = new String[2];
            datacrl[0] = "RaizPRUEBAS.crl";
            datacrl[1] = this.CRLURLRaizPruebas;
            crls.add(datacrl);
        }
        //Actualizar con cada issuer según el hash sha1
        switch ( sha1CA ) 
        { 
            //Certificado Test
	    case "1afca41c24872dd330131e23ac1c6ae49c757b86":
                datacrl = new String[2];
                datacrl[0] = "TEST.crl";
                datacrl[1] = this.CRLURLTEST;
                crls.add(datacrl);
                datacrl = new String[2];
                datacrl[0] = "ClaseIII.crl";
                datacrl[1] = this.CRLURLClaseIII;
                crls.add(datacrl);
		break;
	    //Certificado Clase II Pruebas
            case "896b8a838e127587c8f0d8ae4ea5dab4925effe8":
                datacrl = new String[2];
                datacrl[0] = "ClaseIIPRUEBAS.crl";
                datacrl[1] = this.CRLURLClaseIIPruebas;
                crls.add(datacrl);
                break;
            //Certificado Clase III FNA Pruebas
            case "dc26db3f39559efd51adbcd15efbbfb85aec4d7c":
                //ClaseIIIFNAPRUEBAS.crl
                datacrl = new String[2];
                datacrl[0] = "ClaseIIIFNAPRUEBAS.crl";
                datacrl[1] = this.CRLURLClaseIIIFNAPruebas;
                crls.add(datacrl);
                
                datacrl = new String[2];
                datacrl[0] = "ClaseIIIPRUEBAS.crl";
                datacrl[1] = this.CRLURLClaseIIIPruebas;
                crls.add(datacrl);
                break;
            //Certificado Clase III FNA
            case "849c533ba010feee2bb4e92cc271245a88af7d34":
                datacrl = new String[2];
                datacrl[0] = "ClaseIIIFNA.crl";
                datacrl[1] = this.CRLURLClaseIIIFNA;
                crls.add(datacrl);
                
                datacrl = new String[2];
                datacrl[0] = "ClaseIII.crl";
                datacrl[1] = this.CRLURLClaseIII;
                crls.add(datacrl);
                break;
            //Certificado Clase II
            case "766da66d4f46f79e7f5a6040ec8c37d44ab83634":
                datacrl = new String[2];
                datacrl[0] = "ClaseII.crl";
                datacrl[1] = this.CRLURLClaseII;
                crls.add(datacrl);
                break;
            //Certificado Clase III SYC
            case "cfb271cd54d118ab0b4b5dbbedfe39ad152784d6":
            case "98f94d5682f4af72643a23edf291a1521cd37bc2":
                datacrl = new String[2];
                datacrl[0] = "ClaseIIISYC.crl";
                datacrl[1] = this.CRLURLClaseIIISYC;
                crls.add(datacrl);
                
                datacrl = new String[2];
                datacrl[0] = "ClaseIII.crl";
                datacrl[1] = this.CRLURLClaseIII;
                crls.add(datacrl);
                break;
            //Certificado Clase III ESP
            case "1a6a2416110e622b422bffe8b53ae5c724a6afa1":
            case "dbd6a43eb71825b959d8d0a89eed67da429242d3":
                datacrl = new String[2];
                datacrl[0] = "ClaseIIIESP.crl";
                datacrl[1] = this.CRLURLClaseIIIESP;
                crls.add(datacrl);
                
                datacrl = new String[2];
                datacrl[0] = "ClaseIII.crl";
                datacrl[1] = this.CRLURLClaseIII;
                crls.add(datacrl);
                break;
                
            
            //Para cualquier issuer desconocido
            default: 
                break; 
        }
	
        /*Inicializar el arreglo que será retornado de la función*/
        List<X509CRL> crlList=new ArrayList<>();

        Long fechaCrlExpiracion;
        Long fechaActual;
        
        Iterator<String[]> it = crls.iterator();
        while(it.hasNext()){
            String[] crlFile = it.next();
            /*Archivo local de la CRL*/
            File filecrl = new File(dirCRL+crlFile[0]);
            System.out.println("ruta "+dirCRL+crlFile[0]);
            /*Inicializar factory de certificados*/
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509CRL crl;
            //Generar el certificado como tal. En este caso la crl
            try (InputStream in = new FileInputStream(filecrl)) {
                crl = (X509CRL) cf.generateCRL(in);
            }
            /*Fecha actual del server en milisegundos*/
            fechaActual = Calendar.getInstance().getTimeInMillis();
            /*fecha de expiración de la CRL*/
            fechaCrlExpiracion = crl.getNextUpdate().getTime();
            //VALIDAR FECHA: si la CRL local expiró se descarga de nuevo
            if(fechaActual > fechaCrlExpiracion){
                    CrlClientOnline crlO=new CrlClientOnline();
                    // Obtener la CRL de la URL
                    Collection<byte[]> collectionByte = crlO.getEncoded(x509, crlFile[1]);
                    Iterator<byte[]> iteByte = collectionByte.iterator();
                    //La nueva CRL se obtiene antes de abrir el archivo local
                    byte[] nuevaCrl = iteByte.next();
                    //Ruta donde se almacenará la nueva CRL; se escribe y se cierra el stream
                    try (FileOutputStream fos = new FileOutputStream(dirCRL+crlFile[0])) {
                        fos.write(nuevaCrl);
                    }
                    //Ruta donde se almacenó la nueva CRL
                    filecrl = new File(dirCRL+crlFile[0]);
                    //lee la nueva CRL cargada
                    try (InputStream in = new FileInputStream(filecrl)) {
                        crl = (X509CRL) cf.generateCRL(in);
                    }
            }           
            crlList.add(crl);
        }
	
	return crlList;
    }
    
}
