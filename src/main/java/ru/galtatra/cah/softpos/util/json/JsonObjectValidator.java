/*
 * Declares checks for certificate request and response objects; the implementation shown validates
 * each against its own classpath JSON schema.
 */
package ru.galtatra.cah.softpos.util.json;

public interface JsonObjectValidator {
    void softpos2cahRequestValidate(final Object json);
    void softpos2cahSyncResponseValidate(final Object json);
    void softpos2cahGetCertificatesResponseValidate(final Object json);
    void softpos2cahGetCertificatesRequestValidate(final Object json);
    void softpos2cahAsyncResponseValidate(final Object json);
}
