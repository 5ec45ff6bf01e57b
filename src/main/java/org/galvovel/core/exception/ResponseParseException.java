package org.galvovel.core.exception;

/**
 * A host answered with a body that could not be parsed.
 */
public class ResponseParseException extends RuntimeException {
}
