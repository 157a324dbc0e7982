// Stand-in for the Paper server: plugins' listeners and enabled state.
package standin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

/**
 * Finds {@code @EventHandler} methods and hands events to them by priority.
 */
final class StandInPluginManager implements PluginManager {

    /** One handler method of a registered listener. */
    private record Handler(Plugin plugin, Listener listener, Method method, EventHandler annotation) { }

    private final Logger logger;
    private final List<Handler> handlers = new ArrayList<>();
    final Set<String> enabled = new HashSet<>();

    StandInPluginManager(Logger logger) {
        this.logger = logger;
    }

    /**
     * Accepts a plugin that is not enabled, where Bukkit throws.
     */
    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are scanned, and a bad signature is skipped silently; Bukkit also
        // takes the listener class's own non-public methods and logs a bad signature.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null && method.getParameterCount() == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                handlers.add(new Handler(plugin, listener, method, annotation));
            }
        }
        handlers.sort(Comparator.comparing(h -> h.annotation().priority()));
    }

    @Override
    public void callEvent(Event event) {
        for (Handler h : List.copyOf(handlers)) {
            if (!h.method().getParameterTypes()[0].isInstance(event)) continue;
            if (h.annotation().ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) continue;
            try {
                h.method().invoke(h.listener(), event);
            } catch (InvocationTargetException | IllegalAccessException e) {
                logger.log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName()
                        + " to " + h.plugin().getName(), e.getCause() != null ? e.getCause() : e);
            }
        }
    }

    @Override
    public boolean isPluginEnabled(String name) {
        return enabled.contains(name);
    }

    /** Drops the plugin's handlers and marks it disabled. */
    void disable(Plugin plugin) {
        handlers.removeIf(h -> h.plugin() == plugin);
        enabled.remove(plugin.getName());
    }
}
