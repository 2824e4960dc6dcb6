package com.teldetro.gamesdk.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.view.View;

/**
 * Saves what the activity's window shows (e.g. a new account and its password) to the gallery;
 * throws when the gallery does not take it.
 */
public class ScreenshotUtils {

    public static void copytocustompicturelib(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        if (decor.getWidth() == 0 || decor.getHeight() == 0) {
            LogUtil.e("screenshot skipped: window not laid out");
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        String title = "account_" + System.currentTimeMillis();
        if (MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, title, title) == null) {
            throw new IllegalStateException("screenshot not saved to the gallery");
        }
    }
}
