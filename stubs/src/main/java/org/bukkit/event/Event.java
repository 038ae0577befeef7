// Stand-in for the Bukkit API (stubs/), not the real one.
// Every stand-in event can be cancelled (Bukkit's Cancellable).
package org.bukkit.event;

public abstract class Event {
	private boolean cancelled;

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
