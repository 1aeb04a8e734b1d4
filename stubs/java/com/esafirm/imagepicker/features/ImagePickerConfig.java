// Stand-in for the image picker library (not served): the picker's settings.
package com.esafirm.imagepicker.features;

import com.esafirm.imagepicker.model.Image;

import java.io.File;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Picker settings. Only the mode and the limit reach the system picker; the rest are kept.
 */
public class ImagePickerConfig {
    ImagePickerMode mode = ImagePickerMode.SINGLE;
    int limit = Integer.MAX_VALUE;
    private ReturnMode returnMode;
    private String language;
    private int theme;
    private boolean showCamera;
    private boolean returnAfterCapture;
    private boolean folderMode;
    private int arrowColor;
    private String folderTitle;
    private String imageTitle;
    private String doneButtonText;
    private boolean alwaysShowDoneButton;
    private boolean extraOption;
    private ImagePickerSavePath savePath;
    private List<Image> selectedImages;
    private List<File> selectedFiles;

    /** Makes a config and applies the setup to it. */
    public static ImagePickerConfig create(Function1<? super ImagePickerConfig, Unit> setup) {
        ImagePickerConfig config = new ImagePickerConfig();
        setup.invoke(config);
        return config;
    }

    public void setMode(ImagePickerMode mode) {
        this.mode = mode;
    }

    /** Most images one pick returns in MULTIPLE mode. */
    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setReturnMode(ReturnMode returnMode) {
        this.returnMode = returnMode;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    /**
     * This stub only stores showCamera, so the system picker offers no camera, unlike the library,
     * whose own picker offers a camera option when it is set.
     */
    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public void setReturnAfterCapture(boolean returnAfterCapture) {
        this.returnAfterCapture = returnAfterCapture;
    }

    public void setFolderMode(boolean folderMode) {
        this.folderMode = folderMode;
    }

    public void setArrowColor(int arrowColor) {
        this.arrowColor = arrowColor;
    }

    public void setFolderTitle(String folderTitle) {
        this.folderTitle = folderTitle;
    }

    public void setImageTitle(String imageTitle) {
        this.imageTitle = imageTitle;
    }

    public void setDoneButtonText(String doneButtonText) {
        this.doneButtonText = doneButtonText;
    }

    public void setAlwaysShowDoneButton(boolean alwaysShowDoneButton) {
        this.alwaysShowDoneButton = alwaysShowDoneButton;
    }

    public void setExtraOption(boolean extraOption) {
        this.extraOption = extraOption;
    }

    public void setSavePath(ImagePickerSavePath savePath) {
        this.savePath = savePath;
    }

    public void setSelectedImages(List<Image> selectedImages) {
        this.selectedImages = selectedImages;
    }

    /** The current selection as files (see ImagePicker.toFiles). */
    public void setSelectedFiles(List<File> selectedFiles) {
        this.selectedFiles = selectedFiles;
    }
}
