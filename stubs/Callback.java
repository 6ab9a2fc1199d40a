/**
 * Stand-in for the licence library's result callback (no registry serves the library):
 * CommandCallback implements it.
 */
public interface Callback {
    void onSuccess();

    void onFinish();

    void onError(Exception ex);
}
