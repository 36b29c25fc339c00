/*
 * Task that refreshes the shared FireworksManager instance, and does nothing while no instance
 * exists.
 */
package app.module;

class ModuleRefreshRunnable implements Runnable {
    ModuleRefreshRunnable() {
    }

    @Override
    public void run() {
        if (FireworksManager.instance != null) {
            FireworksManager.refresh(FireworksManager.instance);
        }
    }
}
