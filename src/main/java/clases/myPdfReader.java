/*
 * Opens a PDF with iText, possibly an encrypted one, and records whether it carries non-empty
 * signature names.
 */
package clases;

import com.itextpdf.kernel.crypto.BadPasswordException;
import com.itextpdf.kernel.pdf.PdfDocument;
import com.itextpdf.kernel.pdf.PdfReader;
import com.itextpdf.kernel.pdf.ReaderProperties;
import com.itextpdf.signatures.SignatureUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

public class myPdfReader extends PdfReader {
    /**
     * Starts true and only myRead clears it, so reading it before myRead runs reports a signature
     * whether or not one exists.
     */
    boolean hasSignature = true;
    public myPdfReader(InputStream is, ReaderProperties properties) throws IOException {
        super(is, properties);  
        // Makes iText ignore owner-password permission restrictions when opening encrypted files.
        this.setUnethicalReading(true);
    }
    public myPdfReader(String is, ReaderProperties properties) throws IOException {
       super(is, properties); 
       this.setUnethicalReading(true);
    }
    /**
     * Wraps this reader in a PdfDocument, which parses the file, then lists signature field names
     * through SignatureUtil.
     */
    public void myRead() throws BadPasswordException {        
        PdfDocument pd = new PdfDocument(this);
        SignatureUtil signatureUtil = new SignatureUtil(pd);
        List<String> names = signatureUtil.getSignatureNames();
        
        if (names.isEmpty()) {
            this.hasSignature = false;
        } else {
            // an empty signature name counts as no signature
            Iterator<String> iterator = names.iterator();
            while (iterator.hasNext()) {
                String name = iterator.next();
                if (name.isEmpty()){
                    this.hasSignature = false;
                    return;
                }
            }
        }        
    }
}
