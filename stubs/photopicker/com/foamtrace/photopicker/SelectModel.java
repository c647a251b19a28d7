// Stand-in for the photo picker library's SelectModel (com.foamtrace.photopicker), which no
// registry serves: the selection mode that PhotoPickerIntent hands to PhotoPickerActivity.
package com.foamtrace.photopicker;

public enum SelectModel {
    SINGLE
}
