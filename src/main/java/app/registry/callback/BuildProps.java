package app.registry.callback;

/** Told of the vivo account's sign-in, sign-in cancel and sign-out. */
public interface BuildProps {
    void onVivoAccountLogin(String authToken, String openId, String accountToken);

    void onVivoAccountLoginCancel();

    void onVivoAccountLogout(int code);
}
