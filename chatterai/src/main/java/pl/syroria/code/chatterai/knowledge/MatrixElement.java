/*
 * Matches filtered input against a word list, either as an in-order subsequence or as an unordered
 * set, and returns a fixed responder.
 */
package pl.syroria.code.chatterai.knowledge;

import java.util.Arrays;
import java.util.List;

import pl.syroria.code.chatterai.knowledge.responders.Responder;

public class MatrixElement extends KnowledgeElement {
        private final List<String> matrix;
        private final boolean orderMatters;
        private final Responder returner;
        
        public MatrixElement(List<String> matrix, Responder returner, boolean orderMatters) {
            this.matrix = matrix;
            this.returner = returner;
            this.orderMatters = orderMatters;
        }
        
        @Override
        public Responder getResponder() {
            return returner;
        }

        @Override
        public boolean canRespond(String absoluteInput, String filteredInput, String askerName) {
            // Splitting on single spaces means consecutive spaces yield empty words.
            List<String> words = Arrays.asList(filteredInput.split(" "));
            if (orderMatters) {
                // The scan is a greedy subsequence match: matrix [how, are, you] and input "hey
                // how are you" reach index 3 and match, while "you are how" reaches only 1.
                int index = 0;
                for (String word : words) {
                    if (index < matrix.size() && word.equalsIgnoreCase(matrix.get(index))) {

                        index++;
                    }
                }
                if (index == matrix.size())
                    return true;
            } else {
                // Unlike the ordered branch, containsAll is case-sensitive, and an empty matrix
                // matches any input in either branch.
                if (words.containsAll(matrix))
                    return true;
            }
            return false;
        }
    }
