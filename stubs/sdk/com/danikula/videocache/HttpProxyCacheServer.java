package com.danikula.videocache;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/**
 * Small working replacement for danikula's video cache (not served). A video that is fully cached
 * plays from its file; any other is played from its URL while a background thread caches it.
 */
public class HttpProxyCacheServer {
    private final File cacheDirectory;
    private final Set<String> loading = new HashSet<>();

    private HttpProxyCacheServer(File cacheDirectory) {
        this.cacheDirectory = cacheDirectory;
    }

    public String getProxyUrl(String url) {
        // Names the file by the hex of url.hashCode(); danikula's cache names its files by the
        // URL's MD5 by default.
        File cached = new File(cacheDirectory, Integer.toHexString(url.hashCode()));
        if (cached.exists()) {
            return cached.toURI().toString();
        }
        cache(url, cached);
        return url;
    }

    private void cache(final String url, final File cached) {
        synchronized (loading) {
            if (!loading.add(url)) {
                return;
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                File partial = new File(cached.getPath() + ".download");
                try (InputStream in = new URL(url).openStream();
                     FileOutputStream out = new FileOutputStream(partial)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } catch (Exception e) {
                    partial.delete();
                } finally {
                    partial.renameTo(cached);
                    synchronized (loading) {
                        loading.remove(url);
                    }
                }
            }
        }).start();
    }

    public static class Builder {
        private File cacheDirectory;

        public Builder(Context context) {
            cacheDirectory = new File(context.getCacheDir(), "video-cache");
        }

        public Builder cacheDirectory(File directory) {
            cacheDirectory = directory;
            return this;
        }

        public HttpProxyCacheServer build() {
            cacheDirectory.mkdirs();
            return new HttpProxyCacheServer(cacheDirectory);
        }
    }
}
