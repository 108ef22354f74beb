import java.util.concurrent.CountDownLatch;

import pl.syroria.code.ccutils.ThreadsManager;
import pl.syroria.code.jutils.jezykpolski.PolskieLiczby;
import pl.syroria.code.libevent.EventListener;
import pl.syroria.code.libevent.EventManager;
import pl.syroria.code.libevent.standardEvents.StartedStoppedEvent;
import pl.syroria.code.timeutils.TimeValue;

/**
 * Example of the shared library: a task scheduled through ThreadsManager fires an event through an
 * EventManager, then numbers are spelled in Polish. Arguments: [delay, e.g. 250ms] [numbers...]
 */
public class CodeExample {

    public static void main(String[] args) throws InterruptedException {
        final TimeValue delay = TimeValue.valueOf(args.length > 0 ? args[0] : "250ms");
        final CountDownLatch stopped = new CountDownLatch(1);
        final EventManager<StartedStoppedEvent> events = new EventManager<>();
        events.getListenersManager().addListener(new EventListener<StartedStoppedEvent>() {
            @Override
            public void actionPerformed(StartedStoppedEvent e) {
                System.out.println("Event: " + e.action);
                if (e.action == StartedStoppedEvent.Action.STOPPED) {
                    stopped.countDown();
                }
            }
        });

        ThreadsManager threads = new ThreadsManager();
        events.fireEvent(new StartedStoppedEvent(StartedStoppedEvent.Action.STARTED));
        threads.scheduleTask(new Runnable() {
            @Override
            public void run() {
                System.out.println("Task ran after " + delay.value + " " + delay.unit + ".");
                events.fireEvent(new StartedStoppedEvent(StartedStoppedEvent.Action.STOPPED));
            }
        }, delay);
        stopped.await();
        threads.shutdown(TimeValue.valueOf("1s"));

        String[] numbers = args.length > 1 ? java.util.Arrays.copyOfRange(args, 1, args.length) : new String[]{"1001000", "22", "-5000"};
        for (String n : numbers) {
            System.out.println(n + ": " + PolskieLiczby.liczebnik(Long.parseLong(n)));
        }
        // The event dispatching threads idle for a minute before they end, so exit at once.
        System.exit(0);
    }
}
