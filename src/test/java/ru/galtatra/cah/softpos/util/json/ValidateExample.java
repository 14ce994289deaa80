/*
 * Command-line helper that loads the validator bean and reads the file named by the second
 * argument. It then calls, by reflection, the validator method named by the first argument,
 * printing "valid" or the failure message.
 */
package ru.galtatra.cah.softpos.util.json;

import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Example: validates a JSON file with one JsonObjectValidator method.
 * Arguments: the method name, then the JSON file path.
 */
public class ValidateExample {

    public static void main(String[] args) throws Exception {
        try (AnnotationConfigApplicationContext context =
                     new AnnotationConfigApplicationContext("ru.galtatra.cah.softpos.util.json")) {
            JsonObjectValidator validator = context.getBean(JsonObjectValidator.class);
            String json = Files.readString(Path.of(args[1]));
            try {
                // getMethod finds only a public method with one Object parameter, and a wrong name
                // throws NoSuchMethodException out of main.
                JsonObjectValidator.class.getMethod(args[0], Object.class).invoke(validator, json);
                System.out.println("valid");
            } catch (InvocationTargetException e) {
                // Reflection wraps the validator's exception, so the message comes from its cause.
                System.out.println(e.getCause().getMessage());
            }
        }
    }
}
