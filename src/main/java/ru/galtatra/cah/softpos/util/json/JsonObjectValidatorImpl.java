/*
 * Validates an object against a JSON schema file on the classpath, with one public method per
 * schema file. Each public method passes its fixed schema name to validateObj. validateObj turns
 * the object into JSON text, loads the schema resource and hands both as streams to the injected
 * JsonSchemaValidateUtil. It picks array or object validation from the first non-blank character.
 * Checked failures are wrapped in CahKnoxRuntimeException with a message naming the request or
 * response, so callers only have to handle unchecked exceptions.
 */
package ru.galtatra.cah.softpos.util.json;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.stream.Collectors;

import org.everit.json.schema.ValidationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;
import org.springframework.util.StringUtils;

import ru.galtatra.cah.softpos.exception.CahKnoxRuntimeException;

@Component
public class JsonObjectValidatorImpl implements JsonObjectValidator {
    private final static Logger logger = LoggerFactory.getLogger(JsonObjectValidatorImpl.class);

    /**
     * Supplied through the constructor; it parses the streams that validateObj opens and runs the
     * schema against the subject.
     */
    private final JsonSchemaValidateUtil jsonSchemaValidateUtil;

    public JsonObjectValidatorImpl(JsonSchemaValidateUtil jsonSchemaValidateUtil) {
        this.jsonSchemaValidateUtil = jsonSchemaValidateUtil;
    }

    @Override
    public void softpos2cahRequestValidate(final Object json) {
        // The name is resolved against the classpath root by validateObj, so the file must sit at
        // the top level of the resources.
        final String SCHEMA_VALIDATE = "certificategenerate-softpos2cah-request-schema.json";
        try {
            validateObj(json, SCHEMA_VALIDATE);
        } catch (JsonProcessingException | JsonSchemaValidateException e) {
            // The message of a JsonSchemaValidateException already lists the schema violations, so
            // it is embedded between brackets, and the original exception is kept as the cause.
            throw new CahKnoxRuntimeException(
                    String.format("Certificate Generate Request validation failed [%s]", e.getMessage()),
                    e);
        }
    }

    @Override
    public void softpos2cahSyncResponseValidate(final Object json) {
        final String SCHEMA_VALIDATE = "certificategenerate-softpos2cah-response-schema.json";
        try {
            validateObj(json, SCHEMA_VALIDATE);
        } catch (JsonProcessingException | JsonSchemaValidateException e) {
            throw new CahKnoxRuntimeException(
                    String.format("Response to Sync Certificate Generate Request validation failed [%s]", e.getMessage()),
                    e);
        }
    }

    @Override
    public void softpos2cahAsyncResponseValidate(final Object json) {
        final String SCHEMA_VALIDATE = "certificategenerate-softpos2cah-response-async-schema.json";
        try {
            validateObj(json, SCHEMA_VALIDATE);
        } catch (JsonProcessingException | JsonSchemaValidateException e) {
            throw new CahKnoxRuntimeException(
                    String.format("Response to Async Certificate Generate Request validation failed [%s]", e.getMessage()),
                    e);
        }
    }

    @Override
    public void softpos2cahGetCertificatesResponseValidate(final Object json) {
        final String SCHEMA_VALIDATE = "certificategetbyuuid-softpos2cah-response-schema.json";
        try {
            validateObj(json, SCHEMA_VALIDATE);
        } catch (JsonProcessingException | JsonSchemaValidateException e) {
            throw new CahKnoxRuntimeException(
                    String.format("Response to Get Certificates request validation failed [%s]", e.getMessage()),
                    e);
        }
    }
    @Override
    public void softpos2cahGetCertificatesRequestValidate(final Object json) {
        final String SCHEMA_VALIDATE = "certificategetbyuuid-softpos2cah-request-schema.json";
        try {
            validateObj(json, SCHEMA_VALIDATE);
        } catch (JsonProcessingException | JsonSchemaValidateException e) {
            throw new CahKnoxRuntimeException(
                    String.format("Get Certificates Request validation failed [%s]", e.getMessage()),
                    e);
        }
    }

    private <T> void validateObj(final Object jsonObject, final String schemaValidate) throws JsonProcessingException, JsonSchemaValidateException {
        // Spring's Assert throws IllegalArgumentException, which the public methods do not catch,
        // so these two checks escape unwrapped.
        Assert.notNull(jsonObject, "jsonObject can not be null");
        Assert.isTrue(!StringUtils.isEmpty(schemaValidate), "json schema can not be empty");

        String stringJSON = "";
        // A String is taken as ready JSON text and is not serialized again, so it is never turned
        // into a quoted JSON string value.
        if (jsonObject instanceof String) {
            stringJSON = (String) jsonObject;
        } else {
            ObjectMapper mapper = new ObjectMapper();
            // Jackson serialization failure raises JsonProcessingException, which reaches the
            // catch in the calling public method.
            stringJSON = mapper.writeValueAsString(jsonObject);
        }

        logger.info("JSON Object for validate: [{}]", stringJSON);
        logger.info("JSON Schema for validate: [{}]", schemaValidate);

        Resource resource = new ClassPathResource(schemaValidate);
        // A missing schema file fails here, before any stream is opened.
        if (!resource.exists()) {
            throw new JsonSchemaValidateException(String.format("file schema [%s] not found", schemaValidate));
        }

        // Both streams are closed on leaving the block, including when validation throws; the JSON
        // text is encoded as UTF-8.
        try (InputStream isSchema = resource.getInputStream(); InputStream isJsonFile = new ByteArrayInputStream(stringJSON.getBytes(StandardCharsets.UTF_8))) {
            // Example: "  [{...}]" trims to start with '[' and goes to array validation; any other
            // text, even malformed text, goes to object validation.
            if (stringJSON.trim().startsWith("[")) {
                jsonSchemaValidateUtil.validateJsonArray(isSchema, isJsonFile);
            } else {
                jsonSchemaValidateUtil.validateJson(isSchema, isJsonFile);
            }

        } catch (ValidationException ve) {
            logger.error("validate json", ve);
            // With nested violations, each one becomes its keyword followed by its message, and
            // they are joined by a comma and a newline, so two failures give two lines; with none,
            // the top-level message is used.
            String msg = ve.getCausingExceptions().isEmpty() ?
                    ve.getMessage() :
                    ve.getCausingExceptions().stream()
                            .map(cause -> cause.getKeyword() + cause.getMessage())
                            .collect(Collectors.joining(", \n"));

            throw new JsonSchemaValidateException("Validate JSON error. Cause: \n" + msg);
        } catch (Exception ex) {
            logger.error("validate json", ex);
            throw new JsonSchemaValidateException("Validate JSON error. Cause: " + ex.getMessage());
        }
    }
}
