/*
 * Checks the JsonObjectValidator bean taken from a Spring context that scans this package. A
 * parameterized test runs each of five validation methods on the same two inputs. A map holding
 * only a uuid must pass. The JSON array text "[1]" must fail with a CahKnoxRuntimeException whose
 * message starts with that method's own prefix and whose cause is a JsonSchemaValidateException. A
 * separate test covers text that is not JSON and a null argument.
 */
package ru.galtatra.cah.softpos.util.json;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.function.BiConsumer;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import ru.galtatra.cah.softpos.exception.CahKnoxRuntimeException;

class JsonObjectValidatorImplTest {
    /**
     * getBean by type needs exactly one matching bean in the scanned package, and the context is
     * built once and shared by all tests.
     */
    private static final JsonObjectValidator validator =
            new AnnotationConfigApplicationContext("ru.galtatra.cah.softpos.util.json").getBean(JsonObjectValidator.class);

    /**
     * The casts give each method reference the BiConsumer target type, which
     * Arguments.of(Object...) cannot supply.
     */
    static Stream<Arguments> methods() {
        return Stream.of(
                Arguments.of((BiConsumer<JsonObjectValidator, Object>) JsonObjectValidator::softpos2cahRequestValidate,
                        "Certificate Generate Request validation failed"),
                Arguments.of((BiConsumer<JsonObjectValidator, Object>) JsonObjectValidator::softpos2cahSyncResponseValidate,
                        "Response to Sync Certificate Generate Request validation failed"),
                Arguments.of((BiConsumer<JsonObjectValidator, Object>) JsonObjectValidator::softpos2cahAsyncResponseValidate,
                        "Response to Async Certificate Generate Request validation failed"),
                Arguments.of((BiConsumer<JsonObjectValidator, Object>) JsonObjectValidator::softpos2cahGetCertificatesRequestValidate,
                        "Get Certificates Request validation failed"),
                Arguments.of((BiConsumer<JsonObjectValidator, Object>) JsonObjectValidator::softpos2cahGetCertificatesResponseValidate,
                        "Response to Get Certificates request validation failed"));
    }

    @ParameterizedTest
    @MethodSource("methods")
    void eachMethodAcceptsObjectAndRejectsArray(BiConsumer<JsonObjectValidator, Object> method, String words) {
        method.accept(validator, Map.of("uuid", "u-1"));

        CahKnoxRuntimeException e = assertThrows(CahKnoxRuntimeException.class, () -> method.accept(validator, "[1]"));
        assertTrue(e.getMessage().startsWith(words), e.getMessage());
        // The cause check proves that the wrapper keeps the schema failure rather than replacing
        // it.
        assertInstanceOf(JsonSchemaValidateException.class, e.getCause());
    }

    @Test
    void badInputFails() {
        assertThrows(CahKnoxRuntimeException.class, () -> validator.softpos2cahRequestValidate("not json"));
        // Null is expected to fail with an unwrapped IllegalArgumentException, unlike malformed
        // text, which arrives wrapped.
        assertThrows(IllegalArgumentException.class, () -> validator.softpos2cahRequestValidate(null));
    }
}
