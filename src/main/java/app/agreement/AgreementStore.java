package app.agreement;

import android.content.Context;
import android.content.SharedPreferences;

/** Whether the user has agreed to the user agreement and privacy policy, and who is told when the screen closes. */
public class AgreementStore {
    public interface Callback {
        void onClose();

        void onConfirm();
    }

    private static AgreementStore instance;

    private SharedPreferences prefs;
    public Callback callback;

    public static synchronized AgreementStore of(Context context) {
        if (instance == null) {
            instance = new AgreementStore();
        }
        instance.prefs = context.getApplicationContext().getSharedPreferences("agreement", Context.MODE_PRIVATE);
        return instance;
    }

    public void agree() {
        prefs.edit().putBoolean("agreed", true).apply();
    }

    public void clear() {
        prefs.edit().remove("agreed").apply();
    }

    public boolean isAgreed() {
        return prefs.getBoolean("agreed", false);
    }
}
