/*
 * Builds a CMS SignedData over a file or base64 input, signed with SHA256withRSA using a key from
 * the given KeyStore. Depending on p7z, the signed content is either the data itself or its
 * SHA-256 hash, and it is always encapsulated. The certificates come from CertsAndes.chainGeneral.
 * With tsa "true", a TSA token over the signature value is added as an unsigned attribute and the
 * CMS is rebuilt.
 */
package draranex;

import clases.CertsAndes;

import com.itextpdf.signatures.ITSAClient;
import com.itextpdf.signatures.TSAClientBouncyCastle;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationStore;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.util.encoders.Base64;

/**
 * Firma CMS con un PKCS#12 (o el almacen de Windows), con la cadena de clases.CertsAndes.
 */
public class FirmarP7P12 {

    /**
     * @param p7z "true" firma el contenido y lo lleva en el CMS; si no, su hash SHA-256
     * @param tipo 1 si entrada es una ruta, 2 si es base64
     * @return base64 del CMS (con estampa de tiempo sobre la firma si tsa es "true")
     */
    public String firmarp7(KeyStore ks, String alias, String password, String entrada, String tsa, String tsaUrl, String tsaUser,
                           String tsaPass, boolean almacenW, String p7z, int tipo) throws Exception {
        byte[] datos = tipo == 1 ? Files.readAllBytes(Paths.get(entrada)) : Base64.decode(entrada);
        // Any p7z other than "true", including null, replaces the data with its 32-byte SHA-256
        // digest. That digest, not the content, is then what gets signed and encapsulated.
        if (!"true".equalsIgnoreCase(p7z)) {
            datos = MessageDigest.getInstance("SHA-256").digest(datos);
        }
        X509Certificate x509 = (X509Certificate) ks.getCertificate(alias);
        JcaContentSignerBuilder firmante = new JcaContentSignerBuilder("SHA256withRSA");
        if (almacenW) {
            // Using the key store's own provider lets a key held by that store, such as the
            // Windows store, do the signing; otherwise the default provider is used.
            firmante.setProvider(ks.getProvider());
        }
        CMSSignedDataGenerator generador = new CMSSignedDataGenerator();
        generador.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
                .build(firmante.build((PrivateKey) ks.getKey(alias, password.toCharArray())), x509));
        // The certificate set is the four-entry chain built by downloading issuers, with index 0
        // being x509 itself.
        generador.addCertificates(new JcaCertStore(Arrays.asList(new CertsAndes().chainGeneral(x509))));
        // true encapsulates datos in the CMS, so the result is attached rather than detached.
        CMSSignedData cms = generador.generate(new CMSProcessableByteArray(datos), true);
        if (tsa.equalsIgnoreCase("true")) {
            ITSAClient cliente = new TSAClientBouncyCastle(tsaUrl, tsaUser, tsaPass);
            // Exactly one signer info generator was added, so the first signer is the only one.
            SignerInformation firma = cms.getSignerInfos().getSigners().iterator().next();
            // The token covers a digest of the signature value, using the client's own digest
            // algorithm, not the document.
            byte[] token = cliente.getTimeStampToken(cliente.getMessageDigest().digest(firma.getSignature()));
            Attribute estampa = new Attribute(PKCSObjectIdentifiers.id_aa_signatureTimeStampToken, new DERSet(ASN1Primitive.fromByteArray(token)));
            // CMS objects are immutable, so the signer and then the whole SignedData are rebuilt
            // with the timestamp as the only unsigned attribute.
            firma = SignerInformation.replaceUnsignedAttributes(firma, new AttributeTable(new DERSet(estampa)));
            cms = CMSSignedData.replaceSigners(cms, new SignerInformationStore(firma));
        }
        return Base64.toBase64String(cms.getEncoded());
    }
}
