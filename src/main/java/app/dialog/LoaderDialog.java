/*
 * Shows a loading dialog that cannot be cancelled. The window background is transparent and the
 * image view gets a drawable loaded through Glide, with the same drawable as its placeholder.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bralevia.matrubharti.R;

import java.util.Objects;

public class LoaderDialog extends AppCompatDialog {

    public LoaderDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // requireNonNull throws right here if the dialog has no window.
        Objects.requireNonNull(window).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.layout_dialog_loader);
        ImageView imageView = (ImageView) findViewById(R.id.ivLoader);
        // Loading is skipped when the layout has no view with this id.
        if (imageView != null) {
            Glide.with(getContext())
                    .load(R.drawable.ic_loader)
                    .apply(RequestOptions.placeholderOf(R.drawable.ic_loader))
                    .into(imageView);
        }
        // Back presses and outside touches do not close it, so the caller must call dismiss.
        setCancelable(false);
    }

    @Override
    public void show() {
        super.show();
    }
}
