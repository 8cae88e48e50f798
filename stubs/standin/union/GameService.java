package standin.union;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.vivo.plugin.aidl.ExecuteServiceAIDL;
import com.vivo.plugin.aidl.IAccountCallBack;
import com.vivo.plugin.aidl.IClient;
import com.vivo.plugin.aidl.IPayAndRechargeCallBack;
import com.vivo.plugin.aidl.ISinglePayCallBack;
import com.vivo.unionsdk.cmd.JumpCommand;

import org.json.JSONObject;

import java.util.UUID;

/**
 * Stand-in for the vendor's game-service app, which the SDK binds to over AIDL. It signs the
 * user in locally (a fresh local account per sign-in) and answers every payment as unpaid.
 */
public class GameService extends Service {
    /** Jump types of the pages the SDK asks for: sign-in, and the pay and recharge pages. */
    static final int JUMP_LOGIN = 2;
    static final int JUMP_RECHARGE = 13;
    static final int[] JUMP_PAY = {3, 27, 39, 40, 45};
    /** The result code of a payment that was not made. */
    static final String UNPAID = "-1";

    private final Binder binder = new Binder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public Binder getBinder() {
        return binder;
    }

    public static class Binder extends ExecuteServiceAIDL.Stub {
        private IAccountCallBack accountCallBack;
        private IPayAndRechargeCallBack payCallBack;
        private ISinglePayCallBack singlePayCallBack;
        private IClient client;

        @Override
        public void registerCallBack(String packageName, IAccountCallBack accountCallBack, IPayAndRechargeCallBack payCallBack,
                                     int orientation, ISinglePayCallBack singlePayCallBack) {
            this.accountCallBack = accountCallBack;
            this.payCallBack = payCallBack;
            this.singlePayCallBack = singlePayCallBack;
        }

        @Override
        public void registerClient(IClient client, String packageName, String appId, int mode, int sdkVersion) {
            this.client = client;
        }

        @Override
        public void registerProcessDeath(IBinder token, String packageName) {
        }

        @Override
        public boolean checkApkAbility(String ability, String arg1, String arg2) {
            return false;
        }

        /** Whether the order was paid: never, here. */
        protected boolean isPaid(String transNo) {
            return false;
        }

        @Override
        public void doCommand(int commandKey, String jsonArg, String packageName, int sdkVersion) throws RemoteException {
            if (commandKey != JumpCommand.COMMAND_KEY) {
                return;
            }
            JSONObject args;
            try {
                args = new JSONObject(jsonArg);
            } catch (Exception e) {
                return;
            }
            int jumpType = args.optInt(JumpCommand.KEY_JUMP_TYPE, -1);
            String transNo = args.isNull("transNo") ? "" : args.optString("transNo", "");
            if (transNo.isEmpty()) {
                transNo = args.optString("cpOrderNumber", "");
            }
            if (jumpType == JUMP_LOGIN && accountCallBack != null) {
                accountCallBack.loginResult(UUID.randomUUID().toString(), UUID.randomUUID().toString(), "");
            } else if (jumpType == JUMP_RECHARGE && payCallBack != null) {
                boolean paid = isPaid(transNo);
                payCallBack.rechargeResult(transNo, paid, paid ? "0" : UNPAID, "", "");
            } else if (isPay(jumpType) && singlePayCallBack != null) {
                boolean paid = isPaid(transNo);
                singlePayCallBack.payResult(transNo, paid, paid ? "0" : UNPAID, "", "");
            }
        }

        private static boolean isPay(int jumpType) {
            for (int type : JUMP_PAY) {
                if (type == jumpType) {
                    return true;
                }
            }
            return false;
        }
    }
}
