package com.melneren.easy.core.handler;

/**
 * 处理器标记接口
 */
public interface IHandler<T> {
}
