/*
 * A single shared Observable that broadcasts any event object to its observers.
 */
package io.topstory.news;

import java.util.Observable;

public class AppEventNotifier extends Observable {

	private static final AppEventNotifier INSTANCE = new AppEventNotifier();

	public static AppEventNotifier getInstance() {
		return INSTANCE;
	}

	public void postAppEvent(Object event) {
		// Without setChanged, notifyObservers would skip every observer.
		setChanged();
		notifyObservers(event);
	}
}
