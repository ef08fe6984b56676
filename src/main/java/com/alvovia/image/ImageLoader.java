/*
 * Fetches images for display as libGDX textures and keeps a copy on disk. load uses a cached file
 * when one exists. Otherwise it downloads the bytes through RemoteSender, writes them to the
 * cache, and hands a decoded texture to the target on the render thread.
 */
package com.alvovia.image;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Gdx2DPixmap;
import com.alvovia.common.server.RemoteSender;
import com.alvovia.common.server.ResponseHandler;
import com.alvovia.logging.AppLogger;
import com.alvovia.persistent.FileHandleResolver;

import java.io.IOException;

public class ImageLoader {
    private RemoteSender netClient;
    private FileHandleResolver fileCache;

    protected final int connectTimeout = 5000;
    protected final int readTimeout = 20000;

    String url = "http://203.0.113.10/AdVarServer/rest/resource/com.example.findthedifference4?resId=cf_en_icon.png";

    public ImageLoader(RemoteSender netClient, FileHandleResolver fileCache) {
        this.netClient = netClient;
        this.fileCache = fileCache;
    }

    /**
     * Shows the picture cached as cacheDir + name; without one it is downloaded from url, cached
     * and shown on the render thread. A failed download leaves the Image as it is.
     */
    public void load(final String cacheDir, String url, final String name, final ImageTarget target) {
        // On a cache hit the texture is created at once on the calling thread, so load must run
        // where the GL context is current.
        FileHandle cached = fileCache.resolve(cacheDir, name);
        if (cached != null && cached.exists()) {
            target.setTexture(new Texture(cached));
            return;
        }
        download(url, netClient, new ResponseHandler() {
            @Override
            public ResponseType getResponseType() {
                return ResponseType.BYTES;
            }

            @Override
            public void onStringResponse(String response) {
            }

            @Override
            public void onBytesResponse(final byte[] response) {
                if (response == null) {
                    return;
                }
                // The raw bytes are cached before decoding, so the next load for the same name
                // takes the cache path.
                fileCache.resolveAndWrite(cacheDir, name, response);
                // Texture creation needs the GL context, hence the post to the render thread. A
                // decode failure is only logged, and the target is not touched.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            target.setTexture(toTexture(response));
                        } catch (IOException e) {
                            AppLogger.getInstance().error("ImageLoader cannot decode " + name + " e:" + e, e);
                        }
                    }
                });
            }
        });
    }

    /**
     * Decodes the encoded image bytes into a pixmap, uploads it as a texture, then disposes the
     * pixmap once the texture exists. An IOException from the decoder propagates to the caller.
     */
    public static Texture toTexture(byte[] data) throws IOException {
        Pixmap pixmap = new Pixmap(new Gdx2DPixmap(data, 0, data.length, 0));
        Texture texture = new Texture(pixmap);
        pixmap.dispose();
        return texture;
    }
    /**
     * Public and non-final, so a subclass can replace how the bytes are fetched.
     */
    public void download(String url, RemoteSender sender, ResponseHandler handler) {
        sender.send(url, handler);
    }
}
