/*
 * Carries settings from the game to init. The orientation is fixed at construction, debug starts
 * false, and the permission list starts empty.
 */
package prj.iyinghun.platform.sdk.manager;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's init settings: screen orientation, debug mode and the permissions to ask for.
 */
public class InitConfig {

    private final int orientation;
    private boolean debug;
    private List<String> permissions = new ArrayList<>();

    public InitConfig(int orientation) {
        this.orientation = orientation;
    }

    public int getOrientation() {
        return orientation;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public List<String> getPermissions() {
        // Returns the list itself, so changes the caller makes appear in the config.
        return permissions;
    }

    public void setPermissions(List<String> permissions) {
        // A null list becomes a new empty one, so getPermissions never returns null.
        this.permissions = permissions == null ? new ArrayList<String>() : permissions;
    }
}
