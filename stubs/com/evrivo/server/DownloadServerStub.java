/*
 * Stands in for the maker's download server, which serves the dictionary and sound bases. A small
 * HTTP server on this machine: GET /<file name> answers with the file of that name from its base
 * folders (by default stubs/base), its length and its CRC32 in the X-CRC32 header (hex).
 * The app downloads from the "downloadServer" setting (Utils.getSettings), e.g. getAddress().
 * Run alone: java com.evrivo.server.DownloadServerStub [port] [folder...]
 */
package com.evrivo.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.zip.CRC32;

public class DownloadServerStub implements HttpHandler {
    private final HttpServer server;
    private final File[] folders;
    private volatile boolean corrupt;
    private volatile long chunkDelay;

    /**
     * Port 0 picks a free port.
     */
    public DownloadServerStub(int port, File... folders) throws IOException {
        this.folders = folders.length > 0 ? folders : new File[] {new File("stubs/base")};
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String getAddress() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * When set, one byte of each file is changed on the way, as a faulty line would; the X-CRC32
     * header still gives the file's own value.
     */
    public void setCorrupt(boolean corrupt) {
        this.corrupt = corrupt;
    }

    /**
     * Pause after each 1 KB sent, to make downloads slow enough to watch or cancel.
     */
    public void setChunkDelay(long millis) {
        chunkDelay = millis;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String name = exchange.getRequestURI().getPath().substring(1);
            File file = find(name);
            if (file == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.getResponseHeaders().set("X-CRC32", Long.toHexString(crc(file)));
            boolean head = "HEAD".equals(exchange.getRequestMethod());
            exchange.sendResponseHeaders(200, head ? -1 : file.length());
            if (!head) {
                send(file, exchange.getResponseBody());
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            exchange.close();
        }
    }

    // Plain names only: no folders, nothing hidden.
    private File find(String name) {
        if (name.length() == 0 || name.contains("/") || name.contains("\\") || name.startsWith(".")) {
            return null;
        }
        for (File folder : folders) {
            File file = new File(folder, name);
            if (file.isFile()) {
                return file;
            }
        }
        return null;
    }

    private static long crc(File file) throws IOException {
        CRC32 crc = new CRC32();
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                crc.update(buffer, 0, count);
            }
        } finally {
            in.close();
        }
        return crc.getValue();
    }

    private void send(File file, OutputStream out) throws IOException, InterruptedException {
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[1024];
            boolean first = true;
            int count;
            while ((count = in.read(buffer)) != -1) {
                if (corrupt && first) {
                    buffer[0] ^= 0xff;
                }
                first = false;
                out.write(buffer, 0, count);
                out.flush();
                if (chunkDelay > 0) {
                    Thread.sleep(chunkDelay);
                }
            }
        } finally {
            in.close();
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        File[] folders = new File[Math.max(0, args.length - 1)];
        for (int i = 1; i < args.length; i++) {
            folders[i - 1] = new File(args[i]);
        }
        DownloadServerStub stub = new DownloadServerStub(port, folders);
        stub.start();
        System.out.println("Serving bases at " + stub.getAddress());
    }
}
