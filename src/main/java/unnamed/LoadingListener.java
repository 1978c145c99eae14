package unnamed;

/**
 * A view that waits on the user's sign-in or a package event through LoadingManager (registered
 * with LoadingManager.register): the events of {@link LoadingManager.PackageListener}.
 */
public interface LoadingListener extends LoadingManager.PackageListener {
}
