/*
 * Part of the stand-in back end (see BackEnd): uploaded files (Api/User/PostImg, PostFile, avatars),
 * kept in memory and served back at the address answered; the servers' fixed images as plain
 * placeholders; the update check of the web gateway and the APK file that it names.
 */
package standin.backend;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

final class Files {
    private final Map<String, byte[]> kept = new ConcurrentHashMap<>();
    private final AtomicInteger count = new AtomicInteger();
    private final JsonObject version;

    Files(BackEnd backEnd) throws Exception {
        version = backEnd.seed.object("version");
        backEnd.route(BackEnd.API, "Api/User/PostImg", r -> {
            Request.Upload file = r.files.get("file");
            return file == null ? Reply.refuse("请选择图片") : Reply.json(Reply.map("imgurl", keep(BackEnd.API, file)));
        });
        backEnd.route(BackEnd.API, "Api/User/PostFile", r -> {
            Request.Upload file = r.files.get("file");
            return file == null ? Reply.status(400, "text/plain; charset=utf-8", "") : Reply.text(keep(BackEnd.API, file));
        });
        for (int host : new int[]{BackEnd.API, BackEnd.WEB}) {
            backEnd.routeUnder(host, "Upload/file/", r -> {
                byte[] bytes = kept.get(r.host + r.path.toLowerCase());
                return bytes == null ? null : Reply.bytes(type(r.path), bytes);
            });
        }
        backEnd.route(BackEnd.WEB, "images/touxiang.png", r -> png(new Color(0x9E9E9E)));
        backEnd.route(BackEnd.WEB, "images/logo.png", r -> png(new Color(0x1E88E5)));
        backEnd.route(BackEnd.WEB, "Upload/image/log.png", r -> png(new Color(0x43A047)));
        byte[] apk = apk();
        backEnd.route(BackEnd.WEB, "Mobile/Api/AndroidVersion", r -> Reply.json(Reply.map(
                "version", version.get("version").getAsString(), "versionName", version.get("versionName").getAsString(),
                "isForced", version.get("isForced").getAsBoolean(), "url", version.get("file").getAsString(),
                "size", apk.length)));
        backEnd.route(BackEnd.WEB, version.get("file").getAsString(),
                r -> Reply.bytes("application/vnd.android.package-archive", apk));
    }

    /** Keeps an uploaded file and answers the address on the host at which it is served. */
    String keep(int host, Request.Upload file) {
        String name = file.name.replaceAll("[^A-Za-z0-9._-]", "_");
        String path = "Upload/file/" + count.incrementAndGet() + "_" + name;
        kept.put(host + "/" + path.toLowerCase(), file.bytes);
        return BackEnd.url(host, path);
    }

    private static String type(String path) {
        String p = path.toLowerCase();
        return p.endsWith(".png") ? "image/png" : p.endsWith(".jpg") || p.endsWith(".jpeg") ? "image/jpeg"
                : p.endsWith(".amr") ? "audio/amr" : "application/octet-stream";
    }

    /** A plain placeholder image: one solid square. */
    static Reply png(Color color) throws Exception {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return Reply.bytes("image/png", out.toByteArray());
    }

    /** The stand-in of the current version's APK: an archive that names its version. */
    private byte[] apk() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(version.get("versionName").getAsString().getBytes("UTF-8"));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}
