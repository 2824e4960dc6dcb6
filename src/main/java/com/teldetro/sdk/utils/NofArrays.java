package com.teldetro.sdk.utils;

public class NofArrays {
    /**
     * 判断元素是否是数组中任何一个
     *
     * @param containers 数组
     * @param element    元素
     * @return 是否包含
     */
    public static boolean contain(Object[] containers, Object element) {
        // A null or empty array contains nothing, so the result is false without looking at
        // element.
        if (containers == null || containers.length == 0)
            return false;

        for (Object object : containers) {
            if (object.equals(element))
                return true;
        }
        return false;
    }
}
