// Stand-in for the Bukkit API (stubs/), not the real one.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private final Map<Class<?>, List<Consumer<Event>>> handlers = new HashMap<>();

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method method : listener.getClass().getMethods())
			if (method.isAnnotationPresent(EventHandler.class))
				handlers.computeIfAbsent(method.getParameterTypes()[0], type -> new ArrayList<>()).add(event -> {
					try {
						method.invoke(listener, event);
					} catch (InvocationTargetException e) {
						// Handler exceptions propagate and skip the remaining handlers, whereas
						// Bukkit logs them and keeps calling the rest.
						throw new RuntimeException(e.getCause());
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				});
	}

	public void callEvent(Event event) {
		for (Consumer<Event> handler : handlers.getOrDefault(event.getClass(), List.of()))
			handler.accept(event);
	}
}
