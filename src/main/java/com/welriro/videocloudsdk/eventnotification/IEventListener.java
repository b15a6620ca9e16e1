package com.welriro.videocloudsdk.eventnotification;

/**
 * Receives the events of the notifiers it is registered with. The return value tells how the
 * listener dealt with the event (the app uses 2 for handled, 3 for not handled); the notifier
 * does not act on it.
 */
public interface IEventListener {

	int eventNotify(int eventType, Object data);
}
