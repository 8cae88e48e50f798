package app.popup.notice.impl;

import android.os.Build;

import com.razerdp.annotations.modules.ServiceImpl;

import app.popup.notice.PopupController;
import app.registry.service.AppService;

@ServiceImpl
public class AppServiceImpl implements AppService {
    @Override
    public void releaseHeavyCaches() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            PopupController.getInstance().showDialog();
        }
    }

    @Override
    public void clearCache() {
        PopupController.getInstance().buildLayoutParams();
    }

    @Override
    public void setEnabled(boolean enabled) {
        PopupController.getInstance().scheduleShow(enabled);
    }

}
