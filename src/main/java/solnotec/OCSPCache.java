/*
 * Holds one static, thread-safe map from string keys to OCSP basic responses, reachable through
 * the field or OCSP().
 */
package solnotec;

import java.util.concurrent.ConcurrentHashMap;

import org.bouncycastle.cert.ocsp.BasicOCSPResp;

public class OCSPCache {
    
    public static ConcurrentHashMap<String, BasicOCSPResp> ocspCache = new ConcurrentHashMap<>();

    /**
     * Each new instance swaps in an empty shared map, dropping all cached entries.
     */
    public OCSPCache() {
        ocspCache = new ConcurrentHashMap<>();
    }
    
    public static  ConcurrentHashMap<String, BasicOCSPResp> OCSP(){
        return ocspCache;
    }
}
