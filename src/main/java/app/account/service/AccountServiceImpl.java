/*
 * Registers result listeners with the shared vivo account manager, which then answers them with a
 * user id either at once or after a delay.
 */
package app.account.service;

import com.razerdp.annotations.modules.ServiceImpl;

import app.account.vivo.VivoAccountManager;
import app.registry.callback.ResultListener;
import app.registry.log.AdLogger;

@ServiceImpl
public class AccountServiceImpl implements AdLogger {

    @Override
    public void register(ResultListener consumer) {
        // Null consumers are dropped before reaching the manager.
        if (consumer == null) {
            return;
        }
        VivoAccountManager.getInstance().addListener(consumer);
    }
}
