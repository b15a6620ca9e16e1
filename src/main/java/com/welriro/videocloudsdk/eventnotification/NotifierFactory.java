/*
 * Keeps a lazily made singleton that maps each notifier id to one EventNotifier. Every caller
 * asking for an id, such as P2PSession for 5, therefore shares that notifier's listeners.
 */
package com.welriro.videocloudsdk.eventnotification;

import java.util.HashMap;

/**
 * Holds one EventNotifier per notifier id, created on first use.
 */
public class NotifierFactory {

	private static NotifierFactory _instance;

	private final HashMap<Integer, EventNotifier> _notifiers = new HashMap<Integer, EventNotifier>();

	private NotifierFactory() {
	}

	public static synchronized NotifierFactory getInstance() {
		if (_instance == null) {
			_instance = new NotifierFactory();
		}
		return _instance;
	}

	/**
	 * Synchronized so that two first calls for one id cannot make two notifiers.
	 */
	public synchronized EventNotifier getNotifier(int notifierId) {
		EventNotifier notifier = _notifiers.get(notifierId);
		if (notifier == null) {
			notifier = new EventNotifier();
			_notifiers.put(notifierId, notifier);
		}
		return notifier;
	}
}
