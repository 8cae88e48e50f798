package com.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.google.base.IBase;
import com.android.google.inapp.IInApp;

import app.agreement.AgreementStore;
import app.bootstrap2.SdkBridge;
import app.bootstrap2.SessionAction;
import app.bootstrap2.SessionState;
import app.registry.ServiceRegistry;

/**
 * The game's main activity: shows the consent screen until the user agrees, then starts the services and hands
 * them the activity's events.
 */
public class BaseActivity extends Activity implements IBase, IInApp {
    private boolean started = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (SdkBridge.getSharedInstance().isConsentGiven()) {
            startServices();
            return;
        }
        AgreementStore.of(this).callback = new AgreementStore.Callback() {
            @Override
            public void onClose() {
                finish();
            }

            @Override
            public void onConfirm() {
                startServices();
                SdkBridge.getSharedInstance().notifyState(SessionState.ACTIVE, SessionAction.CLOSE);
            }
        };
        startActivity(new Intent().setClassName(this, "com.obririo.ProtocolDialogActivity"));
    }

    private void startServices() {
        if (started) {
            return;
        }
        started = true;
        if (ServiceRegistry.intentListener != null) {
            ServiceRegistry.intentListener.onActivityCreate(this);
        }
        if (ServiceRegistry.pluginLifecycle != null) {
            ServiceRegistry.pluginLifecycle.init(this);
            ServiceRegistry.pluginLifecycle.onActivityCreate(this);
        }
        if (ServiceRegistry.appBootstrap != null) {
            ServiceRegistry.appBootstrap.start(SdkBridge.getSharedInstance());
            ServiceRegistry.appBootstrap.init(this);
        }
        if (isResumed()) {
            onResumeServices();
        }
    }

    private void onResumeServices() {
        if (ServiceRegistry.intentListener != null) {
            ServiceRegistry.intentListener.onActivityResume(this);
        }
        if (ServiceRegistry.pluginLifecycle != null) {
            ServiceRegistry.pluginLifecycle.onActivityResume(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (started) {
            onResumeServices();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!started) {
            return;
        }
        if (ServiceRegistry.intentListener != null) {
            ServiceRegistry.intentListener.onActivityPause(this);
        }
        if (ServiceRegistry.pluginLifecycle != null) {
            ServiceRegistry.pluginLifecycle.onActivityPause(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (started && ServiceRegistry.intentListener != null) {
            ServiceRegistry.intentListener.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (started && ServiceRegistry.intentListener != null) {
            ServiceRegistry.intentListener.onNewIntent(intent);
        }
    }
}
