package util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

    public static String join(String[] strs, String delimiter) {
        return String.join(delimiter, strs);
    }

    public static String join(List<String> strs, String delimiter) {
        return String.join(delimiter, strs);
    }

    public static <U> String joinFormat(List<U> objs, String delimiter, Formatter<U, String> formatter) {
        return join(formatAll(objs, formatter), delimiter);
    }

    public static <U, T> List<T> formatAll(U[] objs, Formatter<U, T> formatter) {
        List<U> list = new ArrayList<>();
        Collections.addAll(list, objs);
        return formatAll(list, formatter);
    }

    public static <U, T> List<T> formatAll(List<U> objs, Formatter<U, T> formatter) {
        List<T> formatted = new ArrayList<>();
        for (U obj : objs) {
            formatted.add(formatter.format(obj));
        }
        return formatted;
    }

    public static <T> List<T> createList(int size, T value) {
        return new ArrayList<>(Collections.nCopies(size, value));
    }

    /**
     * Adds every whole match of the regex in the text to the list.
     */
    public static void pregMultiMatch(String regex, String text, List<String> matches) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        while (matcher.find()) {
            matches.add(matcher.group());
        }
    }

    /**
     * Adds the groups 0..n of the first match of the regex in the text to the list.
     */
    public static void pregMatch(String regex, String text, List<String> groups) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        if (matcher.find()) {
            for (int i = 0; i <= matcher.groupCount(); i++) {
                groups.add(matcher.group(i));
            }
        }
    }

    /**
     * @return a new id of 32 hexadecimal characters on every call.
     */
    public static String uniqId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * @return the text of the file, or null when it can't be read.
     */
    public static String readFile(String path) {
        try {
            return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        } catch (IOException ex) {
            return null;
        }
    }

    public static void writeInFile(String path, String text) throws IOException {
        Files.write(Paths.get(path), text.getBytes(StandardCharsets.UTF_8));
    }
}
