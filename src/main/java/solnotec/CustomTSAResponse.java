/*
 * Supplies iText with a timestamp token obtained beforehand instead of contacting a server. The
 * constructor stores the token bytes, and iText reads the size estimate, digest and token through
 * the ITSAClient methods.
 */
package solnotec;

import com.itextpdf.signatures.ITSAClient;

import java.io.FileOutputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

public class CustomTSAResponse implements ITSAClient{
public int size = 8192;
public byte[] response;
	
	public CustomTSAResponse(byte[] response) {
		super();
		this.response = response;
	}

	public int getTokenSizeEstimate() {
		System.out.println("ingreso por custom token");
		return size;
	}

	public MessageDigest getMessageDigest() throws GeneralSecurityException {
		System.out.println("ingreso por custom message");
		return MessageDigest.getInstance("SHA-256");
	}

	/**
	 * imprint is ignored, so the stored token must already cover the SHA-256 digest that iText
	 * computes for this signature.
	 */
	public byte[] getTimeStampToken(byte[] imprint) throws Exception {
		System.out.println("ingreso por custom time");
		// Each call overwrites byteTSA in the temporary directory with the token bytes.
		try (FileOutputStream fos = new FileOutputStream(System.getProperty("java.io.tmpdir") + System.getProperty("file.separator") + "byteTSA")) {
			fos.write(response);
		}
		System.out.println(response.length);
		return response;
	}

	

}
