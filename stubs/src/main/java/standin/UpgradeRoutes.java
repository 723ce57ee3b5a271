/*
 * Routes of the stand-in for the app's upgrade service (see ApiStandIn): the release the server
 * offers (POST /system/upgrade?channel=..., GET /System/forcedUpgrade and /System/upgradeX) and the
 * APK file it names. The release is state the stand-in keeps; release(...) publishes one, making a
 * small APK-shaped file (a zip holding the app's compiled manifest) whose bytes and MD5 the
 * answers name. With nothing published the
 * server offers version 0, i.e. nothing newer.
 */
package standin;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Properties;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public final class UpgradeRoutes {

    static final String VERSION_CODE = "upgrade.versioncode";
    static final String VERSION_NAME = "upgrade.versionname";
    static final String FORCED = "upgrade.forced";
    static final String URL = "upgrade.url";
    static final String MD5 = "upgrade.md5";
    static final String APK = "upgrade.apk";
    static final String APK_PATH = "upgrade.apkpath";
    /** The channel the last upgrade check named. */
    public static final String LAST_CHANNEL = "upgrade.lastchannel";

    private static final String APK_HOST = "http://download.streamapp.example";

    private UpgradeRoutes() {
    }

    static void install(ApiStandIn s) {
        s.route("/system/upgrade", call -> {
            s.state.put(LAST_CHANNEL, String.valueOf(call.param("channel")));
            return ApiStandIn.Reply.data(releaseJson(s));
        });
        ApiStandIn.Route offer = call -> ApiStandIn.Reply.data(releaseJson(s));
        s.route("/System/forcedUpgrade", offer);
        s.route("/System/upgradeX", offer);
    }

    /**
     * Publishes a release: the next upgrade checks offer it, and its APK (apkSize bytes of zip)
     * is served at the URL they name.
     */
    public static void release(ApiStandIn s, int versionCode, String versionName, boolean forced, int apkSize) {
        byte[] apk = makeApk(versionCode, versionName, apkSize);
        String path = "/apk/bralefen_" + versionCode + ".apk";
        s.state.put(VERSION_CODE, versionCode);
        s.state.put(VERSION_NAME, versionName);
        s.state.put(FORCED, forced);
        s.state.put(APK, apk);
        s.state.put(MD5, md5(apk));
        s.state.put(APK_PATH, path);
        s.state.put(URL, APK_HOST + path);
        s.route(path, call -> {
            byte[] bytes = path.equals(s.state.get(APK_PATH)) ? (byte[]) s.state.get(APK) : null;
            return bytes == null
                    ? ApiStandIn.Reply.raw(404, "text/plain", "gone".getBytes(StandardCharsets.UTF_8))
                    : ApiStandIn.Reply.raw(200, "application/vnd.android.package-archive", bytes);
        });
    }

    /** The MD5 the answers name for the published APK (null when nothing is published). */
    public static String apkMd5(ApiStandIn s) {
        return (String) s.state.get(MD5);
    }

    private static JSONObject releaseJson(ApiStandIn s) throws Exception {
        JSONObject o = new JSONObject();
        Object code = s.state.get(VERSION_CODE);
        if (code == null) {
            o.put("versioncode", 0);
            o.put("popup", "n");
            o.put("forced", "n");
            return o;
        }
        o.put("versioncode", code);
        o.put("versionname", s.state.get(VERSION_NAME));
        o.put("title", "New version " + s.state.get(VERSION_NAME));
        o.put("message", "Version " + s.state.get(VERSION_NAME) + " is ready.");
        o.put("popup", "y");
        o.put("forced", Boolean.TRUE.equals(s.state.get(FORCED)) ? "y" : "n");
        o.put("url", s.state.get(URL));
        o.put("md5", s.state.get(MD5));
        o.put("addtime", String.valueOf(System.currentTimeMillis() / 1000));
        return o;
    }

    /**
     * An APK-shaped zip: the app's compiled manifest, taken from the resource package the build
     * made (named in test_config.properties on the class path), so the file names the app's
     * package; a release note; and apkSize bytes of random filler (which does not compress), so
     * about that size. It is not signed.
     */
    private static byte[] makeApk(int versionCode, String versionName, int apkSize) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(bytes);
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(appManifest());
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("assets/release.txt"));
            zip.write(("versionCode=" + versionCode + "\nversionName=" + versionName + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            byte[] filler = new byte[Math.max(0, apkSize)];
            new Random(versionCode).nextBytes(filler);
            zip.putNextEntry(new ZipEntry("assets/filler.bin"));
            zip.write(filler);
            zip.closeEntry();
            zip.close();
            return bytes.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] appManifest() throws Exception {
        Properties config = new Properties();
        try (InputStream in = ClassLoader.getSystemResourceAsStream("com/android/tools/test_config.properties")) {
            config.load(in);
        }
        try (ZipFile resources = new ZipFile(config.getProperty("android_resource_apk"))) {
            ZipEntry manifest = resources.getEntry("AndroidManifest.xml");
            try (InputStream in = resources.getInputStream(manifest)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            }
        }
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
