package ru.galtatra.cah.softpos.util.json;

/**
 * Checked failure carrying a message about schema lookup or JSON validation.
 */
public class JsonSchemaValidateException extends Exception {

    public JsonSchemaValidateException(String message) {
        super(message);
    }
}
