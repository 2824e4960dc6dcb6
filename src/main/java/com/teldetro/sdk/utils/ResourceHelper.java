/*
 * Resolves resource ids from strings shaped like R.type.name, either through
 * Resources.getIdentifier or by reflecting on the app's generated R$type class, which also reaches
 * int[] styleable arrays. Each method splits the string on dots into at most three parts, uses the
 * second as the type and the third as the name, and ignores the leading part. Failed lookups yield
 * 0, an empty array or null instead of throwing, except for the input cases noted below.
 */
package com.teldetro.sdk.utils;

import android.content.Context;
import android.util.Log;

import com.teldetro.gamesdk.status.NofBaseInfo;

import java.lang.reflect.Field;

public class ResourceHelper
{
    /**
     * 通过resource_id string 获得其在R里面的Int值
     *
     * @param pResourceIdString:这是合法的名称，例如 R.string.tanwan_content
     */
    public static int getIdentifier(Context pContext, String pResourceIdString)
    {
        if (pResourceIdString != null)
        {
            // With limit 3, "R.string.tanwan_content" gives ["R", "string", "tanwan_content"], and
            // any further dots stay inside the name. Fewer than three parts returns 0, and so does
            // an unknown resource.
            String identifierClassInfoStrings[] = pResourceIdString.split("\\.", 3);
            if (identifierClassInfoStrings.length == 3)
            {
                return pContext.getResources().getIdentifier(identifierClassInfoStrings[2], identifierClassInfoStrings[1], pContext.getPackageName());
            }
        }
        return 0;
    }

    /**
     * 根据传入的字符串得到对应的资源Id的数组
     */
    public static int[] getResouceArray(Context pContext, String pResourceString)
    {
        // There is no null check here, so a null string throws NullPointerException. The field
        // found must hold an int[] (a styleable entry), otherwise the cast throws
        // ClassCastException.
        String identifierClassInfoStrings[] = pResourceString.split("\\.", 3);
        if (identifierClassInfoStrings.length == 3)
        {
            Object resouceArrayObject = getResourceId(pContext, identifierClassInfoStrings[2], identifierClassInfoStrings[1]);
            return resouceArrayObject == null ? new int[0] : (int[]) resouceArrayObject;
        }
        return new int[0];
    }

    public static int getResource(Context pContext, String pResourceString)
    {
        int resouceId = 0;
        String identifierClassInfoStrings[] = pResourceString.split("\\.", 3);
        if (identifierClassInfoStrings.length == 3)
        {
            Object obj = getResourceId(pContext, identifierClassInfoStrings[2], identifierClassInfoStrings[1]);
            // Casting null to Integer is allowed, so a failed lookup falls through to 0 below. A
            // field that is not an int, such as a styleable array, throws ClassCastException here.
            Integer integerId = (Integer) obj;
            Log.e("nof", "(Integer) obj : " + integerId);
            resouceId = obj == null ? 0 : integerId;
        }
        return resouceId;
    }

    /**
     * 可以通过反射拿到相应ID属性
     *
     * @param pContext           上下文对象
     * @param pResourceClassName 资源名称
     * @param pResourceName      资源类型，例如 styleable,string,drawable,attr
     */
    private static Object getResourceId(Context pContext, String pResourceClassName, String pResourceName)
    {
        Log.e("nof", "name : " + pResourceClassName + ",type : " + pResourceName);
        try
        {
            // Loads the nested class R$<type> in the host package. The field is static, so the
            // object passed to get is ignored; a missing class or field is logged and yields null.
            Class resouceClass = Class.forName(pContext.getPackageName() + ".R$" + pResourceName);
            return resouceClass.getField(pResourceClassName).get(resouceClass);
        } catch (Exception e)
        {
            Log.e("nof", "缺少" + pResourceName + "文件!");
            e.printStackTrace();
            return null;
        }
    }

    public static int[] getStyleableIntArray(String attr_name_of_R_styleable)
    {
        try
        {
            Class c = Class.forName(NofBaseInfo.gContext.getPackageName() + ".R$styleable");
            Field[] fd = c.getFields();
            // Scans the fields linearly by exact name. No match, or any Throwable, returns null
            // rather than an empty array. NofBaseInfo.gContext must be set before this call.
            for (Field f : fd)
            {
                if (f.getName().equals(attr_name_of_R_styleable))
                {
                    int[] attrs = (int[]) f.get(null);
                    for (int i = 0; i < attrs.length; i++)
                    {
                        Log.e("nof", "第" + i + "个id : " + attrs[i]);
                    }
                    return attrs;//返回一个包含属性的资源的id数组
                }
            }
        } catch (Throwable e)
        {
            Log.e("nof", e.getMessage());
            e.printStackTrace();
        }
        return null;
    }
}
