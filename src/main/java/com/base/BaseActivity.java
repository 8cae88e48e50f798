/*
 * Holds back all service start-up until consent is given. onCreate either starts the services at
 * once, or registers an AgreementStore callback and opens the consent activity. On confirm the
 * callback starts the services; on close it finishes this activity. Every later lifecycle callback
 * forwards to the delegate, the ServiceRegistry hooks and the SDK managers only once started is
 * set. The resumed flag lets a resume that happened while the consent screen was up be replayed
 * when the services finally start.
 */
package com.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.android.google.base.IBase;
import com.android.google.inapp.IInApp;
import com.platform.social.agent.AgentManager;
import com.talmetec.dispatch.EventDispatcher;
import com.obririo.ProtocolDialogActivity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import ad.overlay.core.AdOverlayManager;
import app.agreement.AgreementStore;
import app.analytics.tracking.AnalyticsManager;
import app.bootstrap2.SdkBridge;
import app.bootstrap2.SessionAction;
import app.bootstrap2.SessionState;
import app.deeplink.ui.LifecycleDelegate;
import app.registry.ServiceRegistry;
import app.stats.StatsManager;

/**
 * The game's main activity: shows the consent screen until the user agrees, then starts the services and hands
 * them the activity's events.
 */
public class BaseActivity extends Activity implements IBase, IInApp, LifecycleOwner {
    /**
     * Set once by startServices and never cleared; it blocks a second start and gates every
     * forwarding callback below.
     */
    private boolean started = false;
    /**
     * Tracks whether the activity is between onResume and onPause, whether or not services have
     * started, so startServices knows whether to replay a resume.
     */
    private boolean resumed = false;
    /**
     * Drives the Lifecycle that getLifecycle returns; handleCreate is only called from
     * startServices, so observers see no events before consent.
     */
    private final LifecycleDelegate delegate = new LifecycleDelegate(this);

    @Override
    public Lifecycle getLifecycle() {
        return delegate.getLifecycle();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Consent was given earlier: start right away and skip the consent screen.
        if (SdkBridge.getSharedInstance().isConsentGiven()) {
            startServices();
            return;
        }
        // The callback is kept on this activity's AgreementStore. Closing the consent screen
        // finishes the game. Confirming starts the services and then tells SdkBridge the session
        // is ACTIVE with action CLOSE.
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
        // The consent screen runs as its own activity above this one, so this activity still gets
        // its own start, resume and pause calls meanwhile, all ignored until started.
        startActivity(new Intent(this, ProtocolDialogActivity.class));
    }

    private void startServices() {
        // Any second call, such as a repeated confirm, returns here, so services start at most
        // once per activity instance.
        if (started) {
            return;
        }
        started = true;
        // The delegate gets a null saved state even when onCreate received a bundle.
        delegate.handleCreate(null, this);
        if (ServiceRegistry.intentListener != null) {
            ServiceRegistry.intentListener.onActivityCreate(this);
        }
        if (ServiceRegistry.pluginLifecycle != null) {
            // Plugins get init with this activity before onActivityCreate.
            ServiceRegistry.pluginLifecycle.init(this);
            ServiceRegistry.pluginLifecycle.onActivityCreate(this);
        }
        if (ServiceRegistry.appBootstrap != null) {
            // SdkBridge is passed as the AdSourceConfig that is told when module start-up has
            // finished; init follows start.
            ServiceRegistry.appBootstrap.start(SdkBridge.getSharedInstance());
            ServiceRegistry.appBootstrap.init(this);
        }
        EventDispatcher.getInstance().init(this);
        EventDispatcher.getInstance().activityOnCreate(this);
        AdOverlayManager.getManager().init(this);
        AgentManager.getInstance().activityOnCreate(this);
        AnalyticsManager.getInstance().init(getApplicationContext());
        AnalyticsManager.getInstance().onActivityCreated(this);
        // If the user confirmed while the activity was already resumed, that resume is replayed
        // here so the services see a resume that the next onPause will match.
        if (resumed) {
            onResumeServices();
        }
    }

    private void onResumeServices() {
        delegate.handleResume(this);
        if (ServiceRegistry.intentListener != null) {
            ServiceRegistry.intentListener.onActivityResume(this);
        }
        if (ServiceRegistry.pluginLifecycle != null) {
            ServiceRegistry.pluginLifecycle.onActivityResume(this);
        }
        EventDispatcher.getInstance().activityOnResume(this);
        AdOverlayManager.getManager().onResume();
        AgentManager.getInstance().activityOnResume(this);
        StatsManager.instance().onActivityResumed(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recorded before the started check so that a resume during consent is remembered for
        // startServices.
        resumed = true;
        if (started) {
            onResumeServices();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared even when not started, so a later startServices does not replay a resume that
        // has already ended.
        resumed = false;
        if (!started) {
            return;
        }
        delegate.handlePause(this);
        if (ServiceRegistry.intentListener != null) {
            ServiceRegistry.intentListener.onActivityPause(this);
        }
        if (ServiceRegistry.pluginLifecycle != null) {
            ServiceRegistry.pluginLifecycle.onActivityPause(this);
        }
        EventDispatcher.getInstance().activityOnPause(this);
        AdOverlayManager.getManager().onPause();
        AgentManager.getInstance().activityOnPause(this);
        AnalyticsManager.getInstance().onActivityPaused(this);
        StatsManager.instance().onActivityPaused();
    }

    @Override
    public void onBackPressed() {
        // Once started, the ad overlay gets the back press first and consumes it when it returns
        // true; otherwise the default back handling runs.
        if (started && AdOverlayManager.getManager().onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results and new intents that arrive before consent are dropped, not queued.
        if (started && ServiceRegistry.intentListener != null) {
            ServiceRegistry.intentListener.onActivityResult(this, requestCode, resultCode, data);
        }
        if (started) {
            delegate.handleActivityResult(this, requestCode, resultCode, data);
            EventDispatcher.getInstance().activityOnActivityResult(this, requestCode, resultCode, data);
            AgentManager.getInstance().activityOnActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (started && ServiceRegistry.intentListener != null) {
            ServiceRegistry.intentListener.onNewIntent(intent);
        }
        if (started) {
            delegate.handleNewIntent(this, intent);
            AgentManager.getInstance().activityOnNewIntent(this, intent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Before consent none of the start, restart, stop, destroy, save-state, focus or
        // configuration callbacks reach any service.
        if (started) {
            delegate.handleStart();
            AgentManager.getInstance().activityonStart(this);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (started) {
            AgentManager.getInstance().activityOnRestart(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (started) {
            delegate.handleStop();
            AgentManager.getInstance().activityOnStop(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If consent was never given, nothing was started, so nothing is torn down.
        if (started) {
            delegate.handleDestroy();
            EventDispatcher.getInstance().activityOnDestroy(this);
            AdOverlayManager.getManager().onDestroy();
            AgentManager.getInstance().activityOnDestroy(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (started) {
            AgentManager.getInstance().activityOnSaveInstanceState(this, outState);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (started) {
            delegate.handleWindowFocus(hasFocus);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (started) {
            AgentManager.getInstance().activityOnConfigurationChanged(this, newConfig);
        }
    }
}
