// Stand-in for the native sound engine. It reads small sound bases of our own: one folder per
// dictionary or sound base id, holding <key>.wav (16-bit PCM) per headword key, under the folder
// named by the system property "evrivo.sound.base" (default stubs/base/sound) or under the app's
// files/sound; and, for a sound base id (SoundUtils.SoundType), the installed sound base file that
// the download stores (BaseManager's <storage>/<SN_patchN>.sdc): a zip of <key>.wav entries.
package com.evrivo.sound;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.evrivo.core.DictManager;
import com.evrivo.core.Utils;
import com.evrivo.core.loadbase.BaseManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SoundEngine
{
    private final Context context;
    private final File[] roots;
    private final List<byte[]> found = new ArrayList<byte[]>();
    private Handler handler;

    public SoundEngine(Context context, DictManager dictManager)
    {
        this.context = context;
        roots = new File[] { baseRoot(), new File(context.getFilesDir(), "sound") };
    }

    /** The sound base folder this machine's stand-ins read. */
    public static File baseRoot()
    {
        return new File(System.getProperty("evrivo.sound.base", "stubs/base/sound"));
    }

    public void setHandler(Handler handler)
    {
        this.handler = handler;
    }

    /** True when a sound base for the id is present. */
    public boolean hasSound(int dictId)
    {
        for (File root : roots)
        {
            if (new File(root, String.valueOf(dictId)).isDirectory())
            {
                return true;
            }
        }
        return installedBase(dictId).isFile();
    }

    /** The sound base file the download stores for a sound base id; for another id, no file. */
    private File installedBase(int dictId)
    {
        for (SoundUtils.SoundType type : SoundUtils.SoundType.values())
        {
            if (type.id == dictId)
            {
                return BaseManager.getInstance(context).getBaseInfo(Utils.getBaseId(Utils.getBaseIndex(dictId))).getFile(context);
            }
        }
        return new File("");
    }

    /** Returns a handle of the word's sound for playSound, or -1 when the base has none. */
    public synchronized int findSound(int dictId, int pos, String word)
    {
        if (word == null)
        {
            return -1;
        }
        String name = word.trim().toLowerCase(Locale.ROOT) + ".wav";
        try
        {
            for (File root : roots)
            {
                File file = new File(new File(root, String.valueOf(dictId)), name);
                if (file.isFile())
                {
                    found.add(readAll(file));
                    return found.size() - 1;
                }
            }
            File base = installedBase(dictId);
            if (base.isFile())
            {
                ZipFile zip = new ZipFile(base);
                try
                {
                    ZipEntry entry = zip.getEntry(name);
                    if (entry != null)
                    {
                        found.add(zip.getInputStream(entry).readAllBytes());
                        return found.size() - 1;
                    }
                }
                finally
                {
                    zip.close();
                }
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return -1;
    }

    /** Reads the sound and posts its frames to the handler as message 11 ("data", "freq"). */
    public void playSound(int dictId, int sound)
    {
        byte[] wav;
        synchronized (this)
        {
            wav = found.get(sound);
        }
        try
        {
            Bundle data = new Bundle();
            data.putByteArray("data", pcmOf(wav));
            data.putInt("freq", rateOf(wav));
            Message msg = Message.obtain(handler, 11);
            msg.setData(data);
            msg.sendToTarget();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public synchronized void release()
    {
        found.clear();
    }

    public static byte[] readAll(File file) throws IOException
    {
        byte[] bytes = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        try
        {
            int n = 0;
            while (n < bytes.length)
            {
                int r = in.read(bytes, n, bytes.length - n);
                if (r < 0)
                {
                    break;
                }
                n += r;
            }
        }
        finally
        {
            in.close();
        }
        return bytes;
    }

    private static int intAt(byte[] b, int i)
    {
        return (b[i] & 0xff) | (b[i + 1] & 0xff) << 8 | (b[i + 2] & 0xff) << 16 | (b[i + 3] & 0xff) << 24;
    }

    /** Offset of the RIFF chunk with the given id, pointing at its size field; -1 if absent. */
    private static int chunk(byte[] wav, String id)
    {
        for (int i = 12; i + 8 <= wav.length; i += 8 + intAt(wav, i + 4) + (intAt(wav, i + 4) & 1))
        {
            if (new String(wav, i, 4).equals(id))
            {
                return i + 4;
            }
        }
        return -1;
    }

    private static int rateOf(byte[] wav) throws IOException
    {
        int fmt = chunk(wav, "fmt ");
        if (fmt < 0)
        {
            throw new IOException("no fmt chunk");
        }
        return intAt(wav, fmt + 8);
    }

    private static byte[] pcmOf(byte[] wav) throws IOException
    {
        int data = chunk(wav, "data");
        if (data < 0)
        {
            throw new IOException("no data chunk");
        }
        int size = Math.min(intAt(wav, data), wav.length - data - 4);
        byte[] pcm = new byte[size];
        System.arraycopy(wav, data + 4, pcm, 0, size);
        return pcm;
    }
}
