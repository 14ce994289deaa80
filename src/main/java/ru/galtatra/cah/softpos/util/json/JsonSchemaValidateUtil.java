/*
 * Declares schema validation of JSON read either from file paths or from streams, with separate
 * stream methods for a top-level object and a top-level array.
 */
package ru.galtatra.cah.softpos.util.json;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.security.NoSuchAlgorithmException;

import javax.validation.constraints.NotNull;

public interface JsonSchemaValidateUtil {
    void validateJson(@NotNull final Path jsonSchemaFilePath, @NotNull final Path jsonFilePath) throws Exception;
    void validateJson(@NotNull final InputStream isJsonSchema, @NotNull final InputStream isJson) throws IOException, NoSuchAlgorithmException;
    /**
     * JsonObjectValidatorImpl calls this when the subject text starts with '['.
     */
    void validateJsonArray(@NotNull final InputStream isJsonSchema, @NotNull final InputStream isJson)
            throws IOException, NoSuchAlgorithmException;
}
