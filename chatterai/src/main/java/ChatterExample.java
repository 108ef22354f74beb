/*
 * Builds a chat bot from three knowledge elements and, from main, prints its reply to each
 * command-line argument, or to four sample inputs when there are none, always as asked by "Ala".
 * main calls init first, because the element list starts empty and the replies come from it. A
 * CannotRespondException prints a fixed "cannot answer" line, and the loop goes on to the next
 * input.
 */
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import pl.syroria.code.chatterai.CannotRespondException;
import pl.syroria.code.chatterai.ChatterBot;
import pl.syroria.code.chatterai.knowledge.KnowledgeElement;
import pl.syroria.code.chatterai.knowledge.MatrixElement;
import pl.syroria.code.chatterai.knowledge.SpecialElement;
import pl.syroria.code.chatterai.knowledge.responders.CustomResponder;
import pl.syroria.code.chatterai.knowledge.responders.RandomArrayResponder;
import pl.syroria.code.chatterai.knowledge.responders.SingleResponder;

/**
 * Example of a chat bot: answers each argument, asked by "Ala".
 */
public class ChatterExample extends ChatterBot {

    /**
     * Starts empty. init fills it, and getElements returns this same list.
     */
    private final List<KnowledgeElement> elements = new ArrayList<>();

    @Override
    public float getResponseProbability() {
        // With 1 the bot answers whenever an element matches. The tests show that 0 makes it
        // refuse even then.
        return 1;
    }

    @Override
    public List<KnowledgeElement> getElements() {
        return elements;
    }

    @Override
    public void init() {
        // Keys carry no Polish letters because input is lowercased and stripped of them before
        // matching. true requires the words in this order, and %s becomes the asker's name.
        elements.add(new MatrixElement(Arrays.asList("jak", "sie", "masz"), new SingleResponder("Dobrze, %s, dziękuję!"), true));
        // Keys match as phrases inside the filtered input. The responder picks one of the two
        // replies.
        elements.add(new SpecialElement(Arrays.asList("czesc", "hej"), new RandomArrayResponder(Arrays.asList("Cześć, %s!", "Hej, %s!"))));
        // false accepts the words in any order, so "Która godzina?" (filtered to "ktora godzina")
        // matches the keys given the other way round.
        elements.add(new MatrixElement(Arrays.asList("godzina", "ktora"), new CustomResponder(new Callable<String>() {
            @Override
            public String call() {
                // withNano(0) drops the fraction of a second from the printed time.
                return "Jest " + LocalTime.now().withNano(0) + ".";
            }
        }), false));
    }

    public static void main(String[] args) {
        ChatterExample bot = new ChatterExample();
        bot.init();
        // The last sample matches no element, so it shows the fallback line.
        for (String input : args.length > 0 ? args : new String[]{"Cześć!", "Jak się dziś masz?", "Która godzina?", "42"}) {
            try {
                System.out.println(input + " -> " + bot.respond(input, "Ala"));
            } catch (CannotRespondException e) {
                System.out.println(input + " -> (nie potrafię odpowiedzieć)");
            }
        }
    }
}
