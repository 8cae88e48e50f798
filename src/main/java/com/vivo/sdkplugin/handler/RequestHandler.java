package com.vivo.sdkplugin.handler;

/** One step of the authentication chain: it calls {@link Session#onSuccess()} to hand on to the next step. */
public interface RequestHandler {
    void handle(Session session);

    interface Session {
        void onSuccess();
    }
}
