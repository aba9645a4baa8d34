// Stand-in for the online sound service's server, run on this machine by tests:
//     SoundServerStub server = SoundServerStub.start(0);
//     System.setProperty("slovosound.server", server.getAddress());
// or alone: java com.evrivo.sound.slovosound.SoundServerStub [port], by default the app's 8099.
// It answers GET <any path>?sound_text=word&...&checksum=... with the word's WAV file from the
// sound base (SoundEngine.baseRoot(), any folder), 400 on a wrong checksum, or 404 "not found".
package com.evrivo.sound.slovosound;

import com.evrivo.sound.SoundEngine;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SoundServerStub implements HttpHandler
{
    private final HttpServer server;

    private SoundServerStub(HttpServer server)
    {
        this.server = server;
    }

    /** Starts on localhost at the port (0 picks a free one). */
    public static SoundServerStub start(int port) throws IOException
    {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        SoundServerStub stub = new SoundServerStub(server);
        server.createContext("/", stub);
        server.start();
        return stub;
    }

    public String getAddress()
    {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void stop()
    {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException
    {
        Map<String, String> p = new HashMap<String, String>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&"))
        {
            int eq = pair.indexOf('=');
            if (eq > 0)
            {
                p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String word = p.get("sound_text");
        String sum = Request.makeChecksum(p.get("protocol") + "::" + p.get("base_id") + "::"
                + p.get("base_version") + "::" + word + "::" + p.get("imei"));
        if (word == null || !sum.equals(p.get("checksum")))
        {
            answer(exchange, 400, "bad request".getBytes("UTF-8"), "text/plain");
            return;
        }
        File file = find(SoundEngine.baseRoot(), word.trim().toLowerCase(Locale.ROOT) + ".wav");
        if (file == null)
        {
            answer(exchange, 404, "not found".getBytes("UTF-8"), "text/plain");
        }
        else
        {
            answer(exchange, 200, SoundEngine.readAll(file), "audio/wav");
        }
    }

    private static File find(File dir, String name)
    {
        File[] files = dir.listFiles();
        for (File f : files == null ? new File[0] : files)
        {
            File hit = f.isDirectory() ? find(f, name) : f.getName().equals(name) ? f : null;
            if (hit != null)
            {
                return hit;
            }
        }
        return null;
    }

    private static void answer(HttpExchange exchange, int code, byte[] body, String type)
            throws IOException
    {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws IOException
    {
        SoundServerStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
        System.out.println("Serving sounds at " + stub.getAddress());
    }
}
