/*
 * Stand-in for the font SDK's servers (font list, font and thumbnail CDN, font manager APK, event
 * upload), which can't be had here. It serves a folder of .ttf files on 127.0.0.1 and answers
 * whatever host a request names; the SDK reaches it through the http.proxyHost/http.proxyPort
 * setting.
 */
package com.pribelio.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FontServer implements HttpHandler {

    /** where the POSTs to /api.php are appended, in the folder */
    public static final String POSTED_FILE = "posted.txt";

    private final File folder;
    private final HttpServer server;

    public FontServer(File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = null;
        try {
            if (path.equals("/cdndata/sdkapi/appAllFont")) {
                body = fontList().getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/fonts/") && path.endsWith(".zip")) {
                body = zip(fontName(path, ".zip"));
            } else if (path.startsWith("/thumbnails/") && path.endsWith(".ttf")) {
                body = read(new File(folder, fontName(path, ".ttf") + ".ttf"));
            } else if (path.equals("/newwfs/support/FontManager_sdk.apk")) {
                File[] apks = folder.listFiles((dir, name) -> name.endsWith(".apk"));
                body = apks != null && apks.length > 0 ? read(apks[0]) : null;
            } else if (path.equals("/api.php") && "POST".equals(exchange.getRequestMethod())) {
                try (OutputStream out = new FileOutputStream(new File(folder, POSTED_FILE), true)) {
                    exchange.getRequestBody().transferTo(out);
                    out.write('\n');
                }
                body = "success".getBytes(StandardCharsets.UTF_8);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    private static String fontName(String path, String suffix) {
        return path.substring(path.lastIndexOf('/') + 1, path.length() - suffix.length());
    }

    private static byte[] read(File file) throws IOException {
        return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
    }

    /** one group holding one font per .ttf file, or an error when there is none */
    private String fontList() throws JSONException {
        String[] files = folder.list((dir, name) -> name.endsWith(".ttf"));
        if (files == null || files.length == 0) {
            return new JSONObject().put("error_msg", "no fonts").toString();
        }
        Arrays.sort(files);
        JSONArray fonts = new JSONArray();
        for (int i = 0; i < files.length; i++) {
            String name = files[i].substring(0, files[i].length() - 4);
            fonts.put(new JSONObject().put("id", i + 1).put("font_name", name).put("file_name", name)
                    .put("size", new File(folder, files[i]).length())
                    .put("download_url", "http://cdn1.fontsdk.example/fonts/" + name + ".zip")
                    .put("thumbnail_url", "http://img.fontsdk.example/thumbnails/" + name + ".ttf"));
        }
        JSONObject group = new JSONObject().put("id", 1).put("name", "fonts").put("fonts", fonts);
        return new JSONObject().put("error_msg", "success").put("data", new JSONArray().put(group)).toString();
    }

    /** a zip holding the font as <fontName>-zh.ttf */
    private byte[] zip(String name) throws IOException {
        byte[] font = read(new File(folder, name + ".ttf"));
        if (font == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name + "-zh.ttf"));
            zip.write(font);
        }
        return bytes.toByteArray();
    }
}
