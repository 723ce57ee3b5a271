/*
 * TLS for the API stand-in (see ApiStandIn): a certificate authority made once per process, and for
 * each host the app opens an https tunnel to, a server certificate for that host signed by it. The
 * authority goes into a trust store file that the run names in its settings
 * (javax.net.ssl.trustStore, set by ApiStandIn.useAsProxy), so the app's TLS stack accepts the
 * stand-in for the https URLs of HttpConstant. Certificates are written in DER here, with the JDK's
 * own key and signature classes.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

final class StandInTls {

    /**
     * One fixed password is used for the trust store file and for each per-host key store; the
     * settings that load the trust store must name the same value.
     */
    static final String STORE_PASSWORD = "standin";

    private static StandInTls instance;

    private final KeyPair caKeys;
    private final X509Certificate caCert;
    private final KeyPair serverKeys;
    private final Map<String, SSLContext> contexts = new ConcurrentHashMap<>();
    private File trustStore;

    private StandInTls() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(2048);
        caKeys = gen.generateKeyPair();
        // One server key pair is generated once and placed in every host's certificate, so only
        // the certificate differs from host to host.
        serverKeys = gen.generateKeyPair();
        byte[] caExt = seq(
                ext("2.5.29.19", true, seq(der(0x01, new byte[]{(byte) 0xff}))),  // CA:true
                ext("2.5.29.15", true, der(0x03, new byte[]{1, 0x06})));          // keyCertSign, cRLSign
        caCert = certificate("API stand-in CA", "API stand-in CA", caKeys.getPublic().getEncoded(), caExt, caKeys.getPrivate());
    }

    static synchronized StandInTls get() {
        if (instance == null) {
            try {
                instance = new StandInTls();
            } catch (Exception e) {
                throw new IllegalStateException("stand-in TLS", e);
            }
        }
        return instance;
    }

    /** A PKCS12 trust store holding the authority (made once per process). */
    synchronized File trustStore() throws Exception {
        if (trustStore == null) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(null, null);
            ks.setCertificateEntry("api-stand-in-ca", caCert);
            File f = File.createTempFile("api-stand-in-trust", ".p12");
            f.deleteOnExit();
            try (OutputStream out = new FileOutputStream(f)) {
                ks.store(out, STORE_PASSWORD.toCharArray());
            }
            trustStore = f;
        }
        return trustStore;
    }

    /** The server side of a tunnel to host. */
    SSLContext contextFor(String host) {
        // The host is lowercased with Locale.ROOT, so "API.Example" and "api.example" share one
        // context, and computeIfAbsent builds each host's certificate only once.
        return contexts.computeIfAbsent(host.toLowerCase(Locale.ROOT), h -> {
            try {
                byte[] leafExt = seq(
                        ext("2.5.29.19", false, seq()),
                        ext("2.5.29.15", true, der(0x03, new byte[]{5, (byte) 0xa0})),     // digitalSignature, keyEncipherment
                        ext("2.5.29.37", false, seq(oid("1.3.6.1.5.5.7.3.1"))),          // serverAuth
                        ext("2.5.29.17", false, seq(der(0x82, h.getBytes(StandardCharsets.US_ASCII)))));
                X509Certificate leaf = certificate(h, "API stand-in CA", serverKeys.getPublic().getEncoded(), leafExt, caKeys.getPrivate());
                KeyStore ks = KeyStore.getInstance("PKCS12");
                ks.load(null, null);
                ks.setKeyEntry("server", serverKeys.getPrivate(), STORE_PASSWORD.toCharArray(), new Certificate[]{leaf, caCert});
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(ks, STORE_PASSWORD.toCharArray());
                SSLContext ctx = SSLContext.getInstance("TLS");
                ctx.init(kmf.getKeyManagers(), null, new SecureRandom());
                return ctx;
            } catch (Exception e) {
                throw new IllegalStateException("certificate for " + h, e);
            }
        });
    }

    private static X509Certificate certificate(String subject, String issuer, byte[] publicKeyInfo, byte[] extensions,
                                               PrivateKey signer) throws Exception {
        byte[] sha256WithRsa = seq(oid("1.2.840.113549.1.1.11"), der(0x05, new byte[0]));
        long now = System.currentTimeMillis();
        byte[] tbs = seq(
                der(0xa0, der(0x02, new byte[]{2})),                                      // v3
                der(0x02, new BigInteger(63, new SecureRandom()).add(BigInteger.ONE).toByteArray()),
                sha256WithRsa,
                name(issuer),
                seq(time(now - 86400000L), time(now + 3650L * 86400000L)),
                name(subject),
                publicKeyInfo,
                der(0xa3, extensions));
        Signature sig = Signature.getInstance("SHA256withRSA");
        sig.initSign(signer);
        sig.update(tbs);
        byte[] signature = sig.sign();
        // The first byte of the BIT STRING stays 0, meaning no unused bits, ahead of the signature
        // bytes.
        byte[] bits = new byte[signature.length + 1];
        System.arraycopy(signature, 0, bits, 1, signature.length);
        byte[] cert = seq(tbs, sha256WithRsa, der(0x03, bits));
        return (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new java.io.ByteArrayInputStream(cert));
    }

    private static byte[] name(String cn) {
        return seq(der(0x31, seq(oid("2.5.4.3"), der(0x0c, cn.getBytes(StandardCharsets.UTF_8)))));
    }

    private static byte[] time(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyMMddHHmmss'Z'", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return der(0x17, f.format(new Date(millis)).getBytes(StandardCharsets.US_ASCII));
    }

    private static byte[] ext(String id, boolean critical, byte[] value) {
        return critical
                ? seq(oid(id), der(0x01, new byte[]{(byte) 0xff}), der(0x04, value))
                : seq(oid(id), der(0x04, value));
    }

    private static byte[] oid(String dotted) {
        String[] parts = dotted.split("\\.");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(Integer.parseInt(parts[0]) * 40 + Integer.parseInt(parts[1]));
        for (int i = 2; i < parts.length; i++) {
            long v = Long.parseLong(parts[i]);
            byte[] tmp = new byte[10];
            int n = 0;
            do {
                tmp[n++] = (byte) (v & 0x7f);
                v >>= 7;
            } while (v > 0);
            for (int j = n - 1; j >= 0; j--) {
                out.write(tmp[j] | (j > 0 ? 0x80 : 0));
            }
        }
        return der(0x06, out.toByteArray());
    }

    private static byte[] seq(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.write(p, 0, p.length);
        }
        return der(0x30, out.toByteArray());
    }

    private static byte[] der(int tag, byte[] content) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        int len = content.length;
        // A length under 128 takes one byte; longer lengths take 0x81, 0x82 or 0x83 and then 1 to
        // 3 big-endian bytes, so 300 content bytes give 0x82 0x01 0x2c.
        if (len < 0x80) {
            out.write(len);
        } else if (len < 0x100) {
            out.write(0x81);
            out.write(len);
        } else if (len < 0x10000) {
            out.write(0x82);
            out.write(len >> 8);
            out.write(len);
        } else {
            out.write(0x83);
            out.write(len >> 16);
            out.write(len >> 8);
            out.write(len);
        }
        out.write(content, 0, len);
        return out.toByteArray();
    }
}
