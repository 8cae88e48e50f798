/*
 * Shows a dialog where the user types a code and either commits it or closes the dialog. onCreate
 * builds the views, sizes the window to 90% of the screen width and lets a touch outside cancel
 * it. Both image buttons route to this dialog's onClick. A non-empty entry is passed to the
 * CdKeyListener registered through setListener, and an empty one only shows a toast.
 */
package app.deeplink.ui;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.crypto.XorStringDecoder;
import com.yh.qqkp2.jjdqq.vivo.R;

public class CdKeyDialog extends Dialog implements View.OnClickListener {
    public LayoutInflater inflater;

    public CdKeyListener listener;

    public ImageView closeView;
    public EditText cdKeyEditText;
    public ImageView commitView;
    

    public CdKeyDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // Runs after initViews, so the window already holds the content view when its attributes
        // are changed. On a 1080 px wide screen, 0.9f widened to double is about 0.89999998, and
        // 1080 × 0.89999998 truncates to 971 px, not 972.
        setWidthRatio(0.9f);
        setCanceledOnTouchOutside(true);
    }

    public void initViews() {
        Context context = getContext();
        context.getPackageName();
        inflater = (LayoutInflater) context.getSystemService(XorStringDecoder.decodeXor(new byte[]{}, 47));
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.ny, null);
        
        closeView = (ImageView) layout.findViewById(R.id.joj);
        cdKeyEditText = (EditText) layout.findViewById(R.id.man);
        commitView = (ImageView) layout.findViewById(R.id.d7u);
        commitView.setOnClickListener(this);
        closeView.setOnClickListener(this);

        // The layout is inflated with no parent, so its own root layout params are not applied and
        // the window size comes only from setWidthRatio.
        setContentView(layout);

        Window dialogWindow = getWindow();
        // Makes the default window background transparent, so only the inflated layout is drawn.
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void setWidthRatio(float ratio) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Uses pixels, not dp, so the dialog keeps the same width fraction on every density.
        double screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = (int) (screenWidth * ratio);
        window.setAttributes(lp);
    }

    public void setListener(CdKeyListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Both buttons fade in over 300 ms before they act. The close button dismisses at once, so
        // its fade may not be seen.
        ObjectAnimator.ofFloat(v, View.ALPHA, 0.0F, 1.0F).setDuration(300).start();
        if (v.getId() == R.id.d7u) {
            String cdKeyStr = cdKeyEditText.getText().toString();
            if (TextUtils.isEmpty(cdKeyStr)) {
                // Duration 0 is Toast.LENGTH_SHORT, and returning here means the listener never
                // receives an empty string.
                Toast.makeText(getContext(), XorStringDecoder.decodeXor(new byte[]{}, 58), 0).show();
                return;
            }
            // The field is read once into a local before the null check. With no listener set, a
            // commit only plays the animation.
            CdKeyListener listener = this.listener;
            if (listener != null) {
                listener.startUseCDKey(cdKeyStr);
            }
        } else if (v.getId() == R.id.joj) {
            this.dismiss();
        }
    }

    public interface CdKeyListener {
        public void startUseCDKey(String cdkey);
    }
}
