/*
 * Inflates the login tip layout and wires its two buttons to the listener. The listener is read at
 * click time, so it can be set at any point before a tap.
 */
package app.hook.instrument;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.yh.qqkp2.jjdqq.vivo.R;

import app.account.callback.AccountLifecycleListener;

/** Shown when the vivo sign-in is cancelled: retry the sign-in (onStart) or quit the game (onStop). */
public class LoginTipDialog extends Dialog {
    private AccountLifecycleListener listener;

    public LoginTipDialog(Context context) {
        super(context);
        // Back presses and outside taps cannot close it, so the user must pick retry or quit.
        setCancelable(false);
        View view = LayoutInflater.from(context).inflate(R.layout.login_tip, null);
        view.findViewById(R.id.login_tip_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button dismisses first, then calls the listener; with no listener set, a
                // tap only closes the dialog.
                dismiss();
                if (listener != null) {
                    listener.onStart();
                }
            }
        });
        view.findViewById(R.id.login_tip_quit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onStop();
                }
            }
        });
        setContentView(view);
    }

    public void setListener(AccountLifecycleListener listener) {
        this.listener = listener;
    }
}
