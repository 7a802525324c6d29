package sylavel.windows;

/**
 * A window of the plug-in GUI manager: it carries the PluginWindowDelegate that
 * PluginSwingGUIManager gave it when the host opened it.
 */
public interface PluginWindow {
    PluginWindowDelegate getPluginWindowDelegate();

    void setDelegate(PluginWindowDelegate delegate);
}
