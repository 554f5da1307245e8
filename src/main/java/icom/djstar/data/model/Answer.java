package icom.djstar.data.model;

/**
 * Result of AnswerFactory. No caller reads a field of it.
 */
public class Answer {
}
