package pl.syroria.code.chatterai;

/**
 * Thrown when the bot declines to answer, filtering leaves nothing, no knowledge element
 * matches, or the matching responder fails.
 */
public class CannotRespondException extends Exception {}
