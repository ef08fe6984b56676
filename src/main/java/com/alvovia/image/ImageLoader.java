package com.alvovia.image;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Gdx2DPixmap;
import com.alvovia.common.server.RemoteSender;
import com.alvovia.common.server.ResponseHandler;

import java.io.IOException;

public class ImageLoader {

    protected final int connectTimeout = 5000;
    protected final int readTimeout = 20000;

    String url = "http://203.0.113.10/AdVarServer/rest/resource/com.example.findthedifference4?resId=cf_en_icon.png";

    /**
     * Decodes the whole array as one encoded image and uploads it to a new texture; the caller
     * owns the Texture and must dispose it.
     */
    public static Texture toTexture(byte[] data) throws IOException {
        Pixmap pixmap = new Pixmap(new Gdx2DPixmap(data, 0, data.length, 0));
        Texture texture = new Texture(pixmap);
        return texture;
    }
    /**
     * Only forwards to the sender; the handler decides how the response is read.
     */
    public void download(String url, RemoteSender loader, ResponseHandler handler) {
        loader.send(url, handler);
    }
}
