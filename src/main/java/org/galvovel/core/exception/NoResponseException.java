package org.galvovel.core.exception;

/**
 * No host answered a request.
 */
public class NoResponseException extends RuntimeException {
}
