/*
 * Stands in for xUtils 2's WhereBuilder (com.lidroid.xutils.db.sqlite.WhereBuilder): a WHERE clause
 * built from (column, operator, value) conditions joined by AND. Values never enter the SQL text:
 * each one becomes a "?" bound when the statement runs. The factory is b(...); a condition added to
 * an existing builder is and(...).
 */
package com.lidroid.xutils.db.sqlite;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class WhereBuilder {

    private static final Set<String> OPERATORS = new HashSet<>(Arrays.asList(
            "=", "==", "!=", "<>", "<", ">", "<=", ">=", "like", "not like", "glob",
            "in", "not in", "between", "not between", "is", "is not"));

    private final StringBuilder clause = new StringBuilder();
    private final List<Object> args = new ArrayList<>();

    private WhereBuilder() {
    }

    public static WhereBuilder b(String columnName, String op, Object value) {
        return new WhereBuilder().and(columnName, op, value);
    }

    public WhereBuilder and(String columnName, String op, Object value) {
        if (clause.length() > 0) {
            clause.append(" AND ");
        }
        String o = op == null ? "" : op.trim().toLowerCase(Locale.ROOT).replaceAll("\\s+", " ");
        if (!OPERATORS.contains(o)) {
            throw new IllegalArgumentException("unsupported operator: " + op);
        }
        clause.append(quote(columnName)).append(' ');
        if (value == null) {
            if (o.equals("=") || o.equals("==") || o.equals("is")) {
                clause.append("IS NULL");
                return this;
            }
            if (o.equals("!=") || o.equals("<>") || o.equals("is not")) {
                clause.append("IS NOT NULL");
                return this;
            }
        }
        List<Object> values = o.endsWith("in") || o.endsWith("between") ? list(value) : null;
        if (o.endsWith("in")) {
            clause.append(o.toUpperCase(Locale.ROOT)).append(" (");
            for (int i = 0; i < values.size(); i++) {
                clause.append(i == 0 ? "?" : ",?");
                args.add(bindValue(values.get(i)));
            }
            clause.append(')');
        } else if (o.endsWith("between")) {
            if (values.size() != 2) {
                throw new IllegalArgumentException("between needs two values");
            }
            clause.append(o.toUpperCase(Locale.ROOT)).append(" ? AND ?");
            args.add(bindValue(values.get(0)));
            args.add(bindValue(values.get(1)));
        } else {
            clause.append(o.toUpperCase(Locale.ROOT)).append(" ?");
            args.add(bindValue(value));
        }
        return this;
    }

    /** The clause without the WHERE keyword; empty when no condition was added. */
    public String getWhere() {
        return clause.toString();
    }

    public Object[] getArgs() {
        return args.toArray();
    }

    @Override
    public String toString() {
        return clause.toString();
    }

    /** Quotes an identifier for SQLite, so names such as "key" or "order" are read as columns. */
    public static String quote(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    /** The value as SQLite stores it: booleans as 1/0, dates as milliseconds, chars as text. */
    public static Object bindValue(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1L : 0L;
        }
        if (value instanceof java.util.Date) {
            return ((java.util.Date) value).getTime();
        }
        if (value instanceof Character || value instanceof Enum) {
            return value.toString();
        }
        if (value instanceof Float || value instanceof Double) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value == null || value instanceof String || value instanceof byte[]) {
            return value;
        }
        return value.toString();
    }

    private static List<Object> list(Object value) {
        List<Object> out = new ArrayList<>();
        if (value instanceof Iterable) {
            for (Object o : (Iterable<?>) value) {
                out.add(o);
            }
        } else if (value != null && value.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(value); i++) {
                out.add(Array.get(value, i));
            }
        } else {
            out.add(value);
        }
        return out;
    }
}
