/*
 * The application's event bus: greenrobot EventBus with its own instance. Registering an object
 * that has no @Subscribe methods, or registering twice, is allowed and does nothing (base
 * activities and fragments register all of themselves); unregistering an unknown one does nothing.
 */
package event;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

import util.Logger;

public class AppEventBus {
    private final EventBus bus = EventBus.builder().logNoSubscriberMessages(false).sendNoSubscriberEvent(false).build();

    public void post(Object event) {
        bus.post(event);
    }

    public void register(Object subscriber) {
        if (bus.isRegistered(subscriber)) {
            return;
        }
        try {
            bus.register(subscriber);
        } catch (EventBusException e) {
            Logger.debug("AppEventBus", "no subscriber methods in " + subscriber.getClass().getName());
        }
    }

    public void unregister(Object subscriber) {
        if (bus.isRegistered(subscriber)) {
            bus.unregister(subscriber);
        }
    }

    public boolean isRegistered(Object subscriber) {
        return bus.isRegistered(subscriber);
    }
}
