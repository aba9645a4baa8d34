// Stand-in for the online sound service client. It sends the request to the server whose address
// is the system property "slovosound.server" (default http://localhost:8099; SoundServerStub is
// that server on this machine), keeping the request URL's path, and posts the answer to the
// callback: SOUND_RECEIVED with the audio file bytes, or SOUND_NOT_FOUND.
package com.evrivo.sound.slovosound;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SlovoSound
{
    public static final int SOUND_RECEIVED = 0;
    public static final int SOUND_NOT_FOUND = 1;

    private static SlovoSound instance;

    public static synchronized SlovoSound getInstance()
    {
        if (instance == null)
        {
            instance = new SlovoSound();
        }
        return instance;
    }

    public static String getServerAddress()
    {
        return System.getProperty("slovosound.server", "http://localhost:8099");
    }

    public void send(final RequestSound requestSound, final Handler callback)
    {
        new Thread("slovosound")
        {
            @Override
            public void run()
            {
                byte[] audio = fetch(requestSound.getRequest());
                Message.obtain(callback, audio != null ? SOUND_RECEIVED : SOUND_NOT_FOUND, audio)
                        .sendToTarget();
            }
        }.start();
    }

    /** The audio of a 200 answer, or null for any other answer or a failure. */
    static byte[] fetch(Request request)
    {
        try
        {
            URL url = new URL(getServerAddress() + new URL(request.getUrl()).getPath() + "?"
                    + request.getQuery());
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try
            {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                {
                    return null;
                }
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; )
                {
                    out.write(buffer, 0, n);
                }
                in.close();
                return out.toByteArray();
            }
            finally
            {
                connection.disconnect();
            }
        }
        catch (Exception e)
        {
            return null;
        }
    }
}
