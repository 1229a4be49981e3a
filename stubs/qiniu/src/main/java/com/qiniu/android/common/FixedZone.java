/* Stand-in for the Qiniu upload SDK's fixed regions, by their upload hosts. */
package com.qiniu.android.common;

public class FixedZone extends Zone {
    public static final FixedZone zone0 = new FixedZone(new String[]{"upload.qiniup.com"});
    public static final FixedZone zoneAs0 = new FixedZone(new String[]{"upload-as0.qiniup.com"});

    private final String[] upHosts;

    public FixedZone(String[] upHosts) {
        this.upHosts = upHosts;
    }

    @Override
    public String[] getUpHosts() {
        return upHosts.clone();
    }
}
