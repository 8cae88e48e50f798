package app.popup.notice.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.reporter2.AnalyticsReporter;
import com.yh.qqkp2.jjdqq.vivo.R;

import app.asset.loader.SpUtils;
import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class ConfirmDialog extends Dialog {

    public ConfirmDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initViews();
    }

    public void initViews() {
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.mr5, null);
        layout.findViewById(R.id.x9v).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpUtils.putBoolean(XorStringDecoder.decodeXor(new byte[]{}, 60),
                        StringDecoder.decrypt2(new byte[]{}, 176), true);
                AnalyticsReporter.trackEventWithDefaults(XorStringDecoder.decodeXor(new byte[]{}, 67));
                ConfirmDialog.this.dismiss();
            }
        });
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(layout);
    }
}
