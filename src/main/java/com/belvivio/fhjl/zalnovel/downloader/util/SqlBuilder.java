/*
 * Builds SQL statement text for insert, delete and update, with double-quoted table and column
 * names and one ? placeholder per value. The build methods assemble each statement from the append
 * helpers. Each helper writes into the caller's StringBuilder and returns it, so calls can be
 * chained.
 */
package com.belvivio.fhjl.zalnovel.downloader.util;

public class SqlBuilder {
    public static StringBuilder appendQuoted(StringBuilder sb, String name) {
        sb.append('\"').append(name).append('\"');
        return sb;
    }

    /**
     * Only the column name is quoted here; the table prefix is written exactly as given.
     */
    public static StringBuilder appendQualified(StringBuilder sb, String table, String name) {
        sb.append(table).append(".\"").append(name).append('\"');
        return sb;
    }

    /**
     * Names are separated by commas with no spaces, so {a, b} gives "a","b". An empty array
     * appends nothing.
     */
    public static StringBuilder appendQuotedList(StringBuilder sb, String[] names) {
        int count = names.length;
        for (int i = 0; i < count; i++) {
            sb.append('\"').append(names[i]).append('\"');
            if (i < count - 1) {
                sb.append(',');
            }
        }
        return sb;
    }

    /**
     * A count of 3 appends ?,?,? and a count of zero or less appends nothing.
     */
    public static StringBuilder appendPlaceholders(StringBuilder sb, int count) {
        for (int i = 0; i < count; i++) {
            if (i < count - 1) {
                sb.append("?,");
            } else {
                sb.append('?');
            }
        }
        return sb;
    }

    /**
     * Each column becomes "c"=? and the pairs are separated by commas, as a SET list needs. For
     * {a, b} the result is "a"=?,"b"=?.
     */
    public static StringBuilder appendAssignments(StringBuilder sb, String[] columns) {
        for (int i = 0; i < columns.length; i++) {
            appendQuoted(sb, columns[i]).append("=?");
            if (i < columns.length - 1) {
                sb.append(',');
            }
        }
        return sb;
    }

    public static StringBuilder appendQualifiedAssignments(StringBuilder sb, String table, String[] columns) {
        for (int i = 0; i < columns.length; i++) {
            // Here the table argument is used as the prefix exactly as given. buildDelete and
            // buildUpdate pass it already quoted, which gives forms like "t"."c"=?. These are
            // WHERE conditions, so they are joined by AND.
            appendQualified(sb, table, columns[i]).append("=?");
            if (i < columns.length - 1) {
                sb.append(" AND ");
            }
        }
        return sb;
    }

    /**
     * The prefix is written first, verbatim, so it supplies the statement keyword and its trailing
     * space. With prefix INSERT INTO , table t and columns {a, b}, the result is INSERT INTO "t"
     * ("a","b") VALUES (?,?).
     */
    public static String buildInsert(String prefix, String table, String[] columns) {
        StringBuilder sql = new StringBuilder(prefix);
        sql.append('\"').append(table).append('\"');
        sql.append(" (");
        appendQuotedList(sql, columns);
        sql.append(") VALUES (");
        appendPlaceholders(sql, columns.length);
        sql.append(')');
        return sql.toString();
    }

    public static String buildDelete(String table, String[] columns) {
        String q = "\"" + table + "\"";
        StringBuilder sql = new StringBuilder("DELETE FROM ");
        sql.append(q);
        // With null or no columns, the WHERE clause is left out entirely, so the statement deletes
        // every row of the table.
        if (columns != null && columns.length > 0) {
            sql.append(" WHERE ");
            appendQualifiedAssignments(sql, q, columns);
        }
        return sql.toString();
    }

    public static String buildUpdate(String table, String[] setColumns, String[] whereColumns) {
        String q = "\"" + table + "\"";
        StringBuilder sql = new StringBuilder("UPDATE ");
        sql.append(q).append(" SET ");
        // setColumns is read without a null check, so it must be non-null. Only the WHERE list may
        // be null or empty, and in that case the update applies to every row.
        appendAssignments(sql, setColumns);
        if (whereColumns != null && whereColumns.length > 0) {
            sql.append(" WHERE ");
            appendQualifiedAssignments(sql, q, whereColumns);
        }
        return sql.toString();
    }
}
