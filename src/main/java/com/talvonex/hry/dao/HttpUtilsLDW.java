package com.talvonex.hry.dao;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;
import com.android.volley.VolleyError;
import com.talvonex.hry.network.NetAccess;
import com.talvonex.hry.network.NetResult;
import com.talvonex.hry.utils.TryCatchExceptionString;
import com.orhanobut.logger.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * 简单请求：url(..).post(Bean.class, callBack)，返回整体解析成调用者的 Bean。
 * Bean 可以是非静态内部类（如 KDFReceiver.Bean）：外部实例取自回调所在的对象。
 */
public class HttpUtilsLDW {
    private final Context mContext;
    private String mUrl;

    public interface CallBack<T> {
        void onSuccess(T bean);
    }

    public HttpUtilsLDW(Context context) {
        mContext = context;
    }

    public HttpUtilsLDW url(String url) {
        mUrl = url;
        return this;
    }

    public <T> void post(final Class<T> clazz, final CallBack<T> callBack) {
        new NetAccess(mContext).byPost(mUrl, new NetAccess.NetAccessListener() {
            @Override
            public void onAccessComplete(boolean isSuccess, String result, VolleyError error, String flag) {
                if (!NetResult.isSuccess(mContext, isSuccess, result, error)) return;
                try {
                    T bean;
                    if (isInner(clazz)) {
                        bean = clazz.cast(fill(outerOf(clazz, callBack), clazz, JSON.parseObject(result)));
                    } else {
                        bean = JSON.parseObject(result, clazz);
                    }
                    callBack.onSuccess(bean);
                } catch (Exception e) {
                    Logger.wtf(TryCatchExceptionString.getException(e));
                }
            }
        });
    }

    private static boolean isInner(Class<?> clazz) {
        return clazz.isMemberClass() && !Modifier.isStatic(clazz.getModifiers());
    }

    //回调（匿名内部类）持有的外部对象，类型是 Bean 的外部类
    private static Object outerOf(Class<?> clazz, Object callBack) throws IllegalAccessException {
        for (Field field : callBack.getClass().getDeclaredFields()) {
            if (field.isSynthetic() && clazz.getEnclosingClass().isAssignableFrom(field.getType())) {
                field.setAccessible(true);
                return field.get(callBack);
            }
        }
        return null;
    }

    //建实例并按 JSON 的键调用 setter；内部类的成员对象以当前对象作外部实例
    private static Object fill(Object outer, Class<?> clazz, JSONObject json) throws Exception {
        Object bean;
        if (isInner(clazz)) {
            Constructor<?> constructor = clazz.getDeclaredConstructor(clazz.getEnclosingClass());
            constructor.setAccessible(true);
            bean = constructor.newInstance(outer);
        } else {
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            bean = constructor.newInstance();
        }
        for (Method method : clazz.getDeclaredMethods()) {
            String name = method.getName();
            if (!name.startsWith("set") || name.length() < 4 || method.getParameterTypes().length != 1) continue;
            String key = Character.toLowerCase(name.charAt(3)) + name.substring(4);
            Object value = json.get(key);
            if (value == null) continue;
            Class<?> type = method.getParameterTypes()[0];
            method.setAccessible(true);
            Object arg;
            if (value instanceof JSONObject && isInner(type)) {
                arg = fill(bean, type, (JSONObject) value);
            } else {
                arg = TypeUtils.cast(value, method.getGenericParameterTypes()[0], ParserConfig.getGlobalInstance());
            }
            method.invoke(bean, arg);
        }
        return bean;
    }
}
