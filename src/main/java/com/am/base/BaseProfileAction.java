/*
 * Registers BeanUtils converters in a static block that runs once, when the class loads, so string
 * parameters bind to action properties. Date strings are tried against three patterns, a lone
 * value is wrapped in a one-element List, and constant names map to TaskType and TaskState. The
 * class also holds the id, status, message and paging fields that actions share. init1 runs the
 * parent's initialisation first, then looks at every dotted parameter name and creates an empty
 * object for its first segment when that property is still null.
 */
package com.am.base;

import com.am.rabbit.module.TaskType;
import com.am.rabbit.pojo.TaskState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.beanutils.Converter;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.beanutils.converters.DateConverter;

/**
 * The request fields every action shares. Parameters reach an action as the server gave them:
 * dates and enum names convert, and a parameter sent once still fills a List.
 */
public class BaseProfileAction extends BaseAction {

    static {
        // The patterns are tried in the order given: a date with a space-separated time, then one
        // with a 'T' separator, then a date alone. Registering through ConvertUtils puts the
        // converter in the shared BeanUtils registry, so it applies to every later ConvertUtils
        // conversion to Date, not only to this class.
        DateConverter dateConverter = new DateConverter();
        dateConverter.setPatterns(new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"});
        ConvertUtils.register(dateConverter, Date.class);
        ConvertUtils.register(new Converter() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> T convert(Class<T> type, Object value) {
                // An array or List that already arrives as a collection is returned unchanged. Its
                // elements are not converted here.
                if (value instanceof Collection) {
                    return (T) value;
                }
                // Any other value, for example the single String "5", becomes the list ["5"].
                List<Object> list = new ArrayList<Object>();
                list.add(value);
                return (T) list;
            }
        }, List.class);
        Converter enumConverter = new Converter() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> T convert(Class<T> type, Object value) {
                // Enum.valueOf matches the exact, case-sensitive constant name and throws
                // IllegalArgumentException when none matches. A null value fails at toString.
                return (T) Enum.valueOf((Class) type, value.toString());
            }
        };
        // One converter instance serves both enum types, because the target class arrives as the
        // type argument.
        ConvertUtils.register(enumConverter, TaskType.class);
        ConvertUtils.register(enumConverter, TaskState.class);
    }

    private String type;
    private int id;
    private int status;
    private String message;
    /**
     * A row offset: the screens send the number of rows already shown.
     */
    private int start;
    /**
     * Twenty rows are used unless a pageSize parameter overrides it.
     */
    private int pageSize = 20;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * A parameter "x.y" fills a new x when the action has none yet (task.*, sickMessage.*).
     */
    @Override
    public void init1(HttpServletRequest request, HttpServletResponse response) {
        // The parent's init1 runs before the dotted-name scan, so objects it has already filled
        // are left alone; only properties whose getter still returns null get a new instance.
        super.init1(request, response);
        Enumeration names = request.getParameterNames();
        while (names.hasMoreElements()) {
            String name = (String) names.nextElement();
            // When dot > 0, names without a dot and names that start with one are skipped. Only
            // the text before the first dot is used, so both "task.executeTime" and "a.b.c" act on
            // "task" and "a" respectively.
            int dot = name.indexOf('.');
            if (dot > 0) {
                String prop = name.substring(0, dot);
                try {
                    // When a name repeats, or several parameters share a prefix, the getter is
                    // non-null after the first pass, so the object is created only once.
                    // newInstance needs a public no-argument constructor; when it fails, the
                    // exception lands in the catch below.
                    if (PropertyUtils.getProperty(this, prop) == null) {
                        PropertyUtils.setProperty(this, prop, PropertyUtils.getPropertyType(this, prop).newInstance());
                    }
                } catch (Exception e) {
                    // no such bean property: the parameter is skipped
                }
            }
        }
    }
}
