package pl.syroria.code.chatterai;

/**
 * Thrown when the bot declines to answer, filtering leaves nothing, or no knowledge element
 * matches.
 */
public class CannotRespondException extends Exception {}
