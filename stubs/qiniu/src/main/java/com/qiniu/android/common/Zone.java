/* Stand-in for the Qiniu upload SDK's storage region (the Qiniu SDK on Maven Central lacks the API the app calls). */
package com.qiniu.android.common;

public abstract class Zone {
    /** The upload hosts of this region. */
    public abstract String[] getUpHosts();
}
