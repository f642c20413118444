/*
 * Stand-in for archive.org, which can't be reached here: a small HTTPS server on this machine that
 * does the two things the app asks of archive.org, from a folder of audio files with one
 * sub-folder an item.
 *   GET /metadata/ITEM_ID  the item's metadata JSON: d1 (the host it was reached at), dir (the path
 *                          its files are served under) and files (name, size, length, format,
 *                          mtime); 404 for an unknown item.
 *   GET /download/ITEM_ID/NAME  the file, with Content-Length.
 * The length of an MP3 file comes from its first frame header's bitrate and its size.
 * Run: java stubs/archive/ArchiveServer.java [port [items folder [keystore]]]
 * It speaks TLS with the self-signed certificate for archive.org in server.p12; truststore.p12
 * holds that certificate for the app's JVM.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ArchiveServer {

    private static final int[] MPEG1_LAYER3_KBPS = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] MPEG2_LAYER3_KBPS = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 443;
        File items = new File(args.length > 1 ? args[1] : "stubs/archive/items");
        File keystore = new File(args.length > 2 ? args[2] : "stubs/archive/server.p12");

        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/metadata/", exchange -> metadata(exchange, items));
        server.createContext("/download/", exchange -> download(exchange, items));
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("archive.org stand-in on port " + port + ", items in " + items);
    }

    private static void metadata(HttpExchange exchange, File items) throws IOException {
        String id = exchange.getRequestURI().getPath().substring("/metadata/".length());
        File item = new File(items, id);
        if (id.isEmpty() || !item.isDirectory()) {
            send(exchange, 404, "{}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        File[] files = item.listFiles(File::isFile);
        Arrays.sort(files);
        StringBuilder json = new StringBuilder("{\"d1\":").append(quote(exchange.getRequestHeaders().getFirst("Host")))
                .append(",\"dir\":").append(quote("/download/" + id)).append(",\"files\":[");
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            int kbps = bitrate(file);
            json.append(i == 0 ? "" : ",").append("{\"name\":").append(quote(file.getName()))
                    .append(",\"size\":").append(quote(String.valueOf(file.length())))
                    .append(",\"mtime\":").append(quote(String.valueOf(file.lastModified() / 1000)))
                    .append(",\"format\":").append(quote(kbps > 0 ? kbps + "Kbps MP3" : "Data"));
            if (kbps > 0) {
                json.append(",\"length\":").append(quote(String.format(Locale.ROOT, "%.2f", file.length() * 8.0 / (kbps * 1000))));
            }
            json.append('}');
        }
        send(exchange, 200, json.append("]}").toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void download(HttpExchange exchange, File items) throws IOException {
        File file = new File(items, exchange.getRequestURI().getPath().substring("/download/".length()));
        if (!file.isFile()) {
            send(exchange, 404, new byte[0]);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", bitrate(file) > 0 ? "audio/mpeg" : "application/octet-stream");
        exchange.sendResponseHeaders(200, file.length());
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file.toPath(), out);
        }
    }

    /**
     * The bitrate in kbps from the first MPEG audio layer III frame header, after an ID3v2 tag;
     * 0 when the file starts with no such header.
     */
    private static int bitrate(File file) throws IOException {
        byte[] head = new byte[10];
        try (InputStream in = new FileInputStream(file)) {
            if (in.readNBytes(head, 0, 10) == 10 && head[0] == 'I' && head[1] == 'D' && head[2] == '3') {
                int tagSize = (head[6] & 0x7f) << 21 | (head[7] & 0x7f) << 14 | (head[8] & 0x7f) << 7 | (head[9] & 0x7f);
                in.skipNBytes(tagSize);
                in.readNBytes(head, 0, 4);
            }
        }
        int version = (head[1] >> 3) & 3;
        int layer = (head[1] >> 1) & 3;
        int index = (head[2] >> 4) & 15;
        if ((head[0] & 0xff) != 0xff || (head[1] & 0xe0) != 0xe0 || layer != 1 || version == 1 || index == 15) {
            return 0;
        }
        return (version == 3 ? MPEG1_LAYER3_KBPS : MPEG2_LAYER3_KBPS)[index];
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
