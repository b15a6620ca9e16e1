package com.welriro.videocloudsdk.eventnotification;

import com.welriro.videocloudsdk.logger.VCLog;

import java.util.ArrayList;

/**
 * One channel of events. Listeners are called in priority order, highest first; listeners of
 * equal priority in the order they registered.
 */
public class EventNotifier {

	private static class ListenerEntry {
		final IEventListener listener;
		final int priority;

		ListenerEntry(IEventListener listener, int priority) {
			this.listener = listener;
			this.priority = priority;
		}
	}

	private final ArrayList<ListenerEntry> _listeners = new ArrayList<ListenerEntry>();

	/**
	 * A listener that is already registered is kept once, with its first priority.
	 */
	public synchronized void registerListener(IEventListener listener, int priority) {
		for (ListenerEntry entry : _listeners) {
			if (entry.listener == listener) {
				return;
			}
		}
		int index = 0;
		while (index < _listeners.size() && _listeners.get(index).priority >= priority) {
			index++;
		}
		_listeners.add(index, new ListenerEntry(listener, priority));
	}

	public synchronized void unRegisterListener(IEventListener listener) {
		for (int i = 0; i < _listeners.size(); i++) {
			if (_listeners.get(i).listener == listener) {
				_listeners.remove(i);
				return;
			}
		}
	}

	/**
	 * Calls every listener on the calling thread. The list is copied first, so a listener may
	 * register or unregister while it is being notified; an exception from one listener is
	 * logged and the others are still called.
	 */
	public void eventNotify(int eventType, Object data) {
		ArrayList<ListenerEntry> listeners;
		synchronized (this) {
			listeners = new ArrayList<ListenerEntry>(_listeners);
		}
		for (ListenerEntry entry : listeners) {
			try {
				entry.listener.eventNotify(eventType, data);
			} catch (Exception e) {
				VCLog.error("GENERAL", "EventNotifier: eventNotify: eventType->" + eventType + " Exception->" + e);
			}
		}
	}
}
