/*
 * Checks that events fired through a manager reach the listeners registered in its listener
 * registry. Each delivery counts down a latch that must reach zero within two seconds, so the
 * checks also hold if delivery happens on another thread. A small subclass fires its own event
 * through the inherited fireEvent. The test then removes a listener and checks that removing it
 * again throws.
 */
package pl.syroria.code.libevent;

import static org.junit.Assert.*;

import java.util.NoSuchElementException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import pl.syroria.code.libevent.standardEvents.QuitEvent;
import pl.syroria.code.libevent.standardEvents.StartedStoppedEvent;

public class EventsTest {

    /**
     * Subclass whose quit() is the only way these tests fire a QuitEvent, going through the
     * inherited fireEvent.
     */
    static class QuitManager extends AbstractEventManager<QuitEvent> {
        void quit() {
            fireEvent(new QuitEvent());
        }
    }

    /**
     * Builds a listener for any event type that counts the shared latch down once per event, so
     * one latch can watch several listeners.
     */
    private static <E extends Event> EventListener<E> counting(final CountDownLatch latch) {
        return new EventListener<E>() {
            @Override
            public void actionPerformed(E e) {
                latch.countDown();
            }
        };
    }

    @Test
    public void eventManagerFiresToEveryListener() throws Exception {
        EventManager<StartedStoppedEvent> manager = new EventManager<>();
        // Needs two counts, so it opens only if both listeners get the event; the first listener
        // counts only STARTED actions.
        final CountDownLatch latch = new CountDownLatch(2);
        manager.getListenersManager().addListener(new EventListener<StartedStoppedEvent>() {
            @Override
            public void actionPerformed(StartedStoppedEvent e) {
                if (e.action == StartedStoppedEvent.Action.STARTED) {
                    latch.countDown();
                }
            }
        });
        manager.getListenersManager().addListener(EventsTest.<StartedStoppedEvent>counting(latch));
        manager.fireEvent(new StartedStoppedEvent(StartedStoppedEvent.Action.STARTED));
        // await returns false on timeout, so a listener that was never called fails the test
        // instead of hanging.
        assertTrue(latch.await(2, TimeUnit.SECONDS));
    }

    @Test
    public void abstractEventManagerSubclassFiresAndRemovesListeners() throws Exception {
        QuitManager manager = new QuitManager();
        CountDownLatch latch = new CountDownLatch(1);
        EventListener<QuitEvent> listener = counting(latch);
        manager.getListenersManager().addListener(listener);
        manager.quit();
        assertTrue(latch.await(2, TimeUnit.SECONDS));

        manager.getListenersManager().removeListener(listener);
        assertTrue(manager.getListenersManager().getListeners().isEmpty());
        // Removing a listener that is no longer registered is expected to throw
        // NoSuchElementException rather than be ignored.
        try {
            manager.getListenersManager().removeListener(listener);
            fail();
        } catch (NoSuchElementException expected) {
        }
    }
}
