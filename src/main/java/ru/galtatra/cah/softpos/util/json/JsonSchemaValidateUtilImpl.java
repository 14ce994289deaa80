package ru.galtatra.cah.softpos.util.json;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.security.NoSuchAlgorithmException;

import javax.validation.constraints.NotNull;

import org.everit.json.schema.Schema;
import org.everit.json.schema.loader.SchemaLoader;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class JsonSchemaValidateUtilImpl implements JsonSchemaValidateUtil {
    private final static Logger logger = LoggerFactory.getLogger(JsonSchemaValidateUtilImpl.class);

    /**
     * Валидация JSON файла по JSON схеме
     * @param jsonSchemaFilePath путь к файлу JSON схемы
     * @param jsonFilePath путь к файлу JSON
     * @throws Exception ошибка
     */
    @Override
    public void validateJson(@NotNull final Path jsonSchemaFilePath, @NotNull final Path jsonFilePath) throws Exception {
        // Both files are opened and closed here. Validation runs inside the block, so the streams
        // stay open while they are read.
        try (InputStream jsonSchemaIs = new FileInputStream(jsonSchemaFilePath.toFile());
             InputStream jsonSubjectIs = new FileInputStream(jsonFilePath.toFile())) {

            validateJson(jsonSchemaIs, jsonSubjectIs);

        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Валидация JSON файла по JSON схеме
     * @param isJsonSchema JSON схема
     * @param isJson тело JSON
     * @throws IOException ошибка чтения
     */
    @Override
    public void validateJson(@NotNull final InputStream isJsonSchema, @NotNull final InputStream isJson) throws IOException, NoSuchAlgorithmException {

        byte[] schemaByte = null;
        try {
            // The whole schema is read into a byte array. Parsing
            // then reads that copy, and the caller's streams remain the caller's to close.
            schemaByte = isJsonSchema.readAllBytes();
        } catch (IOException ioe) {
            throw ioe;
        }

        try (InputStream isSchema = new ByteArrayInputStream(schemaByte)) {
            // Both roots must be JSON objects. A top-level array or a scalar makes org.json throw
            // JSONException.
            JSONObject jsonSchema = new JSONObject(new JSONTokener(isSchema));
            JSONObject jsonSubject = new JSONObject(new JSONTokener(isJson));

            Schema schema = SchemaLoader.load(jsonSchema);
            // An unchecked ValidationException signals any violation. Returning normally means the
            // subject matched.
            schema.validate(jsonSubject);
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Валидация JSON файла по JSON схеме
     * Body JSON это массив объектов
     * @param isJsonSchema JSON схема
     * @param isJson тело JSON
     * @throws IOException ошибка чтения
     */
    @Override
    public void validateJsonArray(@NotNull final InputStream isJsonSchema, @NotNull final InputStream isJson)
            throws IOException, NoSuchAlgorithmException {

        byte[] schemaByte = null;
        try {
            schemaByte = isJsonSchema.readAllBytes();
        } catch (IOException ioe) {
            throw ioe;
        }

        try (InputStream isSchema = new ByteArrayInputStream(schemaByte)) {
            JSONObject jsonSchema = new JSONObject(new JSONTokener(isSchema));
            // The schema applies to the array as a whole. It must therefore describe an array, for
            // example through items, rather than a single element.
            JSONArray jsonSubject = new JSONArray(new JSONTokener(isJson));

            Schema schema = SchemaLoader.load(jsonSchema);
            schema.validate(jsonSubject);
        } catch (Exception ex) {
            throw ex;
        }
    }
}
