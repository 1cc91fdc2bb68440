// Stand-in for lzy ImagePicker 0.6.x (com.lzy.imagepicker, not served on Maven Central): only what the app calls.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String path;
}
