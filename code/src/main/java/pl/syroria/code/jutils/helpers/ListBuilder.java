package pl.syroria.code.jutils.helpers;

import java.util.List;

public class ListBuilder {

    private ListBuilder() {
    }

    /**
     * Joins the elements with the separator: [red, green] and ", " give "red, green".
     */
    public static String createSimpleList(List<String> elements, String separator) {
        return String.join(separator, elements);
    }
}
