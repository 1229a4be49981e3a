/*
 * Uploads local files to Qiniu storage and wraps each upload in an Observable that emits progress
 * values, then one final UploadResult and completion, or an error. Each public entry point first
 * checks the token and expiry time cached in AppPreferences. If the token is unexpired and
 * non-empty, it uploads at once. Otherwise it fetches new tokens from the API service on the IO
 * scheduler, caches all three tokens and the expiry, and then uploads through flatMap. The type
 * code 1, 2 or 3 picks the cached token, and only type 1 files are compressed before upload.
 */
package com.evletra.tanz.base;

import utils.JsonUtils;
import util.Logger;

import android.text.TextUtils;

import io.reactivex.functions.Function;

import com.evletra.http.rsp.CommonRsp;
import com.evletra.tanz.TanzApplication;
import com.evletra.tanz.data.QiNiuToken;
import com.evletra.tanz.data.UploadJsonResp;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import upload.UploadResult;

import rxschedulers.IoScheduler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import compress.ImageCompressor;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;

/**
 * @desc 图片上传帮助类
 */
public class UploadHelper {


    /**
     * Created once when the class loads and shared by every upload, so these settings apply to all
     * uploads in the process.
     */
    private final static UploadManager uploadManager = new UploadManager(

            new Configuration.Builder()
                    .connectTimeout(90) // 链接超时
                    .useHttps(true) // 是否使用https上传域名
                    .useConcurrentResumeUpload(true) // 使用并发上传
                    .concurrentTaskCount(3) // 并发上传线程数量为3
                    .responseTimeout(90) // 服务器响应超时
                    .zone(FixedZone.zoneAs0) // 设置区域
                    .build()
    );


    /**
     * Caches tokens only when the response code is 0 and data is present. On any other response
     * the cache is left as it was, and the upload still goes ahead with the previously cached
     * token. Type 2 uses the video token, type 3 the voice token, and any other type the image
     * token.
     */
    private static Observable<UploadResult> requestTokenUpload(int type, String file, CommonRsp<QiNiuToken> tokenData) throws Exception {
        if (tokenData.getCode() == 0) {
            QiNiuToken data = tokenData.getData();
            if (data != null) {
                AppPreferences.setUploadImgToken(data.getImage_token());
                AppPreferences.setUploadVideoToken(data.getVideo_token());
                AppPreferences.setUploadVoiceToken(data.getVoice_token());
                AppPreferences.setUploadTokenExpireTime(data.getExpire_time());
            }
        }
        if (type == 2) {
            return uploadFile(file, AppPreferences.getUploadVideoToken(), type);
        } else if (type == 3) {
            return uploadFile(file, AppPreferences.getUploadVoiceToken(), type);
        } else {
            return uploadFile(file, AppPreferences.getUploadImgToken(), type);
        }
    }

    /**
     * Qiniu reports progress as a fraction, which is scaled and truncated to a whole percent; for
     * example 0.456 becomes 45. Nothing is emitted after disposal, but the value is still logged.
     */
    private static void reportPercent(ObservableEmitter<UploadResult> emitter, String key, double percent) {
        if (!emitter.isDisposed()) {
            emitter.onNext(UploadResult.progress((int) (percent * 100)));
        }
        Logger.info("UploadHelper", "percent:" + percent);
    }

    /**
     * Success needs both an OK response and a non-null JSON body. The image field comes from the
     * parsed body, while the path is the pre-compression file, so callers can match results to the
     * paths they passed in. Any other outcome becomes onError carrying info.error. Every emission
     * is skipped once the subscriber has disposed.
     */
    private static void handleUploadResult(String compressedPath, String file, ObservableEmitter<UploadResult> emitter, String key, ResponseInfo info, JSONObject jsondata) {
        if (info.isOK() && jsondata != null) {
            Logger.info("UploadHelper", "jsondata:" + jsondata + ",filePath=" + compressedPath);
            UploadJsonResp uploadJsonResp = JsonUtils.fromJson(jsondata.toString(), UploadJsonResp.class);
            final UploadResult result = new UploadResult(UploadResult.STATUS_DONE);
            result.setImage(uploadJsonResp.getData().getImg());
            result.setPath(file);//压缩前的本地地址
            if (!emitter.isDisposed()) {
                emitter.onNext(result);
                emitter.onComplete();
            }
        } else {
            if (!emitter.isDisposed()) {
                emitter.onError(new Throwable(info.error));
            }
        }
    }

    /**
     * Returns as soon as the upload is queued. Progress and the final result arrive later through
     * the two callbacks, which hold the emitter, so the Observable completes from the Qiniu
     * completion handler rather than from this method. The upload key is passed as null.
     */
    private static void compressAndUpload(String file, int type, String token, ObservableEmitter<UploadResult> emitter) throws Exception {
        String compressedPath = compressIfNeeded(file, type);
        Logger.info("UploadHelper", "compress file:" + file + ">>>" + compressedPath);
        File fileData = new File(compressedPath);

        UploadOptions options = new UploadOptions(null, null, false,
                (key, percent) -> reportPercent(emitter, key, percent),
                null);
        uploadManager.put(fileData, null, token,
                (key, info, jsondata) -> handleUploadResult(compressedPath, file, emitter, key, info, jsondata),
                options);
    }

    private static String compressIfNeeded(String file, int type) {
        // 只有图片类型(1)需要压缩
        if (type != 1) {
            return file;
        }
        // Returns the path of the compressed copy, which is used only for the upload and for
        // logging.
        return ImageCompressor.compress(file);
    }

    /**
     * Captures the file and type in a Function so a token response can be flatMapped straight into
     * the matching upload.
     */
    public static Function<CommonRsp<QiNiuToken>, Observable<UploadResult>> tokenUploadFunction(String file, int type) {
        return tokenData -> requestTokenUpload(type, file, tokenData);
    }

    /**
     * The stored expiry is compared directly with System.currentTimeMillis, so it is treated as
     * epoch milliseconds. This method checks and uses the video token with type 2, following the
     * token choice in requestTokenUpload.
     */
    public static Observable<UploadResult> uploadVideo(String filePath) {
        boolean tokenValid = System.currentTimeMillis() < AppPreferences.getUploadTokenExpireTime() && !TextUtils.isEmpty(AppPreferences.getUploadVideoToken());
        if (tokenValid) {
            Logger.info("UploadHelper", "token valid upload directly");
            // Unlike the token branch, no subscribeOn is applied here, so the work runs on
            // whichever thread subscribes.
            return uploadFile(filePath, AppPreferences.getUploadVideoToken(), 2);
        } else {
            return TanzApplication.getInstance().getApiService().getQiniuToken().
                    flatMap(tokenUploadFunction(filePath, 2))
                    .subscribeOn(IoScheduler.io());
        }
    }


    /**
     * Nothing runs until subscription, and each new subscription compresses and uploads the file
     * again.
     */
    public static Observable<UploadResult> uploadFile(String file, String token, int type) {
        return Observable.create(emitter -> compressAndUpload(file, type, token, emitter));
    }


    /**
     * 上传单张图片文件
     *
     * @param fullpath 文件路径
     */
    public static Observable<UploadResult> uploadImage(String fullpath) {
        // Same flow as uploadVideo, but with the image token and type 1, so the file is compressed
        // first.
        boolean tokenValid = System.currentTimeMillis() < AppPreferences.getUploadTokenExpireTime() && !TextUtils.isEmpty(AppPreferences.getUploadImgToken());
        if (tokenValid) {
            Logger.info("UploadHelper", "token valid upload directly");
            return uploadFile(fullpath, AppPreferences.getUploadImgToken(), 1);
        } else {
            return TanzApplication.getInstance().getApiService().getQiniuToken().
                    flatMap(tokenUploadFunction(fullpath, 1))
                    .subscribeOn(IoScheduler.io());
        }
    }


    /**
     * Each path runs its own token check when this is called. With an expired token, every image
     * therefore sends its own token request. The merged stream interleaves progress events from
     * all files, and only the final results carry a path to tell them apart.
     */
    public static Observable<UploadResult> uploadImages(List<String> filePathList) {
        List<Observable<UploadResult>> obs = new ArrayList<>();
        for (String filePath : filePathList) {
            obs.add(uploadImage(filePath));
        }
        return Observable.merge(obs);
    }

    /**
     * Checks and uses the voice token with type 3, which requestTokenUpload also maps to the voice
     * token.
     */
    public static Observable<UploadResult> uploadVoice(String filePath) {
        boolean tokenValid = System.currentTimeMillis() < AppPreferences.getUploadTokenExpireTime() && !TextUtils.isEmpty(AppPreferences.getUploadVoiceToken());
        if (tokenValid) {
            Logger.info("UploadHelper", "token valid upload directly");
            return uploadFile(filePath, AppPreferences.getUploadVoiceToken(), 3);
        } else {
            return TanzApplication.getInstance().getApiService().getQiniuToken().
                    flatMap(tokenUploadFunction(filePath, 3))
                    .subscribeOn(IoScheduler.io());
        }
    }
}
