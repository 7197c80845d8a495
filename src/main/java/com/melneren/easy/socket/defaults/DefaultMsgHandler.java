/*
 * A String message handler that logs each received value through Console and then returns null.
 */
package com.melneren.easy.socket.defaults;

import com.melneren.easysocket.utils.Console;
import com.melneren.easy.socket.interfaces.IMsgHandler;

/**
 * 默认通用消息处理器
 */
public class DefaultMsgHandler implements IMsgHandler<String> {

    @Override
    public String doHandle(String data) throws Exception {
        Console.log("接收数据 -> "+data);
        return null;
    }
}
