// Stand-in for okhttputils (com.zhy.http.okhttp), which no registry serves: builder of
// OkHttpUtils.post(); a UTF-8 url-encoded form, or multipart/form-data once a file is added.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostFormBuilder {
    private String url;
    private Object tag;
    private final List<String[]> params = new ArrayList<>();
    private final List<FilePart> files = new ArrayList<>();

    private static final class FilePart {
        final String partName;
        final String fileName;
        final File file;

        FilePart(String partName, String fileName, File file) {
            this.partName = partName;
            this.fileName = fileName;
            this.file = file;
        }
    }

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    /** A pair with a null key or value is left out. */
    public PostFormBuilder addParams(String key, String value) {
        // A null key or value is dropped here, and a repeated key is sent twice. okhttputils keeps
        // params in a map, so a repeated key replaces the earlier value, and okhttp rejects a null
        // name or value when the form is built.
        if (key != null && value != null) {
            params.add(new String[]{key, value});
        }
        return this;
    }

    public PostFormBuilder addFile(String partName, String fileName, File file) {
        files.add(new FilePart(partName, fileName, file));
        return this;
    }

    /** One part per entry, all under partName; the map key is the file name. */
    public PostFormBuilder addFiles(String partName, Map<String, File> filesByName) {
        if (filesByName != null) {
            for (Map.Entry<String, File> entry : filesByName.entrySet()) {
                files.add(new FilePart(partName, entry.getKey(), entry.getValue()));
            }
        }
        return this;
    }

    public PostFormBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public RequestCall build() {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        if (parsed == null) {
            return new RequestCall(null, new IllegalArgumentException("bad url: " + url));
        }
        RequestBody body;
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder(Charset.forName("UTF-8"));
            for (String[] pair : params) {
                form.add(pair[0], pair[1]);
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (String[] pair : params) {
                multipart.addFormDataPart(pair[0], pair[1]);
            }
            for (FilePart part : files) {
                String fileName = part.fileName != null ? part.fileName
                        : (part.file != null ? part.file.getName() : "file");
                String type = URLConnection.guessContentTypeFromName(fileName);
                MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
                multipart.addFormDataPart(part.partName, fileName, RequestBody.create(mediaType, part.file));
            }
            body = multipart.build();
        }
        Request request = new Request.Builder().url(parsed).post(body).tag(tag).build();
        return new RequestCall(request, null);
    }
}
