/* Stand-in for the Qiniu upload SDK's cancel check, asked before the upload starts. */
package com.qiniu.android.storage;

public interface UpCancellationSignal {
    boolean isCancelled();
}
