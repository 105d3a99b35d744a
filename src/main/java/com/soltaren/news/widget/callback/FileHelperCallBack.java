package com.soltaren.news.widget.callback;

/**
 * Callbacks for upload and download results. Image callbacks carry a tag so the caller can match
 * each result to its request.
 */
public interface FileHelperCallBack {
    void onAddUploadImageKey(String tag, String imageKey);

    /**
     * 文件上传进度
     */
    void onUploadProgress();

    void onUploadImageSuccess(String tag, String imageKey, String imageUrl);


    void onUploadVideoSuccess();

    /**
     * 回调下载结果
     *
     * @param key,完整的key
     */
    void onDownloadResult(String key);


    /*
     * file upload error
     * @param key,文件key
     * @param isUploadReget,是否需要重新上传，true需要重新上传
     */
    void onUploadError(String key, boolean isUploadReget);

}
