/*
 * Posts one file as a multipart/form-data body with a single part named file, and returns the
 * server's image info. writeBody streams the part header, the raw file bytes and the closing
 * boundary. parse reads the JSON wrapper and rejects any answer without a picture url. readResult
 * then attaches the uploaded file to the result, on success or failure, so batch listeners can
 * match it to its path.
 */
package com.obrinex.lib_eco_im.http;

import com.google.gson.Gson;
import com.obrinex.lib_eco_im.constant.Api;
import com.google.gson.reflect.TypeToken;
import com.obrinex.lib_eco_im.model.IMHttpImageInfo;
import com.obrinex.lib_eco_im.model.IMHttpJsonHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/** multipart 上传一个文件到媒体服务器, 应答 data 为 IMHttpImageInfo 的 JSON. */
public class IMUploadRequest extends IMHttpRequest {
    /**
     * A fixed boundary; the body can only be split correctly while this text does not occur inside
     * the file bytes.
     */
    private static final String BOUNDARY = "----eco_im_upload_boundary";
    /**
     * One Gson instance serves all parses, since it keeps no per-call state.
     */
    private static final Gson sGson = new Gson();

    public enum Type {
        /**
         * Each type fixes both the endpoint and the Content-Type of the file part; IMAGE labels
         * every upload as JPEG.
         */
        IMAGE(Api.Media.IMAGE_UPLOAD, "image/jpeg");

        final String url;
        final String mime;

        Type(String url, String mime) {
            this.url = url;
            this.mime = mime;
        }
    }

    private final Type mType;
    private final File mFile;

    /**
     * The file is not checked here; a missing file throws FileNotFoundException in writeBody,
     * which request() reports as 103.
     */
    public IMUploadRequest(Type type, File file) {
        super(type.url);
        mType = type;
        mFile = file;
    }

    @Override
    public Object parse(String body) {
        // The anonymous TypeToken subclass keeps the generic argument at runtime, so Gson builds
        // an IMHttpImageInfo for data instead of a map.
        IMHttpJsonHolder<IMHttpImageInfo> holder = sGson.fromJson(body,
                new TypeToken<IMHttpJsonHolder<IMHttpImageInfo>>() {}.getType());
        IMHttpImageInfo info = holder == null ? null : holder.data;
        // A JSON null body, a missing data or a missing pic_url all throw, which readResult turns
        // into 104; so every success has a non-null url.
        if (info == null || info.pic_url == null) {
            throw new IllegalStateException("upload answer without url: " + body);
        }
        return info;
    }

    @Override
    void writeBody(HttpURLConnection conn) throws IOException {
        // The method and doOutput are set before getOutputStream(), since the request can no
        // longer be changed once the stream is open.
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        OutputStream out = conn.getOutputStream();
        // Part header: the boundary line, the disposition with the file name and the part's
        // content type, then a blank line before the raw bytes.
        out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                + mFile.getName() + "\"\r\nContent-Type: " + mType.mime + "\r\n\r\n").getBytes("UTF-8"));
        // copy() closes the file stream but leaves out open, so the closing boundary can follow.
        copy(new FileInputStream(mFile), out);
        // The leading CRLF ends the file data, and the trailing -- marks this as the last part.
        out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        // Closing ends the body; the response is only read afterwards, in request().
        out.close();
    }

    @Override
    IMHttpResult readResult(InputStream in) throws IOException {
        // Reuses the default decode and parse, then rewraps the result only to add mFile; an error
        // code such as 104 is kept.
        IMHttpResult result = super.readResult(in);
        return result.isSuccess() ? IMHttpResult.newSuccess(mUrl, result.getParsedData(), mFile)
                : IMHttpResult.newErrorResult(mUrl, mFile, result.getErrorCode());
    }
}
