/*
 * Downloads a url to filePath on the calling background thread with the shared OkHttp client,
 * streaming the body straight to disk. Progress goes to the optional IProgress after each chunk is
 * written. The result is an InfoResult: errcode "0" with filePath as the result, or "-1" with a
 * message, so InfoResult.route sends it to onSuccess or onFailure.
 */
package com.cz.wakkaa.logic;

import com.cz.wakkaa.base.InfoResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import library.common.framework.logic.net.IProgress;
import library.common.framework.logic.net.RetrofitManager;
import library.common.framework.task.Task;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载文件到本地路径，边下载边报告进度；结果为文件路径
 */
public class DownloadTask extends Task<InfoResult<String>> {
    private final String url;
    private final String filePath;
    private final IProgress progress;

    public DownloadTask(int id, Object subscriber, String url, String filePath, IProgress progress) {
        super(id, subscriber);
        this.url = url;
        this.filePath = filePath;
        this.progress = progress;
    }

    @Override
    public InfoResult<String> doInBackground() {
        Request request = new Request.Builder().url(url).build();
        // try-with-resources closes the response, and with it the body, on every path, including
        // the early failure return.
        try (Response response = RetrofitManager.getInstance().getClient().newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                // A non-2xx status or a missing body fails with the status, for example
                // "下载失败(404)".
                return failure("下载失败(" + response.code() + ")");
            }
            // OkHttp reports -1 when the length is unknown, and that -1 is passed as total to
            // every progress call.
            long total = body.contentLength();
            File file = new File(filePath);
            // Creates any missing parent directories before the output stream opens, because
            // FileOutputStream does not create them.
            file.getParentFile().mkdirs();
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long current = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    // Example: a 20000-byte body read in full 8192-byte chunks reports 8192, 16384
                    // and then 20000; shorter reads only add more calls.
                    current += read;
                    if (progress != null) {
                        progress.onProgress(current, total);
                    }
                }
            }
            InfoResult<String> result = new InfoResult<>("0");
            result.setResult(filePath);
            return result;
        } catch (IOException e) {
            // Any IOException, including one thrown while opening the output file, becomes a "-1"
            // result with the shared network message, not an exception.
            return failure(InfoResult.errorMessage(e));
        }
    }

    private InfoResult<String> failure(String msg) {
        InfoResult<String> result = new InfoResult<>("-1");
        result.setErrmsg(msg);
        return result;
    }
}
