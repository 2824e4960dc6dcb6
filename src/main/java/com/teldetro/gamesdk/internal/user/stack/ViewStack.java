/*
 * Keeps a fixed-capacity, array-backed stack of named ViewStack.Element entries. The top field
 * holds the index of the last pushed slot, and -1 means empty. push and pop move top and throw a
 * RuntimeException when the stack is full or empty. resetIndex drops everything above a given
 * index by moving top alone. Slots above top are not cleared, so get, which reads the raw array,
 * can still return them until a later push overwrites them.
 */
package com.teldetro.gamesdk.internal.user.stack;

import android.util.Log;

import com.teldetro.gamesdk.utils.ShLogUtils;

/**
 * ViewStack
 */
public class ViewStack {
    private int maxSize;
    private Object[] stackArray;
    private int top;

    /**
     * 构造函数
     *
     * @param maxSize 栈最大容量
     */
    public ViewStack(int maxSize) {
        this.maxSize = maxSize;
        this.stackArray = new Object[maxSize];
        this.top = -1;
    }

    /**
     * 根据索引获取栈中值
     *
     * @param index
     * @return index对应元素
     */
    public <T> Element<T> get(int index) {
        return (Element<T>) stackArray[index];
    }

    /**
     * 判断栈是不是空的
     *
     * @return t:栈空。f:非空栈
     */
    public boolean isEmpty() {
        if (top == -1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断栈是不是满的
     *
     * @return t:栈满。f:非满栈
     */
    public boolean isFull() {
        if (top == maxSize - 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取栈顶索引
     *
     * @return 栈顶元素索引，空栈为-1
     */
    public int len() {
        // Returns the top index, not a count: two pushed elements give 1, and an empty stack gives
        // -1.
        return top;
    }

    /**
     * 获取栈顶元素
     *
     * @return 栈顶元素
     */
    public <T> Element<T> peek() {
        // Callers must ensure the stack is not empty; with top at -1 the array access throws
        // ArrayIndexOutOfBoundsException.
        return (Element<T>) stackArray[top];
    }

    /**
     * 出栈
     *
     * @return 栈顶元素
     */
    public <T> Element<T> pop() {
        if (isEmpty()) {
            throw new RuntimeException("栈空！没有元素可取！");
        }
        ShLogUtils.i("ViewStack:" + top);
        return (Element<T>) stackArray[top--];
    }

    /**
     * 入栈
     *
     * @param element 压入元素
     */
    public <T> void push(Element<T> element) {
        if (isFull()) {
            throw new RuntimeException("栈满！不能插入！");
        }
        stackArray[++top] = element;
    }


    /**
     * 重置索引隐藏index后面的viewStack
     *
     * @param index
     */
    public boolean resetIndex(int index) {
        if (index > len()) {
            Log.w(this.getClass().getSimpleName(), "索引越界，无法重置");
            return false;
        }
        // With A, B and C pushed (top 2), resetIndex(0) leaves only A reachable by pop, and the
        // next push writes over B's slot.
        this.top = index;
        return true;
    }

    /**
     * 元素
     */
    public static class Element<T> {
        private String name;
        private T t;

        public Element(String name, T t) {
            this.name = name;
            this.t = t;
        }

        public String getName() {
            return name;
        }

        public T getT() {
            return t;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

}
