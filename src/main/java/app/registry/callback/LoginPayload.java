package app.registry.callback;

/** Marks the data a sign-in hands back. */
public interface LoginPayload {
}
