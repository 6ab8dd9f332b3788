/*
 * Key-value disk cache with one file per key, named by StringUtils.md5 of the key. Strings are
 * stored as UTF-8 and objects through Java serialization. Both go through write and read, which
 * are synchronized on the instance. get returns one shared instance per directory, so callers in
 * the same process share that lock. Errors are swallowed: puts only print the stack trace and gets
 * return null.
 */
package com.calvilor.sylario.utils;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 本地缓存：每个键一个文件，放在应用缓存目录的 ACache 下。
 * 文件开头是到期时间（毫秒，0 为永不过期），后面是内容；过期的条目在读取时删除。
 */
public class ACache {
    /**
     * Keyed by absolute directory path and guarded by the synchronized get.
     */
    private static final Map<String, ACache> INSTANCES = new HashMap<>();

    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static synchronized ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        ACache cache = INSTANCES.get(dir.getAbsolutePath());
        if (cache == null) {
            cache = new ACache(dir);
            INSTANCES.put(dir.getAbsolutePath(), cache);
        }
        return cache;
    }

    public void put(String key, String value) {
        // saveTime 0 stores the entry with no expiry.
        put(key, value, 0);
    }

    /**
     * @param saveTime 保存的秒数
     */
    public void put(String key, String value, int saveTime) {
        try {
            write(key, value.getBytes("UTF-8"), saveTime);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param saveTime 保存的秒数
     */
    public void put(String key, Serializable value, int saveTime) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(value);
            oos.close();
            write(key, bos.toByteArray(), saveTime);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * @return 缓存的字符串，没有或已过期时为 null
     */
    public String getAsString(String key) {
        byte[] data = read(key);
        try {
            return data == null ? null : new String(data, "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * @return 缓存的对象，没有、已过期或读不出时为 null
     */
    public Object getAsObject(String key) {
        byte[] data = read(key);
        if (data == null) {
            return null;
        }
        try {
            // Any failure, including a stored class that can no longer be deserialized, returns
            // null.
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data));
            try {
                return ois.readObject();
            } finally {
                ois.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private File file(String key) {
        return new File(cacheDir, StringUtils.md5(key));
    }

    private synchronized void write(String key, byte[] data, int saveTime) throws IOException {
        cacheDir.mkdirs();
        // FileOutputStream truncates the file, so a second put on the same key replaces the old
        // entry.
        DataOutputStream out = new DataOutputStream(new FileOutputStream(file(key)));
        try {
            // Example: saveTime 60 at time T stores T + 60000; the 1000L keeps the multiply in
            // long arithmetic. Zero or negative saveTime writes 0.
            out.writeLong(saveTime > 0 ? System.currentTimeMillis() + saveTime * 1000L : 0);
            out.write(data);
        } finally {
            out.close();
        }
    }

    private synchronized byte[] read(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try {
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            try {
                long deadline = in.readLong();
                // Expired entries are deleted on read. The stream is closed first so the file is
                // not held open while it is deleted.
                if (deadline != 0 && System.currentTimeMillis() > deadline) {
                    in.close();
                    file.delete();
                    return null;
                }
                // The payload length is the file size minus the 8-byte header written by
                // writeLong.
                byte[] data = new byte[(int) file.length() - 8];
                in.readFully(data);
                return data;
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // A truncated or unreadable file yields null, the same as a missing key.
            return null;
        }
    }
}
