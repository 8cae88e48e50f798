package com.vivo.ad.view;

import android.content.Context;
import android.view.View;

import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.AdClickSource;

/** The ad's image; a click on it reports where it was touched. */
public class AdImageView extends TouchRecordView {
    public AdImageView(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            mListener.onClick(v, AdClickInfo.create(touchRawX, touchRawY, touchX, touchY, false,
                    AdClickSource.Kind.DEFAULT).setClickView(v));
        }
    }
}
