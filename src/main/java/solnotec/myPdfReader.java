/*
 * Extends the iText PDF reader to open documents with unethical reading enabled and record whether
 * they carry signatures; myRead lists signature names and clears hasSignature when none exist or
 * one is empty.
 */
package solnotec;

import com.itextpdf.kernel.crypto.BadPasswordException;
import com.itextpdf.kernel.pdf.PdfDocument;
import com.itextpdf.kernel.pdf.PdfReader;
import com.itextpdf.kernel.pdf.ReaderProperties;
import com.itextpdf.signatures.SignatureUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class myPdfReader extends PdfReader{

    /**
     * Starts true in both constructors, so it only reflects signatures after myRead has run.
     */
    boolean hasSignature;

    public myPdfReader(InputStream is, ReaderProperties properties) throws IOException{
        super(is, properties);
        this.hasSignature = true;
        // Lets iText read documents whose owner-password permissions would otherwise restrict it.
        this.setUnethicalReading(true);
    }

    public myPdfReader(String is, ReaderProperties properties) throws IOException{
        super(is, properties);
        this.hasSignature = true;
        this.setUnethicalReading(true);
    }

    /**
     * Names ["sig1"] leave the flag true; ["sig1", ""] or [] set it false.
     */
    public void myRead() throws BadPasswordException {
        PdfDocument pd = new PdfDocument(this);
        SignatureUtil signatureUtil = new SignatureUtil(pd);
        List<String> names = signatureUtil.getSignatureNames();
        if (!names.isEmpty()) {
            // Any signature without a name marks the document as unsigned
            for (String name : names) {
                if(name.isEmpty()){
                    this.hasSignature = false;
                    break;
                }
            }
        }else
            this.hasSignature = false;
    }
}
