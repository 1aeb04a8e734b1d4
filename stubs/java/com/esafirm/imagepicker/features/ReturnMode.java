// Stand-in for the image picker library (not served): the return mode setting, only kept.
package com.esafirm.imagepicker.features;

public enum ReturnMode {
    ALL,
    NONE
}
