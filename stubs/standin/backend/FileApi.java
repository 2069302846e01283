/*
 * Stand-in for the app's media servers (upload.php / get.php on the media hosts): keeps uploaded files under
 * its own temp folder and serves them back. An upload (multipart form or raw body) is answered with
 * {"state":200,"data":{"url":key,"width":w,"height":h}} (width/height 0 when not an image); get.php?id=key
 * serves the file, with or without the app's _jpeg/_webp/_thumb suffixes.
 */
package standin.backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

public class FileApi {
    private File mDir;

    FileApi(Backend backend) {
        backend.route("/upload.php", new Backend.Route() {
            public Object handle(Backend.Call c) throws IOException {
                return c.files.isEmpty() ? Backend.fail("没有文件") : Backend.ok(store(c.files.get(0)));
            }
        });
        backend.route("/get.php", new Backend.Route() {
            public Object handle(Backend.Call c) throws IOException {
                File f = file(c.get("id"));
                return f == null ? new Backend.Raw(404, "text/plain", new byte[0])
                        : raw(Files.readAllBytes(f.toPath()));
            }
        });
    }

    private synchronized Map<String, Object> store(byte[] data) throws IOException {
        if (mDir == null) {
            mDir = Files.createTempDirectory("standin-files").toFile();
        }
        String key = UUID.randomUUID().toString().replace("-", "");
        Files.write(new File(mDir, key).toPath(), data);
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(data));
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("url", key);
        info.put("width", img == null ? 0 : img.getWidth());
        info.put("height", img == null ? 0 : img.getHeight());
        return info;
    }

    private synchronized File file(String id) {
        if (id == null || mDir == null) {
            return null;
        }
        String key = id.replaceAll("(_thumb)?(_jpeg|_webp)$", "");
        File f = new File(mDir, key);
        return key.matches("[0-9a-f]+") && f.isFile() ? f : null;
    }

    private static Backend.Raw raw(byte[] data) throws IOException {
        String t = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(data));
        return new Backend.Raw(200, t != null ? t : "application/octet-stream", data);
    }

    /** removes the stored files (on stop) */
    synchronized void clear() {
        if (mDir != null) {
            for (File f : mDir.listFiles()) {
                f.delete();
            }
            mDir.delete();
            mDir = null;
        }
    }
}
