/* Stand-in for the Qiniu upload SDK's per-upload options: custom params, mime type, callbacks. */
package com.qiniu.android.storage;

import java.util.HashMap;
import java.util.Map;

public class UploadOptions {
    final Map<String, String> params;
    final String mimeType;
    final boolean checkCrc;
    final UpProgressHandler progressHandler;
    final UpCancellationSignal cancellationSignal;

    public UploadOptions(Map<String, String> params, String mimeType, boolean checkCrc,
                         UpProgressHandler progressHandler, UpCancellationSignal cancellationSignal) {
        this.params = params == null ? new HashMap<>() : params;
        this.mimeType = mimeType == null || mimeType.isEmpty() ? "application/octet-stream" : mimeType;
        this.checkCrc = checkCrc;
        // A null handler or signal stays null in this stub, whereas the Qiniu SDK substitutes
        // defaults.
        this.progressHandler = progressHandler;
        this.cancellationSignal = cancellationSignal;
    }
}
