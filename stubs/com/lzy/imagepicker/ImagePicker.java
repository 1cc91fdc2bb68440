// Stand-in for lzy ImagePicker 0.6.x (com.lzy.imagepicker, not served on Maven Central): only what the app calls.
package com.lzy.imagepicker;

import com.lzy.imagepicker.loader.ImageLoader;
import com.lzy.imagepicker.view.CropImageView;

/** The picker's settings, shared by every pick. */
public class ImagePicker {
    private static ImagePicker instance;
    ImageLoader imageLoader;
    /**
     * showCamera, saveRectangle, multiMode, style and the focus sizes are only stored in this
     * stub, with no getter; the library uses them in its grid and crop screens.
     */
    boolean showCamera = true;
    boolean crop = true;
    boolean saveRectangle;
    boolean multiMode = true;
    CropImageView.Style style = CropImageView.Style.RECTANGLE;
    int focusWidth = 280;
    int focusHeight = 280;
    int outPutX = 800;
    int outPutY = 800;

    public static synchronized ImagePicker getInstance() {
        if (instance == null) instance = new ImagePicker();
        return instance;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    public boolean isCrop() {
        return crop;
    }

    public void setSaveRectangle(boolean saveRectangle) {
        this.saveRectangle = saveRectangle;
    }

    public void setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
    }

    public void setStyle(CropImageView.Style style) {
        this.style = style;
    }

    public void setFocusWidth(int focusWidth) {
        this.focusWidth = focusWidth;
    }

    public void setFocusHeight(int focusHeight) {
        this.focusHeight = focusHeight;
    }

    public void setOutPutX(int outPutX) {
        this.outPutX = outPutX;
    }

    public int getOutPutX() {
        return outPutX;
    }

    public void setOutPutY(int outPutY) {
        this.outPutY = outPutY;
    }

    public int getOutPutY() {
        return outPutY;
    }
}
