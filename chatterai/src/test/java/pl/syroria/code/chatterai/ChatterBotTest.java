/*
 * Tests ChatterBot.respond on small bots built from given elements. The cases cover which element
 * answers, how input is filtered before matching, ordered and unordered word matrices, phrase keys
 * with random replies, custom responders, and refusal. The nested Bot supplies a settable
 * probability and the element list. The respond helper turns a refusal into null, so every case is
 * a plain assertEquals or assertNull.
 */
package pl.syroria.code.chatterai;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.Test;

import pl.syroria.code.chatterai.knowledge.KnowledgeElement;
import pl.syroria.code.chatterai.knowledge.MatrixElement;
import pl.syroria.code.chatterai.knowledge.SpecialElement;
import pl.syroria.code.chatterai.knowledge.responders.CustomResponder;
import pl.syroria.code.chatterai.knowledge.responders.RandomArrayResponder;
import pl.syroria.code.chatterai.knowledge.responders.SingleResponder;

public class ChatterBotTest {

    static class Bot extends ChatterBot {
        /**
         * Not final, so a test can set it to 0 after building the bot.
         */
        float probability = 1;
        final List<KnowledgeElement> elements = new ArrayList<>();

        Bot(KnowledgeElement... elements) {
            // Elements are tried in argument order.
            this.elements.addAll(Arrays.asList(elements));
        }

        public float getResponseProbability() {
            return probability;
        }

        public List<KnowledgeElement> getElements() {
            return elements;
        }

        public void init() {
        }
    }

    /**
     * Builds a matrix element with one fixed reply. ordered true requires the words in the given
     * order.
     */
    private static MatrixElement matrix(String reply, boolean ordered, String... words) {
        return new MatrixElement(Arrays.asList(words), new SingleResponder(reply), ordered);
    }

    private static String respond(ChatterBot bot, String input) {
        try {
            return bot.respond(input, "Ala");
        } catch (CannotRespondException e) {
            // null stands for "cannot respond".
            return null;
        }
    }

    @Test
    public void respondsFromTheFirstMatchingElement() {
        // Both elements match "Hej!"; the first one must answer, with %s filled as "Ala".
        Bot bot = new Bot(matrix("Witaj, %s!", true, "hej"), matrix("drugi", false, "hej"));
        assertEquals("Witaj, Ala!", respond(bot, "Hej!"));
    }

    @Test
    public void filtersTheInput() {
        final List<String> seen = new ArrayList<>();
        Bot bot = new Bot(new KnowledgeElement() {
            public boolean canRespond(String absoluteInput, String filteredInput, String askerName) {
                // Records exactly what the element is handed as filtered input.
                seen.add(filteredInput);
                return true;
            }

            public SingleResponder getResponder() {
                return new SingleResponder("ok");
            }
        });
        assertEquals("ok", respond(bot, "  HEJ, Żółć 123! "));
        // "  HEJ, Żółć 123! " must become "hej zolc ": lowercased, Polish letters replaced,
        // punctuation and digits removed, no leading spaces, one trailing space.
        assertEquals(Arrays.asList("hej zolc "), seen);
        // "123?!" filters to nothing, so respond must refuse.
        assertNull(respond(bot, "123?!"));
        // Still 1: the element was not even asked about the empty input.
        assertEquals(1, seen.size());
    }

    @Test
    public void matrixInOrderAndInAnyOrder() {
        Bot ordered = new Bot(matrix("ok", true, "how", "you"));
        assertEquals("ok", respond(ordered, "How are you?"));
        // Reversed words fail an ordered matrix.
        assertNull(respond(ordered, "you how"));
        // A missing word fails even though the present word comes first.
        assertNull(respond(ordered, "how"));
        Bot any = new Bot(matrix("ok", false, "how", "you"));
        assertEquals("ok", respond(any, "you, how"));
        // Any order is allowed, but every word is still required.
        assertNull(respond(any, "how are"));
    }

    @Test
    public void specialKeysAndResponders() {
        Bot bot = new Bot(new SpecialElement(Arrays.asList("dzien dobry", "siema"),
                new RandomArrayResponder(Arrays.asList("a %s", "b %s"))));
        Set<String> replies = new HashSet<>();
        for (int i = 0; i < 100; i++) {
            // Alternates the two keys over 100 tries. "no siemanko" matches "siema" inside a
            // longer word, and "Dzień dobry!" matches after filtering.
            replies.add(respond(bot, i % 2 == 0 ? "Dzień dobry!" : "no siemanko"));
        }
        assertEquals(new HashSet<>(Arrays.asList("a Ala", "b Ala")), replies);
        // Swapped words do not match a phrase key.
        assertNull(respond(bot, "dobry dzien"));

        assertEquals("x", new CustomResponder(new Callable<String>() {
            public String call() {
                return "x";
            }
        }).getValue());
        // A Callable that throws makes getValue return null instead of passing the exception on.
        assertNull(new CustomResponder(new Callable<String>() {
            public String call() throws Exception {
                throw new Exception("no answer");
            }
        }).getValue());
    }

    @Test
    public void cannotRespondWhenNothingMatchesOrProbabilityIsZero() {
        Bot bot = new Bot(matrix("ok", false, "hej"));
        assertNull(respond(bot, "czesc"));
        bot.probability = 0;
        // Probability 0 refuses even though "hej" matches.
        assertNull(respond(bot, "hej"));
    }
}
