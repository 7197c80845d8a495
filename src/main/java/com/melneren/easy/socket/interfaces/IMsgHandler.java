/*
 * Handler contract whose result has the same type as its input; isOpen defaults to true.
 */
package com.melneren.easy.socket.interfaces;

import com.melneren.easy.core.handler.IHandler;

public interface IMsgHandler<T> extends IHandler<T> {

    T doHandle(T data) throws Exception;

    default boolean isOpen(){ return true; }
}
