// Stand-in for the permissions library's granted callback.
package callbacks;

/** Runs its action once the requested permissions are granted. */
public final class GrantedCallback implements Runnable {
    private final Runnable action;

    public GrantedCallback(Runnable action) {
        this.action = action;
    }

    @Override
    public void run() {
        action.run();
    }
}
