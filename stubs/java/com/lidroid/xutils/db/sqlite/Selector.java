// Stand-in for xUtils 2 Selector (library not served): a SELECT over one entity's table for DbUtils.findAll;
// the where value is bound as a parameter.
package com.lidroid.xutils.db.sqlite;

public class Selector {

    private final Class<?> entityType;
    private String where;
    private Object whereValue;
    private String orderBy;
    /**
     * A limit of -1 binds as "no limit" in SQLite. limit(0) gives no rows here, while the real
     * Selector leaves out LIMIT when the limit is 0 or less.
     */
    private int limit = -1;
    private int offset;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String columnName, String op, Object value) {
        where = "\"" + columnName + "\" " + op + " ?";
        whereValue = value;
        return this;
    }

    public Selector orderBy(String columnName, boolean desc) {
        orderBy = "\"" + columnName + "\"" + (desc ? " DESC" : "");
        return this;
    }

    public Selector limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Selector offset(int offset) {
        this.offset = offset;
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** The SELECT over the given table, with a ? for the where value and for limit and offset. */
    public String toSql(String table) {
        return "SELECT * FROM \"" + table + "\"" + (where != null ? " WHERE " + where : "")
                + (orderBy != null ? " ORDER BY " + orderBy : "") + " LIMIT ? OFFSET ?";
    }

    /** The values for the ? of toSql, in order. */
    public Object[] getArgs() {
        return where != null ? new Object[]{whereValue, limit, offset} : new Object[]{limit, offset};
    }
}
