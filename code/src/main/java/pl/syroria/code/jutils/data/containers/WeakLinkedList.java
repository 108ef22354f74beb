/*
 * An empty public class with no fields or methods.
 */
package pl.syroria.code.jutils.data.containers;

public class WeakLinkedList {
}
