/*
 * Shows a message from the launching intent in a small activity window anchored to the top of the
 * screen, which lets touches pass to windows behind it and closes on an outside tap or a click on
 * its close view. onCreate sets the window flags and layout attributes before super.onCreate and
 * setContentView, then fills the text view. The orientation value from PromoManager decides the
 * window width, its vertical offset and the text styling.
 */
package com.message;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.yh.qqkp2.jjdqq.vivo.R;

import app.asset.loader.SpUtils;
import app.asset.loader.Logger;
import app.config.remote.PromoManager;
import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;
import app.util.DensityUtil2;

public class MessageActivity extends Activity {
    public String messageText;
    public TextView messageView;

    /**
     * 获取状态栏高度
     */
    public int getStatusBarHeight() {
        // The status bar height resource is looked up by name. An id of 0 means it was not found
        // and leaves the result at 0, while any exception falls back to 30 dp converted to pixels.
        int result = 0;
        try {
            int resourceId = getResources().getIdentifier(XorStringDecoder.decodeXor(new byte[]{}, 192),
                    XorStringDecoder.decodeXor(new byte[]{}, 153), StringDecoder.decrypt2(new byte[]{}, 100));
            if (resourceId > 0) {
                result = getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
            result = DensityUtil2.dpToPx(this, 30);
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 4 为 ACTION_OUTSIDE，点击窗口外部时关闭
        if (4 == event.getAction()) {
            finish();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        int targetSdkVersion = getApplicationInfo().targetSdkVersion;
        int ori = PromoManager.getInstance().getOrientation();
        // When the app targets API 28 or higher but runs on API 26 or 27, the orientation request
        // is skipped and only an error is logged. All other combinations apply the orientation
        // from PromoManager.
        if (targetSdkVersion >= 28 && Build.VERSION.SDK_INT >= 26 && Build.VERSION.SDK_INT < 28) {
            Logger.logError(StringDecoder.decrypt2(new byte[]{}, 70), XorStringDecoder.decodeXor(new byte[]{}, 13));
        } else {
            setRequestedOrientation(ori);
        }

        // NOT_TOUCH_MODAL lets touches outside this window reach the windows behind it.
        // WATCH_OUTSIDE_TOUCH delivers those touches as ACTION_OUTSIDE to onTouchEvent, which
        // finishes the activity.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

        Window window = getWindow();
        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.TOP;
        layoutParams.horizontalMargin = 0;
        if (ori == 0) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.verticalMargin = 0;
        }
        // With ori 0 the window spans the full width at y 0. For any other value it keeps its own
        // width and is shifted down by the status bar height, so a 72-pixel status bar gives y =
        // 72.
        int statusBarHeight = ori == 0 ? 0 : getStatusBarHeight();
        layoutParams.y = statusBarHeight;
        window.setAttributes(layoutParams);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.h5k);
        findViewById(R.id.dym).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // If the extra is missing, messageText is null and the text view shows empty text.
        messageText = getIntent().getStringExtra(StringDecoder.decrypt2(new byte[]{}, 78));
        messageView = findViewById(R.id.n7k);
        if (ori == 0) {
            Logger.logInfo(XorStringDecoder.decodeXor(new byte[]{}, 32), XorStringDecoder.decodeXor(new byte[]{}, 69));
            // Unit 2 is the scaled-pixel unit, so the text is 10 sp, and gravity 3 is
            // Gravity.LEFT.
            messageView.setTextSize(2, 10);
            messageView.setGravity(3);
            // Full-width, wrap-height params with 10 dp side margins and a 2 dp top margin replace
            // the view's existing layout params.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = DensityUtil2.dpToPx(this, 10);
            params.rightMargin = DensityUtil2.dpToPx(this, 10);
            params.topMargin = DensityUtil2.dpToPx(this, 2);
            messageView.setLayoutParams(params);
        }
        messageView.setText(messageText);
        // A true boolean is written through SpUtils every time a message is shown, whatever the
        // orientation.
        SpUtils.putBoolean(XorStringDecoder.decodeXor(new byte[]{}, 69), XorStringDecoder.decodeXor(new byte[]{}, 103), true);
    }
}
