// Stand-in for the image picker library (not served): single or multiple selection.
package com.esafirm.imagepicker.features;

public enum ImagePickerMode {
    SINGLE,
    MULTIPLE
}
