// Stand-in for the app's back-end server (the real one, an SQL Server behind a JSON gateway, can't be had):
// parses the T-SQL text the app sends as `sql`, e.g. "exec _YPR_AS_GETLIST @sparam='a''b',@DocNum=-1 ,@x=",
// into a procedure name and its named values. Names are case-insensitive; values are either quoted ('' is an
// escaped quote, an N prefix is allowed), bare (numbers, words, NULL) or empty. The values are never put into
// SQL text: the server binds them as JDBC parameters.
package server;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

final class ExecCall {

    /** Thrown for text that is not an exec call the server can read; the message is shown to the app. */
    static final class SyntaxException extends Exception {
        private static final long serialVersionUID = 1L;

        SyntaxException(String message) {
            super(message);
        }
    }

    final String procedure;
    /** Lower-cased parameter name (without @) to value; a null value is SQL NULL or a name without "=". */
    final Map<String, String> params;

    private ExecCall(String procedure, Map<String, String> params) {
        this.procedure = procedure;
        this.params = Collections.unmodifiableMap(params);
    }

    /** Returns null for blank text. */
    static ExecCall parse(String text) throws SyntaxException {
        if (text == null) {
            return null;
        }
        String s = text.strip();
        while (s.endsWith(";")) {
            s = s.substring(0, s.length() - 1).strip();
        }
        if (s.isEmpty()) {
            return null;
        }
        int n = s.length();
        int kwEnd = 0;
        while (kwEnd < n && Character.isLetter(s.charAt(kwEnd))) {
            kwEnd++;
        }
        String keyword = s.substring(0, kwEnd).toLowerCase(Locale.ROOT);
        if (!(keyword.equals("exec") || keyword.equals("execute")) || kwEnd == n
                || !Character.isWhitespace(s.charAt(kwEnd))) {
            throw new SyntaxException("Only \"exec <procedure> @name=value, ...\" is accepted, got: " + abbreviate(s));
        }
        int pos = skipSpace(s, kwEnd);
        int nameStart = pos;
        while (pos < n && !Character.isWhitespace(s.charAt(pos)) && s.charAt(pos) != '@' && s.charAt(pos) != ','
                && s.charAt(pos) != '&') {
            pos++;
        }
        String procedure = s.substring(nameStart, pos).replace("[", "").replace("]", "");
        if (procedure.toLowerCase(Locale.ROOT).startsWith("dbo.")) {
            procedure = procedure.substring(4);
        }
        if (procedure.isEmpty()) {
            throw new SyntaxException("Procedure name missing in: " + abbreviate(s));
        }
        Map<String, String> params = new LinkedHashMap<>();
        Map<String, String> extras = new LinkedHashMap<>();
        while (true) {
            pos = skipSpace(s, pos);
            while (pos < n && s.charAt(pos) == ',') {
                pos = skipSpace(s, pos + 1);
            }
            if (pos >= n) {
                break;
            }
            char c = s.charAt(pos);
            if (c == '&') {
                // URL-style token inside the text (e.g. "&app=iSAPScanner" after _YPR_AS_UPLOAD): kept as a
                // parameter unless an @parameter of the same name is given.
                int end = pos;
                while (end < n && !Character.isWhitespace(s.charAt(end)) && s.charAt(end) != '@') {
                    end++;
                }
                String token = s.substring(pos + 1, end);
                int eq = token.indexOf('=');
                if (eq > 0) {
                    extras.put(token.substring(0, eq).toLowerCase(Locale.ROOT), token.substring(eq + 1));
                }
                pos = end;
                continue;
            }
            if (c != '@') {
                throw new SyntaxException("Unexpected text at position " + pos + ": " + abbreviate(s.substring(pos)));
            }
            int ns = ++pos;
            while (pos < n && (Character.isLetterOrDigit(s.charAt(pos)) || s.charAt(pos) == '_')) {
                pos++;
            }
            String name = s.substring(ns, pos).toLowerCase(Locale.ROOT);
            if (name.isEmpty()) {
                throw new SyntaxException("Parameter name missing at position " + ns);
            }
            pos = skipSpace(s, pos);
            String value = null;
            if (pos < n && s.charAt(pos) == '=') {
                pos = skipSpace(s, pos + 1);
                if (pos < n && (s.charAt(pos) == '\''
                        || ((s.charAt(pos) == 'N' || s.charAt(pos) == 'n') && pos + 1 < n && s.charAt(pos + 1) == '\''))) {
                    if (s.charAt(pos) != '\'') {
                        pos++;
                    }
                    StringBuilder sb = new StringBuilder();
                    pos++;
                    boolean closed = false;
                    while (pos < n) {
                        char q = s.charAt(pos);
                        if (q == '\'') {
                            if (pos + 1 < n && s.charAt(pos + 1) == '\'') {
                                sb.append('\'');
                                pos += 2;
                                continue;
                            }
                            // Some builders put values in quotes without doubling their quotes (e.g. a
                            // device name "Bob's phone"): a quote not followed by the end, ',' or '@' is
                            // taken as part of the value.
                            int after = skipSpace(s, pos + 1);
                            if (after < n && s.charAt(after) != ',' && s.charAt(after) != '@'
                                    && s.charAt(after) != '&' && s.indexOf('\'', pos + 1) >= 0) {
                                sb.append('\'');
                                pos++;
                                continue;
                            }
                            pos++;
                            closed = true;
                            break;
                        }
                        sb.append(q);
                        pos++;
                    }
                    if (!closed) {
                        throw new SyntaxException("Unclosed quote in the value of @" + name);
                    }
                    value = sb.toString();
                } else {
                    int vs = pos;
                    while (pos < n && s.charAt(pos) != ',' && !Character.isWhitespace(s.charAt(pos))) {
                        pos++;
                    }
                    value = s.substring(vs, pos);
                    if (value.equalsIgnoreCase("null")) {
                        value = null;
                    }
                }
            }
            params.put(name, value);
            pos = skipSpace(s, pos);
            if (pos < n && s.charAt(pos) != ',' && s.charAt(pos) != '@' && s.charAt(pos) != '&') {
                throw new SyntaxException("Expected ',' after @" + name + " at position " + pos + ": "
                        + abbreviate(s.substring(pos)));
            }
        }
        for (Map.Entry<String, String> e : extras.entrySet()) {
            params.putIfAbsent(e.getKey(), e.getValue());
        }
        return new ExecCall(procedure, params);
    }

    private static int skipSpace(String s, int pos) {
        while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) {
            pos++;
        }
        return pos;
    }

    private static String abbreviate(String s) {
        return s.length() > 60 ? s.substring(0, 60) + "..." : s;
    }
}
