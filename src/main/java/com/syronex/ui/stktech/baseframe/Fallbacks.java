/*
 * Null-coalescing helper: orDefault returns the value, or calls the supplier only when the value
 * is null.
 */
package com.syronex.ui.stktech.baseframe;

/**
 * 部分初始化友好性
 */
public class Fallbacks {

    /**
     * 返回给定的实例，为空时返回回退实例
     * 这是一个小的简化 写法 糖
     */

    public static <T> T orDefault(T value,Supplier<T> fallback){
        return (value != null) ? value : fallback.create();
    }


    public interface Supplier<T>{
        public T create();
    }
}
