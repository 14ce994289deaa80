/*
 * Exercises JsonSchemaValidateUtil from a Spring-scanned context with two small schemas: an object
 * that requires uuid and an array of integers. Object validation runs from temp files and from
 * streams, and array validation runs from streams. Both are also fed schema streams that deliver
 * their bytes in two parts. Schema failures surface as everit ValidationException, and an array
 * given to the object check surfaces as org.json JSONException.
 */
package ru.galtatra.cah.softpos.util.json;

import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.everit.json.schema.ValidationException;
import org.json.JSONException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

class JsonSchemaValidateUtilImplTest {
    private static final String OBJECT_SCHEMA = "{\"type\":\"object\",\"required\":[\"uuid\"]}";
    private static final String ARRAY_SCHEMA = "{\"type\":\"array\",\"items\":{\"type\":\"integer\"}}";

    private static final JsonSchemaValidateUtil util =
            new AnnotationConfigApplicationContext("ru.galtatra.cah.softpos.util.json").getBean(JsonSchemaValidateUtil.class);

    private static InputStream stream(String text) {
        return new ByteArrayInputStream(text.getBytes());
    }

    /** A stream whose available() and single read cover only the first half of the text. */
    private static InputStream splitStream(String text) {
        // OBJECT_SCHEMA has 37 ASCII characters, so half is 18 and the parts hold 18 and 19 bytes.
        // A reader that stops after the first part would get a truncated schema.
        int half = text.length() / 2;
        return new SequenceInputStream(stream(text.substring(0, half)), stream(text.substring(half)));
    }

    @Test
    void validateJsonFromFilesChecksRequiredProperty(@TempDir Path dir) throws Exception {
        Path schema = Files.writeString(dir.resolve("schema.json"), OBJECT_SCHEMA);
        Path valid = Files.writeString(dir.resolve("valid.json"), "{\"uuid\":\"u-1\"}");
        Path invalid = Files.writeString(dir.resolve("invalid.json"), "{\"id\":1}");

        util.validateJson(schema, valid);
        assertThrows(ValidationException.class, () -> util.validateJson(schema, invalid));
        // This passes only if the whole split schema is read, because its required list lies in
        // the second part. A truncated schema would fail to parse instead of raising
        // ValidationException.
        assertThrows(ValidationException.class, () -> util.validateJson(splitStream(OBJECT_SCHEMA), stream("{\"id\":1}")));
    }

    @Test
    void validateJsonArrayChecksEachItem() throws Exception {
        util.validateJsonArray(stream(ARRAY_SCHEMA), stream("[1,2]"));
        util.validateJsonArray(splitStream(ARRAY_SCHEMA), stream("[1,2]"));
        // The string item breaks the integer rule for items, so one bad element is enough to
        // reject the array.
        assertThrows(ValidationException.class, () -> util.validateJsonArray(stream(ARRAY_SCHEMA), stream("[1,\"x\"]")));
    }

    @Test
    void validateJsonRejectsArraySubject() {
        // An array subject is expected to fail with org.json's JSONException rather than with a
        // schema ValidationException.
        assertThrows(JSONException.class, () -> util.validateJson(stream(OBJECT_SCHEMA), stream("[{\"uuid\":\"u-1\"}]")));
    }
}
