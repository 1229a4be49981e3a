/*
 * One event of a file upload: a progress step (STATUS_PROGRESS, with a whole percent) or the final
 * result (STATUS_DONE, with the stored image address and the local path that was uploaded).
 */
package upload;

public class UploadResult {
    public static final int STATUS_PROGRESS = 1;
    public static final int STATUS_DONE = 2;

    private final int status;
    private int progress;
    private String image;
    private String path;

    public UploadResult(int status) {
        this.status = status;
    }

    public static UploadResult progress(int percent) {
        UploadResult r = new UploadResult(STATUS_PROGRESS);
        r.progress = percent;
        return r;
    }

    public int getStatus() {
        return status;
    }

    public boolean isDone() {
        return status == STATUS_DONE;
    }

    public int getProgress() {
        return progress;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
