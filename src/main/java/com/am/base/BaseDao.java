/*
 * Generic DAO base: subclasses supply storage, CRUD, transactions and the three core queries,
 * which take a where fragment or full SQL plus named parameters, a start and a count. Every
 * convenience overload here funnels into those core queries. Name/value varargs become maps
 * through params2Map. On top of these, the class adds id-list lookups keyed by the reflectively
 * found @Id name, and binding of request parameters onto bean properties.
 */
package com.am.base;

import com.am.service.GarUtils;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BaseDao<T> {

    protected String defaultOrder;

    public void setDefaultOrder(@Nullable String defaultOrder) {
        this.defaultOrder = defaultOrder;
    }

    public String getDefaultOrder() {
        return defaultOrder;
    }

    /**
     * Resolved once per instance while field initializers run; getIdFieldName and
     * parseObjFromRequest both depend on it.
     */
    protected Class<T> klass = GarUtils.getGenericType(this);




    public abstract boolean newObject(T model);


    public abstract T getById(Object id);

    public abstract boolean deleteById(Object id);

    public abstract boolean updateObject(T object);


    public Class<T> getKlass() {
        return klass;
    }

    /**
     * Arguments alternate name then value, so ("id", 5, "name", "x") gives {id=5, name=x}. An odd
     * count fails GarUtils.Assert, a non-String name throws ClassCastException, a repeated name
     * keeps the later value, and null or no arguments return null rather than an empty map.
     */
    public static Map<String, Object> params2Map(Object... params) {
        if (params != null) {
            final int length = params.length;
            if (length > 0) {
                GarUtils.Assert(length % 2 == 0);
                Map<String, Object> map = new HashMap<String, Object>();
                for (int i = 0; i < length; i += 2) {
                    map.put((String) params[i], params[i + 1]);
                }
                return map;
            }
        }
        return null;
    }

    public abstract List<T> select(String where, @Nullable Map<String, Object> params, int start, int count);

    public abstract List<T> selectFullSql(String sql, @Nullable Map<String, Object> params, int start, int count);

    /**
     * selectSql true means where holds a complete statement, false a where fragment; both public
     * count families end here.
     */
    protected abstract int selectCount(String where, boolean selectSql, @Nullable Map<String, Object> params);

    public abstract Object beginTransaction();

    public abstract void commitTransaction();

    public abstract void rollbackTransaction();


    public int selectCountAll() {
        return selectCount(null);
    }

    public List<T> selectAll() {
        return select(null);
    }

    public List<T> select(@Nullable String where) {
        // Start 0 with Integer.MAX_VALUE as the count is how every overload here asks for all
        // rows.
        return select(where, 0, Integer.MAX_VALUE);
    }

    public List<T> selectFullSql(String sql) {
        return selectFullSql(sql, 0, Integer.MAX_VALUE);
    }

    public T selectOne(String where) {
        return selectOne(where, (Map<String, Object>) null);
    }

    public int selectCount(@Nullable String where) {
        return selectCount(where, (Map<String, Object>) null);
    }

    public int selectCountFullSql(@Nullable String sql) {
        return selectCountFullSql(sql, (Map<String, Object>) null);
    }

    public List<T> select(@Nullable String where, int start, int count) {
        return select(where, (Map<String, Object>) null, start, count);
    }

    public List<T> selectFullSql(String sql, int start, int count) {
        return selectFullSql(sql, (Map<String, Object>) null, start, count);
    }

    @SuppressWarnings("unused")
    public List<T> select(String where, String obj, Object... params) {
        // The first name is split out and put back in front, so select("a = :a", "a", 5) builds
        // {a=5}; params itself must not be null.
        Object[] ps = new Object[params.length + 1];
        ps[0] = obj;
        System.arraycopy(params, 0, ps, 1, params.length);
        return select(where, params2Map(ps));
    }

    public List<T> selectFullSql(String sql, String obj, Object... params) {
        final Object[] ps = new Object[params.length + 1];
        ps[0] = obj;
        System.arraycopy(params, 0, ps, 1, params.length);
        return selectFullSql(sql, params2Map(ps));
    }

    public List<T> select(String where, Map<String, Object> params) {
        return select(where, params, 0, Integer.MAX_VALUE);
    }

    public List<T> selectFullSql(String sql, Map<String, Object> params) {
        return selectFullSql(sql, params, 0, Integer.MAX_VALUE);
    }

    public T selectOne(String where, Object... params) {
        return selectOne(where, params2Map(params));
    }

    public T selectOne(String where, Map<String, Object> params) {
        // 不是使用限定性的方式，所以，必须，更加的返回结果
        final List<T> list = select(where, params, 0, Integer.MAX_VALUE);
        // A null or empty result gives null, exactly one row is returned, and two or more rows
        // fail GarUtils.Assert.
        if (list == null || list.size() < 1)
            return null;
        GarUtils.Assert(list.size() == 1);
        return list.get(0);
    }

    public int selectCount(String where, Object... params) {
        return selectCount(where, params2Map(params));
    }

    public int selectCountFullSql(String sql, Object... params) {
        return selectCountFullSql(sql, params2Map(params));
    }

    public int selectCountFullSql(String sql, @Nullable Map<String, Object> params) {
        return selectCount(sql, true, params);
    }

    public int selectCount(String where, @Nullable Map<String, Object> params) {
        return selectCount(where, false, params);
    }

    public List<T> select(String where, int start, int count, Object... params) {
        return select(where, params2Map(params), start, count);
    }

    public List<T> selectFullSql(String sql, int start, int count, Object... params) {
        return selectFullSql(sql, params2Map(params), start, count);
    }

    public List<T> getAll(String field, Collection ids) {
        return getIdsIn(field, ids);
    }

    public List<T> getAll(Collection collectionOrArray) {
        return getIdsIn(collectionOrArray);
    }

    public List<T> getIdsIn(Object collectionOrArray) {
        return getIdsIn(collectionOrArray, false);
    }

    public List<T> getIdsIn(Object collectionOrArray, boolean seq) {
        return getIdsIn(getIdFieldName(), collectionOrArray, seq);
    }

    public List<T> getIdsIn(String field, Object collectionOrArray) {
        return getIdsIn(field, collectionOrArray, false);
    }

    public List<T> getIdsIn(String field, Object collectionOrArray, boolean seq) {
        // The array or collection is normalised by GarUtils.obj2Collection; null or empty input
        // returns an immutable empty list without querying.
        Collection ids = GarUtils.obj2Collection(collectionOrArray);
        // the caller's order (with duplicates) is used when seq is set
        Collection originalIds = ids;
        List<T> list;
        if (ids == null || ids.size() < 1)
            list = Collections.emptyList();
        else {
            // Non-set input is de-duplicated in first-seen order, so the query gets each id once.
            if (!(ids instanceof Set))
                ids = new LinkedHashSet(ids);
            // A null or empty field falls back to the @Id name.
            if (field == null || field.length() < 1)
                field = getIdFieldName();
            List<T> list1 = select(field + " in (:ids)", "ids", ids);
            // With seq, the rows are keyed by field and re-emitted in the caller's order: ids [3,
            // 1, 3] give rows 3, 1, 3, so a row can repeat and ids with no row are dropped.
            // Without seq, the query's own order is kept.
            if (seq) {
                Map<Object, T> map = GarUtils.list2Map(list1, field, GarUtils.MapType.NormalDup);
                list = new ArrayList<>();
                for (Object o : originalIds) {
                    T t = map.get(o);
                    if (t != null)
                        list.add(t);
                }
            } else
                list = list1;
        }
        return list;
    }

    public void parseFromRequest(T modelObj, HttpServletRequest request, Object param, boolean honourBool) throws Exception {
        parseObjFromRequest(modelObj, request, param, honourBool);
    }

    /**
     * Each bean property of klass (or of modelObj's own class when it is not a klass instance) is
     * read from the request parameter named property + param. With param 2, property "name" reads
     * "name2". Only non-null converted values are set, so absent parameters leave properties
     * unchanged.
     */
    public void parseObjFromRequest(Object modelObj, HttpServletRequest request, Object param, boolean honourBool) throws Exception {
        Class klass = this.klass;
        if (!klass.isInstance(modelObj))
            klass = modelObj.getClass();
        for (PropertyDescriptor dsc : PropertyUtils.getPropertyDescriptors(klass)) {
            String key = dsc.getName();
            String value = request.getParameter(key + param);
            Object val = convertProp(value, dsc.getPropertyType(), honourBool);
            if (val != null)
                BeanUtils.setProperty(modelObj, key, val);
        }
    }

    protected Object convertProp(String value, Class pType, boolean honourBool) throws ParseException {
        Object val;
        // The boolean case is tested before the null case, so with honourBool an absent parameter
        // sets a primitive boolean to false.
        if (honourBool && boolean.class.equals(pType))
            val = Boolean.valueOf(value);
        else if (value == null)
            val = value = null;
        else if (Date.class.isAssignableFrom(pType))
            val = GarUtils.obj2Date(value);
        else if (Enum.class.isAssignableFrom(pType))
            try {
                Method method = pType.getMethod("values");
                Object arr = method.invoke(null);
                val = Array.get(arr, Integer.parseInt(value.trim()));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        else
            val = value;
        return val;
    }

    /**
     * Cached after the first successful getIdFieldName call.
     */
    private String idFieldName;

    public @NotNull
    String getIdFieldName() {
        if (idFieldName == null) {
            for (Field field : klass.getDeclaredFields()) {
                Id an = field.getAnnotation(Id.class);
                if (an != null) {
                    GarUtils.Assert(idFieldName == null);
                    Column c = field.getAnnotation(Column.class);
                    if (c == null)
                        idFieldName = field.getName();
                    else {
                        String s = c.name();
                        if (s == null || s.length() < 1)
                            s = field.getName();
                        idFieldName = s;
                    }
                }
            }
        }
        if (idFieldName == null) {
            for (Method method : klass.getDeclaredMethods()) {
                Id an = method.getAnnotation(Id.class);
                if (an != null) {
                    GarUtils.Assert(idFieldName == null);
                    String name = method.getName();
                    // An @Id method must be a getter; the property name is the rest with its first
                    // letter lowered, so getUserId gives userId.
                    GarUtils.Assert(name.startsWith("get"));
                    name = name.substring(3);
                    name = name.substring(0, 1).toLowerCase() + name.substring(1);
                    Column c = method.getAnnotation(Column.class);
                    if (c != null) {
                        String s = c.name();
                        if (s != null && s.length() > 0)
                            name = s;
                    }
                    idFieldName = name;
                }
            }
        }
        GarUtils.Assert(this.idFieldName != null);
        return idFieldName;
    }


}
