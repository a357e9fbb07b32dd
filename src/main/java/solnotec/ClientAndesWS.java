package solnotec;

import pellabex.FirmarLtvHashPortType;
import pellabex.FirmarLtvHashRequest;
import pellabex.FirmarLtvHashResponse;
import pellabex.FirmarPortType;
import pellabex.FirmarRequest;
import pellabex.FirmarResponse;
import pellabex.LoginPortType;
import pellabex.LoginRequest;
import pellabex.LoginResponse;
import pellabex.WSandesscd;

import javax.xml.ws.BindingProvider;

public class ClientAndesWS {
    public WSandesscd service;
    public String mensaje;
    public int estado;
    public FirmarLtvHashPortType portFLH;
    public FirmarPortType portFirma;
    public LoginPortType portLogin;
    public String user;
    public String pass;
    
    public String getMensaje() {
        return mensaje;
    }

    public void setMensaje(String mensaje) {
        this.mensaje = mensaje;
    }

    public int getEstado() {
        return estado;
    }

    public void setEstado(int estado) {
        this.estado = estado;
    }
   
    //Establecer Contexto SSL y HEADER de usuario y contraseña de la clase.
    public ClientAndesWS(String user, String pass, String sUrl){
        //Obtenemos los datos de usuario y password
        this.user = user;
        this.pass = pass;
        //Contexto SSL
        ContextSSL contexto = new ContextSSL();
        contexto.setContext();
        //Establecer el servicio Asociado
        service = new WSandesscd();
        //Establecer el header
        HeaderHandlerResolver handlerResolver = new HeaderHandlerResolver(this.user,this.pass);
        service.setHandlerResolver(handlerResolver);
        //Port para firmar con estampa
        portFLH = service.getFirmarLtvHashPort();
        ((BindingProvider)this.portFLH).getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, sUrl);
        //Port para firmar
        portFirma = service.getFirmarPort();
        ((BindingProvider)this.portFirma).getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, sUrl);
        //Port para autenticar
        portLogin = service.getLoginPort();
        ((BindingProvider)this.portLogin).getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, sUrl);
    }
    
        
    //Firma con estampa
    /**
     * Método para firmar
     * @param hash
     * @param pin
     * @param documento
     * @param tipodocumento
     * @param tsauser
     * @param tsapass
     * @param estampa 
     * @return
     */
    public boolean firmarLTV(String hash,String pin, String documento,
								 String tipodocumento, String tsauser,
								 String tsapass, String estampa){
        //Crear la petición de firmar con estampa
        FirmarLtvHashRequest request = new FirmarLtvHashRequest();        
        //Establecer los parametros
        request.setHash(hash);
        request.setDocumento(documento);
        request.setTipoDoc(Integer.parseInt(tipodocumento));
	request.setPin(pin);
	request.setFirmarEstampa(estampa);
        //Argumentos posibles TIMESTAMP
        request.setLoginTSA(tsauser);
        request.setPassswordTSA(tsapass);
        FirmarLtvHashResponse respuesta = this.portFLH.firmarLtvHash(request);
        //0 indica que no hubo ningún error.
        System.out.println(respuesta.getEstado());
        setMensaje(respuesta.getMensaje());
        setEstado(respuesta.getEstado());
        //Si estado es 0 se retorna true. Si es cualquier otro estado retorna false
        return respuesta.getEstado() == 0;
    }
    
    //Firmar
    public boolean firmar(String hash,String pin, String documento,
								 String tipodocumento, String tsauser,
								 String tsapass, String estampa){
        //Crear el request de firmar
        FirmarRequest request = new FirmarRequest();
        //Colocamos los parametros
        request.setArchivo(hash);
        request.setDocumento(documento);
        request.setTipoDoc(Integer.parseInt(tipodocumento));
	request.setPin(pin);
	request.setFirmarEstampa(estampa);
        //Argumentos posibles TIMESTAMP
        request.setLoginTSA(tsauser);
        request.setPassswordTSA(tsapass);
        System.out.println(request.toString().length());
        FirmarResponse respuesta = this.portFirma.firmar(request);
        setMensaje(respuesta.getMensaje());
        setEstado(respuesta.getEstado());
        System.out.println(respuesta.getEstado());
        //0 indica que no hubo ningún error.
        return respuesta.getEstado() == 0;
    }
    
    //Valida la autenticidad
    public boolean login(){
        //Crear el request de login
        LoginRequest request = new LoginRequest();
        //Colocar el cadena
        request.setCadena("123456");
        LoginResponse response = portLogin.login(request);
        return (response.getEstado()==0);
    }
}
