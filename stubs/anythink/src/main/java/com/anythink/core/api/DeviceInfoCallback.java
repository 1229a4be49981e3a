/* Stand-in for the AnyThink SDK's callback that receives the device description in test mode. */
package com.anythink.core.api;

public interface DeviceInfoCallback {
    void deviceInfo(String deviceInfo);
}
