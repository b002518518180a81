// Stand-in for the app's back-end server (the real one, an SQL Server with the _YPR_AS_* procedures, can't be
// had): reads procedures.sql, which holds one SQL statement per procedure the app calls, and turns each
// statement's named parameters (:userCode) into JDBC placeholders. A block starts with "--#proc NAME" (exact
// name) or "--#prefix NAME" (any procedure whose name starts with NAME; the rest of the name is the parameter
// :_suffix); "--#empty TEXT" is the status message when the statement gives no rows ({name} shows a value).
package server;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

final class Procedures {

    static final class Procedure {
        final String name;
        final boolean prefix;
        final String emptyMessage;
        final String jdbcSql;
        /** Lower-cased parameter names, one per JDBC placeholder, in order. */
        final List<String> paramOrder;

        Procedure(String name, boolean prefix, String emptyMessage, String sourceSql) {
            this.name = name;
            this.prefix = prefix;
            this.emptyMessage = emptyMessage;
            List<String> order = new ArrayList<>();
            this.jdbcSql = toJdbc(sourceSql, order);
            this.paramOrder = Collections.unmodifiableList(order);
        }
    }

    private final List<Procedure> exact = new ArrayList<>();
    private final List<Procedure> prefixes = new ArrayList<>();

    static Procedures load(String resource) throws IOException {
        String text;
        try (InputStream in = Procedures.class.getResourceAsStream(resource)) {
            if (in == null) {
                throw new IOException("Resource not found: " + resource);
            }
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Procedures p = new Procedures();
        String name = null;
        boolean prefix = false;
        String empty = "";
        StringBuilder body = new StringBuilder();
        for (String line : text.split("\r?\n", -1)) {
            String t = line.strip();
            if (t.startsWith("--#proc ") || t.startsWith("--#prefix ")) {
                p.add(name, prefix, empty, body);
                prefix = t.startsWith("--#prefix ");
                name = t.substring(t.indexOf(' ') + 1).strip();
                empty = "";
                body.setLength(0);
            } else if (t.startsWith("--#empty")) {
                empty = t.substring("--#empty".length()).strip();
            } else if (name != null) {
                body.append(line).append('\n');
            }
        }
        p.add(name, prefix, empty, body);
        p.prefixes.sort((a, b) -> b.name.length() - a.name.length());
        return p;
    }

    private void add(String name, boolean prefix, String empty, StringBuilder body) {
        if (name == null) {
            return;
        }
        String sql = body.toString().strip();
        while (sql.endsWith(";")) {
            sql = sql.substring(0, sql.length() - 1).strip();
        }
        Procedure proc = new Procedure(name, prefix, empty, sql);
        (prefix ? prefixes : exact).add(proc);
    }

    /** Exact name first (any case), then the longest matching prefix. */
    Procedure find(String procedure) {
        for (Procedure p : exact) {
            if (p.name.equalsIgnoreCase(procedure)) {
                return p;
            }
        }
        String lower = procedure.toLowerCase(Locale.ROOT);
        for (Procedure p : prefixes) {
            if (lower.startsWith(p.name.toLowerCase(Locale.ROOT)) && lower.length() > p.name.length()) {
                return p;
            }
        }
        return null;
    }

    /**
     * Replaces each :name outside literals, quoted identifiers and comments with a VARCHAR-typed placeholder
     * and records the names in order.
     */
    static String toJdbc(String sql, List<String> order) {
        StringBuilder out = new StringBuilder(sql.length() + 64);
        int n = sql.length();
        int i = 0;
        while (i < n) {
            char c = sql.charAt(i);
            if (c == '\'' || c == '"') {
                int j = i + 1;
                while (j < n) {
                    if (sql.charAt(j) == c) {
                        if (j + 1 < n && sql.charAt(j + 1) == c) {
                            j += 2;
                            continue;
                        }
                        break;
                    }
                    j++;
                }
                j = Math.min(j + 1, n);
                out.append(sql, i, j);
                i = j;
            } else if (c == '-' && i + 1 < n && sql.charAt(i + 1) == '-') {
                int j = sql.indexOf('\n', i);
                j = j < 0 ? n : j;
                out.append(sql, i, j);
                i = j;
            } else if (c == '/' && i + 1 < n && sql.charAt(i + 1) == '*') {
                int j = sql.indexOf("*/", i + 2);
                j = j < 0 ? n : j + 2;
                out.append(sql, i, j);
                i = j;
            } else if (c == ':' && i + 1 < n && (Character.isLetter(sql.charAt(i + 1)) || sql.charAt(i + 1) == '_')
                    && (i == 0 || (sql.charAt(i - 1) != ':' && !Character.isLetterOrDigit(sql.charAt(i - 1))))) {
                int j = i + 1;
                while (j < n && (Character.isLetterOrDigit(sql.charAt(j)) || sql.charAt(j) == '_')) {
                    j++;
                }
                order.add(sql.substring(i + 1, j).toLowerCase(Locale.ROOT));
                out.append("CAST(? AS VARCHAR)");
                i = j;
            } else {
                out.append(c);
                i++;
            }
        }
        return out.toString();
    }
}
