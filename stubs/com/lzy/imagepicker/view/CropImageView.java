// Stand-in for lzy ImagePicker 0.6.x (com.lzy.imagepicker, not served on Maven Central): only what the app calls.
// Only the crop style is used; the crop itself is a centre square in ImageGridActivity.
package com.lzy.imagepicker.view;

public class CropImageView {
    public enum Style {
        RECTANGLE, CIRCLE
    }
}
