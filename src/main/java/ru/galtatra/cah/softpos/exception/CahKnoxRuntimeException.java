package ru.galtatra.cah.softpos.exception;

/**
 * Unchecked failure of a SoftPOS-to-CAH exchange step. It keeps the original failure as its cause.
 */
public class CahKnoxRuntimeException extends RuntimeException {

    public CahKnoxRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
