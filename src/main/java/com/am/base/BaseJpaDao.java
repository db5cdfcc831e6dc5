/*
 * Runs the generic DAO operations for one entity class on an ORMLite Dao that the constructor
 * builds from the DatabaseHelper singleton. Lookups, inserts, updates and deletes call that Dao
 * directly and wrap failures in DbException. Query text of the form "from Entity where ..." or
 * "update/delete [from] Entity ..." is checked against the Dao's data class and rewritten to the
 * real table name. It then goes to processSelect_, which turns each ":name" parameter into bound
 * "?" arguments and prepares an ORMLite statement. executeNative gives that prepared select a new
 * statement type before running it, and the *Immediate methods run their work through
 * runInTransaction.
 */
package com.am.base;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.am.service.GarUtils;
import com.am.tutu.sqlite.DatabaseHelper;
import com.am.tutu.utils.Constant;
import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseFieldConfig;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.stmt.ArgumentHolder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.StatementBuilder;
import com.j256.ormlite.stmt.mapped.MappedPreparedStmt;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.jetbrains.annotations.Nullable;

/**
 * Generic Dao backed by an ORMLite {@link Dao}. Translates simple
 * "from Entity where ..." and "update/delete Entity ..." queries with
 * named ":param" arguments into SQL for the entity's table.
 */
public abstract class BaseJpaDao<T> extends BaseDao<T> implements Constant {

    /**
     * Creates a new, empty instance of this class.
     */
    public BaseJpaDao() {
        super();

        // klass is not assigned here, so it must already be set once super() returns; without it
        // no Dao can be created.
        if (klass == null) {
            throw new RuntimeException("can not determin class");
        }

        try {
            // Each instance wraps the shared helper in its own connection source. Any failure,
            // including a checked SQLException from createDao, is rethrown unchecked.
            dh = DatabaseHelper.getInstance();
            AndroidConnectionSource connectionSource = new AndroidConnectionSource(dh);
            dao = DaoManager.createDao(connectionSource, klass);
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Cached by getDb; stays null until the first call.
     */
    SQLiteDatabase db;
    /**
     * Copied onto every statement that processSelect_ prepares, through setTyped.
     */
    protected boolean typed = true;

    /**
     * Opens the writable database on first use and returns the same handle afterwards.
     */
    protected SQLiteDatabase getDb() {
        if (db != null) {
            return db;
        }
        db = dh.getWritableDatabase();
        return db;
    }

    DatabaseHelper dh;
    /**
     * Every CRUD call goes through this Dao. The query methods cast it to BaseDaoImpl to read the
     * table config and field types.
     */
    Dao<T, Object> dao;

    /**
     * Loads the given {@link Class}and gets a given instance of the {@link T} object
     * for the given row id.
     *
     * @param id The row id to lookup the id of
     * @return The {@link T} object found at the specified row id
     */
    public T findById(Object id) {
        try {
            return dao.queryForId(id);
        } catch (Throwable e) {
            throw new DbException(e);
        }
    }

    /**
     * Synchronized on this DAO, so *Immediate calls on the same instance run one at a time. No
     * database transaction is opened here. Any exception from the callable, even a DbException, is
     * wrapped in a new DbException.
     */
    public synchronized <V> V runInTransaction(Callable<V> r) {
        try {
            return r.call();
        } catch (Throwable ex) {
            throw new DbException(ex);
        }
    }

    /**
     * Returns true only when ORMLite reports at least one deleted row.
     */
    public boolean deleteObjectImmediate(final T p) {
        try {
            int r = dao.delete(p);
            return r > 0;
        } catch (Throwable ex) {
            throw new DbException(ex);
        }
    }

    /**
     * Simple class name: for com.am.rabbit.pojo.User it gives "User". A class with no package has
     * idx -1, so the whole name is returned.
     */
    protected String getEntityName() {
        String klassName = klass.getName();
        int idx = klassName.lastIndexOf('.');
        return klassName.substring(idx + 1);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public List<T> select(String sql, @Nullable Map<String, Object> args, int start, int size) {
        // For example, sql "age > :a" with defaultOrder "id" gives "from User where age > :a order
        // by id".
        StringBuilder b = new StringBuilder();
        b.append("from ").append(getEntityName());

        if (sql != null && sql.length() > 0) {
            b.append(" where ").append(sql);
        } else if (defaultOrder != null && defaultOrder.length() > 0) {
            // processSelect takes only a where clause after the entity name
            b.append(" where 1=1");
        }

        if (defaultOrder != null && defaultOrder.length() > 0) {
            b.append(" order by ").append(defaultOrder);
        }

        return selectFullSql(b.toString(), args, start, size);
    }


    @Override
    public List<T> selectFullSql(String sql, @Nullable Map<String, Object> args, int start, int size) {

        try {
            // The start and size values reach the limit clause that processSelect_ appends.
            PreparedQuery<T> stmt = processSelect(sql, args, start, size);
            return dao.query(stmt);
        } catch (Throwable e) {
            throw new DbException(e);
        }

    }

    /**
     * Requires trimmed text that begins with "from ". It returns a statement whose SQL starts
     * "select * from <table> ", and the rest is handled by processSelect_.
     */
    public PreparedQuery<T> processSelect(String sql, @Nullable Map<String, Object> args, int start, int size) throws Exception {
        final BaseDaoImpl<T, Object> daoImpl = (BaseDaoImpl<T, Object>) dao;
        sql = sql.trim();
        GarUtils.Assert(sql.startsWith("from "));


        StringBuilder b = new StringBuilder();
        b.append("select * from ");

        // For "from User where id = :id", tableName is "User" and cond is "where id = :id". With
        // no condition the whole remainder is the entity name.
        String s = sql.substring(sql.indexOf(' ') + 1).trim();

        String tableName;
        String cond;
        int idx = s.indexOf(' ');
        if (idx > 0) {
            tableName = s.substring(0, idx);
            cond = s.substring(idx + 1).trim();
        } else {
            tableName = s;
            cond = "";
        }


        // The entity name is only accepted if it names this Dao's data class in package
        // com.am.rabbit.pojo.
        String className = "com.am.rabbit.pojo." + tableName;

        GarUtils.Assert(daoImpl.getTableConfig().getDataClass().getName().equals(className));

        // Uses the table name from ORMLite's config, which can differ from the entity name.
        b.append(daoImpl.getTableConfig().getTableName())
                .append(' ');

        if (cond.length() > 0) {
            // The "where" keyword is written into b and removed from cond, so processSelect_ gets
            // only the predicate.
            GarUtils.Assert(cond.startsWith("where "));
            b.append(" where ");
            cond = cond.substring(cond.indexOf(' ') + 1).trim();
        }

        return processSelect_(b, cond, args, start, size);
    }

    /**
     * Rewrites ":name" parameters and appends the result to b0 (or a new builder). Scalar values
     * become "?" with a bound argument; collection values become one "?" per element.
     */
    public PreparedQuery<T> processSelect_(StringBuilder b0, String sql, @Nullable final Map<String, Object> args, int start, int size) throws Exception {
        // b0 is null for native SQL, where the rewritten text is the whole statement.
        sql = sql.trim();
        StringBuilder b = b0 == null ? new StringBuilder() : b0;

        final BaseDaoImpl<T, Object> daoImpl = (BaseDaoImpl<T, Object>) dao;
        final List<ParamObj> list = new ArrayList<ParamObj>();

        // replace each ":name" parameter with a "?" placeholder, or one per collection element
        if (sql.length() > 0) {
            // sql is rewritten in place, one parameter per pass. Nothing goes into b until no ':'
            // is left, and then the whole rewritten text is appended at once.
            int pos = -1;
            while (true) {
                pos = sql.indexOf(':', pos + 1);
                if (pos < 0) {
                    b.append(sql);
                    break;
                }

                int start2;
                int end;

                // The name runs over letters, digits and underscores after the ':'. In "id = :id
                // and x" the key is "id".
                end = pos + 1;
                while (end < sql.length() && isAlphabeticOrDigit(sql.charAt(end))) {
                    ++end;
                }

                String key = sql.substring(pos + 1, end);
                assert args != null;
                // Every parameter in the text needs an entry in args, even if its value is null.
                GarUtils.Assert(args.containsKey(key));
                Object value = args.get(key);

                // Walks back from the ':' past non-identifier characters, then back over the word
                // before it. In "age >= :min" this gives fieldName "age". The word may also be a
                // keyword such as "like", which matches no field config.
                start2 = pos;
                while (start2 >= 0 && (!isAlphabeticOrDigit(sql.charAt(start2)))) {
                    --start2;
                }
                String fieldName = null;
                if (start2 > 0) {
                    int s = start2;
                    while (s >= 0 && (isAlphabeticOrDigit(sql.charAt(s)))) {
                        --s;
                    }
                    if (s < start2) {
                        fieldName = sql.substring(s + 1, start2 + 1);
                    }
                }

                // Collection elements are bound one "?" each, e.g. [1,2,3] becomes "(?,?,?)";
                // an empty collection gives "()". Existing parentheses around the parameter are
                // replaced so they are not doubled.
                if (value instanceof Collection) {
                    Collection coll = (Collection) value;
                    StringBuilder b2 = new StringBuilder().append("(");
                    if (coll.size() > 0) {
                        for (Object i : coll) {
                            b2.append("?,");
                            // Elements get no name or config, so an enum element keeps
                            // SqlType.OTHER in getSqlType and is not converted.
                            ParamObj co = new ParamObj();
                            co.setValue(i);
                            list.add(co);
                        }

                        b2.setLength(b2.length() - 1);
                    }

                    b2.append(')');
                    String s2 = b2.toString();
                    if (sql.charAt(pos - 1) == '(' && end < sql.length() && sql.charAt(end) == ')') {
                        sql = sql.substring(0, pos - 1) + s2 + sql.substring(end + 1);
                    } else {
                        sql = sql.substring(0, pos) + s2 + sql.substring(end);
                    }

                    // Skips the placeholders just written.
                    pos += s2.length();

                    continue;
                }

                // Scalars become a single "?". The next search starts after it, so list order
                // matches placeholder order, which is the order ORMLite binds arguments.
                sql = sql.substring(0, pos) + "?" + sql.substring(end);

                ParamObj co = new ParamObj();
                co.setValue(value);
                co.setName(fieldName);

                // The do/while(false) lets break skip the lookup when no word preceded the
                // parameter, leaving config null. The match is against ORMLite's Java field name,
                // not the column name.
                do {
                    if (fieldName == null) {
                        break;
                    }

                    for (DatabaseFieldConfig config : daoImpl.getTableConfig().getFieldConfigs()) {
                        if (fieldName.equals(config.getFieldName())) {
                            co.setConfig(config);
                            break;
                        }
                    }

                } while (false);
                list.add(co);
            }
        }


        // SQLite "limit offset,count" form: start 20 with size 10 gives " limit 20,10", which
        // returns rows 21 to 30. Callers that pass 0 and Integer.MAX_VALUE get no limit.
        if (start != 0 || size < Integer.MAX_VALUE) {
            b.append(" limit ").append(start).append(',').append(size);
        }

        // The anonymous QueryBuilder needs a final reference to the builder.
        final StringBuilder builder = b;
        // build the select statement
        QueryBuilder<T, Object> qb = new QueryBuilder<T, Object>(
                daoImpl.getDatabaseType(), daoImpl.getTableInfo(), dao) {

            // Replaces ORMLite's own statement building with the hand-built text. It adds one
            // SelectArg per ParamObj in list order, and getSqlType may rewrite enum and Boolean
            // values first. Setting every table field as a result type lets "select *" rows map
            // onto T.
            @Override
            protected String buildStatementString(List<ArgumentHolder> argList) throws SQLException {
                for (ParamObj co : list) {
                    SelectArg sa = new SelectArg(getSqlType(co), co.getValue());
                    argList.add(sa);
                }

                setResultFieldTypes(daoImpl.getTableInfo().getFieldTypes());
                String sql = builder.toString();
                // Runs on the final text, so to_days(...) becomes SQLite date(...) in selects,
                // updates and native statements alike.
                sql = refineFunctions(sql);
                Log.d("zm_tutu", "sql:" + sql);
                return sql;
            }
        };

        // prepare() calls buildStatementString above, so the arguments are bound at this point.
        PreparedQuery<T> stmt = qb.prepare();
        MappedPreparedStmt<T, Object> stmt2 = (MappedPreparedStmt) stmt;
        stmt2.setTyped(isTyped());
        return stmt;
    }

    /**
     * Holds one bound argument: its value, the word in front of the parameter, and the field
     * config matching that word if one was found.
     */
    public static class ParamObj {
        private Object value;
        private String name;
        private DatabaseFieldConfig config;

        public Object getValue() {
            return value;
        }

        public void setValue(Object value) {
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public DatabaseFieldConfig getConfig() {
            return config;
        }

        public void setConfig(DatabaseFieldConfig config) {
            this.config = config;
        }
    }

    public static boolean isAlphabeticOrDigit(char c) {
        // Only ASCII letters, digits and underscore count, so any other character ends a parameter
        // or field name.
        return (c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || c == '_';
    }

    /**
     * Maps a Java value to the ORMLite SQL type used for binding. It may rewrite the value: an
     * enum becomes its name or ordinal when its field is ENUM_STRING (or of the default type, which
     * stores enums by name) or ENUM_INTEGER; a Boolean becomes 1 or 0, as ORMLite stores it in
     * SQLite. Null yields a null type.
     */
    public static SqlType getSqlType(ParamObj param) {
        Object o = param.getValue();
        SqlType sqlType;
        if (o == null) {
            sqlType = null;
        } else if (o instanceof String) {
            sqlType = SqlType.STRING;
        } else if (o instanceof Integer) {
            sqlType = SqlType.INTEGER;
        } else if (o instanceof Long) {
            sqlType = SqlType.INTEGER;
        } else if (o instanceof Short) {
            sqlType = SqlType.INTEGER;
        } else if (o instanceof Byte) {
            sqlType = SqlType.INTEGER;
        } else if (o instanceof Float) {
            sqlType = SqlType.FLOAT;
        } else if (o instanceof Double) {
            sqlType = SqlType.DOUBLE;
        } else if (o instanceof Date) {
            sqlType = SqlType.DATE;
        } else if (o instanceof Collection) {
            // A collection nested inside a collection parameter reaches this branch as a single
            // value.
            sqlType = SqlType.BYTE_ARRAY;
        } else if (o instanceof Enum) {
            sqlType = SqlType.OTHER;
            DatabaseFieldConfig config = param.getConfig();
            if (config != null) {
                DataType dt = config.getDataType();
                if (dt == DataType.ENUM_STRING || dt == DataType.UNKNOWN) {
                    o = ((Enum) o).name();
                    sqlType = SqlType.STRING;
                } else if (dt == DataType.ENUM_INTEGER) {
                    o = ((Enum) o).ordinal();
                    sqlType = SqlType.INTEGER;
                }
            }

            param.setValue(o);
        } else if (o instanceof Boolean) {
            param.setValue((Boolean) o ? 1 : 0);
            sqlType = SqlType.INTEGER;
        } else {
            // Any other type is bound as a string.
            sqlType = SqlType.STRING;
        }

        return sqlType;
    }


    /**
     * The lazy match stops at the first ')', so "to_days(created)" becomes "date(created)". The
     * argument cannot contain its own closing parenthesis.
     */
    public String refineFunctions(String s) {
        String pt = "to_days\\((.+?)\\)";
        String replace = "date($1)";
        return s.replaceAll(pt, replace);
    }

    /**
     * Same as deleteById, but run through runInTransaction.
     */
    public boolean deleteByIdImmediate(final Object id) {
        return runInTransaction(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return deleteById(id);
            }
        }).booleanValue();
    }

    /**
     * Deletes the row with the given id from the underlying table.
     *
     * @param id The id of the row to remove.
     * @return Whether a row was deleted.
     */
    @Override
    public boolean deleteById(Object id) {
        try {
            int count = dao.deleteById(id);
            return count > 0;
        } catch (Throwable e) {
            throw new DbException(e);
        }
    }

    /**
     * Returns this DAO as the transaction token. commitTransaction and rollbackTransaction do
     * nothing, so no database transaction is controlled through these methods.
     */
    @Override
    public synchronized Object beginTransaction() {
        return this;
    }

    @Override
    public void commitTransaction() {
    }

    @Override
    public void rollbackTransaction() {
    }

    /**
     * Loads the given {@link Class}and gets a given instance of the {@link T} object
     * for the given row id.
     *
     * @param id The row id to lookup the id of
     * @return The {@link T} object found at the specified row id
     */
    @Override
    public T getById(Object id) {
        return findById(id);
    }

    /**
     * Always inserts; it never checks the id, unlike updateObjectImmediate.
     */
    public boolean newObjectImmediate(final T t) {
        return runInTransaction(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return newObject(t);
            }
        }).booleanValue();
    }

    @Override
    public boolean newObject(final T t) {
        try {
            int count = dao.create(t);
            return count > 0;
        } catch (Throwable e) {
            throw new DbException(e);
        }
    }

    public boolean updateObjectImmediate(final T t) {
        return runInTransaction(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // An Idable whose id is 0 or negative is inserted. Other objects go through
                // createOrUpdate, which decides from the object's id.
                if (t instanceof Idable) {
                    Idable idable = (Idable) t;
                    if (idable.getId() > 0) {
                        return updateObject(t);
                    } else {
                        return newObject(t);
                    }
                } else {
                    return updateObject(t);
                }
            }
        }).booleanValue();
    }

    /**
     * Creates or updates the given {@link T} in the underlying database table.
     *
     * @param t The {@link T} to persist to the database
     * @return Whether a row was created or updated.
     */
    @Override
    public boolean updateObject(T t) {
        try {
            Dao.CreateOrUpdateStatus status = dao.createOrUpdate(t);
            return status.isCreated() || status.isUpdated();
        } catch (Throwable e) {
            throw new DbException(e);
        }
    }

    @Override
    protected int selectCount(String sql, boolean selectSql, @Nullable Map<String, Object> args) {
        StringBuilder b = new StringBuilder();

        if (selectSql) {
            GarUtils.Assert(sql != null && sql.length() > 0);
            b.append(sql);
        } else {
            b.append("select count(*) from ").append(getEntityName());

            if (sql != null && sql.length() > 0) {
                b.append(" where ").append(sql);
            }
        }

        throw new DbException("to do");
    }

    public int executeUpdateImmediate(final String hql, final Object... args) {
        return runInTransaction(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return executeUpdate(hql, args);

            }
        }).intValue();
    }

    public int executeUpdate(String hql, Object... args) {
        // The varargs are turned into named parameters by params2Map before the same parsing runs.
        return executeUpdate(hql, params2Map(args));
    }

    public int executeUpdateImmediate(final String hql, final Map<String, Object> args) {
        return runInTransaction(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return executeUpdate(hql, args);

            }
        }).intValue();
    }

    /**
     * For "delete from User where id = :id", b becomes "delete  from <table> " and cond becomes
     * "where id = :id". For "update User set x = :x" it becomes "update <table> " with cond "set x
     * = :x". Something must follow the entity name, because idx has to be positive.
     */
    public int executeUpdate(String sql, Map<String, Object> args) {
        sql = sql.trim();
        GarUtils.Assert(sql.startsWith("update ") || sql.startsWith("delete "));

        StringBuilder b = new StringBuilder();

        b.append(sql.substring(0, sql.indexOf(' ') + 1));
        String s = sql.substring(sql.indexOf(' ') + 1).trim();
        if (s.startsWith("from ")) {
            b.append(" from ");
            s = s.substring(s.indexOf(' ') + 1).trim();
        }

        int idx;
        String tableName;
        String cond;
        idx = s.indexOf(' ');
        GarUtils.Assert(idx > 0);

        tableName = s.substring(0, idx);
        cond = s.substring(idx + 1).trim();

        final String className = "com.am.rabbit.pojo." + tableName;
        final BaseDaoImpl<T, Object> daoImpl = (BaseDaoImpl<T, Object>) dao;

        GarUtils.Assert(daoImpl.getTableConfig().getDataClass().getName().equals(className));
        b.append(daoImpl.getTableConfig().getTableName())
                .append(' ');

        // The original text is passed so executeNative can choose the statement type from its
        // first word.
        return executeNative(b, sql, cond, args);
    }

    protected String processSql(String s) {
        return s;
    }

    public int executeNativeImmediate(final String sql, final Map<String, Object> args) {
        return runInTransaction(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // Runs the native statement inside runInTransaction, so calls on the same DAO are
                // serialized.
                return executeNative(sql, args);

            }
        }).intValue();
    }

    public int executeNativeImmediate(final String sql, final Object... arr) {
        return runInTransaction(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return executeNative(sql, arr);

            }
        }).intValue();
    }

    public int executeNative(String sql, Object... arr) {
        return executeNative(sql, params2Map(arr));
    }

    /**
     * The whole trimmed statement serves as both type selector and text. Its parameters are
     * rewritten and nothing is prefixed.
     */
    public int executeNative(String sql, Map<String, Object> args) {
        sql = sql.trim();
        return executeNative(null, sql, sql, args);
    }

    /**
     * Prepares the text as a select and then changes its statement type. Failures here become
     * RuntimeException, not DbException.
     */
    public int executeNative(StringBuilder b, String sql, String cond, Map<String, Object> args) {
        final BaseDaoImpl<T, Object> daoImpl = (BaseDaoImpl<T, Object>) dao;
        try {
            MappedPreparedStmt<T, Object> stmt = (MappedPreparedStmt) processSelect_(b, cond, args, 0, Integer.MAX_VALUE);
            int count;
            // The prefix check is case-sensitive, so "UPDATE ..." falls through to the EXECUTE
            // branch.
            if (sql.startsWith("update ")) {
                stmt.setType(StatementBuilder.StatementType.UPDATE);
                count = dao.update(stmt);
            } else if (sql.startsWith("delete ")) {
                stmt.setType(StatementBuilder.StatementType.DELETE);
                count = dao.delete(stmt);
            } else {
                stmt.setType(StatementBuilder.StatementType.EXECUTE);
                count = daoImpl.execute(stmt);
            }
            return count;
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The object is cast to T without a check. With id > 0 it goes to updateObjectImmediate, which
     * checks the id again before calling updateObject.
     */
    public <U extends Idable> boolean newOrUpdateObjectImmediate(U o) {
        if (o.getId() > 0) {
            return updateObjectImmediate((T) o);
        } else {
            return newObjectImmediate((T) o);
        }
    }


    public List<T> selectNative(String sql, Object... params) {
        return selectNative(sql, params2Map(params));
    }

    /**
     * Takes complete SQL with ":name" parameters and no paging. Each row is mapped onto T using
     * all of the table's field types.
     */
    public List<T> selectNative(String sql, Map<String, Object> params) {
        try {
            PreparedQuery<T> stmt = processSelect_(null, sql, params, 0, Integer.MAX_VALUE);
            return dao.query(stmt);
        } catch (Throwable e) {
            throw new DbException(e);
        }
    }

    public boolean isTyped() {
        return typed;
    }

    public void setTyped(boolean typed) {
        this.typed = typed;
    }

    /**
     * Clears the Dao's object cache when this DAO is collected. Errors are logged, not rethrown.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        try {
            dao.clearObjectCache();
        } catch (Throwable e) {
            Log.e("zm_tutu", "finalize error", e);
        }
    }
}
