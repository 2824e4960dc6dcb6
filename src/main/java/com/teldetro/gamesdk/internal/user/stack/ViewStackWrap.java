/*
 * Looks up stack entries by name. findIndex scans from index 0 up to len and returns the first
 * matching index or -1. find turns that index into the element, or returns null.
 */
package com.teldetro.gamesdk.internal.user.stack;

/**
 * ViewStack 辅助类
 */
public class ViewStackWrap {
    public static <T> ViewStack.Element<T> find(ViewStack viewStack, String elementName){
        int index = findIndex(viewStack,elementName);
        if (index != -1) {
            return viewStack.get(index);
        }
        return null;
    }

    public static <T> int findIndex(ViewStack viewStack, String elementName){
        int len = viewStack.len();
        // On an empty stack len is -1, so the loop never runs and the result is -1.
        for (int i = 0; i<=len ;i++){
            ViewStack.Element element = viewStack.get(i);
            if (element.getName() != null && element.getName().equals(elementName)){
                return i;
            }
        }
        return -1;
    }

    public static <T> boolean resetIndex(ViewStack viewStack,int index){
        return false;
    }
}
