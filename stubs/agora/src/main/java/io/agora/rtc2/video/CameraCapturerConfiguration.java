/* Stand-in for the Agora SDK's camera settings: which camera captures. */
package io.agora.rtc2.video;

public class CameraCapturerConfiguration {
    public enum CAMERA_DIRECTION {
        CAMERA_REAR, CAMERA_FRONT
    }

    public CAMERA_DIRECTION cameraDirection;

    public CameraCapturerConfiguration(CAMERA_DIRECTION direction) {
        this.cameraDirection = direction;
    }
}
