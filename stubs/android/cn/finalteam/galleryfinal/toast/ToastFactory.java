// Stand-in for the customised GalleryFinal's ToastFactory (not served by any registry).
package cn.finalteam.galleryfinal.toast;

import android.content.Context;
import android.widget.Toast;

public class ToastFactory {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
