package app.ui.buttons;

import ui.util.PermissionHelper;

import ly.img.android.pesdk.ui.activity.widgets.buttons.GalleryButton;

public final class GalleryPermissionCheck implements Runnable {

    public final GalleryButton galleryButton;

    public GalleryPermissionCheck(GalleryButton galleryButton) {
        this.galleryButton = galleryButton;
    }

    @Override
    public final void run() {
        // Without the external-storage write permission onGranted() is never called and the button stays
        // unchanged.
        if (PermissionHelper.hasPermissions(galleryButton.getContext(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})) {
            galleryButton.onGranted();
        }
    }
}
