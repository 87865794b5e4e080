// Replacement for the media picker's choice of media type (the picker is not served; see LocalResPicker).
package com.symevik.localres;

public class PickerMode {
    final String mimeType;

    private PickerMode(String mimeType) {
        this.mimeType = mimeType;
    }

    public static PickerMode ofVideo() {
        return new PickerMode("video/*");
    }
}
